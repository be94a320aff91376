/*
 * Lays out desktop children in a grid of equal cells. The cell size comes from the cellWidth and
 * cellHeight attributes or, when those are 0, from dividing the padded space by the column and row
 * counts. Each child's LayoutParams holds its cell and its pixel position, and onLayout()
 * recomputes the position from the cell unless isChange is set. Moves go through moveToCell(),
 * which also writes the new cell into a CourseInfo tag and the database, keeping the view, its
 * item and the stored row in step. initChildLocation() replaces the grid size and the CellManager
 * used for index and cell conversion.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.userspace.CellManager;
import cn.com.obdarix.meos.ui.act.userspace.CourseInfo;
import cn.com.obdarix.meos.util.DBUtils;

/**
 * One desktop screen: a grid of equal cells filled row by row, child order = cell order. The tag
 * is a CellInfo naming the child under the last touch down.
 */
public class CellLayout extends ViewGroup {

	private int mColumns = 4;
	private int mRows = 4;
	private int mCellWidth;
	private int mCellHeight;
	/**
	 * Attribute sizes in pixels; 0 means that size is computed in onMeasure().
	 */
	private final int mAttrCellWidth;
	private final int mAttrCellHeight;
	private CellManager mCellManager = new CellManager(4, 4);
	private final CellInfo mCellInfo = new CellInfo();
	private final Rect mRect = new Rect();

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellLayout);
		mAttrCellWidth = a.getDimensionPixelSize(R.styleable.CellLayout_cellWidth, 0);
		mAttrCellHeight = a.getDimensionPixelSize(R.styleable.CellLayout_cellHeight, 0);
		a.recycle();
		// Before the first measure, the height is known only when the attribute gives it;
		// mCellWidth stays 0 until onMeasure().
		mCellHeight = mAttrCellHeight;
		setTag(mCellInfo);
	}

	/** The child under the touch down, or null on an empty cell. */
	public static final class CellInfo {
		View cell;

		public View getCell() {
			return cell;
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int cellX;
		public int cellY;
		/** Pixel position; used as given while isChange is true, else set from the cell. */
		public int x;
		public int y;
		public boolean isChange;

		public LayoutParams(int cellX, int cellY) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mCellInfo.cell = null;
			// Touch points are in view coordinates while hit rects are in the parent's content
			// space, so the scroll offset is added before testing.
			int x = (int) ev.getX() + getScrollX();
			int y = (int) ev.getY() + getScrollY();
			// Children are scanned from last to first, so the topmost drawn child wins; invisible
			// children are skipped.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				View child = getChildAt(i);
				child.getHitRect(mRect);
				if (child.getVisibility() == VISIBLE && mRect.contains(x, y)) {
					mCellInfo.cell = child;
					break;
				}
			}
			setTag(mCellInfo);
		}
		// Always false: this method only records the touched child and never takes the gesture
		// from the children.
		return false;
	}

	public void initChildLocation(int columns, int rows) {
		mColumns = columns;
		// Rows are kept at least 1 because onMeasure() divides by mRows; columns are used as
		// given.
		mRows = Math.max(rows, 1);
		mCellManager = new CellManager(mColumns, mRows);
		requestLayout();
	}

	public int getIndexParams(int cellX, int cellY) {
		return mCellManager.getIndexList(cellX, cellY);
	}

	public int[] getCellParamsFromIndex(int index) {
		return mCellManager.getIndexParamsFromIndex(index);
	}

	public int getCellHeight() {
		return mCellHeight;
	}

	public int[] getVisibleLocation() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		return location;
	}

	public boolean isFull() {
		// Full when the child count reaches columns x rows, for example 16 for a 4 x 4 grid.
		return getChildCount() >= mColumns * mRows;
	}

	public View getLastView() {
		return getChildAt(getChildCount() - 1);
	}

	public int getNextAddIndex() {
		return getChildCount();
	}

	/** Adds the child at index keeping the params it already has. */
	public void addChildView(View child, int index) {
		addView(child, index, child.getLayoutParams());
	}

	public LayoutParams createCellLayoutLayoutParams(int[] cell) {
		return getCalculateCoordinateLayoutParams(cell);
	}

	public LayoutParams getCopyLayoutParams(LayoutParams source) {
		// isChange is not copied, so the copy starts false and onLayout() will snap it to its
		// cell.
		LayoutParams lp = new LayoutParams(source.cellX, source.cellY);
		lp.x = source.x;
		lp.y = source.y;
		lp.width = source.width;
		lp.height = source.height;
		return lp;
	}

	public LayoutParams getCellLayoutLayoutParams(View child) {
		return getCopyLayoutParams((LayoutParams) child.getLayoutParams());
	}

	public LayoutParams getCalculateCoordinateLayoutParams(int[] cell) {
		LayoutParams lp = new LayoutParams(cell[0], cell[1]);
		// Uses the cell size from the last measure, so before the first onMeasure() the width is
		// 0, and so is the height unless the attribute set it.
		setCellCoordinate(lp);
		return lp;
	}

	public void setLayoutParamsCoordinate(LayoutParams lp, int x, int y) {
		lp.x = x;
		lp.y = y;
	}

	/** Puts every child in the cell of its index. */
	public void refreshLayout() {
		for (int i = 0; i < getChildCount(); i++) {
			// Also persists each cell through storeCell(), which means one database update per
			// course child.
			moveToCell(getChildAt(i), createCellLayoutLayoutParams(getCellParamsFromIndex(i)));
		}
	}

	/**
	 * Removes dragView and moves the children from startIndex + 1 to endIndex back one cell each,
	 * the first into dragView's cell.
	 */
	public void childMoveOut(View dragView, int endIndex, int startIndex) {
		// The params are copied before removal, and removing the view shifts every later child
		// down one index, hence the index - 1 passed on. Example: children 0 to 5, dragging index
		// 2 with end 5. After removal the old children 3 to 5 sit at 2 to 4, and each takes the
		// cell of the one before it, the first taking the dragged view's cell.
		LayoutParams first = getCellLayoutLayoutParams(dragView);
		removeView(dragView);
		childMoveOut(startIndex - 1, endIndex - 1, first);
	}

	/**
	 * Moves the children after startIndex up to endIndex back one cell each, the first into the
	 * cell of firstParams.
	 */
	public void childMoveOut(int startIndex, int endIndex, LayoutParams firstParams) {
		if (firstParams == null) {
			return;
		}
		LayoutParams next = firstParams;
		// Each child receives the params object its predecessor had, so objects are handed along
		// rather than copied, and the last moved child's old cell is left empty. The loop also
		// stops at the child count.
		for (int i = startIndex + 1; i <= endIndex && i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams old = (LayoutParams) child.getLayoutParams();
			moveToCell(child, next);
			next = old;
		}
	}

	private void moveToCell(View child, LayoutParams lp) {
		child.setLayoutParams(lp);
		storeCell(child, lp.cellX, lp.cellY);
	}

	/** A course item's view keeps its cell in its item and in the database. */
	void storeCell(View child, int cellX, int cellY) {
		if (child.getTag() instanceof CourseInfo) {
			CourseInfo info = (CourseInfo) child.getTag();
			info.cellX = cellX;
			info.cellY = cellY;
			DBUtils.getInstance(getContext()).updateCourseCell(info.id, cellX, cellY);
		}
	}

	private void setCellCoordinate(LayoutParams lp) {
		lp.x = getPaddingLeft() + lp.cellX * mCellWidth;
		lp.y = getPaddingTop() + lp.cellY * mCellHeight;
		lp.width = mCellWidth;
		lp.height = mCellHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Example: width 480 with no padding and 4 columns gives cells 120 px wide.
		mCellWidth = mAttrCellWidth > 0 ? mAttrCellWidth : (width - getPaddingLeft() - getPaddingRight()) / mColumns;
		mCellHeight = mAttrCellHeight > 0 ? mAttrCellHeight : (height - getPaddingTop() - getPaddingBottom()) / mRows;
		// Unless the parent fixes the height exactly, the view is made just tall enough for all
		// rows plus padding.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = getPaddingTop() + getPaddingBottom() + mCellHeight * mRows;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Every child is forced to exactly one cell, whatever size its params asked for.
			lp.width = mCellWidth;
			lp.height = mCellHeight;
			child.measure(MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Children flagged isChange keep their own x and y; all other children are snapped to
			// their cell here.
			if (!lp.isChange) {
				setCellCoordinate(lp);
			}
			child.layout(lp.x, lp.y, lp.x + mCellWidth, lp.y + mCellHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// XML attributes are ignored, so children inflated into this layout start at cell 0, 0.
		return new LayoutParams(0, 0);
	}
}
