/*
 * Plays a trial course video full screen with a custom controller. A loading dialog covers the
 * screen until an 'open.video.dialog' broadcast arrives, and the receiver is registered only
 * between onResume and onStop. Started with from 2, it plays the given URL at once. With from 1,
 * it asks the bound service for the course by vpathId and then either plays its trial URL or sends
 * the list screen a from 2 intent to drop that entry. When isLog is 1, a login prompt appears ten
 * seconds after the dialog broadcast and stops playback.
 */
package cn.com.obdarix.meos.ui.act.trial;

import android.app.AlertDialog;
import cn.com.obdarix.meos.common.MyApp;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductDetailResponse;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.view.ReVideoView;
import cn.com.obdarix.meos.util.ReMediaController;

/**
 * @Description 体验课入口界面
 *
 */
public class ExpVideoStu extends MeosBindServiceAty {

	/**
	 * 视屏控件
	 */
	private ReVideoView trialVideoView;

	/**
	 * 自定义控制栏
	 */
	private ReMediaController trialCon;

	/**
	 * 屏幕高度
	 */
	private int screenHeight;

	/**
	 * 跳转来源
	 */
	private int intent_from;

	/**
	 * 课程列表视屏所在的具体位置
	 */
	private int position;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * Read only when from is 2. Otherwise it stays 0, so the delayed login prompt is never
	 * scheduled.
	 */
	private int isLog;
	private Dialog mLoadingDia;


