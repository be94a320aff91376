/*
 * Lets the user pick a clip range on a video resource with a two-handle slide bar over a row of
 * thumbnails, and shows the frame at the position where a handle is released. The slide bar
 * reports drags through onVideoCutSlideUpdate, which updates mStartTime and mEndTime. It reports
 * releases through onVideoSlideTouchUp, which asks mService for a frame, and receiveResponse then
 * shows that frame. Saving hands the range to ResNewCutActivity, and when that screen returns
 * RESULT_OK this one closes with RESULT_OK as well.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.dao.VideoCutSlideUpdateTimeListener;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoPictureAtTimeResponse;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.view.ResVideoImagesLayout;
import cn.com.obdarix.meos.ui.view.ResVideoSlideBarLayout;
import cn.com.obdarix.meos.ui.view.SimpleVideoController;
import cn.com.obdarix.meos.ui.view.SimpleVideoView;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.UiUtil;
import cn.com.obdarix.meos.util.WindowHelper;

/*
 * 该类用于实现视频裁剪
 * 包括预览图片裁剪和实时直接拖动进度条裁剪
 * 默认为整段视频时长
 */
public class ResVideoClipAty extends MeosBindServiceAty implements View.OnClickListener, VideoCutSlideUpdateTimeListener {
	
	/** UI控件应用 */
	private SimpleVideoView trialVideoView; //试播View
	private SimpleVideoController trialCon; //试播控制器
	private Dialog mLoadingDia; // 提示播放对话框
	
	private Button mBackBtn; 			// 返回按钮
	private Button mCutBtn;  			// 剪辑按钮
	private ImageButton mPlayBtn;  		// 点击预览播放按钮
	private TextView mCutTitleView;  	// 标题
	private ImageView mImageView;  		// 当前时间点的视频截图
	
	private TextView mStartTextView;	// 剪编的开始时间
	
	private ResVideoImagesLayout mVideoImages;   // 横向排列的视频缩略图
	private ResVideoSlideBarLayout mVideoSlideBar;  // 左右滑动的进度条
	
	/** 数据应用 */
	private Resource mResource;			// 当前编辑的资源信息
	private String mCourseId;			// 当前的课程id
	
	//与屏幕相关的变量
	private int mWidth; //当前屏幕宽度
	private int mHeight; //当前屏幕高度
	/**
	 * Scratch fields that getSplitTimeFormat fills and sendGetPictureRequest reads right after, so
	 * the split must run before each request is built.
	 */
	private int mHours;	
	private int mMinutes;
	private int mSeconds;
	private int mMillSeconds;
	
