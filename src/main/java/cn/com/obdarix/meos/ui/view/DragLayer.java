/*
 * Runs a drag from start to drop. startDrag() snapshots the view into a bitmap, hides the view and
 * sets mDragging. From then on, dispatchTouchEvent() cancels the children's gesture once and
 * routes every event to onDragTouch(), which calls dragOver(), drop() or the cancel path. Targets
 * are found by a depth-first search of the view tree and called through callTarget() with the
 * point converted to their own coordinates. endDrag() clears the state and reports the outcome to
 * the source, and dispatchDraw() paints the snapshot at the finger.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.obdarix.meos.dao.IDragSource;
import cn.com.obdarix.meos.dao.IDropTarget;

/**
 * Top layer that carries a dragged view: while a drag runs it takes every touch, draws a copy of
 * the view under the finger, tells the drop target under the finger (enter, over, exit, drop) and
 * pages the workspace when the finger rests at a side edge.
 */
public class DragLayer extends FrameLayout {

	/**
	 * Milliseconds the finger must stay at an edge before the workspace pages.
	 */
	private static final int SCROLL_DELAY = 600;

	private boolean mDragging;
	private boolean mCancelChildren;
	private View mDragView;
	private IDragSource mDragSource;
	private Object mDragInfo;
	private Bitmap mDragBitmap;
	private float mLastX;
	private float mLastY;
	private int mTouchOffsetX;
	private int mTouchOffsetY;
	private IDropTarget mLastTarget;
	private Workspace mDragScroller;
	private Runnable mScrollRunnable;
	private final Paint mPaint = new Paint();
	private final int[] mLocation = new int[2];
	private final int[] mTargetLocation = new int[2];

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha 160 of 255 makes the dragged copy translucent.
		mPaint.setAlpha(160);
	}

	public void setDragScoller(Workspace scroller) {
		mDragScroller = scroller;
	}

	/** Starts dragging v from the point last touched; the view itself stays where it is, hidden. */
	public void startDrag(View v, IDragSource source, Object dragInfo, int dragAction) {
		getLocationInWindow(mLocation);
		v.getLocationInWindow(mTargetLocation);
		// Offset of the finger inside the dragged view, taken from the last touch seen by
		// dispatchTouchEvent(). It is only right when startDrag() runs during the gesture that
		// touched v, and it keeps the copy from jumping under the finger.
		mTouchOffsetX = (int) mLastX - (mTargetLocation[0] - mLocation[0]);
		mTouchOffsetY = (int) mLastY - (mTargetLocation[1] - mLocation[1]);
		mDragBitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		// Drawn before the view is hidden so that the snapshot shows it.
		v.draw(new Canvas(mDragBitmap));
		mDragView = v;
		mDragSource = source;
		mDragInfo = dragInfo;
		mLastTarget = null;
		mDragging = true;
		mCancelChildren = true;
		v.setVisibility(View.INVISIBLE);
		invalidate();
	}

	/** Ends the drag and shows the dragged view again. */
	public void cleanDragView() {
		if (mDragView != null) {
			mDragView.setVisibility(View.VISIBLE);
		}
		mDragging = false;
		mDragBitmap = null;
		cancelScroll();
		invalidate();
	}

	/** While dragging, the first event cancels the children's gesture and all go to the drag. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded for every event, dragging or not, because startDrag() and dispatchDraw() read
		// the last point.
		mLastX = ev.getX();
		mLastY = ev.getY();
		if (!mDragging) {
			return super.dispatchTouchEvent(ev);
		}
		if (mCancelChildren) {
			mCancelChildren = false;
			// A copy of the current event with its action changed to cancel ends whatever gesture
			// the children were tracking.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return onDragTouch(ev);
	}

	private boolean onDragTouch(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragOver(x, y);
			scrollAtEdge(x);
			break;
		case MotionEvent.ACTION_UP:
			drop(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mLastTarget != null) {
				// A cancelled drag sends exit to the last target and ends with no target and
				// nothing accepted.
				callTarget(mLastTarget, x, y, 3);
			}
			endDrag(null, false);
			break;
		}
		// Redraws on every event so the copy follows the finger.
		invalidate();
		return true;
	}

	private void dragOver(int x, int y) {
		IDropTarget target = findTarget(this, x, y);
		// Leaving a target sends it exit. The target under the finger then gets enter when it is
		// new and over when it is the same one.
		if (target != mLastTarget && mLastTarget != null) {
			callTarget(mLastTarget, x, y, 3);
		}
		if (target != null) {
			callTarget(target, x, y, target != mLastTarget ? 1 : 2);
		}
		mLastTarget = target;
	}

	private void drop(int x, int y) {
		IDropTarget target = findTarget(this, x, y);
		boolean accepted = false;
		if (target != null) {
			// An up with no earlier move over this target still sends enter first, so every target
			// sees enter before accept and drop.
			if (target != mLastTarget) {
				callTarget(target, x, y, 1);
			}
			accepted = callTarget(target, x, y, 4);
			// onDrop() runs only when acceptDrop() returned true; either way the source is told
			// through endDrag().
			if (accepted) {
				callTarget(target, x, y, 0);
			}
		}
		endDrag(target, accepted);
	}

	private void endDrag(IDropTarget target, boolean accepted) {
		// The source is saved before cleaning so it can still be told. The target may be null, and
		// then it reaches onDropCompleted() as a null view.
		IDragSource source = mDragSource;
		cleanDragView();
		mDragView = null;
		mDragSource = null;
		mLastTarget = null;
		if (source != null) {
			source.onDropCompleted((View) target, accepted);
		}
	}

	/** what: 0 drop, 1 enter, 2 over, 3 exit, 4 accept. */
	private boolean callTarget(IDropTarget target, int x, int y, int what) {
		View view = (View) target;
		view.getLocationInWindow(mTargetLocation);
		getLocationInWindow(mLocation);
		// Converts the point from this layer's coordinates to the target's, using both window
		// locations.
		int tx = x - (mTargetLocation[0] - mLocation[0]);
		int ty = y - (mTargetLocation[1] - mLocation[1]);
		switch (what) {
		case 0:
			target.onDrop(mDragSource, mDragView, tx, ty, mTouchOffsetX, mTouchOffsetY, mDragInfo);
			break;
		case 1:
			target.onDragEnter(mDragSource, mDragView, tx, ty, mTouchOffsetX, mTouchOffsetY, mDragInfo);
			break;
		case 2:
			target.onDragOver(mDragSource, mDragView, tx, ty, mTouchOffsetX, mTouchOffsetY, mDragInfo);
			break;
		case 3:
			target.onDragExit(mDragSource, mDragView, tx, ty, mTouchOffsetX, mTouchOffsetY, mDragInfo);
			break;
		default:
			return target.acceptDrop(mDragSource, mDragView, tx, ty, mTouchOffsetX, mTouchOffsetY, mDragInfo);
		}
		return true;
	}

	/** The deepest shown drop target under the point, topmost first; never the dragged view. */
	private IDropTarget findTarget(ViewGroup group, int x, int y) {
		getLocationInWindow(mLocation);
		// The last child is tried first, so views drawn on top win. A matching group is searched
		// before the group itself is considered, which gives the deepest target. Bounds are
		// half-open, so x equal to left + width is outside.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE || child == mDragView) {
				continue;
			}
			child.getLocationInWindow(mTargetLocation);
			int left = mTargetLocation[0] - mLocation[0];
			int top = mTargetLocation[1] - mLocation[1];
			if (x < left || y < top || x >= left + child.getWidth() || y >= top + child.getHeight()) {
				continue;
			}
			if (child instanceof ViewGroup) {
				IDropTarget inner = findTarget((ViewGroup) child, x, y);
				if (inner != null) {
					return inner;
				}
			}
			if (child instanceof IDropTarget) {
				return (IDropTarget) child;
			}
		}
		return null;
	}

	private void scrollAtEdge(int x) {
		if (mDragScroller == null) {
			return;
		}
		// Each edge zone is one twelfth of the width. Example: width 480 gives 40, so x below 40
		// pages left, x from 440 up pages right, and anything between cancels.
		int edge = getWidth() / 12;
		final boolean left = x < edge;
		if (!left && x < getWidth() - edge) {
			cancelScroll();
		} else if (mScrollRunnable == null) {
			mScrollRunnable = new Runnable() {
				public void run() {
					mScrollRunnable = null;
					if (left) {
						mDragScroller.scrollLeft();
					} else {
						mDragScroller.scrollRight();
					}
				}
			};
			postDelayed(mScrollRunnable, SCROLL_DELAY);
		}
	}

	private void cancelScroll() {
		if (mScrollRunnable != null) {
			removeCallbacks(mScrollRunnable);
			mScrollRunnable = null;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The copy is drawn over the children at the finger position minus the touch offset.
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mLastX - mTouchOffsetX, mLastY - mTouchOffsetY, mPaint);
		}
	}
}
