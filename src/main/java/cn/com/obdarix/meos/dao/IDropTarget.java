package cn.com.obdarix.meos.dao;

import android.view.View;

/**
 * A view that takes part in drag and drop. x, y are the pointer in the target's coordinates;
 * xOffset, yOffset are the pointer's offset inside the dragged view.
 */
public interface IDropTarget {
	void onDrop(IDragSource source, View view, int x, int y, int xOffset, int yOffset, Object dragInfo);

	void onDragEnter(IDragSource source, View view, int x, int y, int xOffset, int yOffset, Object dragInfo);

	void onDragOver(IDragSource source, View view, int x, int y, int xOffset, int yOffset, Object dragInfo);

	void onDragExit(IDragSource source, View view, int x, int y, int xOffset, int yOffset, Object dragInfo);

	boolean acceptDrop(IDragSource source, View view, int x, int y, int xOffset, int yOffset, Object dragInfo);
}
