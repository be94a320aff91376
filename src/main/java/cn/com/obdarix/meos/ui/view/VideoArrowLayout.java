package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Popup frame with an arrow at its bottom edge pointing at screen x mX.
 */
public class VideoArrowLayout extends LinearLayout {
	private static final int ARROW = 12;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mX;

	public VideoArrowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + ARROW);
		mPaint.setColor(0xEEF5F5F5);
	}

	public void setmX(int x) {
		mX = x;
	}

	public void refrensh() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		int x = mX - location[0];
		int bottom = getHeight() - ARROW;
		canvas.drawRect(0, 0, getWidth(), bottom, mPaint);
		Path arrow = new Path();
		arrow.moveTo(x - ARROW, bottom);
		arrow.lineTo(x + ARROW, bottom);
		arrow.lineTo(x, getHeight());
		arrow.close();
		canvas.drawPath(arrow, mPaint);
	}
}
