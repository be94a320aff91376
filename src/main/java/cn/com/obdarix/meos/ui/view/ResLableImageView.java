/*
 * A plain View that only passes the three standard constructors on to View and adds no drawing,
 * measuring or touch handling.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ResLableImageView extends View {

	private boolean mIsShowLable;//是否显示标注

	public ResLableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	public ResLableImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public ResLableImageView(Context context) {
		
		super(context);
	}
	
}
