/*
 * Plays a course video resource full screen and reports how far the learner got when the screen
 * closes. initData reads the launch intent to pick a source (online stream, downloaded file, local
 * copy or offline resource) and sets the flags that decide later network and database calls.
 * Requests go through the bound mService, and results come back through receiveResponse, which
 * hands each task type to a handler. When the controller reports its overlay layer is added,
 * findView binds the student and teacher note bars and the floating list panel. The panel shows
 * attention lists, label lists and cut lists, and pauses playback while it is visible.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.common.VideoAttentionAdapter;
import cn.com.obdarix.meos.common.VideoCutItemAdapter;
import cn.com.obdarix.meos.common.VideoLableItemAdapter;
import cn.com.obdarix.meos.dao.ResVideoLayerAddedListener;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourceLabelResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourceMediaResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourceNoteUserListResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourcePictureResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourcesSetupResponse;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.sdk.model.VideoFocusUser;
import cn.com.obdarix.meos.sdk.model.VideoLabel;
import cn.com.obdarix.meos.sdk.model.VideoMedia;
import cn.com.obdarix.meos.sdk.model.VideoMediaPosition;
import cn.com.obdarix.meos.sdk.model.VideoPicture;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.view.ResCutClickView;
import cn.com.obdarix.meos.ui.view.ResCuttingStateBarView;
import cn.com.obdarix.meos.ui.view.ResLableBarView;
import cn.com.obdarix.meos.ui.view.ResVideoControlLayer;
import cn.com.obdarix.meos.ui.view.ResVideoImageView;
import cn.com.obdarix.meos.ui.view.ResourceVideoView;
import cn.com.obdarix.meos.ui.view.VideoArrowLayout;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.ResVideoController;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源学习
 *
 */
public class ResourcesStudyAty extends MeosBindServiceAty implements OnClickListener, ResVideoLayerAddedListener {

	/**
	 * Course id from the intent; it goes into every note, attention and sift request and is passed
	 * to child screens.
	 */
	String courseId;
	/**
	 * Set by initData only on the non-download paths; resourceFile is set only on the download
	 * paths.
	 */
	Resource resource;
	DownloadFile resourceFile;
	// video player
	private ResourceVideoView trialVideoView;
	// 学习控制层
	private ResVideoController trialCon;
	/**
	 * Student course id from the intent, used when saving study time and when submitting the last
	 * study position.
	 */
	String strStudentCourseID;

	// 进度对话框
	private Dialog mLoadingDia;
	// 播放视频路径
	String videoUrl = "http://203.0.113.86/a.3gp";
	String videoTitle = "视频";

	private final String TAG = "ResourcesStudyAty";

	// 工具类,数据库
	DBUtils dbUtil;

	// 判断是否已经发送接口
	boolean isLoaded = false;

	// 判断是否已经插入数据
	boolean isinsertData = false;

	// 判断是否从下载学习
	boolean isFromDownload;
	/**
	 * When true, finish reports position 0 instead of the current playback second.
	 */
	public boolean isCompeltion;
	/**
	 * When true, the streaming path skips submitting the last study position to the server.
	 */
	public boolean isError;
	// 判断是否有网络
	boolean isNet;
	private String filePathState;
	private String userId = null;
	/**
	 * Request code for the label editor; onActivityResult shows a save confirmation only for this
	 * code.
	 */
	private static final int REQUEST_RECORDER = 10001;

	// 影像信息资料层
	private int screenHeight;
	private int screenWidth;
	private FrameLayout mStuBarView;
	private FrameLayout mTeacherView;
	private ImageView mStuNewLabel;
	private ImageView mStuNewPicture;
	private ImageView mStuNewVideo;
	private ImageView mVideoInfoSiftView;
	private FrameLayout mVideoListView;
	private ResVideoControlLayer mVideoControlLayer;
	private View mDynamicView;

	private List<VideoFocusUser> mUserFocus;
	private ResCuttingStateBarView mResCutView;
	private ResCuttingStateBarView mResTeacherCutView;

	private ResLableBarView mResTeacherLableView;
	private ResLableBarView mResBarView;
	private VideoAttentionAdapter mAdapter;
	private View mStuTip;
	private View mTeacherTip;
	/**
	 * Total time copied from DataSize in the localeNet, locale and default branches; it stays 0
	 * otherwise. A value of 0 disables both the streaming submit and the download clamp in
	 * showReallearnTime.
	 */
	private int getTimeService;

	/**
	 * Display mode last returned by the server (1 or 2); the panel close handlers compare it
	 * before sending a new mode.
	 */
	private int mSiftShowType;
	/**
	 * ATTENTION_ALL and ATTENTION_MINE record which attention list the sift button opens next.
	 */
	private static final int ATTENTION_ALL = 10002;
	private static final int ATTENTION_MINE = 10003;
	private View mStuSiftView;
	private int mAttentionStates;
	private ResCutClickView mCutFrameStuView;
	private ResCutClickView mCutFrameTeacherView;

