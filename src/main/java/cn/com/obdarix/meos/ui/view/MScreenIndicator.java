/*
 * Draws page-indicator dots, one per screen, centred horizontally, with the inner dot brighter for
 * the current screen. onDraw reads the current screen from the Workspace each time, so
 * setWorkspace must be called before the first draw, and a value passed to setScreen is
 * overwritten then. Dot diameters come from Utils.getMultiScreenSize applied to outWidth and
 * inWidth, recomputed on every draw.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.com.obdarix.meos.ui.act.userspace.Utils;

public class MScreenIndicator extends View{
	
	static final int DARK = 0xFF333333;
	static final int GAP = 10;
	
	public static final String LOG_TAG = "MScreenIndicator";

	private Workspace mWorkspace;
	
	private int outWidth = 15;
	private int inWidth = 8;
	private int out;  //外框大小
	private int in;  //内圆形大小
	
	private int screenNum; //有用屏幕的数量
	private int currentScreen = 1 ;
	
	private int r = 4;
	
	public int getScreenNum() {
		return screenNum;
	}

	public void setScreenNum(int screenNum) {
		this.screenNum = screenNum;
	}
	
	public Bitmap getBitmap(Drawable d) {
		return ((BitmapDrawable) d).getBitmap();
	}
	
	public MScreenIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setWorkspace(Workspace w) {
	    mWorkspace = w;
	}
	
	/**
	 * It only logs when current is greater than num, and stores both values anyway.
	 */
	public void setScreen(int current, int num) {
	    if(current > num) {
	        Log.e(LOG_TAG, "current big than num. It's impossible!");
	    }
	    screenNum = num;
	    currentScreen = current;
	    invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    // The value is compared with a 0-based dot index below, so 0 highlights the first dot.
	    currentScreen = mWorkspace.getCurrentScreen();
	    drawScreenFlag(canvas);
	}
	
	private void drawScreenFlag(Canvas canvas) {
	    int h = getHeight();
	    int w = getWidth();
	    out = Utils.getMultiScreenSize(getContext(), outWidth);
	    
	    in = Utils.getMultiScreenSize(getContext(), inWidth);
	    
	    // This must run after out is computed above, because getOutRectArray lays the dots out
	    // using out.
	    int[] destOutX = getOutRectArray(screenNum, w);

	    Paint paint = new Paint();
	    paint.setColor(Color.parseColor("#4C3314"));
	    paint.setAlpha(25);
	    paint.setAntiAlias(true);
	    Paint paint2 = new Paint();
	    paint2.setColor(Color.WHITE);
	    paint2.setAlpha(200);
	    paint2.setAntiAlias(true);
	    Paint paint3 = new Paint();
	    paint3.setColor(Color.WHITE);
	    paint3.setAlpha(120);
	    paint3.setAntiAlias(true);
	    
	    for (int i = 0; i < destOutX.length; i++) {
	        canvas.drawCircle(destOutX[i], h / 2, out/2, paint);
	        
	        if (i == currentScreen) {
	            canvas.drawCircle(destOutX[i], h / 2, in /2, paint2);
	        }else{
	            canvas.drawCircle(destOutX[i], h / 2, in /2, paint3);
	        }
	    }
	}

	/**
	 * Returns the dot centre x values: the total width out*n+(n-1)*GAP, centred in w. For example,
	 * out=15, n=3 and w=300 give a width of 65, a start of 118 and centres 125, 149 and 173; the
	 * integer half of out makes the pitch 24 rather than 25.
	 */
	public int[] getOutRectArray(int screenNum, int w) {
		int[] center = new int[screenNum];
		
		int screenFlagWidth = out * screenNum + (screenNum - 1) * GAP;
		
		int startLeft = w / 2 - screenFlagWidth / 2;
		
		int left = startLeft;
		
		for (int i = 0; i < center.length; i++) {
		    center[i] = out/2 + left;
		    left = center[i] + GAP + out/2;
		}
		
		return center;
	}
	
	/**
	 * Lays out n squares of MARGIN pixels in a row at the top, separated by GAP and centred in the
	 * view width.
	 */
	public Rect[] getInRectArray(int screenNum) {
		int w = getWidth();
		int wBitmap = MARGIN;
		Rect[] rect = new Rect[screenNum];
		int screenFlagWidth = screenNum * wBitmap + (screenNum - 1) * GAP;
		int startLeft = w / 2 - screenFlagWidth / 2;
		int left = startLeft;
		for (int i = 0; i < rect.length; i++) {
			int right = left + wBitmap;
			rect[i] = new Rect(left, 0, right, wBitmap);
			left = right + GAP;
		}
		return rect;
	}
	
	private static final int MARGIN = 10;
}
