/*
 * Provides a floating image button that the user drags around the screen; on release it snaps to
 * the nearer side edge and its position is saved in the preferences file "float". setActivity must
 * be called before use: it reads the screen size, restores the saved spot and sizes the view from
 * the left or right bitmap. onTouchEvent moves the view directly with layout() while dragging. On
 * release it animates to the edge, updates the FrameLayout margins and stores the position, and
 * treats a short gesture as a click. onDraw stretches the left or right bitmap over the view,
 * depending on which half of the screen the view sits in.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.ui.act.userspace.AnimationManage;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;
import cn.com.obdarix.meos.util.SharedPreferencesUtils;

public class FloatImageView extends ImageView {
	private Context mContext;
	/**
	 * mX and mY hold the touch point inside the view at ACTION_DOWN, so dragging keeps that offset
	 * rather than jumping the view's corner to the finger.
	 */
	private int mX, mY, mRawX, mRawY;
	private int mScreenWidth, mScreenHeight, mBitmapWidth, mBitmapHeight;
	private Rect mRect = new Rect();
	private FrameLayout.LayoutParams mFrameParams;
	private Bitmap mLeftBitmap;
	private Bitmap mRightBitmap;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private SharedPreferencesUtils mSharedPreferences;
	private static final String SHARE_FLOAT_POINT_FILE = "float";
	private static final String POINT_X = "point_x";
	private static final String POINT_Y = "point_y";
	/**
	 * Number of ACTION_MOVE events in the current gesture; 15 or fewer counts as a tap.
	 */
	private int mMoveCount;
	private MyCoursesAty mMyAty;
	public FloatImageView(Context context) {
		super(context);
		initOwn(context);
	}

	public FloatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOwn(context);
	}

	public FloatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOwn(context);
	}

	public void initOwn(Context context) {
		mContext = context;
		mSharedPreferences = new SharedPreferencesUtils(context, SHARE_FLOAT_POINT_FILE);
		initDrawPicture(context);
	}

	/**
	 * Looks in the MyApp bitmap cache first, then decodes from resources and caches the result. A
	 * drawable that is not a BitmapDrawable leaves the field null. This runs on every onDraw as
	 * well.
	 */
	public void initDrawPicture(Context context) {
		mLeftBitmap = getSoftRefrenceBitmap(R.drawable.course_userinfo_left);
		mRightBitmap = getSoftRefrenceBitmap(R.drawable.course_userinfo_right);
		if (mLeftBitmap == null) {
			Drawable leftDrawable = context.getResources().getDrawable(R.drawable.course_userinfo_left);
			if (leftDrawable instanceof BitmapDrawable) {
				mLeftBitmap = ((BitmapDrawable) leftDrawable).getBitmap();
				addSoftRefrenceBitmap(R.drawable.course_userinfo_left, mLeftBitmap);
			}
		}
		if (mRightBitmap == null) {
			Drawable rightDrwable = context.getResources().getDrawable(R.drawable.course_userinfo_right);
			if (rightDrwable instanceof BitmapDrawable) {
				mRightBitmap = ((BitmapDrawable) rightDrwable).getBitmap();
				addSoftRefrenceBitmap(R.drawable.course_userinfo_right, mRightBitmap);
			}
		}
	}

	public Bitmap getSoftRefrenceBitmap(Object object) {
		Bitmap bitmap = MyApp.getBitmap(object);
		return bitmap;
	}

	public void addSoftRefrenceBitmap(Object object, Bitmap bitmap) {
		MyApp.addBitmap(object, bitmap);
	}

	/**
	 * Either stored value being -1 counts as no saved position. On first use the view is placed on
	 * the right edge, 20 px from the top; for example, a 1080 px wide screen and a 120 px right
	 * bitmap give x = 960. A saved x above half the width picks the right bitmap's size.
	 */
	public void setActivity(MyCoursesAty mActivity) {
		mMyAty = mActivity;
		Display display = mMyAty.getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();

		int x = mSharedPreferences.getIntValue(POINT_X);
		int y = mSharedPreferences.getIntValue(POINT_Y);
		
		if (x != -1 && y != -1) {
			if (x > mScreenWidth/2) {// 右侧
				mBitmapWidth = mRightBitmap.getWidth();
				mBitmapHeight = mRightBitmap.getHeight();
			} else {
				mBitmapWidth = mLeftBitmap.getWidth();
				mBitmapHeight = mLeftBitmap.getHeight();
			}
		} else {// 进入第一次吸附右侧
			mBitmapWidth = mRightBitmap.getWidth();
			mBitmapHeight = mRightBitmap.getHeight();
			x = mScreenWidth - mBitmapWidth;
			y = 20;
		}
		setImageViewLocation(x, y);
	}

	/**
	 * TOP|LEFT gravity makes the margins act as absolute offsets from the parent's top-left
	 * corner.
	 */
	private void setImageViewLocation(int mX, int mY) {
		mFrameParams = (FrameLayout.LayoutParams) getLayoutParams();
		if (mFrameParams == null) {
			mFrameParams = new FrameLayout.LayoutParams(mBitmapWidth, mBitmapHeight); // 创建LayoutParams,
																			// 即你的image位置区域
		} else {
			mFrameParams.width = mBitmapWidth;
			mFrameParams.height = mBitmapHeight;
		}
		mFrameParams.gravity = Gravity.TOP | Gravity.LEFT;
		mFrameParams.topMargin = mY;
		mFrameParams.leftMargin = mX;
		this.setLayoutParams(mFrameParams);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The visible frame's top is subtracted from raw Y below, so vertical positions are
		// measured from the top of the visible area rather than the physical screen.
		getWindowVisibleDisplayFrame(mRect);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = (int) event.getX();
			mY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveCount++;
			mRawX = (int) event.getRawX();
			mRawY = (int) event.getRawY() - mRect.top;
			int oldX = mRawX - mX;
			int oldY = mRawY - mY;
			// New bounds follow the finger minus the down offset; for example, raw x 500 with
			// offset 30 and width 120 gives left 470 and right 590. A left of -10 is clamped to 0
			// and right becomes 120.
			int left = oldX;
			int right = left + getWidth();
			int down = oldY;
			int up = down + getHeight();

			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}
			if (right > mScreenWidth) {
				right = mScreenWidth;
				left = right - getWidth();
			}
			if (down < 0) {
				down = 0;
				up = down + getHeight();
			}
			// The bottom limit is the screen height less the visible frame's top, matching the
			// shifted Y coordinates.
			if (up > mScreenHeight - mRect.top) {
				up = mScreenHeight - mRect.top;
				down = up - getHeight();
			}
			layout(left, down, right, up);
			invalidate();
			mRawX = (int) event.getRawX();
			mRawY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// The side is chosen by the finger's raw X at release, not by the view's center.
			if (event.getRawX() < mScreenWidth / 2) {
				Animation translateAnimation = AnimationManage.getInstance().createMoveAnimation(getLeft(), 0, 0, 0, 500L);
				clearAnimation();
				startAnimation(translateAnimation);
				layout(0, getTop(), getWidth(), getBottom());

				// Without updating the margins, the next layout pass would put the view back at
				// its old FrameLayout position. mFrameParams is set only by setActivity.
				mFrameParams.setMargins(0, getTop(), 0, 0);

				mSharedPreferences.putIntValue(POINT_X, 0);
				mSharedPreferences.putIntValue(POINT_Y, getTop());
			} else {
				Animation translateAnimation = AnimationManage.getInstance().createMoveAnimation(getLeft() - (mScreenWidth - getWidth()), 0, 0, 0, 500L);
				clearAnimation();
				startAnimation(translateAnimation);
				layout(mScreenWidth - getWidth(), getTop(), mScreenWidth, getBottom());

				mFrameParams.setMargins(mScreenWidth - getWidth(), getTop(), 0, 0);

				mSharedPreferences.putIntValue(POINT_X, mScreenWidth - getWidth());
				mSharedPreferences.putIntValue(POINT_Y, getTop());
			}
			// The counter is reset after every release, so each gesture is judged on its own.
			if (mMoveCount <= 15) {
				performClick();
			}
			mMoveCount = 0;
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initDrawPicture(mContext);
		drawUserInfoImage(canvas);
	}

	/**
	 * The view's center is compared with the screen's horizontal center, using mBitmapWidth, which
	 * is fixed by setActivity. The bitmap is scaled to fill the view's bounds.
	 */
	public void drawUserInfoImage(Canvas canvas) {
		Rect rect = new Rect(0, 0, getWidth(), getHeight());

		if ((getLeft() + mBitmapWidth / 2) > mScreenWidth / 2) {
			canvas.drawBitmap(mRightBitmap, null, rect, null);
		} else {
			canvas.drawBitmap(mLeftBitmap, null, rect, null);
		}
	}

	public void recyleBitmap() {
		mLeftBitmap.recycle();
		mRightBitmap.recycle();
	}
}
