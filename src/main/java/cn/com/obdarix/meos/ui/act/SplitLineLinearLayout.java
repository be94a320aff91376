/*
 * LinearLayout that paints a vertical line down its left edge, inset 3 pixels at top and bottom,
 * in half-transparent ARGB 128/87/72/50, unless setDrawline(false) has been called.
 */
package cn.com.obdarix.meos.ui.act;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义线性布局画线
 */
public class SplitLineLinearLayout extends LinearLayout{
	private boolean drawline = true;
	
	public SplitLineLinearLayout(Context context) {
		super(context);
		// A ViewGroup skips its own drawing by default; clearing that lets the overridden draw
		// run.
		setWillNotDraw(false);
	}

	public SplitLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        setWillNotDraw(false);
	}
    
    public void setDrawline(boolean drawline){
    	this.drawline = drawline;
    }
    
    @Override
	public void draw(Canvas canvas) {
		if(drawline){
		// The line is painted before super.draw, so the background and the children paint over it.
		Paint p=new Paint();
		p.setColor(Color.argb(128, 87, 72, 50));
        canvas.drawLine(0,3, 0, canvas.getHeight()-3, p);
		}
		super.draw(canvas);
	}
}
