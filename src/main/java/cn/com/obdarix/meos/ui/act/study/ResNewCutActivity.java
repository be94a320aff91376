/*
 * A screen for making a note on a cut video segment. onCreate reads the start and end times, the
 * resource and the course id from the intent, then builds the views. initLoadData asks the service
 * for one frame picture at each time, and receiveResponse matches each returned file name to a
 * time to fill the left or right image. The user types a description while a watcher tracks the
 * 100-character limit. Save writes the start image to a JPEG and sends createVideoMediaNote, whose
 * successful response returns RESULT_OK. mFlag tracks whether the tip bar is slid up (1) or down
 * (2), and is 0 before the first slide.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoPictureAtTimeResponse;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.userspace.SoftInputUtils;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.UiUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.io.File;
import java.io.FileOutputStream;

public class ResNewCutActivity extends MeosBindServiceAty implements
		View.OnClickListener {
	private EditText mCutDetailText;
	private Button mBackBtn,mSaveBtn;
	private long mStartTime;
	private long mEndTime;	
	private int mFlag;
	private static final int ANIATION_TIME = 50;
	private TranslateAnimation mAnimation;
	private TextView mTextTip;
	private SoftInputUtils mSoftInputUtils;
	private View mTipsView;
	private ImageView mTipImageView;
	/**
	 * Top of the tip view recorded when it slides up, so that sliding down can restore that
	 * margin.
	 */
	private int mOldY;
	private Resource mResource;
	/**
	 * Scratch fields overwritten by every getSplitTimeFormat call, so each request must read them
	 * before the next split.
	 */
	private int mHours,mMinutes,mSeconds,mMillSeconds;
	private TextView mCutTimeText;
	private String mCourseId;
	/**
	 * Characters left out of 100; a negative value blocks saving.
	 */
	private int mTextCount;
	private String mDescription;
	private String mStartImagePath;
	private static final String IMAGE_NAME = "CutImageName";
	private ImageView mStartImage,mEndImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCLassName(ResNewCutActivity.class.getName());
		setContentView(R.layout.res_newcut_video);
		mSoftInputUtils = new SoftInputUtils(this);
		// Must run before initView, because initView formats mStartTime and mEndTime into the time
		// label.
		findIntentData();
		initView();
	}
//	获取时分秒毫秒
	public void getSplitTimeFormat(long time){
		// Example: 3723456 ms gives hours 3723/3600 = 1, minutes 3723/60 - 60 = 2, seconds 3723 %
		// 60 = 3 and millis 456.
		mHours = (int)((time/1000)/3600);
		mMinutes = (int)(((time/1000)/60) - mHours*60);
		mSeconds = (int)((time/1000)%60);
		mMillSeconds = (int)(time%1000);
	}
	
	@Override
	public void initLoadData() {
		showLoadingProcess(this, R.string.logo_default_hint);
		// A start of 0 is raised to 1000 ms, and this adjusted value is also used for response
		// matching and for the saved start second.
		if(mStartTime == 0){
			mStartTime = 1000;
		}
		getSplitTimeFormat(mStartTime);
		// Both frame requests come back through receiveResponse with the same task type, so the
		// replies are told apart only by image file name.
		mService.getVideoPictureByTime(ResNewCutActivity.class,
				mResource.url, 
				String.valueOf(mHours),
				String.valueOf(mMinutes),
				String.valueOf(mSeconds),
				String.valueOf(mMillSeconds)
				);
		getSplitTimeFormat(mEndTime);
		mService.getVideoPictureByTime(ResNewCutActivity.class,
				mResource.url, 
				String.valueOf(mHours),
				String.valueOf(mMinutes),
				String.valueOf(mSeconds),
				String.valueOf(mMillSeconds)
				);
 
		
	}
	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String op,
			BusinessResponse response) {
		if(taskType == TaskType.video_CreateNewVideoNote){
			boolean isOk = response.getStatus();
			dismissLoadingProcess();
			if(isOk){
				WindowHelper.showToast(this, getResources().getString(R.string.remind), getResources().getString(R.string.video_cut_save_successful));
				setResult(Activity.RESULT_OK);
				finish();
			}else{
				WindowHelper.showToast(this, getResources().getString(R.string.remind), getResources().getString(R.string.excep_network));
			}
		}else if(TaskType.video_getVideoPictureAtTime == taskType){
			GetVideoPictureAtTimeResponse response2 =(GetVideoPictureAtTimeResponse)response;
			String imagePath=response2.getmImagePath();
			if(imagePath!=null){
				// Takes the name between the last '/' and the last '.', e.g. ".../a/x.jpg" gives
				// "x", then compares it with the formatted start and end times.
				String imageName=imagePath.substring(imagePath.lastIndexOf('/')+1,imagePath.lastIndexOf('.'));
				if(imageName.equals(UiUtil.conventTimeFormat((int)mStartTime, ""))){
					ImageUtil.getInstance(ResNewCutActivity.this).displaySetDrawable(mStartImage, imagePath);
				}else if(imageName.equals(UiUtil.conventTimeFormat((int)mEndTime, ""))){
					ImageUtil.getInstance(ResNewCutActivity.this).displaySetDrawable(mEndImage, imagePath);
				}
			}
			// Runs after either frame reply, matched or not, so the loading dialog can close
			// before the second image arrives.
			dismissLoadingProcess();
		}
	
	}
