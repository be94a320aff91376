/*
 * Shows a menu as a popup pinned to the bottom of the screen, as wide as the default display.
 * show() builds and displays the popup only while none exists, and hide() dismisses it and drops
 * it, so the next show() inflates it afresh. mIsShowing only records the last call, not whether a
 * popup is on screen.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.com.obdarix.meos.R;

public class CustomMenu {
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private boolean mIsShowing = false;
	private PopupWindow mPopupWindow = null;

	public CustomMenu(Context context, LayoutInflater lo) {
		mContext = context;
		mLayoutInflater = lo;
	}

	/**
	 * Shared by every direct child of the menu layout; for now it only logs the click.
	 */
	private View.OnClickListener temp = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Log.d("OnClickListener", "view clicked");
			switch (v.getId()) {
			}
		}
	};

	public boolean isShowing() {
		return mIsShowing;
	}

	/**
	 * If a popup already exists, this only sets the flag and does not reposition or re-show it.
	 */
	synchronized public void show(View v) {
		mIsShowing = true;
		if (mPopupWindow == null) {
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			LinearLayout mView = (LinearLayout) mLayoutInflater.inflate(R.layout.custom_menu, null);
			mPopupWindow = new PopupWindow(mView, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, false);
			mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			mPopupWindow.setWidth(display.getWidth());
			
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			// Listeners are attached after showing, and only to direct children of the inflated
			// LinearLayout, not to nested views.
			int childCount = mView.getChildCount();
			View tempView = null;
			for (int i = 0; i < childCount; i++) {
				tempView = mView.getChildAt(i);
				tempView.setOnClickListener(temp);
			}
		}
	}

	public void hide() {
		mIsShowing = false;
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

}
