package cn.com.obdarix.meos.dao;

import android.view.View;

/**
 * A view a drag can start from; told when its drag has ended.
 */
public interface IDragSource {
	void onDropCompleted(View target, boolean success);
}
