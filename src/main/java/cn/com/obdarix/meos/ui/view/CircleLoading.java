/*
 * Draws a progress ring: a dark grey full circle, a blue arc running clockwise from the top over
 * the progress fraction, and the whole percentage in white at the centre. update() clamps the
 * value and triggers a redraw.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress mark: a ring filled clockwise with the percentage written inside.
 */
public class CircleLoading extends View {

	private float mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public CircleLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** progress from 0 to 1. */
	public void update(float progress) {
		mProgress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the width, at least 4 px, and the oval is inset by half of it
		// so the stroke stays inside the view. Example: 200 x 200 gives stroke 20 and an oval from
		// 10 to 190.
		float stroke = Math.max(4, getWidth() / 10f);
		float size = Math.min(getWidth(), getHeight()) - stroke;
		mOval.set(stroke / 2, stroke / 2, stroke / 2 + size, stroke / 2 + size);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawOval(mOval, mPaint);
		mPaint.setColor(Color.rgb(0, 150, 255));
		canvas.drawArc(mOval, -90, 360 * mProgress, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(size / 4);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The percentage is truncated, so 0.999 shows 99%; the baseline is lowered by a tenth of
		// the size so the text sits near the centre.
		canvas.drawText((int) (mProgress * 100) + "%", mOval.centerX(), mOval.centerY() + size / 10, mPaint);
	}
}
