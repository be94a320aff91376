/*
 * A RelativeLayout that takes every touch for itself while the video info layer is visible, so its
 * children never get it. In that case it also asks the activity to remove its float layer and
 * clear the cut click tag. Both setters must be called before the first touch, since the check
 * uses both fields without a null check.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.obdarix.meos.ui.act.study.ResourcesStudyAty;

public class ResVideoControlLayer extends RelativeLayout {
	private View mVideoInfoLayer; 
	private ResourcesStudyAty mAcAty;

	public ResVideoControlLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResVideoControlLayer(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}

	public ResVideoControlLayer(Context context) {
		
		super(context);
	}

	public void setmAcAty(ResourcesStudyAty mAcAty) {
		this.mAcAty = mAcAty;
	}

	public void setmVideoInfoLayer(View videoInfoLayer) {
		mVideoInfoLayer = videoInfoLayer;
	}

	
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		int visibleState = mVideoInfoLayer.getVisibility();
		if(visibleState==View.VISIBLE){
			mAcAty.removeFloatLayer();
			mAcAty.clearCutClickTag();
			// Returning true sends this gesture to this layout's own onTouchEvent instead of to
			// its children.
			isIntercept = true;
			return isIntercept;
		}
		return isIntercept;
	}

	

}