	/**
	 * Message 1 is posted 10000 ms after the dialog broadcast when isLog is 1. It shows the login
	 * prompt and, if the video is playing, pauses and stops it. onStop removes any pending
	 * message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			if(msg.what == 1){
				alertLoginDialog();
				if(trialVideoView.isPlaying()){
					trialVideoView.pause();
					trialVideoView.stopPlayback();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCLassName(ExpVideoStu.class.getName());
		setContentView(R.layout.trial_video);
		isShowMenu = false;

		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		trialVideoView = (ReVideoView) findViewById(R.id.trial_videoview);
		// The screen size must be read before the view and controller use it. For example, 1280 by
		// 720 gives a measured 1230 by 690.
		getScreenSize();
		trialVideoView.measuredH = screenHeight - 30;
		trialVideoView.measuredW = screenWidth - 50;

		trialCon = new ReMediaController(ExpVideoStu.this, true, screenWidth,
				screenHeight);
		trialVideoView.setMediaController(trialCon);
		// getExtras() must be non-null here, and this value picks the startup path below.
		intent_from = this.getIntent().getExtras().getInt("from");

		mLoadingDia = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mLoadingDia.setContentView(R.layout.trial_loading_dialog);	
		mLoadingDia.setCancelable(false);
		// Full screen and not cancellable. It is dismissed when the "open.video.dialog"
		// broadcast arrives or when the screen is destroyed.
		mLoadingDia.show();
		// Only from 1 carries a list position, which is sent back if the course turns out not to
		// be playable.
		if (intent_from == 1) {
			position = this.getIntent().getExtras().getInt("position");
		}

		if (intent_from == 2) {
			isLog = this.getIntent().getExtras().getInt("isLog");
			String freeTrialUrl = this.getIntent().getExtras()
					.getString("freeTrialUrl");
			Log.d("trial", "video lfreeTrialUrl =" + freeTrialUrl);
			trialVideoView.setVideoURI(Uri.parse(freeTrialUrl));
			// Playback starts here while the loading dialog still covers the screen.
			trialVideoView.start();
		}

	}

	/**
	 * Prompt that cannot be cancelled: OK opens LoginAty on top of this screen, and Cancel
	 * finishes this screen.
	 */
	protected void alertLoginDialog() {
		View chargeV = LayoutInflater.from(ExpVideoStu.this).inflate(R.layout.log_trial,
				null);
		Builder ab = new AlertDialog.Builder(ExpVideoStu.this);
		ab.setTitle(R.string.log_trial);
		ab.setView(chargeV);
		ab.setPositiveButton(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(ExpVideoStu.this, LoginAty.class);
				startActivity(intent);
			}
		});
		ab.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();

			}
		});
		ab.setCancelable(false);
		ab.show();
	}

	/**
	 * FuctionName:onStart
	 */

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * FuctionName:onResume
	 */

	@Override
	protected void onResume() {
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("open.video.dialog");
		ifilter.addAction("open.video.finish");
		// Registered with MyApp.BROADCAST_PERMISSION, so only senders holding that permission
		// reach the receiver. onStop unregisters it.
		registerReceiver(finReceiver, ifilter, MyApp.BROADCAST_PERMISSION, null);
		super.onResume();
	}

	protected BroadcastReceiver finReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			Log.e("trial", "actionStr = " + actionStr);
			// 'open.video.finish' closes this screen. 'open.video.dialog' ends loading and starts
			// the controls.
			if (actionStr.equalsIgnoreCase("open.video.finish")) {
				finish();
			} else if (actionStr.equalsIgnoreCase("open.video.dialog")) {
				if(mLoadingDia != null && mLoadingDia.isShowing()){
				mLoadingDia.dismiss();
				}
				
				// Starts the ten-second countdown to the login prompt.
				if (isLog == 1){
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessageDelayed(message, 10000);
				}
				if (intent_from == 2) {
					trialCon.setVideoName(getIntent().getExtras().getString(
							"videoName"));
				}
				// If playback has not started yet, the controller's pause/resume toggle is
				// triggered and its bar is shown.
				if (!trialVideoView.isPlaying()) {
					trialCon.doPauseResume();
					trialCon.show();
				}

			}
		}
	};

	/**
	 * FuctionName:onStop
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels a pending login prompt so it cannot appear after the screen has been left.
		handler.removeMessages(1);
		unregisterReceiver(finReceiver);
	}

	/**
	 * FuctionName:onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so that the dialog's window is not leaked with the
		// activity.
		if (mLoadingDia != null && mLoadingDia.isShowing()) {
			mLoadingDia.dismiss();
		}
		super.onDestroy();
	}



	/**
	 * （重写父类方法）
	 *
	 * @see cn.com.obdarix.meos.ui.act.MeosBindServiceAty#initLoadData()
	 */
	@Override
	public void initLoadData() {
		super.initLoadData();
		// Only from 1 needs a server lookup, and the reply comes back through receiveResponse.
		if (intent_from == 1) {

			String id = this.getIntent().getExtras().getString("vpathId");
			mService.getCourseItemInfo(ExpVideoStu.class, id);
		}
	}

	/**
	 * （重写父类方法）
	 */
	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action,
			BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		// Acts only on a successful course-info reply. Other task types and failed replies are
		// ignored here.
		if (taskType == TaskType.Course_ItemInfo && response.getStatus()) {
			int state = ((ProductDetailResponse) response).getProduct()
					.getState();
			// State 2 means the trial can be played: its URL is loaded and started, and the name
			// passed in by the list screen is put on the controller.
			if (state == 2) {
				String freeTrialUrl = ((ProductDetailResponse) response)
						.getProduct().getFreeTrialUrl();
					trialVideoView.setVideoURI(Uri.parse(freeTrialUrl));
					trialCon.setVideoName(getIntent().getExtras().getString(
							"videoName"));
					trialVideoView.start();
			} else {
				Intent intent_evs = new Intent(ExpVideoStu.this,
						ExpIndexAty.class);
				// CLEAR_TOP with SINGLE_TOP returns to the existing ExpIndexAty, closes this
				// screen above it and delivers the intent to its onNewIntent, where from 2 deletes
				// the entry at position.
				intent_evs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent_evs.putExtra("position", position);
				intent_evs.putExtra("from", 2);
				Log.d("trial", "EVS   position " + position);
				startActivity(intent_evs);
			}
		}
	}

	private void getScreenSize() {
		// Fills the screen's pixel width and height. The density is only logged.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Log.i("trial", "screen width  =" + screenWidth + "  screen height  ="
				+ screenHeight + "  density = " + density);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// 获得状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		int contenttop = getWindow()
				.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// statusBarHeight是上面所求的状态栏的高度
		int titleBarHeight = contenttop - statusBarHeight;
	}
}
