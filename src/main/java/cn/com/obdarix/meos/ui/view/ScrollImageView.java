package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Scroll mark image beside an open folder's contents.
 */
public class ScrollImageView extends ImageView {

	public ScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
