package cn.com.obdarix.meos.dao;

import android.view.View;

/**
 * Told when an item is dragged out of an open folder.
 */
public interface OnDragOutFolderListener {
	void onDragOutRefreshFolder(View v);
}
