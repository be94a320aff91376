/*
 * Models a straight line segment that the user can drag as a whole or reshape by either end,
 * bounded by a width and height. testTouchWhichRadius picks a moveType from where the touch went
 * down, moveGraphical applies each move delta under that mode, and endMove clears it. The draw
 * methods then render the segment and a dot at each end. The segment starts from (300,180) to
 * (600,180), 300 px long.
 */
package cn.com.obdarix.meos.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class LineAction extends Action {
	Point topPoint = new Point(300, 180);// 起点坐标
	Point lastPoint = new Point(600, 180);// 末尾坐标
	public LineAction(int aWidth, int aHeight) {
		width = aWidth;
		height = aHeight;
	}
	/*******************************移动相关******************************************/
	@Override
	public void moveGraphical(float xMove, float yMove) {
		// moveType 1 drags topPoint, 2 drags lastPoint and 5 moves the whole segment; 0, after
		// endMove, ignores moves.
		switch (moveType) {
		case 5:
			center(xMove, yMove);
			break;
		case 1:
			leftTop(xMove, yMove);
			break;
		case 2:
			rightTop(xMove, yMove);
			break;
		default:
			break;
		}
	}
	
	/**
	 * All or nothing: if either end would leave 0..width or 0..height, the whole move is skipped,
	 * so the segment keeps its length and angle. Point fields are int, so each += truncates; for
	 * example, 300 + 2.7 becomes 302.
	 */
	private void center(float xMove, float yMove) {
		if (topPoint.x + xMove < 0 || topPoint.y + yMove < 0 || topPoint.x
				+ xMove > width || topPoint.y + yMove > height) {
			return;
		}
		if (lastPoint.x + xMove < 0 || lastPoint.y + yMove < 0 || lastPoint.x
				+ xMove > width || lastPoint.y + yMove > height) {
			return;
		}
		lastPoint.x += xMove;
		lastPoint.y += yMove;
		topPoint.x += xMove;
		topPoint.y += yMove;
	}

	/**
	 * A move that would make the segment shorter than 100 is undone. For example, from
	 * (300,180)-(600,180), moving lastPoint by -250 gives length 50, so it reverts. The ends are
	 * then clamped to the bounds.
	 */
	private void rightTop(float xMove, float yMove) {
		lastPoint.x += xMove;
		lastPoint.y += yMove;
		double u = Math.sqrt((Math.abs(lastPoint.x - topPoint.x) * Math
				.abs(lastPoint.x - topPoint.x))
				+ (Math.abs(lastPoint.y - topPoint.y) * Math.abs(lastPoint.y
						- topPoint.y)));
		if (u < 100) {
			lastPoint.x -= xMove;
			lastPoint.y -= yMove;
		}
		testBeyondScreCdnate(xMove, yMove);
	}

	private void leftTop(float xMove, float yMove) {
		topPoint.x += xMove;
		topPoint.y += yMove;
		double u = Math.sqrt((Math.abs(lastPoint.x - topPoint.x) * Math
				.abs(lastPoint.x - topPoint.x))
				+ (Math.abs(lastPoint.y - topPoint.y) * Math.abs(lastPoint.y
						- topPoint.y)));
		if (u < 100) {
			topPoint.x -= xMove;
			topPoint.y -= yMove;
		}
		testBeyondScreCdnate(xMove, yMove);
	}
	
	/**
	 * Clamps each coordinate of both points into 0..width and 0..height.
	 */
	public void testBeyondScreCdnate(float xMove, float yMove) {
		lastPoint.x = (lastPoint.x > width) ? width : lastPoint.x;
		lastPoint.x = (lastPoint.x < 0) ? 0 : lastPoint.x;
		lastPoint.y = (lastPoint.y > height) ? height : lastPoint.y;
		lastPoint.y = (lastPoint.y < 0) ? 0 : lastPoint.y;
		topPoint.x = (topPoint.x > width) ? width : topPoint.x;
		topPoint.x = (topPoint.x < 0) ? 0 : topPoint.x;
		topPoint.y = (topPoint.y > height) ? height : topPoint.y;
		topPoint.y = (topPoint.y < 0) ? 0 : topPoint.y;
	}
	@Override
	public int testTouchWhichRadius(float downX, float downY) {

		moveType = 5;
		// Each end has a 60 px square hit zone. topPoint is tested first, so it wins when the
		// zones overlap; a touch in neither zone moves the whole line.
		if (downX > topPoint.x - 30 && downX < topPoint.x + 30
				&& downY > topPoint.y - 30 && downY < topPoint.y + 30) {
			moveType = 1;
		} else if (downX > lastPoint.x - 30 && downX < lastPoint.x + 30
				&& downY > lastPoint.y - 30 && downY < lastPoint.y + 30) {
			moveType = 2;
		}
		return moveType;
	}
	@Override
	public void endMove() {
		moveType = 0;
	}
	/******************************画圆点****************************************/
	
	@Override
	public void drawCircle(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(cirColor);
		paint.setAlpha(200);
		paint.setAntiAlias(true);

		canvas.drawCircle(lastPoint.x, lastPoint.y, radius, paint);
		canvas.drawCircle(topPoint.x, topPoint.y, radius, paint);
	}
	@Override
	public void drawLine(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.FILL);

		canvas.drawLine(topPoint.x, topPoint.y, lastPoint.x, lastPoint.y, paint);
	}

}
