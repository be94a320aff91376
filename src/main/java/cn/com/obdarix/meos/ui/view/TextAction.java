/*
 * Text on the drawing board that starts centred, is hit-tested against its own text bounds, and
 * can be dragged only while inside the board.
 */
package cn.com.obdarix.meos.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Text placed on the drawing board, first in its centre; dragged by touching it.
 */
public class TextAction extends Action {
	private final String mText;
	private float mX, mY;

	public TextAction(String text, int aWidth, int aHeight) {
		mText = text;
		width = aWidth;
		height = aHeight;
		// The centre uses integer division, so a width of 301 starts the text at x 150.
		mX = aWidth / 2;
		mY = aHeight / 2;
	}

	private Paint textPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The size follows the stroke width, so a width of 4 gives 24 px text.
		paint.setTextSize(strokeWidth * 2 + 16);
		paint.setTextAlign(Paint.Align.CENTER);
		return paint;
	}

	@Override
	public int testTouchWhichRadius(float x, float y) {
		Paint paint = textPaint();
		// The hit box is the text width widened by radius on each side. Vertically it runs from
		// one text height above the baseline to radius below it; a hit gives 5, anything else
		// gives 0.
		float half = paint.measureText(mText) / 2 + radius;
		moveType = (x > mX - half && x < mX + half && y > mY - paint.getTextSize() - radius
				&& y < mY + radius) ? 5 : 0;
		return moveType;
	}

	@Override
	public void moveGraphical(float xMove, float yMove) {
		if (moveType == 5) {
			// The anchor is clamped to 0..width and 0..height, so the text cannot be dragged off
			// the board.
			mX = Math.max(0, Math.min(width, mX + xMove));
			mY = Math.max(0, Math.min(height, mY + yMove));
		}
	}

	@Override
	public void endMove() {
		moveType = 0;
	}

	@Override
	public void drawLine(Canvas canvas) {
		canvas.drawText(mText, mX, mY, textPaint());
	}
}
