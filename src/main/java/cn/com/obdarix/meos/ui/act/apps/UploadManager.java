/*
 * Activity that lists the user's audio uploads in three views and plays finished recordings in a
 * dialog; each view is read from the database by status, with 1 feeding the in-progress view, 2
 * the waiting view and 3 the finished view. The header buttons pick a view: each reloads
 * uploadValue from dbUtil and binds it to a new CustomAdapter, whose row layout decides how rows
 * are drawn. Broadcasts from the upload service pass through msgSecondReceiver to
 * handleServiceMsg, which updates rows in place while isDealBroadcast is set. Row buttons change
 * database records and then post message codes to TotalHandler, which reloads a list and may start
 * UploadAudioService with a record. Playback uses one MediaPlayer at a time, polled every 100 ms
 * for the seek bar, and a phone-state listener pauses it while a call rings and resumes it when
 * the line goes idle.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.logic.UploadTask;
import cn.com.obdarix.meos.sdk.model.UploadAudio;
import cn.com.obdarix.meos.ui.act.MeosBaseAty;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.ui.act.userspace.AnimationManage;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.UiUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadManager extends MeosBaseAty implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		MediaPlayer.OnPreparedListener, DialogInterface.OnKeyListener,
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {
	private static final String TAG = "UploadManager";
	private Button buttonLeft = null;
	private Button buttonMiddle = null;
	private Button buttonRight = null;
	private ListView uploadListView = null;
	private ImageView animationView = null;
	private LayoutInflater mInflater = null;
	/**
	 * Rows of whichever view is shown, reassigned on every reload; ArrayAdapter keeps the list
	 * object it is given, so a row changed here is the row the matching adapter draws.
	 */
	private List<UploadAudio> uploadValue = new ArrayList<UploadAudio>();
	/**
	 * Adapter of the in-progress view only; updateProgress pushes changes through it, while the
	 * other views keep their adapters in locals.
	 */
	private CustomAdapter uploadingAdapter = null;
	/**
	 * Set in onCreate from the first record found by isExitsUploading(1, 2) and replaced by the
	 * record of each upload_start broadcast.
	 */
	private UploadAudio currentUploadAudio = null;
	/**
	 * Row whose icon was tapped last; the click handlers read its id and state and pass it to
	 * TotalHandler as msg.obj.
	 */
	private UploadAudio currentAudioClick = null;

	private RelativeLayout headerlayout = null;
	private TextView currentView = null;
	private Button successButton = null;

	private RelativeLayout waitUpload = null;
	private TextView totalWaitNum = null;
	private TextView totalWaitValue = null;
	private Button startWaitUpload = null;

	private LinearLayout emptyTask = null;
	private Button goMarketButton = null;

	/**
	 * True only while the finished view is shown; onItemClick plays a row only when it is set.
	 */
	private boolean isSuccessTag = false;
	DBUtils dbUtil;
	private TotalHandler totalHandler;
	private String userId = null;
	/**
	 * Set only when an in-progress list is loaded and cleared by the waiting and finished buttons;
	 * handleServiceMsg ignores every status while it is false, and onResume reloads the
	 * in-progress view only while it is true.
	 */
	private boolean isDealBroadcast = false;
	// 定义通知栏展现的内容信息
	NotificationManager nManager;

	// 在通知栏顯示的消息
	private int NOTIFICATION = R.string.upload_notify_message;

	/** 接收上传服务及关闭应用的广播 */
	protected BroadcastReceiver msgSecondReceiver = new BroadcastReceiver() {
		// Only actions ending in the service's name do work here: the intent goes to
		// handleServiceMsg. The close-app action is tested first, so it never reaches that branch.
		// Matching is by suffix, so any action ending with these strings counts.
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			if (actionStr.endsWith("meos.closeapp")) {
			} else {
				if (actionStr
						.endsWith("cn.com.obdarix.meos.ui.act.apps.UploadAudioService")) {
					UploadManager.this.handleServiceMsg(intent);
				}
				if (actionStr.endsWith("upload_thread_success_or_faile")) {
					String statusType = intent.getStringExtra("tasktype");
					if (!statusType.endsWith(TaskType.Meos_Ex.name())) {
						statusType.endsWith("The upload audio is success");
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is in place for anything the base activity does during
		// its own onCreate.
		isCheckLogin = true;
		super.onCreate(savedInstanceState);
		this.setCLassName(UploadManager.class.getName());
		setContentView(R.layout.upload_manager);
		// Must run before the queries below: it sets dbUtil, userId and totalHandler, which stay
		// null until then.
		initActivityView();
		this.uploadValue.clear();

		nManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// A fromtag of notification means the screen was opened from the upload notification; any
		// other non-null value leaves the screen with no list loaded.
		String fromTag = this.getIntent().getStringExtra("fromtag");
		// 表示未從通知栏跳転
		if (fromTag == null) {
			// 下面显示上传中的队列
			// 查询上传中的记录
			if (dbUtil.isExitsUploading(1, 2, this.userId)) {
				// Only the first record is kept; a later upload_start broadcast replaces it.
				List<UploadAudio> uploadCurrent = dbUtil
						.queryUploadingAllRecorder(1, 2, this.userId);
				this.currentUploadAudio = uploadCurrent.get(0);
			}
			this.uploadValue = dbUtil.queryUploadStatusRecord(1, this.userId);
			// With no in-progress rows only the empty panel shows and isDealBroadcast stays false,
			// so service broadcasts are ignored until a button loads a list.
			if (this.uploadValue.size() <= 0) {
				this.isSuccessTag = false;
				this.headerlayout.setVisibility(View.GONE);
				this.uploadListView.setVisibility(View.GONE);
				this.emptyTask.setVisibility(View.VISIBLE);
			} else {
				// 顯示列表
				this.isSuccessTag = false;
				// Setting this also makes onResume, which runs right after onCreate, reload the
				// list and rebuild the adapter.
				this.isDealBroadcast = true;
				this.emptyTask.setVisibility(View.GONE);
				this.uploadingAdapter = new CustomAdapter(
						UploadManager.this, R.layout.uploading_sound_item,
						R.id.upload_audio_name, this.uploadValue,
						this.totalHandler);
				uploadListView.setAdapter(this.uploadingAdapter);
				uploadListView.setTextFilterEnabled(true);
				uploadListView.setOnItemClickListener(this);
			}

		} else {
			// 從通知栏跳転
			if (fromTag.equals("notification")) {
				// 表示成功顯示
				this.uploadValue = dbUtil
						.queryUploadStatusRecord(3, this.userId);
				// The finished view is shown, the notification whose id is the NOTIFICATION
				// resource value is cancelled, and a broadcast carrying upload_notify_num goes
				// out, limited to receivers holding MyApp.BROADCAST_PERMISSION.
				this.displaySuccessUpload();
				this.nManager.cancel(NOTIFICATION);
				Intent updateNotifyNum = new Intent("cn.com.obdarix.meos.ui.act.apps.UploadManager");
				updateNotifyNum.putExtra("upload_activity_status", "upload_notify_num");
				Log.d(TAG, "The broadcast message is prapare send");
				this.sendBroadcast(updateNotifyNum, MyApp.BROADCAST_PERMISSION);
			}

		}

	}

	/** 初始化UI控件 */
	private void initActivityView() {
		// Every button found here sends its clicks to onClick, which tells them apart by view id.
		this.buttonLeft = (Button) this.findViewById(R.id.upload_button_left);
		this.buttonMiddle = (Button) this
				.findViewById(R.id.upload_button_middle);
		this.buttonRight = (Button) this
				.findViewById(R.id.upload_button_right);
		this.uploadListView = (ListView) this
				.findViewById(R.id.upload_manager_list);
		this.animationView = (ImageView) this
				.findViewById(R.id.animation_image);

		this.buttonLeft.setOnClickListener(this);
		this.buttonMiddle.setOnClickListener(this);
		this.buttonRight.setOnClickListener(this);

		this.mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.headerlayout = (RelativeLayout) this
				.findViewById(R.id.upload_current_message);
		this.currentView = (TextView) this
				.findViewById(R.id.upload_current_header);
		this.successButton = (Button) this
				.findViewById(R.id.upload_success_header);
		this.successButton.setOnClickListener(this);

		this.emptyTask = (LinearLayout) this.findViewById(R.id.upload_empty_root);
		this.goMarketButton = (Button) this.findViewById(R.id.upload_gone_market);
		this.goMarketButton.setOnClickListener(this);

		this.waitUpload = (RelativeLayout) this
				.findViewById(R.id.upload_wait_message);
		this.totalWaitNum = (TextView) this
				.findViewById(R.id.actualUploadNumber);
		this.totalWaitValue = (TextView) this
				.findViewById(R.id.actualUploadValue);
		this.startWaitUpload = (Button) this.findViewById(R.id.startWaitUpload);
		this.startWaitUpload.setOnClickListener(this);

		this.dbUtil = DBUtils.getInstance(UploadManager.this);
		// Every query in the activity is scoped to this id, so a current user must already be set
		// on MyApp when the activity is created.
		this.userId = ((MyApp) this.getApplicationContext()).currentUser
				.getId();
		// Built on the main thread, so messages posted from row clicks are handled on the UI
		// thread and may change views.
		this.totalHandler = new TotalHandler();
	}

	@Override
	protected void onDestroy() {
		// Polling stops before the player is released, because mUpdateTimeTask reads mediaPlayer
		// on each tick.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Unregisters the call-state listener so no call change reaches this activity after it is
		// destroyed.
		stopListenCall();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so service broadcasts are handled only while
		// the screen is in the foreground.
		if (msgSecondReceiver != null)
			unregisterReceiver(msgSecondReceiver);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The base activity's msgReceiver is unregistered and cleared before this screen registers
		// its own receiver.
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obdarix.meos.ui.act.apps.UploadAudioService");
		intentFilter.addAction("meos.closeapp");
		intentFilter.addAction("upload_thread_success_or_faile");
		// The permission argument accepts broadcasts only from senders holding
		// MyApp.BROADCAST_PERMISSION.
		this.registerReceiver(msgSecondReceiver, intentFilter, MyApp.BROADCAST_PERMISSION, null);
		// Broadcasts are not received while paused, so the in-progress list is reloaded from the
		// database to catch up on changes made in the meantime.
		if (this.isDealBroadcast) {
			this.uploadValue = this.dbUtil.queryUploadStatusRecord(1,
					this.userId);
			if (this.uploadValue.size() <= 0) {
				this.displayDefaultUploading();
			} else {
				this.displayDataUploading();
			}
		}

	}

	/** 处理service回传的消息 */
	public void handleServiceMsg(Intent intent) {
		// The intent must carry an upload_status string; handler_object is the record the service
		// reports on and may be null. Rows are matched to it by getId equality, and each status is
		// handled only while isDealBroadcast is set.
		if (intent == null)
			return;
		String typeValue = intent.getStringExtra("upload_status");
		UploadAudio response = (UploadAudio) intent
				.getSerializableExtra("handler_object");

		if (typeValue.endsWith("upload_success") && isDealBroadcast == true) {

			if (response != null && this.uploadValue.size() > 0) {
				// 底部进度达到100%
				for (int i = 0; i < this.uploadValue.size(); i++) {

					if (this.uploadValue.get(i).getId()
							.equals(response.getId())) {
						// A finished upload is first drawn at 100 percent with state 2; the reload
						// below then rebuilds the adapter, so the row disappears if the database
						// no longer returns it under status 1.
						updateProgress(i, 100, 2);
						break;
					}
				}
			}

			// 查找新的下一个上传中的记录
			this.uploadValue = this.dbUtil.queryUploadStatusRecord(1,
					this.userId);
			if (this.uploadValue.size() <= 0) {
				this.displayDefaultUploading();
			} else {
				this.displayDataUploading();
			}

		} else if (typeValue.endsWith("upload_progress")
				&& isDealBroadcast == true) {

			if (response != null && this.uploadValue.size() > 0) {
				// 更新对应记录的进度
				for (int i = 0; i < this.uploadValue.size(); i++) {

					if (this.uploadValue.get(i).getId()
							.equals(response.getId())) {
						// Copies the service's percentage and state onto the matching row; the
						// loop returns on the first match.
						updateProgress(i, response.uploadProgress,
								response.uploadingCurrent);
						return;
					}
				}
			}

		} else if (typeValue.endsWith("upload_start") && isDealBroadcast == true) {
			// The started record becomes currentUploadAudio even when no row matches it; a
			// matching row is drawn from 0 percent.
			this.currentUploadAudio = response;

			if (this.currentUploadAudio != null && this.uploadValue.size() > 0) {
				// 进度从0开始
				for (int i = 0; i < this.uploadValue.size(); i++) {

					if (this.uploadValue.get(i).getId()
							.equals(this.currentUploadAudio.getId())) {
						updateProgress(i, 0, response.uploadingCurrent);
						return;
					}
				}
			}

		}
	}

	/**
	 * Empty state: header and list hidden, empty-task panel shown; isDealBroadcast is left as it
	 * was.
	 */
	private void displayDefaultUploading() {
		this.isSuccessTag = false;
		this.headerlayout.setVisibility(View.GONE);
		this.uploadListView.setVisibility(View.GONE);
		this.emptyTask.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the header text and the list with a new uploading_sound_item adapter; keeping it in
	 * uploadingAdapter lets later progress broadcasts reach it.
	 */
	private void displayDataUploading() {
		
		
		this.isSuccessTag = false;
		this.headerlayout.setVisibility(View.VISIBLE);
		this.currentView.setVisibility(View.VISIBLE);
		this.successButton.setVisibility(View.INVISIBLE);
		this.waitUpload.setVisibility(View.GONE);
		this.emptyTask.setVisibility(View.GONE);
		this.uploadListView.setVisibility(View.VISIBLE);
		this.uploadingAdapter = new CustomAdapter(UploadManager.this,
				R.layout.uploading_sound_item, R.id.upload_audio_name,
				this.uploadValue, this.totalHandler);
		uploadListView.setAdapter(this.uploadingAdapter);
		uploadListView.setTextFilterEnabled(true);
		uploadListView.setOnItemClickListener(this);

	}

	/**
	 * Waiting view: the header shows the count and total byte size from queryTotalNumAndValue(2,
	 * 2), both 0 when isExitsUploading finds nothing, and rows use upload_wait_item.
	 */
	private void displayWaitUpload() {

		this.isSuccessTag = false;
		int totalNum = 0;
		int totalSize = 0;
		if (this.dbUtil.isExitsUploading(2, 2, this.userId)) {
			Map<String, String> totalHash = dbUtil.queryTotalNumAndValue(2, 2,
					UploadManager.this.userId);
			// Totals are read by key; a missing key leaves its total at 0, and a value that is not
			// a decimal integer makes parseInt throw.
			if (totalHash != null && !totalHash.isEmpty()) {
				for (Map.Entry<String, String> entry : totalHash.entrySet()) {
					if (entry.getKey().equals("totalNum")) {
						totalNum = Integer.parseInt(entry.getValue());
					}
					if (entry.getKey().equals("totalValue")) {
						totalSize = Integer.parseInt(entry.getValue());
					}
				}
			}
		}

		this.totalWaitNum.setText(new StringBuilder(getString(
				R.string.upload_total_pri)).append(totalNum)
				.append(getString(R.string.upload_total_end)).toString());
		// Bytes to megabytes, then two decimals: 1572864 bytes gives 1.5, and 1000000 bytes gives
		// 0.9536... shown as 0.95.
		double totalSizeM = totalSize / (1024.0 * 1024.0);// 总大小
		totalSizeM = changePoint(totalSizeM);
		this.totalWaitValue.setText(new StringBuilder(String.valueOf(String
				.valueOf(totalSizeM))).append(
				getString(R.string.upload_value_unit)).toString());

		this.emptyTask.setVisibility(View.GONE);
		this.uploadListView.setVisibility(View.VISIBLE);
		this.headerlayout.setVisibility(View.VISIBLE);
		this.currentView.setVisibility(View.INVISIBLE);
		this.waitUpload.setVisibility(View.VISIBLE);
		this.successButton.setVisibility(View.INVISIBLE);

		// Kept in a local rather than uploadingAdapter, so updateProgress never touches this view.
		CustomAdapter stopAdapter = new CustomAdapter(UploadManager.this,
				R.layout.upload_wait_item, R.id.upload_audio_name,
				this.uploadValue, this.totalHandler);
		uploadListView.setAdapter(stopAdapter);
		uploadListView.setTextFilterEnabled(true);
		uploadListView.setOnItemClickListener(this);

	}

	/**
	 * Finished view: sets isSuccessTag so a row tap plays its audio, shows the clear button only
	 * when rows exist, and uses upload_success_item rows.
	 */
	private void displaySuccessUpload() {
		this.isSuccessTag = true;
		this.uploadListView.setVisibility(View.VISIBLE);
		this.emptyTask.setVisibility(View.GONE);
		CustomAdapter uploadedAdapter = new CustomAdapter(UploadManager.this,
				R.layout.upload_success_item, R.id.upload_audio_name,
				this.uploadValue, this.totalHandler);
		if (this.uploadValue.size() > 0) {
			// 显示RelaLayout
			this.headerlayout.setVisibility(View.VISIBLE);
			this.currentView.setVisibility(View.INVISIBLE);
			this.waitUpload.setVisibility(View.GONE);
			this.successButton.setVisibility(View.VISIBLE);
		} else {
			this.headerlayout.setVisibility(View.GONE);
		}

		uploadListView.setAdapter(uploadedAdapter);
		uploadListView.setTextFilterEnabled(true);
		uploadListView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		this.uploadValue.clear();
		// Each tab branch sets isDealBroadcast before it loads, so only the in-progress tab
		// consumes service broadcasts.
		switch (v.getId()) {
		case R.id.upload_button_left:
			this.uploadValue = dbUtil.queryUploadStatusRecord(1, this.userId);
			if (this.uploadValue.size() > 0) {
				this.isDealBroadcast = true;
				this.displayDataUploading();
			} else {
				this.displayDefaultUploading();
			}
			break;
		case R.id.upload_button_middle:
			this.isDealBroadcast = false;
			this.uploadValue = dbUtil.queryUploadStatusRecord(2, this.userId);
			this.displayWaitUpload();
			break;
		case R.id.upload_button_right:
			this.isDealBroadcast = false;
			this.uploadValue = dbUtil.queryUploadStatusRecord(3, this.userId);
			this.displaySuccessUpload();
			break;

		case R.id.startWaitUpload:
			// Resumes waiting uploads: the first record from queryUploadingAllRecorder(2, 2) is
			// sent to UploadAudioService, and updateUserUploadStatus is called with 2, 2 and then
			// 1, 1 before the status 1 list is reloaded.
			if (dbUtil.isExitsUploading(2, 2, this.userId)) {
				long currentGetTime = System.currentTimeMillis();
				List<UploadAudio> startWaitList = dbUtil
						.queryUploadingAllRecorder(2, 2, this.userId);
				// Read before the database update, so the object handed to the service keeps the
				// field values it had when read.
				UploadAudio startUploadAudio = startWaitList.get(0);
				dbUtil.updateUserUploadStatus(this.userId, 2, 2,
						currentGetTime, 1, 1);

				Intent startServiceIntent = new Intent(UploadManager.this,
						UploadAudioService.class);
				startServiceIntent.putExtra("tasktype", "uploadTask");
				startServiceIntent.putExtra("uploadaudio", startUploadAudio);
				this.startService(startServiceIntent);
				this.uploadValue = dbUtil.queryUploadStatusRecord(1, this.userId);
				if (this.uploadValue.size() > 0) {
					this.isDealBroadcast = true;
					this.displayDataUploading();
				} else {
					this.displayDefaultUploading();
				}
			}

			break;

		case R.id.upload_success_header: {
			// 刪除上传成功的文件和记录
			List<UploadAudio> fileList = dbUtil.queryUploadStatusRecord(3, this.userId);
			// Files go first, because their paths come from the records deleted on the next line.
			this.deleteFile(fileList);
			dbUtil.deleteSuccessUploadByStatus(3, this.userId);

			// The reload below still shows any status 3 records left in the database.
			this.headerlayout.setVisibility(View.GONE);
			this.uploadValue = dbUtil.queryUploadStatusRecord(3, this.userId);
			CustomAdapter deleteAdapter = new CustomAdapter(UploadManager.this,
					R.layout.upload_success_item, R.id.upload_audio_name,
					this.uploadValue, totalHandler);
			uploadListView.setAdapter(deleteAdapter);
			uploadListView.setTextFilterEnabled(true);
			break;
		}
		case R.id.upload_gone_market:
			Intent goMarket = new Intent(this, MarketIndexAty.class);
			this.startActivity(goMarket);
			
			
			break;

		}
	}

	/** 列表Adapter */
	private class CustomAdapter extends ArrayAdapter<UploadAudio> {
		private Context mContext;
		/**
		 * Decides both which layout getView inflates and which branch fills the row:
		 * uploading_sound_item, upload_wait_item or upload_success_item.
		 */
		private int mResource;
		/**
		 * Same list object handed to ArrayAdapter, so chargeProgress edits the rows the adapter
		 * draws.
		 */
		private List<UploadAudio> List;
		private TotalHandler totalHandler;
		/**
		 * Holds only the convertView of the latest getView call, which getView checks to decide
		 * whether to inflate.
		 */
		private View view = null;

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<UploadAudio> objects,
				TotalHandler totalHandler) {
			super(context, resource, textViewResourceId, objects);
			this.mContext = context;
			this.mResource = resource;
			this.List = objects;
			this.totalHandler = totalHandler;
		}

		/**
		 * A row is inflated only when no recycled view is given, and gets a ViewHolder as its tag;
		 * a recycled row keeps its holder. Text, icons and click listeners are written on every
		 * call, because a recycled row may have shown another record.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view = convertView;
			Log.d(TAG, "The current position" + position);
			int currentPosition = position;
			final UploadAudio rowData = getItem(currentPosition);
			Log.d(TAG, "the real current Position path" + rowData.audioPath
					+ "the get id" + rowData.getId() + "the currentPosition"
					+ currentPosition);
			if (view == null) {
				if (this.mResource == R.layout.uploading_sound_item) {
					convertView = mInflater.inflate(
							R.layout.uploading_sound_item, null);
				} else if (this.mResource == R.layout.upload_wait_item) {
					convertView = mInflater.inflate(R.layout.upload_wait_item,
							null);
				} else if (this.mResource == R.layout.upload_success_item) {
					convertView = mInflater.inflate(
							R.layout.upload_success_item, null);
				}
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// set audio name
			TextView audioName = holder.getAudioName();
			audioName.setText(rowData.audioName);
			// set note name
			TextView NoteName = holder.getNoteName();
			NoteName.setText(rowData.noteName);

			// In-progress rows: uploadingCurrent 1 shows the waiting icon and text, 2 the current
			// icon and a percentage, e.g. 45 gives the uploading prefix, then 45, then the suffix
			// string.
			if (this.mResource == R.layout.uploading_sound_item) {
				// 计算百分比和进度条

				ImageView tagIcon = holder.getTagIcon();
				if (rowData.uploadingCurrent == 1) {
					tagIcon.setImageResource(R.drawable.img_upload_wait);
				} else if (rowData.uploadingCurrent == 2) {
					tagIcon.setImageResource(R.drawable.img_upload_current);
				}
				ImageView deleteIcon = holder.getDeleteIcon();
				deleteIcon.setImageResource(R.drawable.img_upload_stop);
				// 為deleteIcon添加方法
				deleteIcon.setOnClickListener(new View.OnClickListener() {

					// Stop tap on an in-progress row. A waiting row (state 1) is updated in the
					// database at once and 300007 reloads the list; for the row being sent (state
					// 2) its upload task must be found and told to stop first. The flying
					// animation runs only when one of these took effect.
					@Override
					public void onClick(View v) {
						boolean isStopAnimaition = false;
						UploadManager.this.currentAudioClick = rowData;

						int id = Integer.parseInt(UploadManager.this.currentAudioClick
								.getId());
						int currentStatus = UploadManager.this.currentAudioClick.uploadingCurrent;
						UploadTask stopTask = null;
						// updateProgressAndStatus gets progress 0 and the 2 arguments; the 300007
						// reload then leaves the row out if the record no longer has status 1.
						if (currentStatus == 1) {
							Long updateTime = System.currentTimeMillis();
							UploadManager.this.dbUtil.updateProgressAndStatus(
									id, 0, 2, updateTime, 2);
							Message message = CustomAdapter.this.totalHandler
									.obtainMessage();
							message.what = 300007;
							CustomAdapter.this.totalHandler.sendMessage(message);
							isStopAnimaition = true;
						} else if (currentStatus == 2) {
							// 直接取消线程并发消息
							Thread[] threadGroup = new Thread[UploadAudioService.uploadGroup
									.activeCount()];
							// activeCount is only an estimate, so the array may hold trailing null
							// slots, which the loop skips.
							UploadAudioService.uploadGroup.enumerate(threadGroup);

							for (Thread every : threadGroup) {
								if (every == null) {
									continue;
								}
								Log.e(TAG, "the current live thread"
										+ every.getName());
								boolean isBreakLoop = false;
								// A task matches when its upload id equals the thread's name and
								// its stop flag reads true; StopClient(false) is then called on
								// it, and both loops end at the first match.
								if (UploadAudioService.managerRunnable != null
										&& !UploadAudioService.managerRunnable
												.isEmpty()) {
									for (int taskNum = 0; taskNum < UploadAudioService.managerRunnable
											.size(); taskNum++) {
										UploadTask uploadTask = (UploadTask) UploadAudioService.managerRunnable
												.get(taskNum);
										if (every
												.getName()
												.equals(uploadTask
														.getUploadId())
												&& uploadTask
														.getStopClientThread()
														.isStopClient()) {
											Log.e(TAG,
													"The current thread is stop"
															+ every.getName());
											uploadTask.getStopClientThread()
													.StopClient(false);
											stopTask = uploadTask;
											isBreakLoop = true;
											break;
										}
									}
								}
								if (isBreakLoop) {
									break;
								}
							}
							// 发送修改消息
							if (stopTask != null
									&& !stopTask.getStopClientThread()
											.isStopClient()) {
								// The stop is reported only when the task's flag now reads false;
								// 300008 then updates the record and starts the next in-progress
								// record.
								Message message = CustomAdapter.this.totalHandler
										.obtainMessage();
								message.what = 300008;
								message.obj = UploadManager.this.currentAudioClick;
								CustomAdapter.this.totalHandler
										.sendMessage(message);
								isStopAnimaition = true;
							}
						}
						// Flies animationView from the tapped row to the middle button. Offsets
						// are measured from the image's own centre: a row centre of (300, 500) and
						// an image centre of (100, 100) start the path at (200, 400). The image
						// hides again when the animation ends.
						if (isStopAnimaition) {
							// Whitening the row overrides the alternating background set at the
							// end of getView until the row is bound again.
							View ParentView = (View) v.getParent();// 得到Parent
							// View
							ParentView.setBackgroundColor(getResources()
									.getColor(R.color.white));// 颜色
							Rect rect = new Rect();
							ParentView.getGlobalVisibleRect(rect);// 得到坐标
							int centerX = rect.centerX();
							int centerY = rect.centerY();
							// buttonMiddle
							Rect buttonRect = new Rect();
							UploadManager.this.buttonMiddle
									.getGlobalVisibleRect(buttonRect);// 得到buttonMiddle坐标
							int centerButtonX = buttonRect.centerX();
							int centerButtonY = buttonRect.centerY();
							// animationView
							Rect imageRect = new Rect();
							UploadManager.this.animationView
									.getGlobalVisibleRect(imageRect);// 得到animationView的坐标
							int centerimageX = imageRect.centerX();
							int centerimageY = imageRect.centerY();

							int newDisdanceX1 = centerX - centerimageX;
							int newDisdanceY1 = centerY - centerimageY;

							int newDisdanceX2 = centerButtonX - centerimageX;
							int newDisdanceY2 = centerButtonY - centerimageY;

							TranslateAnimation animation = AnimationManage
									.getInstance().createMoveAnimation(
											newDisdanceX1, newDisdanceX2,
											newDisdanceY1, newDisdanceY2, 200);

							UploadManager.this.animationView
									.setVisibility(View.VISIBLE);
							UploadManager.this.animationView
									.startAnimation(animation);

							animation
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											UploadManager.this.animationView
													.setVisibility(View.INVISIBLE);
										}
									});
						}

					}
				});

				// uploadProgress is kept current by handleServiceMsg through updateProgress.
				ProgressBar uploadProgress = holder.getUploadProgress();
				uploadProgress.setProgress(rowData.uploadProgress);
				// 设置进度百分比和文件大小
				TextView CurrentProgress = holder.getCurrentProgress();
				if (rowData.uploadingCurrent == 1) {
					CurrentProgress.setText(getString(R.string.upload_current_waiting));

				} else if (rowData.uploadingCurrent == 2) {
					CurrentProgress.setText(new StringBuilder(
							getString(R.string.upload_current_uploading))
							.append(rowData.uploadProgress)
							.append(getString(R.string.upload_current_taging))
							.toString());
				}
			}

			if (this.mResource == R.layout.upload_wait_item) {
				ImageView tagIcon = holder.getTagIcon();
				// Only state 2 gets the start icon; other rows keep whatever icon the inflated or
				// recycled row already had.
				if (rowData.uploadingCurrent == 2) {
					tagIcon.setImageResource(R.drawable.img_upload_start);
				}

				tagIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Starts this waiting record: animation toward the left button, then
						// updateProgressAndStatus with progress 0 and the 1 arguments, then
						// 300006, which hands the record to UploadAudioService and reloads the
						// waiting list.
						UploadManager.this.currentAudioClick = rowData;
						// 开始上传该线程
						View ParentView = (View) v.getParent();// 得到Parent
																// View
						ParentView.setBackgroundColor(getResources().getColor(
								R.color.white));// 颜色
						Rect rect = new Rect();
						ParentView.getGlobalVisibleRect(rect);// 得到坐标
						int centerX = rect.centerX();
						int centerY = rect.centerY();
						//buttonLeft
						Rect buttonRect = new Rect();
						UploadManager.this.buttonLeft
								.getGlobalVisibleRect(buttonRect);// 得到buttonLeft坐标
						int centerButtonX = buttonRect.centerX();
						int centerButtonY = buttonRect.centerY();
						//animationView
						Rect imageRect = new Rect();
						UploadManager.this.animationView
								.getGlobalVisibleRect(imageRect);// 得到animationView的坐标
						int centerimageX = imageRect.centerX();
						int centerimageY = imageRect.centerY();

						int newDisdanceX1 = centerX - centerimageX;
						int newDisdanceY1 = centerY - centerimageY;

						int newDisdanceX2 = centerButtonX - centerimageX;
						int newDisdanceY2 = centerButtonY - centerimageY;

						TranslateAnimation animation = AnimationManage
								.getInstance().createMoveAnimation(
										newDisdanceX1, newDisdanceX2,
										newDisdanceY1, newDisdanceY2, 200);

						UploadManager.this.animationView
								.setVisibility(View.VISIBLE);
						UploadManager.this.animationView
								.startAnimation(animation);

						animation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										UploadManager.this.animationView
												.setVisibility(View.INVISIBLE);
									}
								});
						// 更新SQLite 和 发送消息给handler处理
						int id = Integer
								.parseInt(UploadManager.this.currentAudioClick.getId());
						Long updateTime = System.currentTimeMillis();
						UploadManager.this.dbUtil.updateProgressAndStatus(id,
								0, 1, updateTime, 1);
						Message message = totalHandler.obtainMessage();
						message.what = 300006;
						message.obj = UploadManager.this.currentAudioClick;
						CustomAdapter.this.totalHandler.sendMessage(message);
					}
				});

				// The delete icon asks for confirmation; only the positive button changes
				// anything.
				ImageView deleteIcon = holder.getDeleteIcon();
				deleteIcon.setImageResource(R.drawable.img_upload_delete);
				deleteIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final View clickV = v;
						// 确认删除等待中的记录
						AlertDialog.Builder builder = new AlertDialog.Builder(UploadManager.this)
								.setTitle(R.string.upload_cancel_title)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(R.string.upload_cancel_message)
								.setPositiveButton(
										R.string.upload_cancel_ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												View ParentView = (View) clickV.getParent();// 得到Parent
																						// View
												ParentView.setBackgroundColor(getResources()
														.getColor(R.color.white));// 颜色
												// 重新更新列表

												int id = Integer
														.parseInt(rowData.getId());
												// The record is removed by id for this user and
												// 300005 reloads the waiting list; the audio file
												// itself is left on disk, unlike the finished view's
												// clear button.
												UploadManager.this.dbUtil
														.deleteSuccessUploadById(
																id,
																UploadManager.this.userId);

												Message message = CustomAdapter.this.totalHandler
														.obtainMessage();
												message.what = 300005;
												CustomAdapter.this.totalHandler
														.sendMessage(message);
											}
										})
								.setNegativeButton(
										R.string.upload_cancel_cancel,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});

						builder.create().show();
					}
				});

				ProgressBar uploadProgress = holder.getUploadProgress();
				uploadProgress.setProgress(rowData.uploadProgress);
				// 设置进度百分比和文件大小
				TextView CurrentProgress = holder.getCurrentProgress();
				CurrentProgress.setText(getString(R.string.upload_current_stoping));
			}

			// Size is storeSize divided by 1024 followed by the unit string, e.g. 204800 gives
			// 200.
			if (this.mResource == R.layout.upload_success_item) {
				// 显示已上传成功，设置图片
				ImageView successIcon = holder.getSuccessView();
				successIcon.setBackgroundResource(R.drawable.img_upload_success);
				// 设置文件大小
				TextView CurrentProgress = holder.getCurrentProgress();
				CurrentProgress.setText(new StringBuilder(
						getString(R.string.upload_file_value))
						.append(rowData.storeSize / 1024)
						.append(getString(R.string.upload_file_unit))
						.toString());
			}

			// Backgrounds alternate by position parity and are set on every bind, because a
			// recycled row may land at a position of the other parity.
			if (position % 2 == 0) {
				convertView
						.setBackgroundResource(R.drawable.shape_common_adapter_selector);
			} else {
				convertView
						.setBackgroundResource(R.drawable.shape_common_adapter_selector1);
			}
			return convertView;
		}

		/**
		 * Replaces the element at index postion, which must lie inside the list, then tells the
		 * ListView to redraw.
		 */
		public void chargeProgress(int postion, UploadAudio detail) {
			this.List.set(postion, detail);
			notifyDataSetChanged();
		}

		/**
		 * Caches a row's child views, finding each on first use only; a getter returns null when
		 * the row's layout lacks that id.
		 */
		private class ViewHolder {
			private ImageView tag_icon = null;
			private ImageView delete_icon = null;
			private TextView audio_name = null;
			private TextView note_name = null;
			private TextView current_progress = null;
			private ProgressBar upload_progress = null;
			private ImageView success_icon = null;

			private View mRow;

			public ViewHolder(View row) {
				mRow = row;
			}

			public ImageView getTagIcon() {
				if (this.tag_icon == null) {
					this.tag_icon = (ImageView) mRow
							.findViewById(R.id.upload_Icon);
				}
				return this.tag_icon;
			}

			public ImageView getDeleteIcon() {
				if (this.delete_icon == null) {
					this.delete_icon = (ImageView) mRow
							.findViewById(R.id.delete_Icon);
				}
				return this.delete_icon;
			}

			public TextView getAudioName() {
				if (this.audio_name == null) {
					this.audio_name = (TextView) mRow
							.findViewById(R.id.upload_audio_name);
				}
				return this.audio_name;
			}

			public TextView getNoteName() {
				if (this.note_name == null) {
					this.note_name = (TextView) mRow
							.findViewById(R.id.upload_note_name);
				}
				return this.note_name;
			}

			public TextView getCurrentProgress() {
				if (this.current_progress == null) {
					this.current_progress = (TextView) mRow
							.findViewById(R.id.upload_current_progress);
				}
				return this.current_progress;
			}

			public ProgressBar getUploadProgress() {
				if (this.upload_progress == null) {
					this.upload_progress = (ProgressBar) mRow
							.findViewById(R.id.upload_progress);
				}
				return this.upload_progress;
			}

			public ImageView getSuccessView() {
				if (this.success_icon == null) {
					this.success_icon = (ImageView) mRow
							.findViewById(R.id.success_Icon);
				}
				return this.success_icon;
			}
		}

	}

	/**
	 * id is a list index, currentPos the percentage and currentProgress the uploadingCurrent
	 * state; updateProgress(0, 100, 2) draws the first row at 100 percent with state 2. The row
	 * object in uploadValue is changed directly, then pushed through uploadingAdapter if one
	 * exists.
	 */
	private void updateProgress(int id, int currentPos, int currentProgress) {

		UploadAudio currentUpload = this.uploadValue.get(id);
		currentUpload.uploadProgress = currentPos;
		currentUpload.uploadingCurrent = currentProgress;
		if (this.uploadingAdapter != null) {
			this.uploadingAdapter.chargeProgress(id, currentUpload);
		}

	}

	/**
	 * BigDecimal takes the exact binary value of the double and rounds it half up to two places:
	 * 0.125 becomes 0.13 and 0.95367 becomes 0.95.
	 */
	private double changePoint(double num) {
		BigDecimal newNum = new BigDecimal(num);
		newNum = newNum.setScale(2, BigDecimal.ROUND_HALF_UP);
		return newNum.doubleValue();
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {
		// Rows play only in the finished view: audioPath is the playback source and audioTime the
		// total shown in the player.
		if (this.isSuccessTag) {
			UploadAudio Audioitem = this.uploadValue.get(position);
			this.playUrl = Audioitem.audioPath;
			this.currentPlayTotal = Audioitem.audioTime;
			showAudio(this.playUrl);
		}
	}

	/**
	 * Reloads lists after row actions posted from CustomAdapter. 300005 reloads the waiting view;
	 * 300006 starts the service with the record in msg.obj, then reloads the waiting view; 300007
	 * reloads the in-progress view; 300008 updates the stopped record and, if an in-progress
	 * record remains, starts the service with the first one.
	 */
	class TotalHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 300005: {
				UploadManager.this.uploadValue = UploadManager.this.dbUtil
						.queryUploadStatusRecord(2, UploadManager.this.userId);
				UploadManager.this.displayWaitUpload();
			}
				break;
			case 300008: {// 停止上传中的线程并上传等待中的线程
				UploadAudio uploadAudioStop = (UploadAudio) msg.obj;
				// updateUploadStatus gets the record's id and the 2 arguments before the status 1
				// query, so that query already sees the change.
				UploadManager.this.dbUtil.updateUploadStatus(Integer
						.valueOf(uploadAudioStop.getId()), 2, System
						.currentTimeMillis(), 2);
				UploadManager.this.uploadValue = UploadManager.this.dbUtil
						.queryUploadStatusRecord(1, UploadManager.this.userId);
				if (UploadManager.this.uploadValue.size() > 0) {
					UploadManager.this.displayDataUploading();
					// 开启线程
					Intent startService = new Intent(UploadManager.this,
							UploadAudioService.class);
					startService.putExtra("tasktype", "uploadTask");
					// The first record of the fresh reload is the one handed to the service.
					startService.putExtra("uploadaudio",
							(Serializable) UploadManager.this.uploadValue.get(0));
					UploadManager.this.startService(startService);
				} else {
					UploadManager.this.displayDefaultUploading();
				}
			}
				break;
			case 300006: {
				// 开启service
				Intent startService = new Intent(UploadManager.this,
						UploadAudioService.class);
				startService.putExtra("tasktype", "uploadTask");
				startService.putExtra("uploadaudio", (UploadAudio) msg.obj);
				UploadManager.this.startService(startService);
				// 重新查找表单
				UploadManager.this.uploadValue = UploadManager.this.dbUtil
						.queryUploadStatusRecord(2, UploadManager.this.userId);
				// 重新顯示頁面
				UploadManager.this.displayWaitUpload();
			}
				break;
			case 300007: {

				UploadManager.this.uploadValue = UploadManager.this.dbUtil
						.queryUploadStatusRecord(1, UploadManager.this.userId);
				if (UploadManager.this.uploadValue.size() > 0) {
					UploadManager.this.displayDataUploading();

				} else {
					UploadManager.this.displayDefaultUploading();
				}
			}
				break;
			default:
				break;

			}

			super.handleMessage(msg);
		}

	}

	/*
	 * 滚动类型回调
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged
	 * (android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (uploadListView.getLastVisiblePosition() == uploadListView
					.getCount() - 1) {
			}

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		default:
			break;
		}

	}

	/*
	 * 滚动时回调
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget
	 * .AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * For each record with a path, deletes the file if it exists and then tries its parent folder;
	 * File.delete removes a folder only when it is empty, so folders still holding other files
	 * stay.
	 */
	private void deleteFile(List<UploadAudio> fileList) {
		if (fileList.size() > 0) {
			for (int i = 0; i < fileList.size(); i++) {
				String filePath = fileList.get(i).audioPath;
				if (filePath != null) {
					File deleteFile = new File(filePath);
					if (deleteFile.exists()) {
						String parentDeleteFile = deleteFile.getParent();
						deleteFile.delete();
						File parentFile = new File(parentDeleteFile);
						if (parentFile.exists() && parentFile.isDirectory()) {
							parentFile.delete(); // 尝试删除路径
						}
					}
				}
			}
		}

	}

	// ***********************************音频播放**************************

	// 播放路径，和页面循环状态
	private String playUrl;
	/**
	 * Total-duration text shown in the player, taken from the record's audioTime rather than read
	 * from MediaPlayer.
	 */
	private String currentPlayTotal = "";
	// 点击展示的 音频 下载 的声音文件 和 播放文件

	MediaPlayer mediaPlayer = null;
	/**
	 * Player dialog views, looked up again each time showAudio builds a new dialog.
	 */
	ImageView loadingView = null;
	ImageButton stopBtn = null;
	ImageButton playBtn = null;
	TextView curDur = null;
	TextView totalDur = null;
	SeekBar seekBar = null;

	RelativeLayout audioPlayerLay = null;
	RelativeLayout audioDialogLay = null;
	/**
	 * True while the player dialog is open; onKey closes the player on Back only while it is set.
	 */
	boolean isAudioDialogShow = false;

	Dialog dialog = null;
	/**
	 * Main-thread handler used only to run mUpdateTimeTask every 100 ms.
	 */
	Handler mHandler = new Handler();
	/**
	 * Source kept so onCompletion can prepare the same audio again.
	 */
	private String currentUrl = "";
	/**
	 * Set by onCompletion so the re-prepare that follows does not start playback; onPrepared
	 * clears it again.
	 */
	private boolean isPlayed = false;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Opens the full-screen player for resource. Preparation is asynchronous: controls stay
	 * disabled and a spinner turns until onPrepared enables them and starts playback. If
	 * setDataSource throws, the player is released and the dialog closed before any call listener
	 * is registered.
	 */
	public void showAudio(String resource) {
		this.dialog = new Dialog(this, R.style.Dialog_Fullscreen1);
		dialog.setContentView(R.layout.study_resource_audio);
		dialog.show();
		isAudioDialogShow = true;

		audioDialogLay = (RelativeLayout) dialog
				.findViewById(R.id.audioDialogLay);
		// 200 of 255 alpha makes the dialog background partly see-through.
		audioDialogLay.getBackground().setAlpha(200);

		// Each call builds a new MediaPlayer; stopPlay and onDestroy release it.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setLooping(false);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		currentUrl = resource;
		isPlayed = false;
		boolean sourceSet = false;
		try {
			mediaPlayer.setDataSource(resource);
			sourceSet = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!sourceSet) {
			mediaPlayer.release();
			mediaPlayer = null;
			isAudioDialogShow = false;
			dialog.dismiss();
			return;
		}
		mediaPlayer.prepareAsync();

		// The call listener is registered only after the source is accepted; isStopMp3Player true
		// means no ringing call has paused playback yet.
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new ListenMp3Player();
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		// isMp3Player stays false until onPrepared, so a call ringing during preparation pauses
		// nothing.
		isMp3Player = false;
		isStopMp3Player = true;

		loadingView = (ImageView) dialog.findViewById(R.id.audioLoadingView);
		Animation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// A repeat count of -1 turns the spinner endlessly, 500 ms per turn.
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setDuration(500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		loadingView.startAnimation(rotateAnimation);

		playBtn = (ImageButton) dialog.findViewById(R.id.btnPlay);
		audioPlayerLay = (RelativeLayout) dialog
				.findViewById(R.id.audioPalyerLay);
		dialog.setOnKeyListener(this);
		stopBtn = (ImageButton) dialog.findViewById(R.id.btnStop);
		curDur = (TextView) dialog.findViewById(R.id.curAudioDuration);
		totalDur = (TextView) dialog.findViewById(R.id.totalAudioDuration);
		seekBar = (SeekBar) dialog.findViewById(R.id.audioProgressBar);
		seekBar.setEnabled(false);
		playBtn.setEnabled(false);
		stopBtn.setEnabled(false);
		seekBar.setOnSeekBarChangeListener(this);

	}

	/**
	 * Runs after each prepareAsync, both the first from showAudio and the one onCompletion starts.
	 * It enables the controls, starts playback unless isPlayed marks a prepare that follows a
	 * completion, and restarts the 100 ms polling that onCompletion stopped.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		loadingView.clearAnimation();
		isMp3Player = true;
		loadingView.setVisibility(View.INVISIBLE);
		audioPlayerLay.setVisibility(View.VISIBLE);
		playBtn.setEnabled(true);
		seekBar.setEnabled(true);
		stopBtn.setEnabled(true);
		// The bar works in percent, 0 to 100; onStopTrackingTouch maps it back to milliseconds.
		seekBar.setProgress(0);
		seekBar.setMax(100);

		if (!isPlayed) {
			playBtn.setImageResource(R.drawable.img_player_pause);
			mediaPlayer.start();
		} else {
			isPlayed = false;
		}

		// Listeners are set again on every prepare, each replacing the one before.
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						// 换成播放背景
						playBtn.setImageResource(R.drawable.img_player_play);
					}
				} else {
					// 播放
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
				stopPlay();
			}

		});
		updateProgressBar();
	}

	/**
	 * Pauses for a ringing call and swaps the button to the play image.
	 */
	public void stopPlayCall() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			// 换成播放背景
			playBtn.setImageResource(R.drawable.img_player_play);
		}
	}

	/**
	 * Resumes after a call and marks playback as active, so a later ringing call can pause it
	 * again.
	 */
	public void reStartPlayCall() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			// 监听设置
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The previous call-state listener is replaced by a fresh one each time playback
			// resumes after a call.
			stopListenCall();
			phoneStateListener = new ListenMp3Player();

			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			isMp3Player = true;
			playBtn.setImageResource(R.drawable.img_player_pause);
		}
	}

	/**
	 * 更新seekbar
	 * 
	 * */

	public void updateProgressBar() {
		// First tick after 100 ms; each run of mUpdateTimeTask queues the next, so polling goes on
		// until removeCallbacks.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * 更新seekbar的一些时间
	 * 
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		// Reads mediaPlayer on every tick; stopPlay and onDestroy remove this task before they
		// release the player.
		public void run() {
			long totalDuration = mediaPlayer.getDuration();
			long currentDuration = mediaPlayer.getCurrentPosition();
			totalDur.setText(currentPlayTotal);
			curDur.setText(UiUtil.milliSecondsToTimer(currentDuration));
			// getProgressPercentage turns position and duration into the 0 to 100 value the seek
			// bar uses.
			int progress = UiUtil.getProgressPercentage(
					currentDuration, totalDuration);
			seekBar.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Rewinds by resetting the player and preparing currentUrl again; isPlayed makes the following
	 * onPrepared leave it paused, ready for the play button.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayer.stop();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setLooping(false);
		try {
			mediaPlayer.setDataSource(currentUrl);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!isPlayed) {
			playBtn.setImageResource(R.drawable.img_player_play);
			isPlayed = true;
		}
	}

	/**
	 * Closes the player: polling stops before release, the field is nulled so the call listener's
	 * checks see no player, then the dialog closes and the call listener is removed. mediaPlayer
	 * must be non-null when this runs.
	 */
	public void stopPlay() {
		// 释放
		mediaPlayer.stop();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mediaPlayer.release();
		mediaPlayer = null;
		isAudioDialogShow = false;
		dialog.dismiss();
		stopListenCall();
	}

	private void stopListenCall() {
		if (phoneStateListener != null) {
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
	}

	/**
	 * Back closes the player and is consumed while the dialog is open; other keys get the dialog's
	 * default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isAudioDialogShow == true) {
			stopPlay();
			return true;
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mediaPlayer.getDuration();
		// UiUtil.progressToTimer maps the 0 to 100 bar position back to milliseconds of the
		// player's duration before seeking.
		int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(),
				totalDuration);
		// forward or backward to certain seconds
		mediaPlayer.seekTo(currentPosition);
		// update timer progress again
		updateProgressBar();
	}

	/**
	 * Only one listener is kept at a time; stopListenCall unregisters it and sets it to null.
	 */
	private ListenMp3Player phoneStateListener;
	/**
	 * True once playback is prepared or resumed; a ringing call pauses playback only while it is
	 * set.
	 */
	private boolean isMp3Player;
	/**
	 * False only between a ring that paused playback and the next idle state, which then resumes
	 * it.
	 */
	private boolean isStopMp3Player;

	/**
	 * RINGING pauses a playing player and clears both flags; IDLE resumes only when that ring
	 * paused it, then sets isStopMp3Player back. OFFHOOK does nothing, so a call answered after
	 * ringing still resumes playback when it ends.
	 */
	private class ListenMp3Player extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String ignored) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// 如果手机处于挂断状态，且来电时暂停过，恢复播放
				if (!isStopMp3Player) {
					// reStartPlayCall swaps in a new listener, unregistering this one from inside
					// its own callback.
					reStartPlayCall();
				}
				isStopMp3Player = true;

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// ringing===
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

}
