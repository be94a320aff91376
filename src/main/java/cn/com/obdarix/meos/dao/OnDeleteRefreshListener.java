package cn.com.obdarix.meos.dao;

import android.graphics.drawable.Drawable;

/**
 * Told the new folder picture after the folder's contents changed.
 */
public interface OnDeleteRefreshListener {
	void onDeleteUpdateDrawable(Drawable d);
}
