/*
 * Models an axis-aligned rectangle by its four corners, draws its outline and a handle circle on
 * each corner, and resizes or moves it as the user drags. A touch-down goes through
 * testTouchWhichRadius, which sets moveType to the grabbed corner (1 to 4) or 5 for the whole
 * shape. Each drag step goes to moveGraphical, which picks the handler by moveType, and endMove
 * resets it to 0. A corner step moves that corner and the shared coordinates of its two
 * neighbours, is dropped if a side would fall under 70, and ends by clamping the corners into
 * 0..width and 0..height.
 */
package cn.com.obdarix.meos.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

/**
 * 矩形
 *
 */
public class RectangleAction extends Action {
	
	//y轴向下为正。x轴向右为正
	
	public float[] topLeft;		//左上角
	public float[] topRight;	//右上角
	public float[] bottomLeft;	//左下角
	public float[] bottomRight;	//右下角
	
	/**
	 * Radius of each drawn handle; hit testing doubles it, so a corner reacts to touches within 40
	 * on each axis.
	 */
	public float radius = 20;
	
	/**
	 * 0 means no drag in progress, 1 to 4 the corner being dragged, 5 the whole rectangle.
	 */
	private int moveType;

	RectangleAction(float[] topLeft, float[] topRight,
			float[] bottomLeft, float[] bottomRight, int width, int height) {
		super();
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomLeft = bottomLeft;
		this.bottomRight = bottomRight;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * 获取左上角坐标
	 * @return
	 */
	public float[] getTopLeft() {
		return topLeft;
	}
	/**
	 * 获取右上角坐标
	 * @return
	 */
	public float[] getTopRight() {
		return topRight;
	}
	/**
	 * 获取左下角坐标
	 * @return
	 */
	public float[] getBottomLeft() {
		return bottomLeft;
	}
	/**
	 * 获取右下角坐标
	 * @return
	 */
	public float[] getBottomRight() {
		return bottomRight;
	}

	@Override
	public void drawLine(Canvas canvas) {
		Paint paint = new Paint();
		// A color of 0 is taken as unset and falls back to red.
		if(0 != color){
			paint.setColor(color);
		}else{
			paint.setColor(Color.RED);
		}
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE );
		canvas.drawRect(topLeft[0], topLeft[1],bottomRight[0], bottomRight[1], paint);
	}

	@Override
	public void drawCircle(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(cirColor);
		canvas.drawCircle(topLeft[0], topLeft[1], radius, paint);
		canvas.drawCircle(topRight[0], topRight[1], radius, paint);
		canvas.drawCircle(bottomLeft[0], bottomLeft[1], radius, paint);
		canvas.drawCircle(bottomRight[0], bottomRight[1], radius, paint);
	}
	
	public void testBeyondScreCdnate(float xMove, float yMove){
		// 将四个角限制在背景图范围内
		
		topLeft[0] = topLeft[0] < 0f?0f:topLeft[0];
		topLeft[1] = topLeft[1] < 0f?0f:topLeft[1];
		
		topRight[0] = topRight[0] > width?width:topRight[0];
		topRight[1] = topRight[1] < 0f?0f:topRight[1];
		
		bottomLeft[0] = bottomLeft[0] < 0f?0f:bottomLeft[0];
		bottomLeft[1] = bottomLeft[1] > height?height:bottomLeft[1];
		
		bottomRight[0] = bottomRight[0] > width?width:bottomRight[0];
		bottomRight[1] = bottomRight[1] > height?height:bottomRight[1];
		
	}

	@Override
	public int testTouchWhichRadius(float downX, float downY) {
		
		// 默认整体移动，触点落在某个角附近时只移动该角
		moveType = 5;
		
		// Open bounds: a corner at (100, 100) catches a touch at (139, 61) but not one at (140,
		// 100); corners are checked in a fixed order, so where boxes overlap the first one listed
		// wins.
		if(downX > topLeft[0]-radius*2 && downX < topLeft[0]+radius*2 &&
				downY > topLeft[1]-radius*2 && downY < topLeft[1]+radius*2){
			moveType = 1;
			Log.i("demo", "moveType = "+moveType);
			
		}else if(downX > topRight[0]-radius*2 && downX < topRight[0]+radius*2 &&
				downY > topRight[1]-radius*2 && downY < topRight[1]+radius*2){
			moveType = 2;
			Log.i("demo", "moveType = "+moveType);
			
		}else if(downX > bottomLeft[0]-radius*2 && downX < bottomLeft[0]+radius*2 &&
				downY > bottomLeft[1]-radius*2 && downY < bottomLeft[1]+radius*2){
			moveType = 3;
		}else if(downX > bottomRight[0]-radius*2 && downX < bottomRight[0]+radius*2 &&
				downY > bottomRight[1]-radius*2 && downY < bottomRight[1]+radius*2){
			moveType = 4;
		}
		return moveType;
	}

