/*
 * Turns a tap on a timeline strip into a time offset. When isClick is set, a touch-down stores the
 * tap's x, and showCutWindow scales it by mRatio and hands it, with the raw screen x and
 * mUserType, to the activity's showCutListView. onDraw recomputes mRatio from mVideoTime and the
 * width and draws a thin marker at the stored x; clearCanvas hides it.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.obdarix.meos.ui.act.study.ResourcesStudyAty;

/**
 * 资源详情页面点击视图
 *
 */
public class ResCutClickView extends View {

	private Context mContext;
	private ResourcesStudyAty mStudyAty;
	private float mRatio;
	private int mLocation;
	private int mX;
	public String mUserType;
	public long mVideoTime;
	public boolean isClick;
	
	public ResCutClickView(Context context) {
		super(context);
	}
	
	public ResCutClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ResCutClickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	//初始化
	public void setActivity(ResourcesStudyAty aty){
		mStudyAty = aty;
	}
	
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		int colors[] = { Color.parseColor("#B6C1CC"),Color.parseColor("#77818D"),Color.parseColor("#B6C1CC")};
		int height = getMeasuredHeight();
		// With mVideoTime 60 and this width 600, mRatio below is 100, so a tap at x 150 gives an
		// offset of 15000.
		int width = getMeasuredWidth()-getPaddingLeft();
		//每像素对应的毫秒数
		mRatio = (mVideoTime*1000)/width;
		
		// mLocation 0 stands for no marker; the bar spans 3 pixels either side of the tap.
		if(mLocation != 0){
			LinearGradient linearGradient = new LinearGradient(0f, 0f , 6f, 0f, colors, null, Shader.TileMode.REPEAT);
			Paint paint_v = new Paint();
			paint_v.setShader(linearGradient);
			paint_v.setColor(Color.argb(230, 172, 203, 223));
			Rect rect = new Rect(mLocation-3,0,mLocation+3,height);
			canvas.drawRect(rect, paint_v);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event){
		int eventMode = event.getAction();
		switch(eventMode){
		case MotionEvent.ACTION_DOWN:
			if(isClick){
				mX = (int) event.getRawX();
				mLocation = (int) event.getX();
				showCutWindow(mLocation);
			}
			break;
		}
		// Returning false even for the down means this view gets no further events from the same
		// gesture.
		return false;
	}
	/**
	 * 显示剪辑窗口
	 * @param location
	 */
	private void showCutWindow(long location){
		if(mStudyAty!=null){
			// mRatio is the value computed by the latest onDraw.
			mStudyAty.showCutListView((long)(location*mRatio),mX,mUserType);
		}
    }
	/**
	 * 清理视图
	 */
	public void clearCanvas(){
		mLocation = 0;
		invalidate();
	}
}
