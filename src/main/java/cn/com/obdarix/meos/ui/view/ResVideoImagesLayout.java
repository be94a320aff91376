/*
 * Shows a row of thumbnails for a video resource. initImageCount builds count ImageViews whose
 * URLs come from the resource URL, and onLayout places them side by side at equal width with a
 * one-pixel gap between neighbours. setmResource must be called before initImageCount, which reads
 * mResource.url.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.util.ImageUtil;

public class ResVideoImagesLayout extends ViewGroup{
	private static final int WHITE_DIVISION = 1;
	private Context mContext;
	private Resource mResource;

	public void setmResource(Resource resource) {
		this.mResource = resource;
	}

	public ResVideoImagesLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}

	public ResVideoImagesLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public ResVideoImagesLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
	}

	/**
	 * 将子View等宽横向排列，之间留出分隔
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cCount = getChildCount();
		if (cCount == 0) {
			return;
		}
		// The measured width minus the gaps is shared equally: 4 children in 403 px give (403 - 3)
		// / 4 = 100, with left edges at 0, 101, 202 and 303.
		int imgW = (getMeasuredWidth() - (cCount - 1) * WHITE_DIVISION) / cCount;
		int left = 0;
		for (int i = 0; i < cCount; i++) {
			View v = getChildAt(i);
			// Height is the child's measured height, which comes from the parent's own height spec
			// passed on in onMeasure.
			v.layout(left, 0, left+imgW, v.getMeasuredHeight());
			left = left + imgW + WHITE_DIVISION;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			// Children get this layout's specs unchanged; onLayout then ignores their measured
			// width and uses the shared width.
			v.measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
	}
	

	public void initImageCount(int count) {
		String urlImg = mResource.url.substring(mResource.url.lastIndexOf("/"));
		
		// contains("") is true for any string, so the loop runs whenever count is above zero.
		if (urlImg.contains("")) {
			for(int i=0;i<count;i++){
				String url ;
				// File numbers start at 1 and are padded to three digits up to 99: i = 0 gives
				// ".img/001.jpg" and i = 9 gives ".img/010.jpg", while 100 would give "0100".
				if((i+1)<10){
					url = mResource.url+".img/00"+(i+1)+".jpg";
				}else{
					url = mResource.url+".img/0"+(i+1)+".jpg";
				}
				ImageView imageView = new ImageView(mContext);
				ImageUtil.getInstance(mContext).displayImage(imageView, url);
				// The gray background fills each slot behind its image.
				imageView.setBackgroundColor(Color.GRAY);
				addView(imageView);
			}
		}

	}

}