	/** 资源应用 */
	private long mStartTime; 			//剪编后视频的开始时间
	private long mEndTime;   			//剪编后视频的结束时间
	/**
	 * The 1000 ms default is overwritten in findIntentDate by the playTime extra, and a missing
	 * playTime reads as 0.
	 */
	private long mCurrentPlayTime=1*1000;	//点击进入左右滑动条时的预览播放时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCLassName(ResVideoClipAty.class.getName());
		setContentView(R.layout.res_cut_video);		
		findIntentDate();
		initView();	
	}
	
	private void findIntentDate(){
		// Expects extras holding resource, courseId and playTime. The start defaults to the play
		// position and the end to the full video length.
		Bundle bundler= getIntent().getExtras();
		mResource = (Resource) bundler.get("resource");
		mCourseId=bundler.getString("courseId");
		mCurrentPlayTime=bundler.getLong("playTime");
		mStartTime=mCurrentPlayTime;
		// DataSize is in seconds here, as setmVideoTime also receives it, so DataSize 90 gives
		// mEndTime 90000 ms.
		mEndTime=mResource.DataSize*1000;
	}
	
	/** UI初始化 组件**/
	private void initView(){
		 mBackBtn=(Button)findViewById(R.id.CutBackBtn);
		 mCutBtn=(Button)findViewById(R.id.CutSaveBtn);
		 mPlayBtn=(ImageButton)findViewById(R.id.cutPlayVideoBtn);
		 mVideoImages = (ResVideoImagesLayout)findViewById(R.id.videoImages);
		
		 mVideoImages.setmResource(mResource);
		 //初始化视频拖动条上的缩略图
		 mVideoImages.initImageCount(12);
		 
		 mCutTitleView=(TextView)findViewById(R.id.CutTitleView);
		 mImageView=(ImageView)findViewById(R.id.currentTimeImage);
		
		 mVideoSlideBar = (ResVideoSlideBarLayout)findViewById(R.id.videoSlideLayout);
		 mVideoSlideBar.setVideoCutSlideListener(this);
		 // The bar works in whole seconds: it gets the length from DataSize and places its left
		 // handle at the play time divided by 1000, so 65500 ms puts it at 65 s.
		 mVideoSlideBar.setmVideoTime(mResource.DataSize);
		 mVideoSlideBar.setmLeftStartXByTime((int)(mCurrentPlayTime/1000));
		 mVideoSlideBar.setmActivity(this);
		 
		 mStartTextView=(TextView)findViewById(R.id.StartTimeText);
		 //设置当前的视频开始时间
		 mStartTextView.setText(UiUtil.conventTimeFormat((int)mCurrentPlayTime));
		 
		 mBackBtn.setOnClickListener(this);
		 mCutBtn.setOnClickListener(this);
		 mPlayBtn.setOnClickListener(this);
		
	}

	@Override
	public void initLoadData() {
		// Fetches the frame at the starting position so the preview matches the left handle from
		// the outset.
		sendGetPictureRequest(mResource.url, mCurrentPlayTime);
	}
	
	private void sendGetPictureRequest(String videoPath,long time){
		// The loading dialog shown here is dismissed in receiveResponse once a response arrives.
		showLoadingProcess(this, R.string.logo_default_hint);
		getSplitTimeFormat(time);
		mService.getVideoPictureByTime(ResVideoClipAty.class, videoPath, String.valueOf(mHours),String.valueOf(mMinutes), String.valueOf(mSeconds), String.valueOf(mMillSeconds));
	}
	/**
	 * @param time 将毫秒数分割为时、分、秒、毫秒
	 */
	public void getSplitTimeFormat(long time){
		// Example: 3725250 ms gives 1 hour, 3725/60 - 60 = 2 minutes, 3725 % 60 = 5 seconds and
		// 250 ms.
		mHours=(int) (time / 1000 / 3600);
		mMinutes=(int) (time / 1000 / 60 - (mHours * 60));
		mSeconds=(int) ((time/1000)%60);
		mMillSeconds=(int) (time %1000);
	}
	
	private void getScreenSize(){
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float des=dm.density;
		mWidth=dm.widthPixels;
		mHeight=dm.heightPixels;
	}
	
	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action,
			BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		GetVideoPictureAtTimeResponse res= (GetVideoPictureAtTimeResponse)response;
		// Only the frame task updates the image, but the loading dialog is dismissed for every
		// response.
		if(taskType==TaskType.video_getVideoPictureAtTime){
			ImageUtil.getInstance(ResVideoClipAty.this).displaySetDrawable(mImageView, res.getmImagePath());
		}
		dismissLoadingProcess();
	}

	/** 事件响应 点击事件选择*/
	@Override
	public void onClick(View v) {
		clickBtn(v);
	}
	
	private void clickBtn(View v){
		Intent mIntent;
		switch (v.getId()) {
		case R.id.cutPlayVideoBtn:
			// 跳转播放Activity
			startPlay();
		    break;
		case R.id.CutBackBtn:
			// 放弃所编辑的内容并返回
			if(mVideoSlideBar.isMove()){
			 WindowHelper.showAlertDialog(ResVideoClipAty.this, "提示" , "是否放弃已编辑好的内容", 
			          new View.OnClickListener() { 			   
					@Override 
					public void onClick(View v) { 
						ResVideoClipAty.this.finish();
					} 
				 });
				}else
			    finish();
		    break;
		case R.id.CutSaveBtn:
			// 保存所编定的内容并跳转至ResNewCutActivity
			mIntent=new Intent(ResVideoClipAty.this,ResNewCutActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("resource",mResource);
			bundle.putString("courseId", mCourseId);
			bundle.putLong("startTime",mStartTime);
			bundle.putLong("endTime", mEndTime);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 1);
		    break;
		}
	}
	
	private void startPlay() {
		Intent playIntent=new Intent(ResVideoClipAty.this,ResSimpleVideoAty.class);
		playIntent.putExtra("simpleUrl", mResource.url);
		// The preview plays from the clip start, sent as a string extra, and the end is sent as
		// the literal default rather than mEndTime.
		playIntent.putExtra("startTime", String.valueOf(mStartTime));
		playIntent.putExtra("endTime", "default");
								
		startActivity(playIntent);
	
	}
	
	@Override
	public void onVideoCutSlideUpdate(int type, float time) {
		//type 1表示左边的滑块 2表示右边的滑块
		//time表示实际的转化时间（毫秒为单位）
		if(time<1*1000){
			time=1*1000;
		}
		// mTouchTag names the handle being dragged. A callback whose type differs from it is
		// ignored, so only the touched handle changes the range.
		if(mVideoSlideBar.mTouchTag==1){
			 if(type==1){
				 mStartTextView.setText(UiUtil.conventTimeFormat((int)time));
				 mStartTime=(long)time;
			 }
		}else if(mVideoSlideBar.mTouchTag==2){
			 if(type==2){
				 // The right handle only moves the end; the label keeps showing the start time.
				 mStartTextView.setText(UiUtil.conventTimeFormat((int)mStartTime));
				 mEndTime=(long)time;
			 }
		}
		
	}

	@Override
	public void onVideoSlideTouchUp(int type, float time) {
		// On release, the frame at the new position is fetched, with time truncated to whole ms.
		sendGetPictureRequest(mResource.url, (int)time);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent enent){
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With edits pending, back shows the same confirm dialog as the back button and
			// consumes the key.
			if(mVideoSlideBar.isMove()){
				WindowHelper.showAlertDialog(ResVideoClipAty.this, "提示" , "是否放弃已编辑好的内容", 
				          new View.OnClickListener() { 			   
						@Override 
						public void onClick(View v) { 
							ResVideoClipAty.this.finish();
						} 
					 });
				// 由对话框确认后再关闭界面
				return true;
			 }
			break ;
		case KeyEvent.KEYCODE_MENU:
			// Menu returns false without reaching the base class handling.
			return false;
		}
		return super.onKeyDown(keyCode, enent);
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	   // When the cut screen reports success, this screen passes RESULT_OK on to its own caller
	   // and closes.
	   if(resultCode==RESULT_OK && requestCode == 1){ 
		   setResult(RESULT_OK);
		   finish();  
	   } 
	 }

}
