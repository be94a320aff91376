/*
 * Holds an oval as the four corners of its bounding box, draws it with a handle circle on each
 * corner, and reshapes it by drag. testTouchWhichRadius must run first on a touch-down: it stores
 * in moveType the grabbed corner (1 to 4), or 5 for the whole shape. moveGraphical then routes
 * each drag step by that value, and endMove sets it to 0 so later steps do nothing. Corner steps
 * that would make a side shorter than 70 are dropped, and accepted ones are clamped into 0..width
 * and 0..height.
 */
package cn.com.obdarix.meos.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

public class OvalAction extends Action{

	/**
	 * Two-element arrays, x at index 0 and y at index 1; the constructor keeps the caller's arrays
	 * and the move methods change them in place.
	 */
	public float[] topLeft;
	public float[] topRight;
	public float[] bottomLeft;
	public float[] bottomRight;

	OvalAction(float[] topLeft, float[] topRight, float[] bottomLeft,
			float[] bottomRight, int width, int height) {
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
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE );
		// Only topLeft and bottomRight are read; the move methods keep the other corners in step,
		// so this is the oval's bounding box.
		RectF rectF = new RectF(topLeft[0], topLeft[1],bottomRight[0], bottomRight[1]);
		canvas.drawOval(rectF, paint);
	}

	@Override
	public void drawCircle(Canvas canvas) {
		
		Paint paint = new Paint();
		paint.setColor(cirColor);
		paint.setAlpha(200);
		paint.setAntiAlias(true);
		canvas.drawCircle(topLeft[0], topLeft[1], radius, paint);
		canvas.drawCircle(topRight[0], topRight[1], radius, paint);
		canvas.drawCircle(bottomLeft[0], bottomLeft[1], radius, paint);
		canvas.drawCircle(bottomRight[0], bottomRight[1], radius, paint);
	}
	
	public void testBeyondScreCdnate(float xMove, float yMove){
		// 将四个角限制在背景图范围内
		
		Log.e("demo", "topLeft[0] +xMove  ="+(topLeft[0]+xMove));
		Log.e("demo", "topLeft[1] +yMove  ="+(topLeft[1]+yMove));
		
		Log.d("demo", "bottomRight[0]+xMove  ="+(bottomRight[0]+xMove));
		Log.d("demo", "bottomRight[1] +yMove  ="+(bottomRight[1]+yMove));
		
		// Each corner is clamped only on its outer axes: left x and top y to at least 0, right x
		// to at most width, bottom y to at most height, so topLeft at (-12, 30) becomes (0, 30).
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
		
		// Each hit box reaches 2*radius either side of the corner with open bounds, and corners
		// are tried top-left, top-right, bottom-left, bottom-right, so overlapping boxes go to the
		// earlier corner.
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
		Log.i("demo", "moveType   = "+moveType);
		// After endMove sets 0, the default branch makes drag steps do nothing until the next
		// touch-down.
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
		
		Log.i("demo", "topRight[0] = "+topRight[0]);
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
		
		// Whole-shape steps are all or nothing: with topLeft x at 5 and xMove -10 the step is
		// refused and the oval stays at 5 rather than stopping at 0.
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