	@Override
	public void moveGraphical(float xMove, float yMove) {
		
		
		switch (moveType) {
		case 1:
			leftTop(xMove, yMove);
			break;
			
		case 2:
			rightTop(xMove,yMove);
			break;
			
		case 3:
			leftBottom(xMove,yMove);
			break;
			
		case 4:
			rightBottom(xMove,yMove);
			break;
			
		case 5:
			center(xMove,yMove);
			break;
					
		default:
			break;
		}
	}

	@Override
	public void endMove() {
		moveType = 0;
	}
	

	/**
	 * 右下角
	 * @param xMove
	 * @param yMove
	 */
	private void rightBottom(float xMove, float yMove) {
		
		//Xe != Xs
		if((topRight[0]+xMove - topLeft[0])<70){
			return;
		}
		//Ye != Ys 
		if((bottomRight[1] +yMove - topRight[1])<70){
			return;
		}
		
		if((topRight[0]+xMove) < topLeft[0]){
			return;
		}
		
		if((bottomRight[1]+yMove) < topRight[1]){
			return;
		}
		
		bottomRight[0] +=xMove;
		bottomRight[1] +=yMove;
		

		topRight[0] +=xMove;
		bottomLeft[1] +=yMove;
		
		testBeyondScreCdnate(xMove, yMove);
	}

	/**
	 * 左下角
	 * @param xMove
	 * @param yMove
	 */
	private void leftBottom(float xMove, float yMove) {
	
		//Xs != Xe
		if((Math.abs(bottomLeft[0]+xMove - topRight[0]))<70){
			return;
		}
		//Ys != Ye
		if((Math.abs(bottomLeft[1]+yMove - topRight[1]))<70){
			return;
		}
		
		if(bottomLeft[0]+xMove > topRight[0]){
			return;
		}
		if(bottomLeft[1]+yMove < topRight[1]){
			return;
		}
		
		bottomLeft[0]+=xMove;
		bottomLeft[1]+=yMove;
		
		topLeft[0] +=xMove;
		bottomRight[1] +=yMove;
		
		testBeyondScreCdnate(xMove, yMove);
		
	}

	/**
	 * 右上角
	 * @param xMove
	 * @param yMove
	 */
	private void rightTop(float xMove, float yMove) {
		
		//Xs != Xe
		if((Math.abs(topRight[0]+xMove - bottomLeft[0]))<70){
			return;
		}
		//Ys != Ye
		if((Math.abs(topRight[1]+yMove - bottomLeft[1]))<70){
			return;
		}
	
		if(topRight[0]+xMove < bottomLeft[0]){
			return;
		}
		
		if(topRight[1]+yMove > bottomLeft[1]){
			return;
		}
		
		topRight[0]+=xMove;
		topRight[1]+=yMove;
		
		bottomRight[0]+=xMove;
		topLeft[1]+=yMove;
		
		testBeyondScreCdnate(xMove, yMove);
	}

	/**
	 * 左上角
	 * @param xMove
	 * @param yMove
	 */
	private void leftTop(float xMove, float yMove) {
		//Xs != Xe
		if((Math.abs(topLeft[0]+xMove - bottomRight[0]))<70){
			return;
		}
		//Ys != Ye
		if((Math.abs(topLeft[1]+yMove - bottomRight[1]))<70){
			return;
		}
		
		if(topLeft[0]+xMove > bottomRight[0]){
			return;
		}
		if(topLeft[1]+yMove > bottomRight[1]){
			return;
		}
		
		topLeft[0]+=xMove;
		topLeft[1]+=yMove;
		
		topRight[1]+=yMove;
		bottomLeft[0]+=xMove;
		
		testBeyondScreCdnate(xMove, yMove);
	}


	/**
	 * 中心div
	 * @param xMove
	 * @param yMove
	 */
	private void center(float xMove, float yMove) {
		
		// No clamp follows, because a step that would take the left or top edge below 0, or the
		// right or bottom edge past width or height, is refused entirely.
		if(topLeft[0]+xMove < 0){
			return;
		}
		if(topLeft[1]+yMove < 0){
			return;
		}
		if(bottomRight[0]+xMove > width){
			return;
		}if(bottomRight[1]+yMove > height){
			return;
		}	
		
		topLeft[0]+=xMove;
		topRight[0]+=xMove;
		bottomRight[0]+=xMove;
		bottomLeft[0]+=xMove;
		
		topLeft[1]+=yMove;
		topRight[1]+=yMove;
		bottomRight[1]+=yMove;
		bottomLeft[1]+=yMove;
	}

}
