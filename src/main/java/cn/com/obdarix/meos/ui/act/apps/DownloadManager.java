/*
 * Shows the signed-in user's downloads from the local database as two lists: rows with status 2
 * under the left button and rows with status 3 under the right one, with isSuccessTag telling
 * which list is on screen. In-progress rows bind to a TeamProgressManager whose refreshing is
 * locked and unlocked as the list scrolls, and restarting a download starts UploadAudioService
 * with the serialized DownloadFile. Finished rows open by file type: type 1 in the PDF activities
 * after a two-message handshake, type 2 in a fullscreen audio dialog, and types 3 and 5 in other
 * activities. Rows, the broadcast receiver and the service response drive the screen through
 * numeric message codes sent to SuccessHandler.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.DefaultDialog;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.DownloadTask;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.logic.TeamProgressManager;
import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.GetTxtResInfoResponse;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.ui.act.study.ResSimpleVideoAty;
import cn.com.obdarix.meos.ui.act.study.ResourcePicsAty;
import cn.com.obdarix.meos.ui.view.OMDownloadItemView;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.NetUtil;
import cn.com.obdarix.meos.util.SDCardFileUtil;
import cn.com.obdarix.meos.util.UiUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lanreren.pdfdroid.PdfSmallPicsActivity;
import org.lanreren.pdfdroid.PdfViewerActivity;

/**
 * The activity itself is the list's click and scroll listener, the seek bar's listener, the
 * player's prepared listener and the key listener of both dialogs it opens.
 */
public class DownloadManager extends MeosBindServiceAty implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnPreparedListener, DialogInterface.OnKeyListener {

	private static final String TAG = "DownloadManager";
	private Button buttonLeft = null;
	private Button buttonRight = null;
	private ListView downloadListView = null;
	private LayoutInflater mInflater = null;
	/**
	 * Replaced by every reload of either list. onItemClick indexes it by the clicked position, so
	 * it must be the same list the current adapter was built from.
	 */
	private List<DownloadFile> downloadList = new ArrayList<DownloadFile>();
	private RelativeLayout headerlayout = null;
	private TextView downloadMessage = null;
	private Button allStartButton = null;
	/**
	 * True while the finished list is shown. The receiver, onResume, item clicks and both scroll
	 * callbacks check it so they do not touch the in-progress view then.
	 */
	private boolean isSuccessTag = false;
	private DownLoadingAdapter downloadAdapter = null;
	private DownloadAdapter successAdapter = null;
	private String userId = null;
	DBUtils dbUtil;
	
	// 无下载文件时的布局
	private LinearLayout emptyLayout;
	private Button goMarket;
	private SuccessHandler viewHandler;
	/**
	 * Set from arg1 of message 300020 and cleared when wifi connects. Rows read it only when they
	 * are bound, so a change reaches a row the next time getView binds it.
	 */
	private boolean netChangeState = false;
	// 控制下载列表进度刷新
	private TeamProgressManager teamProgressManager;
	
	//选中的file
	private DownloadFile currentItem;

	/**
	 * isloadpdf and isloadmap gate the PDF launch: both 300026 messages must be handled before the
	 * viewer starts. The click clears both, and the launch clears them again.
	 */
	private boolean isloadpdf; // 是否加载完pdf
	/**
	 * Filled from the page-info response and handed to the PDF activity. The handler replaces null
	 * with an empty map before putting it in the bundle.
	 */
	public HashMap<Integer,Boolean> pagesmap ;
	private boolean isloadmap;// 是否加载完map
	/**
	 * Page from the page-info response. 0 opens the thumbnail activity, and any other value opens
	 * the viewer at that page.
	 */
	private int lastPageCount;
	private Dialog mDialog;

	private SDCardFileUtil sdCardFileUtil;
	/**
	 * Counts onScroll calls since leftListView last built a progress manager. The first call locks
	 * it, and the second sets the visible range and unlocks it.
	 */
	private int scrollNum=0;
	