	/**
	 * Registered in onResume and unregistered in onStop, so it only receives while the screen is
	 * visible. It only handles the two actions added in onResume.
	 */
	protected BroadcastReceiver finReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			Log.d(TAG, "actionStr = " + actionStr);
			if (actionStr.equalsIgnoreCase("open.video.finish")) {
				finish();
			} else if (actionStr.equalsIgnoreCase("open.video.dialog")) {
				// The loading dialog shown in onCreate stays up until this broadcast arrives or
				// the activity is destroyed.
				if (mLoadingDia != null && mLoadingDia.isShowing()) {
					mLoadingDia.dismiss();
					Log.d("pdfstep", " broadcast");
				}
				// If playback is stopped, doPauseResume toggles it back to playing and the
				// controller is shown.
				if (!trialVideoView.isPlaying()) {
					trialCon.doPauseResume();
					trialCon.show();
				}
				
				trialCon.setVideoName(videoTitle);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// setContentView must run before findViewById, and the view size set below is taken from
		// the full display metrics read by getScreenSize.
		super.onCreate(savedInstanceState);
		super.setCLassName(ResourcesStudyAty.class.getName());
		setContentView(R.layout.res_videoview);

		dbUtil = DBUtils.getInstance(this);
		if (((MyApp) getApplicationContext()) != null && ((MyApp) getApplicationContext()).currentUser != null) {
			userId = ((MyApp) getApplicationContext()).currentUser.getId();
		}
		// Turns off the base-class menu for this screen and forces full-screen window flags.
		isShowMenu = false;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Log.d(TAG, "The trialVideoView is start init");
		this.trialVideoView = (ResourceVideoView) super.findViewById(R.id.trial_videoview);

		Log.d(TAG, "The trialVideoView is start end");
		getScreenSize();
		this.trialVideoView.measuredW = screenWidth;
		this.trialVideoView.measuredH = screenHeight;

		// 设置独特的控制器!
		this.trialCon = new ResVideoController(this, true, screenWidth, screenHeight);
		this.trialCon.setViewOnClickListener(this);
		this.trialCon.setListOnClickListener(this);
		this.trialCon.setNewLabelOnClickListener(this);
		this.trialCon.setVideoLayerAddedListener(this);
		this.trialCon.setActivity(this);
		// 为播放器设置控制器
		this.trialVideoView.setMediaController(trialCon);

		// 显示网络飞速旋转滚动条
		this.mLoadingDia = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.mLoadingDia.setContentView(R.layout.trial_loading_dialog);
		this.mLoadingDia.setCancelable(false);
		this.mLoadingDia.show();
		// initData must run before the checks below, because it sets courseId, resource,
		// resourceFile, videoUrl and isNet.
		initData();
		if (courseId != null) {
			trialCon.setCourseId(courseId);
			trialCon.setRecourseId(resource.getId());
			trialCon.setPlayUrl(resource.url);
		}
		Log.d("pdfstep", Uri.parse(videoUrl).toString());
		// A PDF path shows a toast and closes at once; finish still runs its position report with
		// whatever the view holds.
		if (videoUrl.endsWith(".pdf")) {
			WindowHelper.showToast(ResourcesStudyAty.this, null, "暂不支持此种类型的资源学习！");
			finish();
		} else {
			Log.d("test", " isNet = " + isNet);
			Log.d("test", " resource.Current = " + (resource != null ? resource.Current : null));
			// initData assigns only one of resource and resourceFile, so normally only one of
			// these two blocks starts playback.
			if (resource != null) {
				// Current is a saved position in seconds and seekTo takes milliseconds, so Current
				// 90 seeks to 90000. Resuming is done only on the online paths.
				if (resource.Current > 0 && isNet) {
					trialVideoView.setVideoURI(Uri.parse(videoUrl));
					trialVideoView.start();
					trialVideoView.seekTo(resource.Current * 1000);
				} else {
					trialVideoView.setVideoURI(Uri.parse(videoUrl));
					trialVideoView.start();
				}
			}

			if (resourceFile != null) {
				// Same resume as above for downloaded files, but here the seek is issued before
				// start.
				if (resourceFile.RecourceCurrent > 0 && isNet) {
					trialVideoView.setVideoURI(Uri.parse(videoUrl));

					trialVideoView.seekTo(resourceFile.RecourceCurrent * 1000);
					trialVideoView.start();
				} else {
					trialVideoView.setVideoURI(Uri.parse(videoUrl));
					trialVideoView.start();
				}
			}
		}

		// The sift button opens the all-users attention list first.
		mAttentionStates = ATTENTION_ALL;
	}