//	初始化控件
	private void initView() {
		mBackBtn = (Button)findViewById(R.id.CutBackBtn);
		mSaveBtn = (Button)findViewById(R.id.CutSaveBtn);
		mCutDetailText = (EditText)findViewById(R.id.cutDetailText);
		mCutTimeText = (TextView)findViewById(R.id.cutTimedetail);
		mStartImage = (ImageView)findViewById(R.id.newCutLeftImg);
		mEndImage = (ImageView)findViewById(R.id.newCutRightImg);
		mTipImageView = (ImageView)findViewById(R.id.textTipsImage);
		mTipsView = findViewById(R.id.textTipsView);
		mTextTip = (TextView)findViewById(R.id.textTip);
		mTextTip.setTextColor(Color.LTGRAY);
		//初始化界面内容
		mCutDetailText.addTextChangedListener(mTextWatcher);
		mCutTimeText.setText("所截取的片段:" + UiUtil.conventTimeFormat((int)mStartTime)+" - "+UiUtil.conventTimeFormat((int)mEndTime));
		mBackBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		// Save starts disabled; the text watcher enables it once the description is non-empty.
		mSaveBtn.setEnabled(false);
		mTipsView.setOnClickListener(this);
		mCutDetailText.setOnClickListener(this);
		//关闭软键盘
		mSoftInputUtils.hideSoftInput(mCutDetailText);
	}

//	获取页面传递的数据
	private void findIntentData() {
		// The launching intent must carry extras holding startTime, endTime, resource and
		// courseId.
		Bundle b = getIntent().getExtras();
		mStartTime = b.getLong("startTime");
		mEndTime = b.getLong("endTime");
		mResource = (Resource)b.get("resource");
		mCourseId = b.getString("courseId");
	}
	
//	控制tips添加旋转动画
	private void setImageViewAnimation() {
		// mFlag 1 turns the arrow 0→180° about its centre with the "more" image, and mFlag 2 turns
		// it back with the "less" image.
		if(mFlag==1){
			mTipImageView.setBackgroundResource(R.drawable.img_video_show_more);
			RotateAnimation mAnimation = new RotateAnimation(0f, 180f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mAnimation.setDuration(ANIATION_TIME);
			mTipImageView.startAnimation(mAnimation);
		}else if(mFlag==2){
			mTipImageView.setBackgroundResource(R.drawable.img_video_show_less);
			RotateAnimation mAnimation = new RotateAnimation(180f, 0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mAnimation.setDuration(ANIATION_TIME);
			mTipImageView.startAnimation(mAnimation);
		}
	}
	
//	展开提示栏
	private void setUpTransferAnimation() {
		mFlag = 1;
		Rect re = new Rect();
		// Records the current top before the margin changes. For example, with top 400 the margin
		// becomes 10 and the slide starts 390 px below, so the bar appears to rise from where it
		// was.
		mTipsView.getHitRect(re);
		mOldY = re.top;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)  mTipsView.getLayoutParams();
		lp.topMargin = 0+10;
		mTipsView.setLayoutParams(lp);
		mAnimation = new TranslateAnimation(0f, 0f, re.top-10f, 0f);
		mAnimation.setDuration(ANIATION_TIME);
		mTipsView.startAnimation(mAnimation);
		setImageViewAnimation();
	}
	
//	收缩提示栏
	private void setDownTransferAnimation() {
		mFlag = 2;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)  mTipsView.getLayoutParams();
		// Restores the saved top. With mOldY 400 the slide starts 390 px above the new spot, where
		// the expanded bar sat.
		lp.topMargin = mOldY;
		mTipsView.setLayoutParams(lp);
		mAnimation = new TranslateAnimation(0f, 0f,-(mOldY-10), 0f);
		mAnimation.setDuration(ANIATION_TIME);
		mTipsView.startAnimation(mAnimation);
		setImageViewAnimation();
	}
	
