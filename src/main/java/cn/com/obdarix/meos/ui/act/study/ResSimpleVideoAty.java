/*
 * A full-screen video player. When "isSortDown" marks a download, it plays a local file path and
 * resumes from the stored DownloadFile position ×1000 ms. Otherwise it plays "simpleUrl" from the
 * intent's startTime, with its endTime. A full-screen loading dialog stays up until an
 * "open.video.dialog" broadcast arrives; "open.video.finish" closes the screen. onPause saves the
 * playing time into startTime so that broadcast can seek back. finish reports progress in seconds
 * for downloaded resources flagged as networked, capped at DataSize.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.view.SimpleVideoController;
import cn.com.obdarix.meos.ui.view.SimpleVideoView;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.WindowHelper;

public class ResSimpleVideoAty extends MeosBindServiceAty{
	private SimpleVideoController trialCon;
	private SimpleVideoView trialVideoView;
	private int screenWidth ,screenHeight;
	private String playUrl;
	private static final String TAG = "ResSimpleVideoAty";
	private String endTime;
	private String startTime;
	private String fromSort;
	DownloadFile resourceFile;
	DBUtils dbUtil;
	boolean isinsertData = false;
	private String userId = null;
	/**
	 * Cap taken from DownloadFile.DataSize; 0 means no cap is applied.
	 */
	private int getTimeService;
	String courseId,strStudentCourseID;
	private String filePathState;
	boolean isFromDownload,isNet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCLassName(ResourcesStudyAty.class.getName());
		setContentView(R.layout.res_simple_videoview);
		isShowMenu = false;
		dbUtil = DBUtils.getInstance(this);
		MyApp app=(MyApp)ResSimpleVideoAty.this.getApplicationContext();
		if(app!=null){
			if(app.currentUser!=null)
				userId = app.currentUser.getId();
		}

		// 隐藏状态栏
		ResSimpleVideoAty.this.getWindow().setFlags(
												LayoutParams.FLAG_FULLSCREEN,
												LayoutParams.FLAG_FULLSCREEN);
		Log.d(TAG, "The trialVideoView is start init");
		 //获取播放视频界面
		trialVideoView = (SimpleVideoView)findViewById(R.id.trial_simple_videoview);
		Log.d(TAG, "The trialVideoView is start end");
		// 获取屏幕尺寸
		getScreenSize();
		//设置宽高
		trialVideoView.measuredW = screenWidth;
		trialVideoView.measuredH = screenHeight;
			//获取试听界面
		trialCon = new SimpleVideoController(this, true ,screenWidth ,screenHeight);
			//试听界面设置
		trialVideoView.setMediaController(trialCon);
		trialVideoView.setSimpleVideoAty(this);
		// Non-cancelable; it closes on the dialog broadcast, in the pdf branch or in onDestroy.
		mLoadingDia = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mLoadingDia.setContentView(R.layout.trial_loading_dialog);
		mLoadingDia.setCancelable(false);
		mLoadingDia.show();
	
		Log.d(TAG, getIntent().getStringExtra("endTime") + "   --------------???????????");


		//接收分类下载资源里传过来的播放链接
		fromSort = getIntent().getStringExtra("isSortDown");
		// Matches when fromSort is "download" or any ending of it; filePathState is tested the
		// same way against "localeNotNet" and "localeNet".
		if(fromSort != null && "download".endsWith(fromSort)){
			courseId = getIntent().getStringExtra("courseId");
			strStudentCourseID = getIntent().getStringExtra("stuCourseID");
			filePathState = getIntent().getStringExtra("filePathState");
			if(filePathState != null && "localeNotNet".endsWith(filePathState)){
				playUrl = getIntent().getStringExtra("filePath");
				resourceFile = (DownloadFile)getIntent().getExtras().getSerializable("ResourceInfo");
				// Offline playback sets isNet false, so showReallearnTime submits nothing for it.
				isFromDownload = true;
				isNet = false;
				if(resourceFile != null){
					// Offline files scale RecourceCurrent by 1000, as online files do.
					startTime = String.valueOf(resourceFile.RecourceCurrent*1000);
				}
			}else if(filePathState != null && "localeNet".endsWith(filePathState)){
				playUrl = getIntent().getStringExtra("filePath");
				resourceFile = (DownloadFile)getIntent().getExtras().getSerializable("ResourceInfo");
				// DataSize later caps the reported time.
				isFromDownload = true;
				isNet = true;
				if(resourceFile != null){
					getTimeService = resourceFile.DataSize;
					startTime = String.valueOf(resourceFile.RecourceCurrent*1000);
				}
			}
			
			
		}else{
			playUrl = getIntent().getStringExtra("simpleUrl");
			  startTime = getIntent().getStringExtra("startTime");
		      endTime = getIntent().getStringExtra("endTime");
			// "default" becomes "0" so Long.valueOf can parse it; a non-download launch must
			// supply a numeric or "default" endTime.
			if(endTime!=null&&endTime.equals("default")){
				endTime="0";
			}
		}

		if(fromSort != null && fromSort.endsWith("download")){
			// Downloaded playback passes -2 instead of any intent end time.
			trialVideoView.setEndTime((long) -2);
		}else{
			trialVideoView.setEndTime(Long.valueOf(endTime));			
		}


		Log.d("pdfstep", Uri.parse(playUrl).toString());
		// PDF resources are refused with a toast, and finish runs without starting playback.
		if(playUrl.endsWith(".pdf")){
			WindowHelper.showToast(this, null, "暂不支持此种类型的资源学习！");
			if(mLoadingDia != null && mLoadingDia.isShowing()){
				mLoadingDia.dismiss();
			}
			finish();
		}else{
			trialVideoView.setVideoURI(Uri.parse(playUrl));
			// startTime is a millisecond string and must be set here; in the download branch it
			// comes only from a non-null resourceFile.
			trialVideoView.seekTo(Integer.valueOf(startTime));
			trialVideoView.start();
		}

	}

	private Dialog mLoadingDia;
	@Override
	protected void onPause() {

		super.onPause();
		// Keeps the position so a later dialog broadcast seeks back to it.
		int num = trialVideoView.getPlayingTime();
		startTime = String.valueOf(num);
	}

	@Override
	protected void onResume() {
		//注册播放相关的广播接收者
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("open.video.dialog");
		ifilter.addAction("open.video.finish");
		// Registered in onResume and unregistered in onStop, so broadcasts are only handled while
		// the screen is visible; senders need MyApp.BROADCAST_PERMISSION.
		registerReceiver(finReceiver, ifilter, MyApp.BROADCAST_PERMISSION, null);

		super.onResume();
	}


	protected BroadcastReceiver finReceiver= new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			Log.d(TAG, "actionStr = " + actionStr);
			if(actionStr.equalsIgnoreCase("open.video.finish")){
				finish();
			}else if(actionStr.equalsIgnoreCase("open.video.dialog")){
				if(mLoadingDia != null && mLoadingDia.isShowing()){
					mLoadingDia.dismiss();
					Log.d("pdfstep"," broadcast");
				}
				// Only when playback is stopped: pause the controller, seek to the saved startTime
				// and show the controls.
				if(!trialVideoView.isPlaying()){
					trialCon.doPause();
					trialVideoView.seekTo(Integer.parseInt(startTime));
					trialCon.show();
				}
			
			}
		}

	};

	@Override
	protected void onStop() {

		super.onStop();
		unregisterReceiver(finReceiver);
	}
	@Override
	protected void onDestroy() {
		if(mLoadingDia != null && mLoadingDia.isShowing()){
			mLoadingDia.dismiss();
		}
		super.onDestroy();
   	
	}
	
	private void getScreenSize() {
		DisplayMetrics dm =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;	
		screenWidth=dm.widthPixels;  
		screenHeight=dm.heightPixels; 
		Log.d(TAG, "screen width  =" + screenWidth + "  screen height  =" + screenHeight + "  density = " + density);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();   
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
		int statusBarHeight = frame.top;   
		int contentViewTop =    
		this.getWindow().findViewById(android.R.id.content).getTop();   
		//statusBarHeight是系统状态栏的高度   
		int titleBarHeight = contentViewTop - statusBarHeight;   
	}

	@Override
	public void initLoadData() {
		super.initLoadData();
	}

	@Override
	public void receiveResponse(Intent intent, TaskType tasktype, String op,
			BusinessResponse response) {
	}
	
	@Override
	public void finish() {
		super.finish();
		// Position in ms becomes whole seconds, e.g. 125400 gives 125; this is reported only for
		// downloaded playback.
		int time = trialVideoView.getCurrentPosition()/1000;
		if(fromSort != null && fromSort.endsWith("download")){
			showReallearnTime(time);
		}
	}

	/**
	 * 离开时提交学习进度
	 * @param timeCurrent
	 */
		public void showReallearnTime(int timeCurrent){
			// Submits only for the "localeNet" path. With DataSize 100, a time of 125 is capped to
			// 100.
			if (isFromDownload && isNet 	){
				if(getTimeService != 0){
					if (timeCurrent > getTimeService)
						timeCurrent = getTimeService;
				}
				// The same seconds go to the server and to the local file record for this user.
				mService.SubmitResourceLastStudySite(ResSimpleVideoAty.class, strStudentCourseID, resourceFile.ResourceId, resourceFile.RecourcePageID, String.valueOf(timeCurrent));
				dbUtil.updateFileCurrent(resourceFile.ResourceId, resourceFile.RecourcePageID, userId, timeCurrent);
	        }
		}
	
	

	
}