	@Override
	protected void onResume() {

		// The receiver is registered with MyApp.BROADCAST_PERMISSION, so only senders holding that
		// permission can deliver to it.
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("open.video.dialog");
		ifilter.addAction("open.video.finish");
		registerReceiver(finReceiver, ifilter, MyApp.BROADCAST_PERMISSION, null);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(finReceiver);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the still-visible loading dialog from outliving its window.
		if (mLoadingDia != null && mLoadingDia.isShowing()) {
			mLoadingDia.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Every way of closing this screen goes through this override, so the last position is always
	 * reported on close.
	 */
	public void finish() {
		super.finish();
		// getCurrentPosition returns milliseconds; dividing by 1000 gives whole seconds, for
		// example 125400 becomes 125.
		int current = trialVideoView.getCurrentPosition() / 1000;
		if (isCompeltion) {
			current = 0;
		}
		showReallearnTime(current);
	}

	/**
	 * 提交真实学习时间
	 */
	public void showReallearnTime(int current) {

		// Streaming and locale path: the server submit needs a known total time and no error flag.
		// The local database row is updated only when the "locale" branch set isinsertData.
		if (!isFromDownload && isNet) {
			if (getTimeService != 0&&!isError) {
				mService.SubmitResourceLastStudySite(ResourcesStudyAty.class, strStudentCourseID, resource.getId(), resource.resPageId,
						String.valueOf(current));
			}

			if (isinsertData) {
				dbUtil.updateFileCurrent(resource.getId(), resource.resPageId, userId, current);
			}

		}

		// Download path with network: the value is capped at the server total, for example 700
		// becomes 600 when getTimeService is 600. It is then always submitted and written to the
		// local database. Offline paths (isNet false) report nothing.
		if (isFromDownload && isNet) {
			//如果本地有网络的情况下，从服务器上面获取总时间与本地数据库所存的时间作比较，如果本地时间大于服务器时间，则以服务器时间为准
			if (getTimeService != 0 && current > getTimeService) {
				current = getTimeService;
			}
			mService.SubmitResourceLastStudySite(ResourcesStudyAty.class, strStudentCourseID, resourceFile.ResourceId,
					resourceFile.RecourcePageID, String.valueOf(current));

			dbUtil.updateFileCurrent(resourceFile.ResourceId, resourceFile.RecourcePageID, userId, current);

		}

	}

	/**
	 * Reads the full display size in pixels; density is only logged.
	 */
	private void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density;
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		Log.d(TAG, "screen width  =" + this.screenWidth + "  screen height  =" + this.screenHeight + "  density = " + density);
	}

	/**
	 * Computes the status and title bar heights from the decor frame each time focus changes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// 标题栏高度
		int titleHeight = contentTop - statusBarHeight;
	}

	/**
	 * The branches are tried in order, and the first literal that ends with the filePathState
	 * extra wins. The two download branches ("localeNotNet", "localeNet") read a DownloadFile and
	 * set isFromDownload. The "locale" and "notNetRecource" branches read a Resource and play the
	 * intent's file path. With no matching state the resource URL is streamed.
	 */
	private void initData() {

		// 获得courseId
		courseId = this.getIntent().getStringExtra("courseId");
		strStudentCourseID = this.getIntent().getStringExtra("stuCourseID");
		filePathState = this.getIntent().getStringExtra("filePathState");
		if (filePathState != null && "localeNotNet".endsWith(filePathState)) {
			videoUrl = this.getIntent().getStringExtra("filePath");
			resourceFile = (DownloadFile) this.getIntent().getExtras().getSerializable("ResourceInfo");
			videoTitle = resourceFile.fileName;
			isFromDownload = true;
			isNet = false;

		} else if (filePathState != null && "localeNet".endsWith(filePathState)) {
			videoUrl = this.getIntent().getStringExtra("filePath");
			resourceFile = (DownloadFile) this.getIntent().getExtras().getSerializable("ResourceInfo");
			videoTitle = resourceFile.fileName;
			// DownloadFile.DataSize becomes the total used to clamp the reported position.
			getTimeService = resourceFile.DataSize;
			isFromDownload = true;
			isNet = true;

		} else if (filePathState != null && "locale".endsWith(filePathState)) {
			videoUrl = this.getIntent().getStringExtra("filePath");
			resource = (Resource) this.getIntent().getExtras().getSerializable("ResourceInfo");
			videoTitle = resource.name;
			getTimeService = resource.DataSize;
			isFromDownload = false;
			// Only this branch enables writing the position back to the local database for a
			// Resource.
			isinsertData = true;
			isNet = true;

		} else if (filePathState != null && "notNetRecource".endsWith(filePathState)) {
			videoUrl = this.getIntent().getStringExtra("filePath");
			resource = (Resource) this.getIntent().getExtras().getSerializable("ResourceInfo");
			videoTitle = resource.name;
			isFromDownload = false;
			isNet = false;
		} else {
			resource = (Resource) this.getIntent().getExtras().getSerializable("ResourceInfo");

			videoUrl = resource.url;
			videoTitle = resource.name;
			getTimeService = resource.DataSize;
			isFromDownload = false;
			isNet = true;
		}

	}

	/**
	 * Runs only when isNet is set. It sets the display mode to "2" and records one study-time hit
	 * for the resource page; the id comes from resource or resourceFile, depending on the source.
	 */
	@Override
	public void initLoadData() {
		super.initLoadData();
		if (isNet) {
			mService.setVideoDataSiftStatus(ResourcesStudyAty.class, courseId, 2 + "");
		}
		if (!isFromDownload && isNet) {
			mService.saveCourseResourceStudyTime(ResourcesStudyAty.class, strStudentCourseID, resource.resPageId, 1);
			isLoaded = true;
		}

		if (isFromDownload && isNet) {
			mService.saveCourseResourceStudyTime(ResourcesStudyAty.class, strStudentCourseID, resourceFile.RecourcePageID, 1);
			isLoaded = true;

		}
	}

	/**
	 * Every response is routed here by task type. The loading indicator is dismissed after each
	 * one, whichever handler ran.
	 */
	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action, BusinessResponse response) {
		if (taskType == TaskType.study_SaveCourseResourceStudyTime) {
			if (!((CommonNotDataResponse) response).getStatus()) {
				String msg = "提交资源进度失败：" + ((CommonNotDataResponse) response).getMessage();
				WindowHelper.showToast(this, null, msg);
				Log.e(TAG, msg);
			} else {
				// A successful study-time save restarts playback, so the video resumes if it was
				// held while the request ran.
				trialVideoView.start();
			}
		} else if (taskType == TaskType.video_GetVideoResourceLabel) {
			handleResponseForLable(response);
		} else if (taskType == TaskType.video_GetVideoResourceDraw) {
			handleResponseForPictrue(response);
		} else if (taskType == TaskType.video_GetVideoResourceCutting) {
			handleRespnseForCut(response);
		} else if (taskType == TaskType.video_GetVideoResourceNoteUserList) {
			handleResponseForAttention(response);
		} else if (taskType == TaskType.user_changeAttentionStatus) {
			handleChangeAttentionState(response);
		} else if (taskType == TaskType.video_GetVideoDataSiftStatus) {
			handleGetVideoDataSiftStatus(response);
		} else if (taskType == TaskType.video_SetVideoDataSiftStatus) {

		} else {
			WindowHelper.showToast(this, null, "无此task：" + taskType);
		}
		dismissLoadingProcess();
	}