//	控制字数的限制和显示
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text disables save and greys its background; any text enables it.
			if (s.length() == 0) {
				mSaveBtn.setEnabled(false);
				mSaveBtn.setBackgroundResource(R.drawable.img_video_nlabel_button);
			} else {
				mSaveBtn.setBackgroundResource(R.drawable.shape_new_label_button);
				mSaveBtn.setEnabled(true);
			}
			// Example: 120 characters give -20, shown in red; up to 100 stays grey.
			mTextCount = 100 - s.length();
			if(mTextCount<0){
				mTextTip.setTextColor(Color.RED);
			}else{
				mTextTip.setTextColor(Color.LTGRAY);
			}
			mTextTip.setText(String.valueOf(mTextCount));
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
    //事件监听
	@Override
	public void onClick(View v) {
		clickBtn(v);
	}
	private void clickBtn(View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.cutDetailText:
			mSoftInputUtils.showSoftInput(mCutDetailText);
			// Tapping the field slides the bar up only when it is not already up (mFlag 0 or 2).
			if(mFlag!=1){
				setUpTransferAnimation();
			}
			break;
		case R.id.textTipsView:
			if(mFlag==1){
				setDownTransferAnimation();
				mSoftInputUtils.hideSoftInput(mCutDetailText);
			}else{
				setUpTransferAnimation();
				mSoftInputUtils.showSoftInput(mCutDetailText);
			}
			break;
		case R.id.CutBackBtn:
			// With unsaved text, leaving waits for the dialog's confirm button, which calls
			// finish.
			if(mCutDetailText.getText().length()>0){
				WindowHelper.showAlertDialog(ResNewCutActivity.this, "提示", "是否放弃已编辑好的内容", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}else{				
				finish();
			}
			break;
		case R.id.CutSaveBtn:
			// Over the limit, a toast replaces the save.
			if(mTextCount<0){
				WindowHelper.showToast(this, getResources().getString(R.string.remind), getResources().getString(R.string.video_extend_cutnum_content));
			}else{
				mDescription = mCutDetailText.getText().toString();
				saveCutToServer();
			}	
			break;
		}
	}
	
	private void saveCutToServer(){
		showLoadingProcess(this, R.string.logo_default_hint);
		// Only the start frame is stored and uploaded. The path is "" when the image has no
		// background drawable.
		mStartImagePath = savePicLoacal(mStartImage, IMAGE_NAME);
		// Both times are sent as whole seconds, e.g. 65500 ms becomes "65".
		mService.createVideoMediaNote(ResNewCutActivity.class, 
				mCourseId, 
				mResource.getId(), 
				mStartImagePath, 
				"CutImageName", 
				String.valueOf(((int)mStartTime)/1000), 
				String.valueOf((int)(mEndTime/1000)), 
				mDescription, 
				"1",
				"2");
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first slides an open tip bar down, then asks before discarding typed text; both
		// cases consume the key. Menu is reported unhandled, and everything else goes to super.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if (mFlag == 1) {
				setDownTransferAnimation();
				mSoftInputUtils.hideSoftInput(mCutDetailText);
				return ret;
			}else{
				if(mCutDetailText.getText().length()>0){
					WindowHelper.showAlertDialog(ResNewCutActivity.this, "提示", "是否放弃已编辑好的内容", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					// 等待用户确认，不直接退出
					return ret;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
	public String savePicLoacal(ImageView imgview,String imageName){
		String path = "";
		Drawable d = null;
		// Reads the view's background rather than its image source, which is what the saved bitmap
		// comes from.
		d = imgview.getBackground();
		if (d == null){
			return path;
		}else{
			BitmapDrawable bd = (BitmapDrawable) d;
			Bitmap bm = bd.getBitmap();			
			path = new String();
			File dir = new File(Environment.getExternalStorageDirectory()+ "/open/cut/");
			if(!dir.exists()){
				dir.mkdirs();
			}
			try {
				// Always writes <external storage>/open/cut/CutImageName.jpg at JPEG quality 100,
				// replacing the previous file. If writing fails, the returned path stays empty.
				FileOutputStream fos = new FileOutputStream(dir.getPath()+ "/"+IMAGE_NAME + ".jpg");
				bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				path = dir.getPath()+"/"+IMAGE_NAME + ".jpg";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	
}