	/**
	 * Registered in onResume and unregistered in onPause, so it acts only while the activity is in
	 * the foreground. Besides network changes it listens for two app actions that reload the
	 * in-progress list.
	 */
	protected BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isAvailable()) {
					// A device with no mobile radio, such as a wifi-only tablet, has no mobile info.
					NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State state = mobileInfo == null ? null : mobileInfo.getState();
					if (NetworkInfo.State.CONNECTED == state) {
						Log.d(TAG, "当前连接网络为MOBILE网络");
					}
					NetworkInfo.State wifiSatte = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
					if (NetworkInfo.State.CONNECTED == wifiSatte) {
						Log.d(TAG, "当前连接网络为wifi网络");
						// Clearing the flag here changes only what rows get on their next bind.
						// Nothing restarts a download at this point.
						if (netChangeState) {
							netChangeState = false;
							Log.d(TAG, "当前网络重新切换为Wifi网络");
						}
					}
				}
			} else if ("cn.com.obdarix.meos.logic.thread.start".equals(intent.getAction())) {
				// Reloads only while the in-progress list is on screen and it still has rows.
				// Otherwise the broadcast is ignored.
				if (dbUtil.querySecondStatusNum(2, userId) > 0 && !isSuccessTag) {
					showDownLoadCore();
				}
			} else if ("cn.com.obdarix.meos.logic.thread.error".equals(intent.getAction())
					&& dbUtil.querySecondStatusNum(2, userId) > 0 && !isSuccessTag) {
				showDownLoadCore();
			}
		}
	};
	
	/**
	 * The login flag is set before super.onCreate so it already holds when the base class's
	 * onCreate runs. initActivityView sets dbUtil and userId, which onResume needs right after.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isCheckLogin = true;
		super.onCreate(savedInstanceState);
		this.setCLassName(DownloadManager.class.getName());
		setContentView(R.layout.download_manager);
		initActivityView();
		sdCardFileUtil=new SDCardFileUtil();
		viewHandler = new SuccessHandler();
		
	}
	
	/**
	 * Rebuilds the in-progress view on each return to the screen; the finished list is left as it
	 * was. The receiver is registered here on each resume, matching the unregister in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isSuccessTag) {
			// 查询当前是否存在新的下载文件
			if (dbUtil.querySecondStatusNum(2, userId) > 0) {
				showDownLoadCore();
			} else {
				emptyLeftView();
			}
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络
		intentFilter.addAction("cn.com.obdarix.meos.logic.thread.start");// 线程启动
		intentFilter.addAction("cn.com.obdarix.meos.logic.thread.error");// 错误处理
		this.registerReceiver(netReceiver, intentFilter);
	}
	
	/**
	 * Stops the progress manager's threads while the screen is hidden. The next onResume builds a
	 * new manager through showDownLoadCore and leftListView.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (netReceiver != null) {
			this.unregisterReceiver(netReceiver);
		}
		
		if (teamProgressManager != null) {
			if (teamProgressManager.progressGroup != null) {
				teamProgressManager.stopAllManagerThread();
			}
		}
	}

	/**
	 * Stops the 100 ms progress loop, releases any player and drops the call-state listener before
	 * the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (phoneStateListener != null) {
			((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}
	
	/**
	 * Only the page-info reply is handled. It stores the page map and last page, marks the map as
	 * loaded, and sends 300026 with no obj. The handler keeps the path from the click's own
	 * 300026, so this second message still launches the PDF.
	 */
	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action, BusinessResponse response) {
		switch (taskType) {
		case study_GetTxtResInfo: {
			pagesmap = (HashMap<Integer, Boolean>) ((GetTxtResInfoResponse) response).Pages;
			lastPageCount = ((GetTxtResInfoResponse) response).LastPage;
			Log.i("pdf-step", " pagesmap = " + pagesmap + " lastPageCount =  " + lastPageCount);
			isloadmap = true;
			viewHandler.sendEmptyMessage(300026);
			break;
		}
		default:
			break;

		}
	}
	
	/**
	 * Looks up the views and wires the clicks. userId stays null when there is no current user,
	 * and only showDownloadManager checks for that.
	 */
	private void initActivityView() {
		buttonLeft = (Button) this.findViewById(R.id.download_button_left);
		buttonRight = (Button) this.findViewById(R.id.download_button_right);
		downloadListView = (ListView) this.findViewById(R.id.download_manager_list);
		buttonLeft.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
		
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerlayout = (RelativeLayout) this.findViewById(R.id.download_root_header);
		downloadMessage = (TextView) this.findViewById(R.id.download_current_header);
		allStartButton = (Button) this.findViewById(R.id.download_success_header);
		allStartButton.setOnClickListener(this);
			
		// 无下载文件时显示的布局
		emptyLayout = (LinearLayout) this.findViewById(R.id.download_empty_root);
		goMarket = (Button) this.findViewById(R.id.download_gone_market);
		goMarket.setOnClickListener(this);
		// 获取数据库工具
		dbUtil = DBUtils.getInstance(this);
		if (((MyApp) getApplicationContext()) != null
				&& ((MyApp) getApplicationContext()).currentUser != null) {
			userId = ((MyApp) getApplicationContext()).currentUser.getId();
		}
	}
	
	/**
	 * The header button is in headerlayout, which is hidden whenever the finished list is shown.
	 * So when it is clicked, downloadList is the in-progress list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_button_left:
			showDownloadManager();
			break;
		case R.id.download_button_right:
			showDownloadSuccess();
			break;

		// 全部继续下载
		case R.id.download_success_header:
			// Each listed row is set back to status 2 with the current time, keyed by its URL, the
			// user and its course study id.
			for (int i = 0; i < downloadList.size(); i++) {
				DownloadFile pauseloadFile = downloadList.get(i);
				long currentTime = System.currentTimeMillis();
				dbUtil.updateFileStatus(2, currentTime, pauseloadFile.fileUrl, userId,pauseloadFile.courseStudyId);						
			}
			downloadMessage.setVisibility(View.VISIBLE);
			allStartButton.setVisibility(View.INVISIBLE);
			// 更新已有item项
			downloadList = dbUtil.queryDownloadByUserid(2, userId);
			leftListView();
			// The list was read again before this loop so fileStatus shows the update. Each row
			// now at status 2 gets its own service start, with the same extras that handler
			// message 300020 uses.
			for (int i = 0; i < downloadList.size(); i++) {
				DownloadFile pauseloadFile = downloadList.get(i);
				if (pauseloadFile.fileStatus == 2) {
					Intent pauseDownload = new Intent(DownloadManager.this,
							UploadAudioService.class);
					pauseDownload.putExtra("tasktype",
							"downloadTask");
					Bundle objectBundleP = new Bundle();
					objectBundleP.putSerializable("downloadObject",
							pauseloadFile);
					pauseDownload.putExtra("taskobject", objectBundleP);
					startService(pauseDownload);
				}
			}

			break;
		// 跳到市场首页
		case R.id.download_gone_market:
			// This local Intent shadows the goMarket field within this case.
			Intent goMarket = new Intent(DownloadManager.this,
					MarketIndexAty.class);
			startActivity(goMarket);
			break;
		}
	}
	
	/**
	 * Both branches do the same reload; the second also switches the tab flag back to the
	 * in-progress list. With no userId nothing changes on screen.
	 */
	private void showDownloadManager() {
		if (!isSuccessTag) {
			// 查询当前是否存在新的下载文件
			if (userId != null) {
				if (dbUtil.querySecondStatusNum(2, userId) > 0) {
					showDownLoadCore();
				} else {
					emptyLeftView();
				}
			}
		} else {
			isSuccessTag = false;
			if (userId != null) {
				if (dbUtil.querySecondStatusNum(2, userId) > 0) {
					showDownLoadCore();
				} else {
					emptyLeftView();
				}
			}
		}
	}
	
	/**
	 * Compares the count of status-2 rows with the count the existing comment calls paused. For
	 * example, 3 and 3 shows the resume-all button, while 3 and 2 shows the message text instead.
	 */
	private void showDownLoadCore() {
		emptyLayout.setVisibility(View.GONE);
		headerlayout.setVisibility(View.VISIBLE);
		downloadListView.setVisibility(View.VISIBLE);

		downloadList = dbUtil.queryDownloadByUserid(2, userId);
		int secondStatusAccout = dbUtil.querySecondStatusNum(2, userId);
		// 暂停任务个数
		int pauseAccount = dbUtil.queryFirstAndSecondNum(4, 2, userId);
		if (secondStatusAccout == pauseAccount) {
			downloadMessage.setVisibility(View.INVISIBLE);
			allStartButton.setVisibility(View.VISIBLE);
		} else {
			allStartButton.setVisibility(View.INVISIBLE);
			downloadMessage.setVisibility(View.VISIBLE);
		}
		
		leftListView();
	}
	
	private void emptyLeftView() {
		headerlayout.setVisibility(View.GONE);
		downloadListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);

		goMarket.setOnClickListener(this);
	}
	
	/**
	 * Shown when the finished list is empty: it shows the empty list view, not emptyLayout. The
	 * market button therefore appears only under the left tab.
	 */
	private void emptyRightView() {
		headerlayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		downloadListView.setVisibility(View.VISIBLE);

		downloadList = dbUtil.queryDownloadByUserid(
				3, userId);

		rightListView();
	}
	
	/**
	 * Each call throws away the old manager, stopping its threads first, and builds a new one with
	 * a new adapter. scrollNum goes back to 0 so the next scroll locks and then unlocks the new
	 * manager.
	 */
	private void leftListView() {
		if (teamProgressManager == null) {
			teamProgressManager = new TeamProgressManager(true,0, 20);
			scrollNum = 0;
		} else {
			if (teamProgressManager.progressGroup != null) {
				teamProgressManager.stopAllManagerThread();
			}
			teamProgressManager = new TeamProgressManager(true,0, 20);
			scrollNum = 0;
		}
		
		downloadAdapter = new DownLoadingAdapter(this,
				R.layout.download_current_item, downloadList, viewHandler, teamProgressManager);
		downloadListView.setAdapter(downloadAdapter);
		downloadListView.setTextFilterEnabled(true);
		downloadListView.setOnItemClickListener(this);
		downloadListView.setOnScrollListener(this);
		
	}
	
	/**
	 * Sets the tab flag first so the callbacks that check it stop acting on the in-progress view.
	 * The header is hidden in both the empty and the filled case.
	 */
	private void showDownloadSuccess() {
		headerlayout.setVisibility(View.GONE);
		if (!isSuccessTag) {
			isSuccessTag = true;
		}

		if (dbUtil.querySecondStatusNum(3, userId) > 0) {
			downloadListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			downloadList = dbUtil.queryDownloadByUserid(3, userId);

			rightListView();
		} else {
			emptyRightView();
		}

	}
	
	/**
	 * No scroll listener is set here, so the one from leftListView stays attached. Its callbacks
	 * do nothing because they check isSuccessTag.
	 */
	private void rightListView() {
		successAdapter = new DownloadAdapter(this,R.layout.download_success_item, R.id.download_course_name,
				downloadList, viewHandler);
		downloadListView.setAdapter(successAdapter);
		downloadListView.setTextFilterEnabled(true);
		downloadListView.setOnItemClickListener(this);

	}
	
	// 下载中列表的适配器
	private class DownLoadingAdapter extends BaseAdapter {

		private Context mContext;

		private int mResource;

		private List<DownloadFile> List = null;

		private Handler totalHandler = null;
		
		private TeamProgressManager mTeamTeamProgressManager;

		/**
		 * Keeps the list reference it is given, so a reload needs a new adapter, which
		 * leftListView makes.
		 */
		private DownLoadingAdapter(Context context, int resource,
				List<DownloadFile> objects, Handler totalHandler, TeamProgressManager TeamTeamProgressManager) {
			this.mContext = context;
			this.mResource = resource;
			this.List = objects;
			this.totalHandler = totalHandler;
			this.mTeamTeamProgressManager = TeamTeamProgressManager;
		}

		@Override
		public int getCount() {
			return this.List.size();
		}

		@Override
		public Object getItem(int position) {
			return this.List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled view is rebound to the file at this position. The row layout's root is cast
		 * to OMDownloadItemView, and that cast is how the row receives its file, handler, network
		 * flag, position, progress manager and user.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			OMDownloadItemView itemView = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.download_current_item, null);
			}
			if (convertView instanceof OMDownloadItemView) {
				itemView = (OMDownloadItemView) convertView;
			}

			DownloadFile fileItem = this.List.get(position);
			// 调用自定义ItemViwe
			itemView.setDownloadFile(fileItem);
			itemView.setHandler(totalHandler);
			itemView.setNetChanged(netChangeState);
			itemView.setPositionNum(position);
			itemView.setTeamProgressManager(mTeamTeamProgressManager);
			itemView.setUserId(userId);
			// Even positions get the first background and odd positions the second, so rows
			// alternate.
			if (position % 2 == 0) {
				convertView
						.setBackgroundResource(R.drawable.shape_common_adapter_selector);
			} else {
				convertView
						.setBackgroundResource(R.drawable.shape_common_adapter_selector1);
			}

			return convertView;
		}

	}
	
	/**
	 * Finished-list adapter. ArrayAdapter.getItem reads the same list object that is passed in,
	 * and each row's clear action deletes that download.
	 */
	private class DownloadAdapter extends ArrayAdapter<DownloadFile> {

		private View view = null;
		
		private Context mContext;

		private int mResource;

		private List<DownloadFile> List = null;

		private SuccessHandler mhandler;

		public DownloadAdapter(Context context, int resource,
				int textViewResourceId, List<DownloadFile> objects,
				SuccessHandler handler) {
			super(context, resource, textViewResourceId, objects);
			this.mContext = context;
			this.mResource = resource;
			this.List = objects;
			this.mhandler = handler;

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row gets a ViewHolder stored in its tag. A recycled row reuses the holder it
			// already has, and the holder looks each child view up once.
			view = convertView;
			final DownloadFile rowData = getItem(position);
			if (view == null) {
				convertView = mInflater.inflate(R.layout.download_success_item, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			// 课程名称
			TextView courserName = holder.getCourseName();
			courserName.setText(rowData.courseName);

			// 课件名称
			TextView recourseName = holder.getResourceName();
			recourseName.setText(rowData.fileName);

			//通过 fileType判断显示图片
			ImageView recourseTag = holder.getResourceTag();
			switch (rowData.fileType) {
			case 1:
				recourseTag.setImageResource(R.drawable.img_study_resource_01);
				break;
			case 2:
				recourseTag.setImageResource(R.drawable.img_study_resource_04);
				break;
			case 3:
				recourseTag.setImageResource(R.drawable.img_study_resource_02);
				break;
			case 4:
				recourseTag.setImageResource(R.drawable.img_study_resource_05);
				break;
			case 5:
				recourseTag.setImageResource(R.drawable.img_study_resource_03);
				break;
			case 10:
				recourseTag.setImageResource(R.drawable.img_study_resource_10);
				break;

			}
			// 状态标识
			ImageView statusTag = holder.getStatusTag();
			statusTag.setVisibility(View.GONE);

			// 文件大小
			TextView remainSize = holder.getRemainSize();
			String sRemainSize;
			// Sizes of at least 1024·1024 are divided by 1024·1024 and shown with
			// upload_value_unit, smaller ones divided by 1024 with upload_value_unit1. For
			// example, 1,572,864 gives 1.5; 5,000 gives 4.88; 1,048,575 falls in the smaller
			// branch and rounds to 1024.0.
			if ((rowData.fileSize / 1024 >= 1024)) {
				double totalSizeM = rowData.fileSize / (1024 * 1024.0);
				totalSizeM = changePoint(totalSizeM, 2);
				sRemainSize = getResources().getString(
						R.string.file_download_success_size)
						+ String.valueOf(totalSizeM)
						+ mContext.getString(R.string.upload_value_unit);
			} else {

				double totalSizeM = rowData.fileSize / 1024.0;
				totalSizeM = changePoint(totalSizeM, 2);
				sRemainSize = getResources().getString(
						R.string.file_download_success_size)
						+ String.valueOf(totalSizeM)
						+ mContext.getString(R.string.upload_value_unit1);
			}
			remainSize.setText(sRemainSize);

			TextView currentRate = holder.getDownloadRate();
			currentRate.setText(getResources().getString(
					R.string.file_download_success_clear));
			currentRate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clear action asks first. Only the confirm button changes anything, and
					// the cancel listener is empty.
					DefaultDialog logoutDialog = new DefaultDialog(
							DownloadManager.this, getResources().getString(
									R.string.audio_list_title),
							getResources().getString(
									R.string.download_file_delete_message),
							new View.OnClickListener() {
								public void onClick(View v) {
									// Deletes the database row and then the local file built from
									// the same URL and name. Message 300025 then reloads the
									// finished list, or shows it empty.
									dbUtil.deleteDownloadByUrl(rowData.fileUrl,
											userId,rowData.courseStudyId);
									deleteFile(rowData.fileUrl,rowData.fileName);
									mhandler.sendMessage(mhandler
											.obtainMessage(300025));
								}
							}, new View.OnClickListener() {
								public void onClick(View v) {
								}
							}, getResources().getString(
									R.string.upload_cancel_ok), getResources()
									.getString(R.string.upload_cancel_cancel));
					logoutDialog.show();
				}

			});

			if (position % 2 == 0) {
				convertView
						.setBackgroundResource(R.drawable.shape_common_adapter_selector);
			} else {
				convertView
						.setBackgroundResource(R.drawable.shape_common_adapter_selector1);
			}

			return convertView;
		}

		private class ViewHolder {
			private View mRow = null;
			private ImageView resource_tag = null;
			private ImageView status_tag = null;
			private TextView course_name = null;
			private TextView resource_name = null;
			private TextView remain_size = null;
			private TextView download_rate = null;

			public ViewHolder(View row) {
				mRow = row;
			}

			public ImageView getResourceTag() {
				if (resource_tag == null) {
					resource_tag = (ImageView) mRow
							.findViewById(R.id.download_recourse_img);
				}
				return resource_tag;
			}

			public ImageView getStatusTag() {
				if (status_tag == null) {
					status_tag = (ImageView) mRow
							.findViewById(R.id.download_Status);
				}
				return status_tag;
			}

			public TextView getCourseName() {
				if (course_name == null) {
					course_name = (TextView) mRow
							.findViewById(R.id.download_course_name);
				}
				return course_name;
			}

			public TextView getResourceName() {
				if (resource_name == null) {
					resource_name = (TextView) mRow
							.findViewById(R.id.download_resource_name);
				}
				return resource_name;
			}

			public TextView getRemainSize() {
				if (remain_size == null) {
					remain_size = (TextView) mRow
							.findViewById(R.id.download_remain_size);
				}
				return remain_size;
			}

			public TextView getDownloadRate() {
				if (download_rate == null) {
					download_rate = (TextView) mRow
							.findViewById(R.id.download_rate);
				}
				return download_rate;
			}

		}

	}

	// 小数点保留pos位
	private double changePoint(double num, int pos) {
		// new BigDecimal(num) keeps the double's exact binary value, and half-up rounding applies
		// to that. For example, 2.675 is stored just below and becomes 2.67, while 4.8828125
		// becomes 4.88.
		BigDecimal bigDecimal = new BigDecimal(num);
		double newNum = bigDecimal.setScale(pos, BigDecimal.ROUND_HALF_UP)
				.doubleValue();

		return newNum;
	}

	/**
	 * Runs on the main thread and handles the codes that rows, the response and the click send.
	 * filePath is a field, so a 300026 message without obj reuses the path from an earlier one.
	 */
	private final class SuccessHandler extends Handler {
		String filePath;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 300020:
				// Restarts one row's download through the service. arg1 sets netChangeState before
				// the service starts.
				DownloadFile pauseloadFile = (DownloadFile) msg.obj;
				if (msg.arg1 == 110101) {
					// MOBILE网络下重新开启下载
					netChangeState = true;
				} else if (msg.arg1 == 101010) {
					// Wifi网络下重新开启下载
					netChangeState = false;
				} else {
					netChangeState = false;
				}

				Intent pauseDownload = new Intent(DownloadManager.this,
						UploadAudioService.class);
				pauseDownload.putExtra("tasktype",
						"downloadTask");
				Bundle objectBundleP = new Bundle();
				objectBundleP.putSerializable("downloadObject", pauseloadFile);
				pauseDownload.putExtra("taskobject", objectBundleP);
				startService(pauseDownload);
				break;

			// Recounts after a row reports a change, and shows the list or the empty layout.
			case 300021:
				// 重新统计项目中的文件
				if (dbUtil.querySecondStatusNum(2,
						userId) > 0) {
					showDownLoadCore();
				} else {
					emptyLeftView();
				}
				break;
			case 300025:
				// 重新统计项目中的文件
				downloadList = dbUtil.queryDownloadByUserid(
						3, userId);
				if (downloadList.size() > 0) {
					rightListView();
				} else {
					emptyRightView();
				}
				break;
			// Either message may arrive first. Click message A (path) finds isloadmap false and
			// sets isloadpdf; response message B then finds both true and launches. If B comes
			// first, it sets isloadpdf and A launches. So isloadpdf means that one 300026 has
			// already been handled.
			case 300026:
				
				if(msg.obj != null ) {
					 filePath = (String) msg.obj;
				} 
				if (isloadmap  && isloadpdf ) {
					dismissDownloading();
					if (filePath == null) {
						Log.e("pdf", "error   ::  filePath == null ");
						return;
					}
					Intent intentStudyInfo = new Intent();
					intentStudyInfo.setData(Uri.fromFile(new File(filePath)));
					Bundle bundle = new Bundle();
					if (pagesmap == null) {
						pagesmap = new HashMap<Integer,Boolean>();
					}
					bundle.putString("userName", ((MyApp)getApplicationContext()).currentUser.getName());
					bundle.putString("filepath",filePath);
					bundle.putSerializable("pagesmap", pagesmap);
					bundle.putString("studentCourseID", currentItem.courseStudyId);
					bundle.putString("resourceID", currentItem.ResourceId);
					bundle.putString("resPageID", currentItem.RecourcePageID);
					bundle.putString("coursetitle", currentItem.fileName);
					bundle.putInt("isFrom", 0);
					bundle.putInt("gotopage", lastPageCount);
					intentStudyInfo.putExtras(bundle);
					if(lastPageCount == 0){
						intentStudyInfo.setClass(DownloadManager.this, PdfSmallPicsActivity.class);
					} else {
						intentStudyInfo.setClass(DownloadManager.this, PdfViewerActivity.class);
					}
					startActivity(intentStudyInfo);
					isloadmap = false;
					isloadpdf = false;
				} else {
					// The first of the two messages ends here, whichever one it is.
					isloadpdf = true;
				}
				break;
			// Forces the resume-all state and rebuilds the in-progress list from status-2 rows.
			case 300027:
				
				// 更改链接状态UI
				downloadMessage.setVisibility(View.INVISIBLE);
				allStartButton.setVisibility(View.VISIBLE);

				// 重新统计项目中的文件
				downloadList = dbUtil.queryDownloadByUserid(2, userId);

				leftListView();
				break;
			}
		}

	}
	
	/**
	 * In-progress rows only show a toast. In the finished list, currentItem is also read later by
	 * handler 300026, so it must still be the clicked file when the PDF handshake completes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 下载中的文件不能播放
		if (!isSuccessTag) {
			WindowHelper.showToast(DownloadManager.this, null, getResources().getString(R.string.downloading_not_video_play));
		} else {// 按文件类型打开已下载的文件
			Intent intentStudyInfo = new Intent();
			Bundle bundleStudyInfo = new Bundle();
			 currentItem = downloadList.get(position);
			if(currentItem != null) {
				// NetUtil.checkNet picks the online path, which restores the saved position and
				// reports progress, or the offline path, which does neither.
				if (NetUtil.checkNet(this)) {
					// A true result means the method has already opened a dialog or started the
					// gated PDF load, or that the type has nothing to open, so the generic intent
					// below must not also be started.
					if(clickResourceNet(currentItem, bundleStudyInfo, intentStudyInfo)){
						return;
					}					
				} else {
					if(clickResourceNotNet(currentItem, bundleStudyInfo, intentStudyInfo)){
						return;
					}						
				}
			} else {
				Log.w(TAG, "所选resource为空！");
			}
			intentStudyInfo.putExtras(bundleStudyInfo);
			startActivity(intentStudyInfo);
		}
	}

	/**
	 * Restores the saved play position from the database only when it is above 0. onPrepared uses
	 * it only on this online path.
	 */
	private boolean clickResourceNet(DownloadFile resource, Bundle bundleStudyInfo, Intent intentStudyInfo){
		boolean flag = false;
		Log.d(TAG, "resource click start!");
		// 取回当前已学到的时间
		int resourceCurrent = dbUtil.queryDownloadCurrent(resource.ResourceId,resource.RecourcePageID,userId);
		if (resourceCurrent > 0) {
			resource.RecourceCurrent = resourceCurrent;
		}
		
		bundleStudyInfo.putString("isSortDown", "download");
		bundleStudyInfo.putString("stuCourseID", resource.courseStudyId);
		bundleStudyInfo.putSerializable("ResourceInfo", resource);
		
		switch (resource.fileType) {
		case 1:
			isloadmap = false;
			isloadpdf = false;
			showDownloadingDialog(this);
			mService.GetTxtResInfo(DownloadManager.class, resource.courseStudyId, resource.ResourceId, resource.RecourcePageID);
			 // The path is the download directory, the file name, and fileUrl from its last '.' to
			 // the end. For example, name Intro and URL …/a/intro.pdf give Intro.pdf. A URL with
			 // no '.' makes substring throw.
			 String downloadFilePath= sdCardFileUtil.getDownloadPath()+ resource.fileName+resource.fileUrl.substring(resource.fileUrl.lastIndexOf("."), resource.fileUrl.length());
			
			 // Sends the click's half of the handshake with the local path. The dialog stays up
			 // until both halves are handled.
			 Message  message =  viewHandler.obtainMessage(300026);
			  message.obj = downloadFilePath ;

			  viewHandler.sendMessage(message);		

			flag=true;
			
			break;
		case 2:
			String fileMp3Path=sdCardFileUtil.getDownloadPath()+ resource.fileName+resource.fileUrl.substring(resource.fileUrl.lastIndexOf("."), resource.fileUrl.length());
			// The audio plays in a dialog here, so no activity is started; true stops onItemClick
			// from starting the empty intent.
			showAudio(resource, fileMp3Path, true);
			flag=true;
			break;
		case 3:
			// The video activity gets localeNet here, and the offline path gives localeNotNet for
			// the same file path.
			bundleStudyInfo.putString("filePathState", "localeNet");
			String filePath = sdCardFileUtil.getDownloadPath()+ resource.fileName+resource.fileUrl.substring(resource.fileUrl.lastIndexOf("."), resource.fileUrl.length());
			bundleStudyInfo.putString("filePath", filePath);
			intentStudyInfo.setClass(DownloadManager.this, ResSimpleVideoAty.class);
			break;

		case 5:
			bundleStudyInfo.putSerializable("ResourceInfo", localPicture(resource));
			intentStudyInfo.setClass(DownloadManager.this, ResourcePicsAty.class);
			break;
		default:
			// No screen here opens other types, so there is nothing to start.
			flag = true;
			break;
		}
		Log.d(TAG, "resource click end!");
		return flag;
		
	}
	
	/**
	 * Offline opening. This method puts the keys clickResourceNet puts up front only for the types
	 * that need them, and audio starts from 0 without reporting its position.
	 */
	private boolean clickResourceNotNet(final DownloadFile resource, Bundle bundleStudyInfo, Intent intentStudyInfo){
		boolean flag = false;
		Log.d(TAG, "resource click start!");
		
		switch (resource.fileType) {
		case 1:
			String filepath = sdCardFileUtil.getDownloadPath()+ resource.fileName+resource.fileUrl.substring(resource.fileUrl.lastIndexOf("."), resource.fileUrl.length());
			// The extras are put on the intent here, and onItemClick puts the same bundle again,
			// which leaves the same values.
			intentStudyInfo.setData(Uri.fromFile(new File(filepath)));
			// Offline there is no page-info request. The PDF opens straight into the thumbnails
			// with gotopage 0 and an empty map.
			bundleStudyInfo.putString("userName", ((MyApp)getApplicationContext()).currentUser.getName());
			bundleStudyInfo.putString("filepath",filepath);
			bundleStudyInfo.putSerializable("pagesmap", new HashMap<Integer, Boolean>());
			bundleStudyInfo.putString("studentCourseID", resource.courseStudyId);
			bundleStudyInfo.putString("resourceID", resource.ResourceId);
			bundleStudyInfo.putString("resPageID", resource.RecourcePageID);
			bundleStudyInfo.putString("coursetitle", resource.fileName);
			bundleStudyInfo.putInt("isFrom", 0);
			bundleStudyInfo.putInt("gotopage", 0);
			intentStudyInfo.putExtras(bundleStudyInfo);
			intentStudyInfo.setClass(DownloadManager.this, PdfSmallPicsActivity.class);
			break;
		case 2:
			//跳出音频窗口的操作
			String fileMp3Path = sdCardFileUtil.getDownloadPath()+ resource.fileName+resource.fileUrl.substring(resource.fileUrl.lastIndexOf("."), resource.fileUrl.length());
			showAudio(resource, fileMp3Path, false);
			flag=true;
			break;
		case 3:
			bundleStudyInfo.putString("isSortDown", "download");
			bundleStudyInfo.putString("stuCourseID", resource.courseStudyId);
			bundleStudyInfo.putSerializable("ResourceInfo", resource);
			bundleStudyInfo.putString("filePathState", "localeNotNet");
			String filePath = sdCardFileUtil.getDownloadPath()+ resource.fileName+resource.fileUrl.substring(resource.fileUrl.lastIndexOf("."), resource.fileUrl.length());
			bundleStudyInfo.putString("filePath", filePath);
			intentStudyInfo.setClass(DownloadManager.this, ResSimpleVideoAty.class);
			break;
		case 5:
			bundleStudyInfo.putSerializable("ResourceInfo", localPicture(resource));
			intentStudyInfo.setClass(DownloadManager.this, ResourcePicsAty.class);
			break;
		default:
			// No screen here opens other types, so there is nothing to start.
			flag = true;
			break;
		}
		Log.d(TAG, "resource click end!");
		return flag;
	}
	
	
	
	//删除缓存文件
	private void deleteFile(String url,String name){
		// Builds the same path as opening does, so the file removed is the one that was played. A
		// file that does not exist is skipped.
		String filePath = sdCardFileUtil.getDownloadPath()+ name+url.substring(url.lastIndexOf("."), url.length());
		if (filePath != null) {
			File deleteFile = new File(filePath);
			if (deleteFile.exists()) {
				deleteFile.delete();
			}
		}
	}
	
	/**
	 * Only the first two calls after leftListView do anything; later calls only log until the next
	 * rebuild.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.e(TAG,"=======The scroll is stop4444");
		
		if (!isSuccessTag) {
			scrollNum++;
			if (scrollNum == 1){
				teamProgressManager.lock();
			} else if (scrollNum == 2){
				teamProgressManager.setLoadLimit(downloadListView.getFirstVisiblePosition(), downloadListView.getLastVisiblePosition());
				teamProgressManager.unlock();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (!isSuccessTag) {
			switch (scrollState) {
	          // 当屏幕停止滚动时
	          case SCROLL_STATE_IDLE:
	        	  // Touch scrolling and flinging act only while the last item is not yet visible;
	        	  // they clear the service's stop flag and lock updates. Idle releases both wherever
	        	  // the list stops, also at its end, and reloads progress for the rows now on screen.
	        	  if (UploadAudioService.mStopDownloadFlag != null){
	        		  UploadAudioService.mStopDownloadFlag.unLock();
	        		  teamProgressManager.setLoadLimit(downloadListView.getFirstVisiblePosition(), downloadListView.getLastVisiblePosition());
	        		  teamProgressManager.unlock();
	        	  }
	            break;
	          // 当用户开始滚动的时，第二用户手指正在屏幕上，并且去滑动。
	          case SCROLL_STATE_TOUCH_SCROLL:
	              // 判断滚动到底部
	              if (downloadListView.getLastVisiblePosition() < (downloadListView.getCount() - 1)) {
	            		  // Touch scrolling stops the service through its shared flag and locks
	            		  // row refreshing. When the list's last item is already visible, the lock
	            		  // is not taken.
	            		  if (UploadAudioService.mStopDownloadFlag != null){
	            			  UploadAudioService.mStopDownloadFlag.changeFlag();
							  teamProgressManager.lock();
	            		  }
	              }else if(downloadListView.getLastVisiblePosition() != (downloadListView.getCount() -1)) {
	            	  Log.e(TAG,"the scroll is last one");
	              }

	              break;
	          // 惯性滑动中
	          case SCROLL_STATE_FLING:
	              // 判断滚动到底部
	              if (downloadListView.getLastVisiblePosition() < (downloadListView.getCount() - 1)) {
							  if (UploadAudioService.mStopDownloadFlag != null){
								  UploadAudioService.mStopDownloadFlag.changeFlag();
								  teamProgressManager.lock();
							  }
	              }
	              break;
	      }
		}
	}
	
	/**
	 * mDialog is the loading dialog from showDownloadingDialog. Only handler 300026 calls this,
	 * after both halves have arrived.
	 */
	public void dismissDownloading(){
		mDialog.dismiss();
	}
	
	private void showDownloadingDialog(Context mContext){
		mDialog=new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(this);
		mDialog.show();
		// The layout is set after show(), because an AlertDialog builds its own content when first
		// shown and would replace a layout set earlier.
		mDialog.setContentView(R.layout.common_loading_process_dialog);
		TextView txvBarMessage=(TextView)mDialog.findViewById(R.id.txvBarMessage);
		txvBarMessage.setText(R.string.str_common_loaddata_message);
	}
	
	/**
	 * Audio state. isMp3Player is true once playback has started, and isStopMp3Player is false
	 * only while a ring has paused playback that should resume.
	 */
	private ListenMp3Player phoneStateListener;
	//MP3播放的一些初始化
	private boolean isMp3Player;
	private boolean isStopMp3Player;
	MediaPlayer mediaPlayer = null;
	ImageView loadingView = null;
	ImageButton stopBtn=null;
	ImageButton playBtn = null;
	TextView curDur=null;
	TextView totalDur=null;
	SeekBar seekBar=null;
	RelativeLayout audioPlayerLay=null;
	RelativeLayout audioDialogLay=null;
	boolean isAudioDialogShow=false;
	Dialog dialog=null;
	boolean misNet=false;
	DownloadFile res;
	private String ResId;
	private String ResPageId;
	/**
	 * Opens the fullscreen dialog and starts preparing asynchronously. Controls stay disabled and
	 * the spinner turns until onPrepared. If setDataSource throws, the stack trace is printed and
	 * preparing never completes.
	 */
	public void showAudio(DownloadFile resource,String locafile,boolean isNet) {
		Log.d(TAG, "show audio start!");
		res = resource;
		misNet = isNet;
		dialog = new Dialog(this,R.style.Dialog_Fullscreen1);
		dialog.setContentView(R.layout.study_resource_audio);
		dialog.show();
		isAudioDialogShow=true;
		audioDialogLay=(RelativeLayout)dialog.findViewById(R.id.audioDialogLay);
		// Alpha runs from 0 to 255, so 200 leaves the background partly see-through.
		audioDialogLay.getBackground().setAlpha(200);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(listener);
		try {
			mediaPlayer.setDataSource(locafile);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new ListenMp3Player();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// isStopMp3Player starts true, so an idle call-state callback before any ring does not
		// start playback.
		isMp3Player = false;
		isStopMp3Player = true;
		// 显示视频旋转图
		loadingView = (ImageView) dialog.findViewById(R.id.audioLoadingView);
		Animation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		loadingView.startAnimation(rotateAnimation);

			playBtn=(ImageButton)dialog.findViewById(R.id.btnPlay);
			audioPlayerLay=(RelativeLayout)dialog.findViewById(R.id.audioPalyerLay);
			dialog.setOnKeyListener(this);
			stopBtn=(ImageButton)dialog.findViewById(R.id.btnStop);
			curDur=(TextView)dialog.findViewById(R.id.curAudioDuration);
			totalDur=(TextView)dialog.findViewById(R.id.totalAudioDuration);
			seekBar=(SeekBar)dialog.findViewById(R.id.audioProgressBar);
			seekBar.setEnabled(false);
			playBtn.setEnabled(false);
			stopBtn.setEnabled(false);
			seekBar.setOnSeekBarChangeListener(this);

		// ResId and ResPageId are kept for the stop button and the back key, which report the last
		// position on the online path.
		mService.saveCourseResourceStudyTime(DownloadManager.class, resource.courseStudyId, resource.RecourcePageID,1);
		ResId = resource.ResourceId;
		ResPageId = resource.RecourcePageID;
		Log.d(TAG, "show audio end!");
	}
	
	public void stopPlayCall() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playBtn.setImageResource(R.drawable.img_player_play);
		}
	}
	public void reStartPlayCall() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// The old call listener is dropped before a new one is registered, so only one stays
			// registered.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = new ListenMp3Player();
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			isMp3Player = true;
			playBtn.setImageResource(R.drawable.img_player_pause);
		}
	}
	/**
	 * Enables the controls and starts playback. The seek bar runs from 0 to 100, so its progress
	 * is a percentage of the track.
	 */
	public void onPrepared(MediaPlayer mp) {
		// 当资源准备完成，停止缓冲
		loadingView.clearAnimation();
		isMp3Player = true;
		loadingView.setVisibility(View.INVISIBLE);
		audioPlayerLay.setVisibility(View.VISIBLE);
		playBtn.setEnabled(true);
		seekBar.setEnabled(true);
		stopBtn.setEnabled(true);
		playBtn.setImageResource(R.drawable.img_player_pause);
		seekBar.setProgress(0);
		seekBar.setMax(100);
		// A saved value of 95 seeks to 95,000 ms. Offline, or with no saved value, playback starts
		// from the beginning.
		if(res.RecourceCurrent > 0 && misNet) {
			mediaPlayer.seekTo(res.RecourceCurrent*1000);
			mediaPlayer.start();
		} else {
			mediaPlayer.start();
		}

		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						playBtn.setImageResource(R.drawable.img_player_play);
					}
				} else {
					if (mediaPlayer != null) {
						mediaPlayer.start();
						playBtn.setImageResource(R.drawable.img_player_pause);
					}
				}
			}
		});

		stopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (misNet) {
					// The position goes in whole seconds: 95,400 ms becomes "95". It is sent to
					// the service and also stored locally before the player is released.
					String TimePoints = String.valueOf(mediaPlayer.getCurrentPosition() / 1000);
					mService.SubmitResourceLastStudySite(
							DownloadManager.class, res.courseStudyId, ResId, ResPageId, TimePoints);

					dbUtil.updateFileCurrent(ResId,ResPageId,userId,mediaPlayer.getCurrentPosition()/1000);
				}
				stopPlay();
			}
		});
		updateProgressBar();
	}
	
	/**
	 * At the end the player goes back to 0 and the button shows play again. The player is not
	 * released, so play can start the track over.
	 */
	MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mp) {
			mediaPlayer.seekTo(0);
			updateProgressBar();
			playBtn.setImageResource(R.drawable.img_player_play);
		}
	};
	// Handler for updating time
	Handler mHandler = new Handler();

	/**
	 * Starts the progress loop; mUpdateTimeTask then reposts itself.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100L);
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mediaPlayer.getDuration();
			long currentDuration = mediaPlayer.getCurrentPosition();

			// Displaying Total Duration time
			totalDur.setText(UiUtil.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			curDur.setText(UiUtil.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = UiUtil.getProgressPercentage(currentDuration,
					totalDuration);
			// The loop repeats every 100 ms until removeCallbacks stops it, which stopPlay,
			// onDestroy and both seek-bar touch callbacks do.
			seekBar.setProgress(progress);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100L);
		}
	};
	/**
	 * The call listener is dropped first. Both branches stop the loop, clear the dialog flag and
	 * dismiss the dialog; only a live player is stopped and released.
	 */
	public void stopPlay() {
		((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (mediaPlayer != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			isAudioDialogShow=false;
			dialog.dismiss();
		}else{
			mHandler.removeCallbacks(mUpdateTimeTask);
			isAudioDialogShow=false;
			dialog.dismiss();
		}
	}
	/**
	 * Also serves the loading dialog; there isAudioDialogShow is false and the key is not
	 * consumed. In the audio dialog, back saves the position as the stop button does and returns
	 * true.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && isAudioDialogShow) {// 隐藏
			if (misNet) {
				String TimePoint = String.valueOf(mediaPlayer
						.getCurrentPosition() / 1000);
				mService.SubmitResourceLastStudySite(
						DownloadManager.class, res.courseStudyId, ResId,
						ResPageId, TimePoint);

				dbUtil.updateFileCurrent(ResId, ResPageId, userId,mediaPlayer.getCurrentPosition() / 1000);
			}
			stopPlay();
			ret = true;
		}
		return ret;
	}

	/**
	 * Stops the loop so it does not move the thumb while the user drags it.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mediaPlayer.getDuration();
		// Turns the thumb's position out of 100 into a time in the track, seeks there, and
		// restarts the loop.
		int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		mediaPlayer.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}
	/**
	 * A ring while playing pauses playback; an off-hook call changes nothing; the next idle state
	 * resumes it. Audio the user had paused is not playing at the ring, so it stays paused.
	 */
	private class ListenMp3Player extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String ignored) {

			switch (state) {
				// 没电话状态
			case TelephonyManager.CALL_STATE_IDLE:
				if (!isStopMp3Player) {
					reStartPlayCall();
				}
				isStopMp3Player = true;
				break;
				// 通话中
			case TelephonyManager.CALL_STATE_OFFHOOK:

				break;
				// 电话响铃
			case TelephonyManager.CALL_STATE_RINGING:
				if (isMp3Player && mediaPlayer != null && mediaPlayer.isPlaying()) {
					Log.d(TAG, "the ring is stop");
					stopPlayCall();
					isMp3Player = false;
					isStopMp3Player = false;
				}

				break;
			default:
				Log.e(TAG, "Unknown call state");
			}
		}
	}

	/** ResourcePicsAty reads a Resource: the downloaded picture, from its local file. */
	private Resource localPicture(DownloadFile file) {
		Resource picture = new Resource();
		// The page id is copied along with the file URL of the downloaded picture.
		picture.url = "file://" + DownloadTask.localPath(sdCardFileUtil.getDownloadPath(), file);
		picture.resPageId = file.RecourcePageID;
		return picture;
	}
}
