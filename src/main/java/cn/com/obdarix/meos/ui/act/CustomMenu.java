/*
 * Builds and shows a bottom popup menu from a list of items. show() inflates a table and starts a
 * new row every itemsPerLine items, using the landscape or portrait count chosen from the current
 * configuration. Each cell gets a touch listener that swaps its icon between the up and down
 * images, and a click listener that may hide the menu and then reports the item. mIsShowing is set
 * by show() and cleared by hide(), and it is what stops setMenuItems() from swapping the list
 * while the menu is up.
 */
package cn.com.obdarix.meos.ui.act;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.obdarix.meos.R;

import java.util.ArrayList;

/**
 * Tray menu shown at the bottom of the screen: the items are laid out a given number per row
 * (portrait or landscape), each an icon above its caption. A tap tells the listener.
 */
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private Context mContext = null;
	private OnMenuItemSelectedListener mListener = null;
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<CustomMenuItem> mMenuItems = new ArrayList<CustomMenuItem>();
	private PopupWindow mPopupWindow = null;
	private boolean mIsShowing = false;
	private boolean mHideOnSelect = true;
	/**
	 * Both per-line counts must be at least 1, because show() takes each item index modulo the
	 * chosen count to decide where a row starts.
	 */
	private int mItemsPerLineInPortraitOrientation = 3;
	private int mItemsPerLineInLandscapeOrientation = 6;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater lo) {
		mContext = context;
		mListener = listener;
		mLayoutInflater = lo;
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	public void setHideOnSelect(boolean doHideOnSelect) {
		mHideOnSelect = doHideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		mItemsPerLineInPortraitOrientation = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		mItemsPerLineInLandscapeOrientation = count;
	}

	/**
	 * The items may not be changed while the menu is shown.
	 */
	public synchronized void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if (mIsShowing) {
			throw new Exception("Menu list may not be modified while menu is displayed.");
		}
		// The caller's list object itself is kept, not a copy, so changes made to it later show up
		// the next time show() runs.
		mMenuItems = items;
	}

	/**
	 * Shows the menu as wide as the screen at the bottom of the window holding the given view.
	 */
	public synchronized void show(View v) {
		mIsShowing = true;
		boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int itemsPerLine = isLandscape ? mItemsPerLineInLandscapeOrientation : mItemsPerLineInPortraitOrientation;
		View mView = mLayoutInflater.inflate(R.layout.custom_menu, null);
		TableLayout table = (TableLayout) mView.findViewById(R.id.custom_menu_table);
		TableRow row = null;
		for (int i = 0; i < mMenuItems.size(); i++) {
			// Row break example: with 7 items and 3 per line, indices 0, 3 and 6 open rows, giving
			// rows of 3, 3 and 1 items.
			if (i % itemsPerLine == 0) {
				row = new TableRow(mContext);
				table.addView(row);
			}
			final CustomMenuItem cmi = mMenuItems.get(i);
			// Inflating with the row as parent but attachToRoot false gives the cell TableRow
			// layout params without adding it; row.addView below attaches it.
			View itemLayout = mLayoutInflater.inflate(R.layout.custom_menu_item, row, false);
			final ImageView icon = (ImageView) itemLayout.findViewById(R.id.custom_menu_item_icon);
			icon.setImageResource(cmi.getmPressedUpImageResourceId());
			((TextView) itemLayout.findViewById(R.id.custom_menu_item_caption)).setText(cmi.getCaption());
			itemLayout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						icon.setImageResource(cmi.getmPressedDownImageResourceId());
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						icon.setImageResource(cmi.getmPressedUpImageResourceId());
					}
					// Returning false leaves the event unconsumed, so the view's own handling
					// still runs and the click listener below still fires.
					return false;
				}
			});
			itemLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Hiding first clears mIsShowing before the listener runs, so a listener that
					// calls setMenuItems() does not get the exception.
					if (mHideOnSelect) {
						hide();
					}
					mListener.MenuItemSelectedEvent(cmi);
				}
			});
			row.addView(itemLayout);
		}
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The window is not focusable, so the window underneath keeps focus; the FILL_PARENT width
		// is replaced by the display width two lines below.
		mPopupWindow = new PopupWindow(mView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.setWidth(display.getWidth());
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public synchronized void hide() {
		mIsShowing = false;
		if (mPopupWindow != null) {
			// Dismissing and dropping the reference lets hide() be called more than once, or
			// before any show(), with no further effect.
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
}
