package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical scroller around an open folder's workspace.
 */
public class CellScrollView extends ScrollView {

	public CellScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the height of the scrolled content. */
	public void invalidateChildHeight(int height) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			child.getLayoutParams().height = height;
			child.requestLayout();
		}
	}
}