	/**
	 * Called only from onVideoLayerAdded, because these views live in the controller's overlay
	 * layer and do not exist before it is added. Each bar gets the total time and a user type,
	 * then sends its own initial requests.
	 */
	private void findView() {

		mVideoControlLayer = (ResVideoControlLayer) trialCon.findViewById(R.id.VideoControlLayer);
		mStuBarView = (FrameLayout) trialCon.findViewById(R.id.stuViewLayout);
		// The views are bound only after the controller adds its video layer. Bars in
		// stuViewLayout use user type "2" and bars in teacherViewLayout use "1". All of them read
		// resource.DataSize, so they are bound only when resource is set.
		if (mStuBarView != null && resource != null) {
			mResBarView = (ResLableBarView) mStuBarView.findViewById(R.id.VideolableBar);
			mResBarView.mVideoTime = resource.DataSize;
			mResBarView.setmUserType("2");
			mResBarView.setActivity(this);
			mResBarView.sendGetLableRequestToServer();
			mResBarView.sendGetScreenshotRequestToServer();
			mResCutView = (ResCuttingStateBarView) mStuBarView.findViewById(R.id.VideoCutBar);
			mResCutView.setActivity(this);
			mResCutView.mVideoTime = resource.DataSize;
			mResCutView.setmUserType("2");
			mResCutView.sendGetCutRequestToServer();
			mCutFrameStuView = (ResCutClickView) mStuBarView.findViewById(R.id.cutClickView);
			mCutFrameStuView.mVideoTime = resource.DataSize;
			mCutFrameStuView.setActivity(this);
			mCutFrameStuView.mUserType = "2";
			mStuSiftView = trialCon.findViewById(R.id.rightLayout);

			// The student sift view stays hidden until a student label, picture or cut response
			// arrives.
			mStuSiftView.setVisibility(View.GONE);
			mStuTip = mStuBarView
					.findViewById(R.id.videoStateBarTips);

			mStuNewLabel = (ImageView) mStuBarView
					.findViewById(R.id.videoStateBarNewLabel);
			mStuNewPicture = (ImageView) mStuBarView
					.findViewById(R.id.videoStateBarNewPicture);
			mStuNewVideo = (ImageView) mStuBarView
					.findViewById(R.id.videoStateBarNewVideo);
			mStuNewLabel.setOnClickListener(this);
			mStuNewPicture.setOnClickListener(this);
			mStuNewVideo.setOnClickListener(this);

			mTeacherView = (FrameLayout) trialCon
					.findViewById(R.id.teacherViewLayout);

			// The teacher block also wires the floating list container and the sift button.
			// Without teacherViewLayout, mVideoListView stays null and none of the panel methods
			// can run.
			if (mTeacherView != null) {
				mResTeacherLableView = (ResLableBarView) mTeacherView
						.findViewById(R.id.VideolableBar);
				mResTeacherLableView.mVideoTime = resource.DataSize;
				mResTeacherLableView.setmUserType("1");
				mResTeacherLableView.setActivity(this);
				mResTeacherLableView.sendGetLableRequestToServer();
				mResTeacherLableView.sendGetScreenshotRequestToServer();
				mResTeacherCutView = (ResCuttingStateBarView) mTeacherView
						.findViewById(R.id.VideoCutBar);
				mResTeacherCutView.setActivity(this);
				mResTeacherCutView.mVideoTime = resource.DataSize;
				mResTeacherCutView.setmUserType("1");
				mResTeacherCutView.sendGetCutRequestToServer();

				mCutFrameTeacherView = (ResCutClickView) mTeacherView
						.findViewById(R.id.cutClickView);
				mCutFrameTeacherView.mVideoTime = resource.DataSize;
				mCutFrameTeacherView.setActivity(this);
				mCutFrameTeacherView.mUserType = "1";
				mStuTip = mStuBarView
						.findViewById(R.id.videoStateBarTips);

				mStuNewLabel = (ImageView) mStuBarView
						.findViewById(R.id.videoStateBarNewLabel);
				mStuNewPicture = (ImageView) mStuBarView
						.findViewById(R.id.videoStateBarNewPicture);
				mStuNewVideo = (ImageView) mStuBarView
						.findViewById(R.id.videoStateBarNewVideo);
				mStuNewLabel.setOnClickListener(this);
				mStuNewPicture.setOnClickListener(this);
				mStuNewVideo.setOnClickListener(this);

				mTeacherTip = mTeacherView
						.findViewById(R.id.videoStateBarTips);

				mVideoListView = (FrameLayout) trialCon
						.findViewById(R.id.MainVideoFlaotView);
				
				// The control layer gets the same float container, so it can work with the panel
				// shown by this activity.
				mVideoControlLayer.setmVideoInfoLayer(mVideoListView);
				mVideoControlLayer.setmAcAty(this);

				mVideoInfoSiftView = (ImageView) trialCon
						.findViewById(R.id.videoInfoSift);
			

				mVideoInfoSiftView.setOnClickListener(this);

			}
		}
	}

	/**
	 * These request helpers send one mService call each; results return through receiveResponse to
	 * the matching handler. User type "2" is the student set and "1" the teacher set.
	 */
	public void getVideoLableFromService(String userType) {
		mService.getVideoResourceLabel(ResourcesStudyAty.class, courseId, resource.getId(), userType);
	}

