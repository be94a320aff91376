package cn.com.obdarix.meos.dao;

import android.view.View;

import cn.com.obdarix.meos.ui.view.CellLayout;

/**
 * Told when a dragged icon is dropped on an empty part of a workspace screen.
 */
public interface IDragIconListener {
	void onDropListener(View dragView, CellLayout currentCellLayout);
}
