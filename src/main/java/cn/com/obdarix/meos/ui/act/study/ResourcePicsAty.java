/*
 * Shows one course resource full screen. Type 1 resources load their URL behind a viewer prefix
 * into a WebView and set isRet, which makes onStart finish the activity. Other types get a
 * TouchImageView that onStart attaches to the container and fills through LoadImageTask. The
 * decoded bitmap is kept in temp and recycled in onStop, and initLoadData reports study time to
 * mService, with failures only logged in receiveResponse.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.view.TouchImageView;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.MeosAnimationUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * <p>内容说明：课程图片相关的界面</p> 
 *
 */
public class ResourcePicsAty  extends MeosBindServiceAty  {
	private static final String TAG = "ResourcePicsAty";
	/**
	 * Prefix placed before the resource URL for type 1 resources.
	 */
	private static final String preForPdf = "http://docs.google.com/gview?embedded=true&url=";
	private RelativeLayout container;
	private Resource resource = null;
	private ProgressBar progress;
	private String courseId = null;
	private boolean isRet = false;
	/**
	 * Downloads an image off the UI thread in two passes: one reads only the bounds, and the
	 * second decodes at a power-of-two sample size.
	 */
	private class LoadImageTask extends AsyncTask<String, Void, Bitmap>{
	
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bitmap = null;
			InputStream in = null;
			try {				
				URL imgUrl = null;
				imgUrl = new URL(urls[0]);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// decode to bounds
				options.inJustDecodeBounds = true;
				Log.d(TAG, "decodeStream 1");
				in = imgUrl.openConnection().getInputStream();
				// With inJustDecodeBounds set, this fills outWidth and outHeight without
				// allocating pixels. The stream is then closed and reopened for the real decode.
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				in = null;

				// scale
				final int REQUIRED_SIZE = ResourcePicsAty.this.picView.getWidth();

				Log.d(TAG, "width is : " + REQUIRED_SIZE + "; " +"options.outWidth"+ options.outWidth + "; " + "options.outHeight" + options.outHeight);

				// Doubles scale while both halved dimensions still reach the view width. For
				// example, 2000x1500 with a 400 px view goes to 2, since 1000 and 750 pass but 500
				// and 375 do not.
				int scale = 1;
				try {
					while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE) {
						scale *= 2;
					}
				} catch (Exception ex) {
					// Any failure inside the loop falls back to a sample size of 2.
					scale = 2;
					Log.e(TAG, "scale compute error " + ex.getMessage());
				}
				Log.d(TAG, "scale is : " + scale);

				// decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				Log.d(TAG, "decodeStream 2");
				// Makes up to five attempts, each on a fresh connection, until decodeStream yields
				// a bitmap; after five failures, null reaches onPostExecute.
				for (int i = 0; bitmap == null && i < 5; i++) {
					in = imgUrl.openConnection().getInputStream();
					bitmap = BitmapFactory.decodeStream(in, null, o2);
					in.close();
					in = null;
				}

				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getBitmap() " + e.getMessage(), e);
			} finally {
				// Closes a stream left open when an exception interrupted either pass.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if(result != null) {
				// temp keeps the bitmap so onStop can recycle it, while the view shows the result
				// of ImageUtil.converShadowBitmap.
				temp = result;
				picView.setImageBitmap(ImageUtil.converShadowBitmap(temp));
				picView.setScaleType(ImageView.ScaleType.MATRIX);
			}
			picView.clearAnimation();
			// The progress bar hides and the image animates in only when a bitmap is held;
			// otherwise a load error toast appears.
			if (temp != null) {
				progress.setVisibility(View.GONE);
				MeosAnimationUtil.showScaleAnimation(picView);
			} else {
				WindowHelper.showToast(ResourcePicsAty.this, getResources().getString(R.string.remind), getResources().getString(R.string.picLoadError));
			}
		}
	}
	
	private TouchImageView picView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCheckLogin=true;
		setContentView(R.layout.study_resource_container);
		container = (RelativeLayout)findViewById(R.id.resourceContainer);
		super.setCLassName(ResourcePicsAty.class.getName());
		
		try {
			// Missing extras are caught and logged, leaving courseId or resource null.
			courseId = this.getIntent().getStringExtra("stuCourseID");
			resource = (Resource) this.getIntent().getExtras().getSerializable("ResourceInfo");
		} catch (Exception e) {
			Log.e(TAG,">>>>>>>>>>>>>>>>>>couseId or resource is null! They can't be null!!!!");
		}
		initContentView();		
	}
	
	private Bitmap temp = null;
	private void initContentView() {
		Log.d(TAG, "resource.url: " + resource.url);

		WebView webview = new WebView(this);
		if(resource.type == 1) {//pdf转化文档
			String url = preForPdf + resource.url;
			webview.getSettings().setJavaScriptEnabled(true);
	        webview.loadUrl(url);
	        isRet = true;
		}else{
			// The image path reuses the progress bar from the layout and builds the zoomable view
			// without adding it; onStart attaches it.
			progress = (ProgressBar) this.findViewById(R.id.logo_progressBar);
			picView = new TouchImageView(this);
			picView.setDrawingCacheEnabled(false);
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if(isRet){
			finish();
		}
		if(picView != null) {
			// Removes the view at index 1 so a restart does not stack a second image view before
			// picView is added again.
			if ( container.getChildCount() > 1) {
				container.removeViewAt(1);
			}
			RelativeLayout.LayoutParams tempLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
					WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			container.addView(picView, tempLP);
			// Each start downloads again, since onStop recycled the last bitmap.
			LoadImageTask mTask = new LoadImageTask();
			mTask.execute(resource.url);
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		if(temp != null) {
			// Recycles the bitmap and clears temp so a later start loads a fresh one.
			temp.recycle();
			temp = null;
		}
	}
	@Override
	public void initLoadData() {
		// Reports study time for this resource page, passing 1 as the last argument.
		mService.saveCourseResourceStudyTime(ResourcePicsAty.class, courseId,resource.resPageId,1);
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action, BusinessResponse response) {
		if(taskType == TaskType.study_SaveCourseResourceStudyTime) {
			CommonNotDataResponse r = (CommonNotDataResponse) response;
			// A failed save is only logged, and the screen carries on unaffected.
			if(!r.getStatus()) {
				//把出错信息打印到日志中，不影响用户使用
				String msg = "提交资源进度失败：" + r.getMessage();
				Log.e(TAG, msg);
			}
		}
	}
}