	public void getVideoScreenshotFromServie(String userType) {
		mService.getVideoResourcePicture(ResourcesStudyAty.class, courseId, resource.getId(), userType);
	}

	public void getVideoCutFromServie(String userType) {
		mService.getVideoResourceMedia(ResourcesStudyAty.class, courseId, resource.getId(), userType);
	}

	public void getVideoMyAttentionFromService() {
		// Attention lists are fetched as one page starting at 0 with at most 100 users.
		mService.getVideoResourceNoteUserList(ResourcesStudyAty.class, courseId, resource.getId(), "attention", 0, 100);
	}

	public void getVideoAllAttentionFromService() {
		mService.getVideoResourceNoteUserList(ResourcesStudyAty.class, courseId, resource.getId(), "all", 0, 100);
	}

	/**
	 * 取消关注
	 * 
	 * @param attentionUserId
	 */
	public void requestCancelAttention(String attentionUserId) {
		// Status "2" cancels and "1" adds. On success handleChangeAttentionState reloads the
		// all-users list.
		showLoadingProcess(ResourcesStudyAty.this,
				R.string.logo_default_hint);
		mService.changeAttentionStatus(ResourcesStudyAty.class, attentionUserId, courseId, "2");
	}

	/**
	 * 添加关注
	 * 
	 * @param attentionUserId
	 */
	public void requestAddAttention(String attentionUserId) {
		showLoadingProcess(ResourcesStudyAty.this,
				R.string.logo_default_hint);
		mService.changeAttentionStatus(ResourcesStudyAty.class, attentionUserId, courseId, "1");
	}

	/**
	 * 设置视频资料和重点的显示方式
	 * 
	 * @param showType
	 */
	public void setVideoDataSiftStatus(String showType) {
		// Sends the display mode without a loading indicator, unlike getVideoDataSiftStatus.
		mService.setVideoDataSiftStatus(ResourcesStudyAty.class, courseId, showType);
	}

	/**
	 * 请求视频资料和重点的显示方式
	 */
	public void getVideoDataSiftStatus() {
		showLoadingProcess(ResourcesStudyAty.this,
				R.string.logo_default_hint);
		mService.getVideoDataSiftStatus(ResourcesStudyAty.class, courseId);
	}

	/**
	 * Clears both label bars before new data arrives, so old entries are not merged with the
	 * refreshed ones.
	 */
	private void resetData() {
		mResBarView.resetData();
		mResTeacherLableView.resetData();
	}

	/**
	 * 向服务器请求资料数据
	 */
	private void requestVideoNoteData() {
		resetData();
		getVideoLableFromService("2");
		getVideoScreenshotFromServie("2");
		getVideoCutFromServie("2");
		getVideoLableFromService("1");
		getVideoScreenshotFromServie("1");
		getVideoCutFromServie("1");
	}

	/**
	 * Stores the server's show type for the close handlers in onClick.
	 */
	public void handleGetVideoDataSiftStatus(BusinessResponse response) {
		GetVideoResourcesSetupResponse res = (GetVideoResourcesSetupResponse) response;
		if (res != null) {
			this.mSiftShowType = res.getShowType();
			dismissLoadingProcess();
		}
	}

	/**
	 * 处理关注用户列表的返回结果
	 * 
	 * @param response
	 */
	public void handleResponseForAttention(BusinessResponse response) {
		GetVideoResourceNoteUserListResponse res = (GetVideoResourceNoteUserListResponse) response;
		if (res != null) {
			this.mUserFocus = res.getVideoFocusUsers();
			if (mAdapter == null) {
				showAllAttentionView(mUserFocus);
			} else {
				mAdapter.setmAttentionUser(mUserFocus);
				mAdapter.notifyDataSetChanged();
				if (mAdapter.mType.equals("attention")) {
					TextView tx = (TextView) mDynamicView
							.findViewById(R.id.MyattentionText);
					tx.setText(String.format(
							getResources().getString(R.string.res_video_myattention_title),
							mAdapter.getCount()));

				}
				showFloatLayer();
				setFloatViewLocation(-1, -1);
			}
		}
	}

	/**
	 * 处理请求返回结果
	 * 
	 * @param response
	 */
	public void handleResponseForLable(BusinessResponse response) {
		GetVideoResourceLabelResponse res = (GetVideoResourceLabelResponse) response;
		List<VideoLabel> mLableList = res.getVideolabels();
		if (mLableList != null && mLableList.size() != 0) {
			VideoLabel lable = mLableList.get(0);
			if (lable.UserType == 2) {
				mStuSiftView.setVisibility(View.VISIBLE);
				mStuTip.setVisibility(View.GONE);
				mStuSiftView.setVisibility(View.VISIBLE);
				mResBarView.setmVideoLable(mLableList);
				mResBarView.updateStatBar();
			} else {
				mTeacherTip.setVisibility(View.GONE);
				mResTeacherLableView.setmVideoLable(mLableList);
				mResTeacherLableView.updateStatBar();
			}
		}
	}

	/**
	 * Same routing as labels: the first picture's UserType picks the student or teacher bar for
	 * the whole list.
	 */
	public void handleResponseForPictrue(BusinessResponse response) {
		GetVideoResourcePictureResponse res = (GetVideoResourcePictureResponse) response;
		List<VideoPicture> pics = res.getVideoPictures();
		if (pics != null && pics.size() != 0) {
			VideoPicture pic = pics.get(0);
			if (pic.UserType == 2) {
				mStuSiftView.setVisibility(View.VISIBLE);
				mStuTip.setVisibility(View.GONE);
				mStuSiftView.setVisibility(View.VISIBLE);
				mResBarView.setmVideoPic(pics);
				mResBarView.updateStatBar();
			} else {
				mTeacherTip.setVisibility(View.GONE);
				mResTeacherLableView.setmVideoPic(pics);
				mResTeacherLableView.updateStatBar();
			}
		}
	}

