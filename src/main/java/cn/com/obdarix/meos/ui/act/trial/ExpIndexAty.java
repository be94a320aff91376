/*
 * Shows a grid of trial courses built from the image files in a per-user folder on external
 * storage, where each file name carries a display name and a course id split at its last
 * underscore. A tap opens ExpVideoStu with that name, id and grid position, after a charge
 * reminder dialog unless the reminder has been switched off. A long press turns on a mode in which
 * taps do nothing, until Back turns it off. When ExpVideoStu finds a course not playable, it sends
 * this screen a from 2 intent, which deletes the matching file and its grid entry.
 */
package cn.com.obdarix.meos.ui.act.trial;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.common.NavigationMain;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.TrialBookshelfAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description 体验课程列表界面 
 *
 */
public class ExpIndexAty extends MeosBindServiceAty {

	/**
	 * Static, so a checked box outlives this activity instance and stays in effect for the rest of
	 * the process. While it is true, taps open the video at once with no charge dialog.
	 */
	private static boolean isMChecked = false;
	/**
	 * 视频文件路径列表
	 */
	private ArrayList<Product> trialBookInfoList;

	/**
	 * 适配器
	 */
	private TrialBookshelfAdapter bookInfoAdapter;

	/**
	 * 视频列表
	 */
	private GridView trial_ceter_grid;

	/**
	 * 判断是否为长按事件
	 */
	public boolean isLongClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(ExpIndexAty.class.getName());
		// Must run before setContentView, which initView calls next, because requesting a window
		// feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		isRetToMyCourse = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Shows the container again on return from the video screen, since the dialog path hides
		// it.
		findViewById(R.id.trial_linear).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new NavigationMain(this);
		// 设置焦点
		Button btnNavigation = (Button) findViewById(R.id.button_02);
		btnNavigation.requestFocus();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// from 2 comes from ExpVideoStu when the course is not playable, and its intent flags
		// deliver it to this existing instance.
		if (intent.getExtras().getInt("from") == 2) {
			Toast toast = Toast
					.makeText(
							this,
							getResources().getString(
									R.string.trial_del_over),
							Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
			int position = intent.getExtras().getInt("position");
			// The list built in initView is not rebuilt between the tap and this callback, so the
			// position still picks the same entry. Its file is deleted before the entry is removed
			// and the grid refreshed.
			new File(trialBookInfoList.get(position).getAvatar()).delete();
			trialBookInfoList.remove(position);
			bookInfoAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * 
	 * FuctionName:initView
	 */
	public void initView() {
		setContentView(R.layout.trial_index);

			trial_ceter_grid = (GridView) findViewById(R.id.trial_ceter_grid);

			// 初始化文件列表
			trialBookInfoList = new ArrayList<Product>();
			
			// Folder path: external storage root, then /open_news/pic/, then the current user's
			// name.
			final  File trial_file = new File(
					Environment.getExternalStorageDirectory() + "/open_news/pic/" + ((MyApp)getApplicationContext()).currentUser.getName());

			final File[] listFiles = trial_file.listFiles();
			if (listFiles != null) {
				for (int i = 0; i < listFiles.length; i++) {
					String name_type = listFiles[i].getName();
					// Only names longer than one character become entries. The display name is the
					// part before the last underscore, so 'abc_17.png' gives 'abc'.
					if (name_type.length() > 1) {
						Product course = new Product();
						Bitmap decodeFile = BitmapFactory
								.decodeFile((listFiles[i]).getAbsolutePath());
						Log.i("trial", name_type.substring(0,
								name_type.lastIndexOf("_")));
						// The file's absolute path is kept as the avatar so that a tap can later
						// recover the name and id from it.
						course.setAvatar(listFiles[i].getAbsolutePath());
						course.setName(name_type.substring(0,
								name_type.lastIndexOf("_")));
						course.setTiralBitmap(decodeFile);
						trialBookInfoList.add(course);

					}
				}
			}

			bookInfoAdapter = new TrialBookshelfAdapter(this,
					trialBookInfoList, this);

			trial_ceter_grid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Three cases: in long-click mode a tap does nothing; with the reminder
					// switched off the video opens directly; otherwise the charge dialog asks
					// first.
					if (isLongClick) {
					} else if(isMChecked){
						Intent intent = new Intent(ExpIndexAty.this,
								ExpVideoStu.class);
						intent.putExtra("from", 1);
						intent.putExtra("position", position);
						intent.putExtra("isLog", 0);
						// 以列表中的条目为准，删除后位置仍然对应
						String videopath = new File(trialBookInfoList
								.get(position).getAvatar()).getName();
						// For 'abc_17.png' the id is '17', taken between the last underscore and
						// the last dot, and the name is 'abc'. ExpVideoStu uses the id to fetch
						// the course.
						String idT = videopath.substring(
								videopath.lastIndexOf("_") + 1,
								videopath.lastIndexOf("."));
						intent.putExtra("videoName", videopath.substring(0,
								videopath.lastIndexOf("_")));
						intent.putExtra("vpathId", idT);
						startActivity(intent);
					} else {
						// Hidden while the dialog is up. Cancel shows it again, and onRestart does
						// so after the video screen.
						findViewById(R.id.trial_linear).setVisibility(View.INVISIBLE);
						View chargeV = LayoutInflater.from(ExpIndexAty.this).inflate(
								R.layout.trafficchargesdialog, null);
						CheckBox checkBox = (CheckBox) chargeV
								.findViewById(R.id.chkIsRemindCharge);
						checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								// The flag changes as soon as the box is toggled, whichever button
								// is pressed afterwards.
								isMChecked = isChecked;
							}
						});
						Builder ab = new AlertDialog.Builder(
								ExpIndexAty.this);
						ab.setTitle(R.string.charge_mind_title);
						ab.setView(chargeV);
						ab.setPositiveButton(R.string.ok,
								new OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Builds the same intent as the direct path, with the name
										// and id split from the file name in the same way.
										Intent intent = new Intent(
												ExpIndexAty.this,
												ExpVideoStu.class);
										String videopath = new File(trialBookInfoList
												.get(position).getAvatar())
												.getName();
										intent.putExtra("from", 1);
										intent.putExtra("position", position);
										intent.putExtra("isLog", 0);
										intent.putExtra("videoName",
												videopath.substring(0,
														videopath.lastIndexOf("_")));
										Log.w("trial",
												" "
														+ videopath
																.substring(
																		0,
																		videopath
																				.lastIndexOf("_")));
										String id = videopath
												.substring(
														videopath
																.lastIndexOf("_") + 1,
														videopath
																.lastIndexOf("."));
										intent.putExtra("vpathId", id);
										startActivity(intent);

									}
								});
						ab.setNegativeButton(R.string.cancel,
								new OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										findViewById(R.id.trial_linear).setVisibility(View.VISIBLE);

									}
								});
						ab.show();
					}

				}
			});

			trial_ceter_grid
					.setOnItemLongClickListener(new OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {


							isLongClick = true;
							Log.i("trial", " onItemLongClick  = " + parent);
							// Redraws the grid now that long-click mode is on.
							bookInfoAdapter.notifyDataSetChanged();

							// Returning true consumes the long press, so no ordinary click follows
							// it.
							return true;
						}
					});
			trial_ceter_grid.setAdapter(bookInfoAdapter);
	}



	public void setBlackBackground() {
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in long-click mode only leaves that mode and returns false without calling super,
		// so the activity stays open. Any other key goes to the default handling.
		if (isLongClick && keyCode == KeyEvent.KEYCODE_BACK) {
			isLongClick = false;
			bookInfoAdapter.notifyDataSetChanged();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
