/*
 * Draws freehand. Each touch starts a new subpath in one shared Path, so every stroke is kept and
 * redrawn together.
 */
package cn.com.obdarix.meos.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Free-hand drawing: each touch starts a stroke that follows the finger.
 */
public class ScrawlAction extends Action {
	private final Path mPath = new Path();
	private float mX, mY;

	/**
	 * Any touch counts as a hit, so this always returns 1. The moves that follow are added to the
	 * touch point.
	 */
	@Override
	public int testTouchWhichRadius(float x, float y) {
		mX = x;
		mY = y;
		mPath.moveTo(x, y);
		moveType = 1;
		return moveType;
	}

	@Override
	public void moveGraphical(float xMove, float yMove) {
		// Moves are deltas: after a touch at (10, 10), a move of (3, -2) draws a line to (13, 8).
		mX += xMove;
		mY += yMove;
		mPath.lineTo(mX, mY);
	}

	@Override
	public void endMove() {
		moveType = 0;
	}

	@Override
	public void drawLine(Canvas canvas) {
		// A new paint is built from the current color and width on every draw, so a change to
		// either restyles every stroke in the path.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(mPath, paint);
	}
}