	/**
	 * Cut data carries both media items and their positions. A non-empty list enables cut clicks
	 * on the bar chosen by the first item's UserType. An empty list clears both bars and disables
	 * clicks on both click views.
	 */
	public void handleRespnseForCut(BusinessResponse response) {
		GetVideoResourceMediaResponse res = (GetVideoResourceMediaResponse) response;
		List<VideoMedia> medias = res.getVideoMideas();
		List<VideoMediaPosition> pos = res.getMediaPositions();
		if (medias != null && medias.size() != 0) {
			VideoMedia media = medias.get(0);
			if (media.UserType == 2) {
				mStuSiftView.setVisibility(View.VISIBLE);
				mStuTip.setVisibility(View.GONE);
				mStuSiftView.setVisibility(View.VISIBLE);
				mCutFrameStuView.isClick = true;
				mResCutView.setmVideoMediaList(medias);
				mResCutView.setmVideoMPosition(pos);
				mResCutView.updateStatBar();
			} else {
				mTeacherTip.setVisibility(View.GONE);
				mCutFrameTeacherView.isClick = true;
				// The teacher cut strip gets its bar background only once teacher cuts exist.
				trialCon
						.findViewById(R.id.teacherCutlayout)
						.setBackgroundResource(R.drawable.res_cut_statebar);
				mResTeacherCutView.setmVideoMediaList(medias);
				mResTeacherCutView.setmVideoMPosition(pos);
				mResTeacherCutView.updateStatBar();
			}
		} else {
			mCutFrameStuView.isClick = false;
			mCutFrameTeacherView.isClick = false;
			mResTeacherCutView.setmVideoMediaList(null);
			mResTeacherCutView.setmVideoMPosition(null);

			mResCutView.setmVideoMediaList(null);
			mResCutView.setmVideoMPosition(null);
			mResCutView.updateStatBar();
			mResTeacherCutView.updateStatBar();
		}
	}

	/**
	 * After a successful add or cancel, the all-users list is fetched again so the open panel
	 * shows the new state.
	 */
	public void handleChangeAttentionState(BusinessResponse response) {
		boolean isOK = response.getStatus();
		if (isOK) {
			getVideoAllAttentionFromService();
		}

	}

	/**
	 * 显示标签的视频列表
	 * 
	 * @param v
	 * @param mVideoList
	 */
	public void showLableAndPictureListView(View v,
			ArrayList<Object> mVideoList) {
		// The panel is emptied first so only one list view is ever inside it, then shown, which
		// also pauses playback.
		removeFloatLayer();
		showFloatLayer();
		mDynamicView = LayoutInflater.from(this).inflate(R.layout.res_video_sift_list,
				null);
		mVideoListView.addView(mDynamicView);
		VideoArrowLayout arrowLayout = (VideoArrowLayout) mDynamicView
				.findViewById(R.id.videoFloatListLayout);
		ResVideoImageView iamgeView = (ResVideoImageView) v;
		ListView listView = (ListView) mDynamicView.findViewById(R.id.videoListView);
		TextView view = (TextView) mDynamicView.findViewById(R.id.timeInfo);
		TextView tx1 = (TextView) mDynamicView.findViewById(R.id.infoSize);
		tx1.setText(String.format(getResources().getString(R.string.res_video_lable_list_detail),
				mVideoList.size()));
		VideoLableItemAdapter adapter = new VideoLableItemAdapter(
				this);
		adapter.setmList(mVideoList);
		listView.setAdapter(adapter);

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The arrow points at the horizontal centre of the tapped icon; an icon at x 300 with
		// width 40 gives 320.
		arrowLayout.setmX(location[0] + v.getWidth() / 2);
		// The tapped icon's user type picks which bar the panel is sized above.
		if (iamgeView.getmUserType().equals("1")) {

			setFloatViewLocation(mResTeacherLableView);
		} else {
			setFloatViewLocation(mResBarView);
		}
		arrowLayout.refrensh();
	}

