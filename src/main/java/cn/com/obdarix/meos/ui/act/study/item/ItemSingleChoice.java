/*
 * Single-choice item whose body hook returns the caller's layout without changing it.
 */
package cn.com.obdarix.meos.ui.act.study.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.obdarix.meos.sdk.model.Item;

/**单选题
 */
public class ItemSingleChoice extends ItemBase {

	/**
	 * 构造函数
	 * @param aContext Context
	 * @param aItem Item
	 */ 
	public ItemSingleChoice(Context aContext, Item aItem) {
		super(aContext, aItem);
	}

	
	/**
	 * Adds no views and returns the same LinearLayout it was given.
	 */
	@Override
	public ViewGroup createBodyUI(final LinearLayout lLayout)
	{
		return lLayout;
	}
}
