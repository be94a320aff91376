/*
 * A range selector for cutting a video: left and right handles with a centre strip between them.
 * Until the first drag, onLayout places the left handle at the start time set through
 * setmLeftStartXByTime, turned into pixels with mTimeRatio. Each drag stores a clamped handle
 * position and requests a layout; onLayout then moves the children there and reports each handle's
 * time to the listener, which also gets a time when the finger lifts. The children need the ids
 * slideLeftView, slideCenterView and slideRightView.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.dao.VideoCutSlideUpdateTimeListener;
import cn.com.obdarix.meos.ui.act.study.ResVideoClipAty;

public class ResVideoSlideBarLayout extends ViewGroup implements
		View.OnTouchListener {

	private ResVideoClipAty mActivity;
	/**
	 * Width in pixels of each handle; the centre strip is measured at the layout width minus twice
	 * this.
	 */
	private static final int SLIDERVIEW_WIDTH = 92;
	private ImageView mLeftView;
	private ImageView mRightView;
	private ImageView mCenterView;
	private int mCenterStartX;
	private int mCenterEndX;
	private int mHeight;
	private int mRightStartX;
	private int mRightEndX;
	private int mTouchLeftX;
	private int mTouchRightX;
	private float mLeftX;
	private float mRightX;
	private int[] mLocation = new int[2];
	private boolean isMove;
	private VideoCutSlideUpdateTimeListener mVideoCutListener;
	public static final int TOUCH_LEFT = 1;
	public static final int TOUCH_RIGHT = 2;
	public int mTouchTag;
	/**
	 * Start time in milliseconds (the seconds passed in, times 1000).
	 */
	private int mInitTime;
	private long mVideoTime;
	private boolean isLock;
	/**
	 * Milliseconds per pixel, mVideoTime / mWidth, worked out again on every layout.
	 */
	private float mTimeRatio;
	private int mLeftStartX;
	private int mLeftEndX;
	private int mWidth;

	public ResVideoSlideBarLayout(Context context) {
		super(context);
	}

	public ResVideoSlideBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResVideoSlideBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findView();
	}

	public void setmVideoTime(long videoTime) {
		// Stored in milliseconds. A zero length locks the handles, so touches are taken but
		// ignored, and nothing here clears isLock again.
		this.mVideoTime = videoTime*1000;
		if (videoTime == 0) {
			isLock = true;
		}
	}

	

	public void setmLeftStartXByTime(int time) {
		this.mInitTime = time*1000;
	}
	public boolean isMove(){
		return isMove;
	}


	public void setmActivity(ResVideoClipAty mActivity) {
		this.mActivity = mActivity;
	}
	

	private void findView() {
		mLeftView = (ImageView) findViewById(R.id.slideLeftView);
		mRightView = (ImageView) findViewById(R.id.slideRightView);
		mCenterView = (ImageView) findViewById(R.id.slideCenterView);
		mLeftView.setOnTouchListener(this);
		mRightView.setOnTouchListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int cCount = getChildCount();
		// Screen position of this layout, used in the drag handlers to turn raw screen x into a
		// local x.
		getLocationOnScreen(mLocation);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		mTimeRatio = (float)mVideoTime/mWidth;
		
		// Until the first ACTION_MOVE, positions come from the start time; after that isMove stays
		// true and the touch fields drive the layout.
		if (!isMove) {
			int cWidth = 0;
			for (int i = 0; i < cCount; i++) {
				View v = getChildAt(i);
				int widthSize = v.getMeasuredWidth();
				int heightSize = v.getMeasuredHeight();
				switch (v.getId()) {
				case R.id.slideLeftView:
					cWidth += widthSize;
					break;
				case R.id.slideRightView:
					cWidth += widthSize;
					break;
				default:
					break;
				}

			}
			// Example: 60000 ms over 600 px gives a ratio of 100. A start of 30000 ms gives 300
			// px, and 184 + 300 < 600, so the left handle starts at 300. A start of 50000 ms would
			// give 500 + 184 >= 600, so it is pinned at 416 and both handles still fit. A zero
			// ratio pins it at 0 and avoids dividing by zero.
			if(mTimeRatio==0){
				mLeftStartX = 0;
			}else
			if (cWidth + mInitTime / mTimeRatio >= mWidth) {
				mLeftStartX = mWidth - cWidth;
			} else {
				mLeftStartX = (int) (mInitTime / mTimeRatio);
			}

			for (int i = 0; i < cCount; i++) {
				View v = getChildAt(i);
				int widthSize = v.getMeasuredWidth();
				int heightSize = v.getMeasuredHeight();
				switch (v.getId()) {
				case R.id.slideLeftView:
					mLeftEndX = mLeftStartX + widthSize;
					mTouchLeftX = mLeftStartX;
					v.layout(mLeftStartX, 0, mLeftEndX, mHeight);
					break;
				case R.id.slideCenterView:
					mCenterStartX = mLeftEndX;
					// With a start of 300 in 600 px, the centre runs from 392 to 392 + 416 - 300 =
					// 508, which leaves exactly 92 px for the right handle up to the edge.
					mCenterEndX = mCenterStartX + widthSize - mLeftStartX;
					v.layout(mCenterStartX, 0, mCenterEndX, mHeight);
					break;
				case R.id.slideRightView:
					mRightStartX = mCenterEndX;
					mRightEndX = mWidth;
					v.layout(mRightStartX, 0, mRightEndX, mHeight);
					mTouchRightX = mRightStartX;
					break;
				default:
					break;
				}
			}
		} else {
			
			// The centre case uses mLeftEndX set in the left case, so the left handle must come
			// before the centre in child order.
			for (int i = 0; i < cCount; i++) {
				View v = getChildAt(i);
				int widthSize = v.getMeasuredWidth();
				int heightSize = v.getMeasuredHeight();
				switch (v.getId()) {
				case R.id.slideLeftView:
					mLeftStartX = mTouchLeftX;
					mLeftEndX = mLeftStartX + widthSize;
					v.layout(mLeftStartX, 0, mLeftStartX + widthSize, mHeight);
					// Reports the start time as ratio times the left x: with a ratio of 100 and x
					// = 250, that is 25000 ms.
					mVideoCutListener.onVideoCutSlideUpdate(TOUCH_LEFT, mTimeRatio*mLeftStartX);
					break;
				case R.id.slideCenterView:
					mCenterStartX = mLeftEndX;
					mCenterEndX = mTouchRightX;
					v.layout(mCenterStartX, 0, mCenterEndX, mHeight);
					break;
				case R.id.slideRightView:
					mRightStartX = mTouchRightX;
					mRightEndX = mRightStartX + widthSize;
					v.layout(mRightStartX, 0, mRightEndX, mHeight);
					// The end time uses the right handle's right edge, so the range includes the
					// handle's own width.
					mVideoCutListener.onVideoCutSlideUpdate(TOUCH_RIGHT, mTimeRatio*mRightEndX);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 获得此ViewGroup上级容器为其推荐的宽和高，以及计算模式
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			switch (v.getId()) {
			case R.id.slideCenterView:
				int w = MeasureSpec.makeMeasureSpec(width - 2 * SLIDERVIEW_WIDTH, MeasureSpec.EXACTLY);
				v.measure(w, heightMeasureSpec);
				break;
			case R.id.slideLeftView:
			case R.id.slideRightView:
				int ws = MeasureSpec.makeMeasureSpec(SLIDERVIEW_WIDTH, MeasureSpec.EXACTLY);
				v.measure(ws, heightMeasureSpec);
				break;
			default:
				break;
			}
		}

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (!isLock) {

			switch (v.getId()) {
			case R.id.slideLeftView:
					handleLeftMove(v, event);
				break;
			case R.id.slideRightView:
					handleRightMove(v, event);
				break;
			}
		}
		// Always returns true so the handle gets the rest of the gesture, even while locked.
		return true;
	}

	private void handleLeftMove(View v, MotionEvent event) {
		mTouchTag = TOUCH_LEFT;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Where the finger sits inside the handle; it is subtracted on each move so the handle
			// doesn't jump under the finger.
			mLeftX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Reports the time of the last laid-out position, not of a move that has not yet been
			// laid out.
			mVideoCutListener.onVideoSlideTouchUp(TOUCH_LEFT,mTimeRatio*mLeftStartX);
			break;
		case MotionEvent.ACTION_MOVE:
			isMove = true;
			float rawX = event.getRawX();
			// Example: layout at screen x 20, grab offset 30 and raw x 150 give 150 - 20 - 30 =
			// 100. It is then clamped to at least 0 and kept so its right edge stays left of the
			// right handle.
			mTouchLeftX = (int) (rawX - mLocation[0] - mLeftX);
			if (mTouchLeftX <= 0) mTouchLeftX = 0;
			if (mTouchLeftX + v.getMeasuredWidth() >= mTouchRightX) {
				mTouchLeftX = mTouchRightX - v.getMeasuredWidth();
			}
			requestLayout();
			break;
		default:
			break;
		}
	}
	
	private void handleRightMove(View v, MotionEvent event) {
		mTouchTag = TOUCH_RIGHT;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mRightX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			mVideoCutListener.onVideoSlideTouchUp(TOUCH_RIGHT,mTimeRatio*mRightEndX);
			break;

		case MotionEvent.ACTION_MOVE:
			isMove = true;
			float rawX = event.getRawX();
			// Clamped to stay inside the width first, then kept at least one handle width to the
			// right of the left handle; the second clamp wins if the two disagree.
			mTouchRightX = (int) (rawX - mLocation[0] - mRightX);
			if (mTouchRightX + v.getMeasuredWidth() >= mWidth) {
				mTouchRightX = mWidth - v.getMeasuredWidth();
			}
			if (mTouchRightX <= mTouchLeftX + v.getMeasuredWidth()) {
				mTouchRightX = mTouchLeftX + v.getMeasuredWidth();
			}
			requestLayout();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Must be set before the first drag, since onLayout in move mode and finger up call it without
	 * a null check.
	 */
	public void setVideoCutSlideListener(VideoCutSlideUpdateTimeListener listener) {
		this.mVideoCutListener = listener;
	}

}