	/**
	 * 显示剪辑的视频列表
	 * 
	 * @param time
	 * @param x
	 * @param mVideoMedias
	 * @param userType
	 */
	public void showMediaCutListView(long time, int x,
			ArrayList<VideoMedia> mVideoMedias, String userType) {
		removeFloatLayer();
		showFloatLayer();
		mDynamicView = LayoutInflater.from(this).inflate(R.layout.res_video_sift_list,
				null);
		mVideoListView.addView(mDynamicView);
		VideoArrowLayout arrowLayout = (VideoArrowLayout) mDynamicView
				.findViewById(R.id.videoFloatListLayout);
		ListView listView = (ListView) mDynamicView.findViewById(R.id.videoListView);
		TextView tx = (TextView) mDynamicView.findViewById(R.id.timeInfo);
		TextView tx1 = (TextView) mDynamicView.findViewById(R.id.infoSize);
		tx.setText(conventTimeFormat(time));
		tx1.setText(String.format(getResources().getString(R.string.res_video_cut_list_detail),
				mVideoMedias.size()));
		VideoCutItemAdapter adapter = new VideoCutItemAdapter(
				this);
		adapter.setmList(mVideoMedias);
		adapter.setmResourse(resource);
		listView.setAdapter(adapter);
		arrowLayout.setmX(x);
		// setFloatViewLocation is called twice here; the second call, on the cut bar, sets the
		// final size.
		if (userType.equals("1")) {
			setFloatViewLocation(mCutFrameTeacherView);
			setFloatViewLocation(mResTeacherCutView);
		} else {
			setFloatViewLocation(mCutFrameStuView);
			setFloatViewLocation(mResCutView);
		}
		arrowLayout.refrensh();
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds, each padded to two digits; 3725
	 * gives "01:02:05". Hours are not capped, so 100 hours prints as "100".
	 */
	public String conventTimeFormat(long time) {
		long h = time / 3600;
		long m = time / 60 % 60;
		long s = time % 60 % 60;
		StringBuffer buffer = new StringBuffer();
		if (h < 10) {
			buffer.append("0" + h);
		} else {
			buffer.append(h);
		}
		buffer.append(":");
		if (m < 10) {
			buffer.append("0" + m);
		} else {
			buffer.append(m);
		}

		buffer.append(":");
		if (s < 10) {
			buffer.append("0" + s);
		} else {
			buffer.append(s);
		}
		return buffer.toString();
	}

	/**
	 * 如果点击了剪辑标签，则显示剪辑标签视频
	 * 
	 * @param time
	 * @param x
	 * @param userType
	 */
	public void showCutListView(long time, int x, String userType) {
		// The tap time arrives in milliseconds and cut media are looked up by whole second; 65000
		// looks up 65.
		long l = time / 1000;
		ArrayList<VideoMedia> medias = null;
		if (userType.equals("1")) {

			medias = mResTeacherCutView.getVideoMediaValue(l);
			// When no cut exists at that second, the tap marker is cleared and no panel opens.
			if (medias == null || medias.size() == 0) {

				mCutFrameTeacherView.clearCanvas();
				return;
			}

			mCutFrameTeacherView.invalidate();

		} else if (userType.equals("2")) {

			medias = mResCutView.getVideoMediaValue(l);
			if (medias == null || medias.size() == 0) {

				mCutFrameStuView.clearCanvas();
				return;
			}
			mCutFrameStuView.invalidate();
		}
		showMediaCutListView(l, x, medias, userType);

	}

	/**
	 * Sizes the panel to end just above the given bar. The height is the bar's top on screen minus
	 * 15 for the top margin and 10 for a gap, so a bar at y 600 gives 575. Width fills the parent,
	 * with 15 px margins on the left, top and right.
	 */
	private void setFloatViewLocation(View view) {

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoListView
				.getLayoutParams();

		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		layoutParams.height = location[1] - 15 - 10;
		layoutParams.width = FrameLayout.LayoutParams.FILL_PARENT;
		layoutParams.setMargins(15, 15, 15, 0);
		mVideoListView.setLayoutParams(layoutParams);
	}

	/**
	 * 显示自己的关注列表
	 * 
	 * @param list
	 */
	private void showMyAttentionView(List<VideoFocusUser> list) {
		removeFloatLayer();
		showFloatLayer();
		mDynamicView = LayoutInflater.from(this).inflate(
				R.layout.res_video_own_attention_list, null);
		mVideoListView.addView(mDynamicView);
		TextView mAttentionNumTextView = (TextView) mDynamicView
				.findViewById(R.id.MyattentionText);
		Button btn = (Button) mDynamicView.findViewById(R.id.MyattentionBtn);
		ListView myattentionList = (ListView) mDynamicView.findViewById(R.id.MyattentionList);
		ImageView imageView = (ImageView) mDynamicView.findViewById(R.id.MyattentionClose);
		btn.setOnClickListener(this);
		imageView.setOnClickListener(this);
		if (list != null) {
			mAdapter = new VideoAttentionAdapter(this, "attention");
			mAdapter.setmAttentionUser(list);
			mAdapter.setActivity(this);
			myattentionList.setAdapter(mAdapter);
			setFloatViewLocation(-1, -1);
			mAttentionNumTextView.setText(String.format(
					getResources().getString(R.string.res_video_myattention_title),
					mAdapter.getCount()));

		}
	}

	/**
	 * 显示所有关注列表
	 */
	private void showAllAttentionView(List<VideoFocusUser> list) {

		removeFloatLayer();
		showFloatLayer();
		mDynamicView = LayoutInflater.from(this).inflate(
				R.layout.res_video_all_attention_list, null);
		mVideoListView.addView(mDynamicView);
		TextView textView = (TextView) mDynamicView.findViewById(R.id.AllAttentionText);
		Button btn = (Button) mDynamicView.findViewById(R.id.AllAttentionBtn);
		GridView gridView = (GridView) mDynamicView.findViewById(R.id.allAttentionList);
		ImageView imageView = (ImageView) mDynamicView.findViewById(R.id.AllAttentionClose);
		btn.setOnClickListener(this);
		imageView.setOnClickListener(this);
		if (list != null) {
			textView.setText(R.string.res_video_allattention_title);
			mAdapter = new VideoAttentionAdapter(this, "all");
			mAdapter.setActivity(this);
			mAdapter.setmAttentionUser(list);
			gridView.setAdapter(mAdapter);
			setFloatViewLocation(-1, -1);
		}
	}

	/**
	 * Applies raw layout sizes; -1 fills the parent and 0 collapses the panel.
	 */
	private void setFloatViewLocation(int width, int height) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoListView
				.getLayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.width = width;
		layoutParams.height = height;
		mVideoListView.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 影片列表处理模块
		case R.id.AllAttentionBtn:
			// The two toggle buttons switch between panels using the cached mUserFocus, without a
			// new request.
			mAttentionStates = ATTENTION_MINE;
			showMyAttentionView(mUserFocus);
			break;
		// Closing the all-users panel sets display mode 2, and closing the "my attention" panel
		// sets mode 1. The mode is sent only when it differs from the last one from the server.
		// The note bars are then reloaded and the panel removed.
		case R.id.AllAttentionClose:
			if (mSiftShowType != 2) {
				setVideoDataSiftStatus(2 + "");
			}
			requestVideoNoteData();
			removeFloatLayer();
			break;
		case R.id.MyattentionBtn:
			mAttentionStates = ATTENTION_ALL;
			showAllAttentionView(mUserFocus);
			break;
		case R.id.MyattentionClose:
			if (mSiftShowType != 1) {
				setVideoDataSiftStatus(1 + "");
			}
			requestVideoNoteData();
			removeFloatLayer();
			break;
		case R.id.videoInfoSift:

			// The sift button fetches the display mode and then either requests the all-users
			// list, which arrives in handleResponseForAttention, or reopens "my attention" from
			// the cached list.
			getVideoDataSiftStatus();

			if (mAttentionStates == ATTENTION_ALL) {
				getVideoAllAttentionFromService();
				showFloatLayer();
			}
			if (mAttentionStates == ATTENTION_MINE) {
				showMyAttentionView(mUserFocus);
			}

			break;

		// 影像信息资料层模块
		case R.id.videoStateBarNewLabel:

			Intent mStudyIntent = new Intent(this, ResVideoNewLabel.class);
			mStudyIntent.putExtra("isfrom", 1);
			mStudyIntent.putExtra("courseId", courseId);
			mStudyIntent.putExtra("recourseId", resource.getId());
			mStudyIntent.putExtra("playUrl", resource.url);
			mStudyIntent.putExtra("currentTime", String.valueOf(trialCon.mCurrentPlayTime));
			mStudyIntent.putExtra("totalTime", String.valueOf(trialCon.mTotalTime));
			// Only the label editor is started for a result, so only label saves show a
			// confirmation toast.
			startActivityForResult(mStudyIntent, REQUEST_RECORDER);

			break;
		case R.id.videoStateBarNewPicture:

			Intent pictureIntent = new Intent(this, ResVideoScrshotAty.class);
			pictureIntent.putExtra("courseId", courseId);
			pictureIntent.putExtra("recourseId", resource.getId());
			pictureIntent.putExtra("playUrl", resource.url);
			pictureIntent.putExtra("currentTime",
					String.valueOf(trialCon.mCurrentPlayTime));
			pictureIntent.putExtra("totalTime",
					String.valueOf(trialCon.mTotalTime));
			startActivity(pictureIntent);

			break;
		case R.id.videoStateBarNewVideo:

			Intent inVideo = new Intent(this, ResVideoClipAty.class);
			Bundle bundleVideo = new Bundle();
			bundleVideo.putSerializable("resource", resource);
			bundleVideo.putString("courseId", courseId);
			bundleVideo.putLong("playTime", trialCon.mCurrentPlayTime);
			inVideo.putExtras(bundleVideo);
			startActivity(inVideo);
			break;

		case R.id.liebiao_btn:

			Intent listIntent = new Intent(this, ResVideoNoteListAty.class);
			Bundle listbundle = new Bundle();
			listbundle.putSerializable("resource", resource);
			listbundle.putString("courseId", courseId);
			listbundle.putLong("currentTime", trialCon.mCurrentPlayTime);
			listbundle.putLong("totalTime", trialCon.mTotalTime);
			listIntent.putExtras(listbundle);
			startActivity(listIntent);

			break;
		case R.id.biaoqian:

			Intent labelIntent = new Intent(this, ResVideoNewLabel.class);
			labelIntent.putExtra("isfrom", 1);
			labelIntent.putExtra("courseId", courseId);
			labelIntent.putExtra("recourseId", resource.getId());
			labelIntent.putExtra("playUrl", resource.url);
			labelIntent.putExtra("currentTime", String.valueOf(trialCon.mCurrentPlayTime));
			labelIntent.putExtra("totalTime", String.valueOf(trialCon.mTotalTime));
			startActivityForResult(labelIntent, REQUEST_RECORDER);
			break;

		case R.id.jianji:
			Intent in = new Intent(this, ResVideoClipAty.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("resource", resource);
			bundle.putString("courseId", courseId);
			bundle.putLong("playTime", trialCon.mCurrentPlayTime);
			in.putExtras(bundle);
			startActivity(in);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK for this request is ignored.
		if (requestCode == REQUEST_RECORDER) {
			switch (resultCode) {
			case RESULT_OK:

				WindowHelper.showToast(ResourcesStudyAty.this,
						getResources().getString(R.string.remind), getResources()
								.getString(R.string.video_label_save_successful));
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Opening any panel pauses the video through the controller.
	 */
	public void showFloatLayer() {
		mVideoListView.setVisibility(View.VISIBLE);
		trialCon.doPause();
	}

	/**
	 * Empties and hides the panel, drops the adapter so the next attention response rebuilds the
	 * view, and collapses the panel to 0 by 0.
	 */
	public void removeFloatLayer() {
		mVideoListView.removeAllViews();
		mVideoListView.setVisibility(View.GONE);
		mAdapter = null;
		setFloatViewLocation(0, 0);
	}

	/**
	 * Clears the cut tap markers on both the student and teacher click views.
	 */
	public void clearCutClickTag() {
		mCutFrameStuView.clearCanvas();
		mCutFrameTeacherView.clearCanvas();

	}

	/**
	 * Called by the controller after its overlay layer is attached; this listener is registered in
	 * onCreate, and it is the only point where findView runs.
	 */
	@Override
	public void onVideoLayerAdded() {
		this.findView();
	}
}
