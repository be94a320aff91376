/*
 * Declares touch handling for zoom, plus a flag for resetting the last point after a zoom.
 */
package cn.com.obdarix.meos.document.multitouch;

import android.view.MotionEvent;

public interface MultiTouchZoom {
	
	boolean isResetLastPointAfterZoom();

	void setResetLastPointAfterZoom(boolean resetLastPointAfterZoom);
	
	boolean onTouchEvent(MotionEvent event);

}
