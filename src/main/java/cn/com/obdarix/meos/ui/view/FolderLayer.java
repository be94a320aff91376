/*
 * Hosts an opened folder panel (child R.id.folderShow) and closes it when a touch lands outside
 * that panel. The closing is delegated to the MyCoursesAty set through setmLauncher, which must be
 * set before touches arrive.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;

public class FolderLayer extends FrameLayout {
	private MyCoursesAty mCoursesAty;
	private FrameLayout mFolderShowLayout;
	public FolderLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public FolderLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FolderLayer(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findView();
	}
	
	public void setmLauncher(MyCoursesAty aty) {
		mCoursesAty = aty;
	}
	private void findView() {
		mFolderShowLayout = (FrameLayout) findViewById(R.id.folderShow);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Reached only when no child consumed the touch; ACTION_DOWN outside the panel's hit rect
	 * closes the folder.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int mCurrentX = (int) event.getX();
		int mCurrentY = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!isContainsCoordinate(mCurrentX, mCurrentY)) {
				mCoursesAty.closeFolderChildLayout();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * The hit rect is in this layout's coordinates, the same space as event.getX/getY here.
	 */
	public boolean isContainsCoordinate(int currentX,int currentY) {
		Rect rect = new Rect();
		mFolderShowLayout.getHitRect(rect);
		return rect.contains(currentX, currentY);
	}
}
