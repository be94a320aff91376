/*
 * Base for exercise items: a subclass is built with a Context and an Item, gets a LayoutInflater
 * from that context, and supplies its own body through createBodyUI. createBaseBodyUI inflates a
 * shared body layout and keeps its title WebView and content view in protected fields for
 * subclasses to fill. The two helpers work on a LinearLayout whose first child is the title
 * WebView: one removes every child after the second, and the other resets that first child for
 * reuse.
 */
package cn.com.obdarix.meos.ui.act.study.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Item;

/**习题基类
 */
public abstract class ItemBase {
	

	/**
	 * Both fields are set once in the constructor and are not reassigned in this class.
	 */
	Item mItem = null;
	Context mContext = null;
	
	/**
	 * Obtained from mContext once in the constructor and reused by every inflate call.
	 */
	LayoutInflater mLayoutInflater;
	
	
	/*题目标题栏用wedview显示*/
	protected WebView wbvItemBodyTitle;
	
	/*题目内容栏*/
	protected View vItemBodyContent;
	
	public ItemBase(Context aContext, Item aItem)
	{
		mContext = aContext;
		mItem = aItem;
		// The cast relies on the system service for this name being a LayoutInflater, and aContext
		// must not be null.
		mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 
	 * FuctionName:createBaseBodyUI()
	 * @param lLayout
	 * @return View
	 */
	public View createBaseBodyUI(LinearLayout lLayout)
	{
		// A null root with attachToRoot false returns the inflated tree detached, so the caller
		// must add it to a parent itself.
		View viewBody = mLayoutInflater.inflate(R.layout.study_item_base, null,false);
		// Both lookups overwrite the protected fields, so each call rebinds them to the most
		// recently inflated body.
		wbvItemBodyTitle = (WebView)viewBody.findViewById(R.id.wbvBodyTitle);
		vItemBodyContent = viewBody.findViewById(R.id.vBodyContent);
		return viewBody;
	}
	
	/**
	 * 
	 * FuctionName:createBodyUI()
	 * @param lLayout
	 * @return ViewGroup
	 */
	public abstract ViewGroup createBodyUI(final LinearLayout lLayout);
	
	/**
	 * 
	 * FuctionName:removeViewsWithoutTitle()
	 * @param lLayout
	 */
	 protected void removeViewsWithoutTitle(LinearLayout lLayout)
	 {
		 int childCount = lLayout.getChildCount();
		 // Counts down from the last index and stops at 2, so children 0 and 1 stay. For example,
		 // with 5 children, indices 4, 3 and 2 are removed. Going backwards keeps the indices
		 // still to be visited valid as views are removed.
		 for(int i= childCount-1; i>1; i--)
		 {
			 lLayout.removeViewAt(i);
		 } 
	 }
	 
	 
	 /**
	 * 
	 * FuctionName:getBodyTitle()
	 * @param lLayout
	 * @return WebView
	 */
	protected WebView getBodyTitle(LinearLayout lLayout)
	 {

		 // Child 0 must be a WebView or the cast throws ClassCastException, and the field is
		 // rebound to it.
		 wbvItemBodyTitle = (WebView)lLayout.getChildAt(0);
		 wbvItemBodyTitle.clearView();
		 wbvItemBodyTitle.loadData("", "", "");
		 // A transparent colour is set first and then replaced by the layout's own background
		 // drawable, so the title matches its container.
		 wbvItemBodyTitle.setBackgroundColor(0x00000000);
		 wbvItemBodyTitle.setBackgroundDrawable(lLayout.getBackground());
		 wbvItemBodyTitle.getSettings().setDefaultTextEncodingName("utf-8");

		 return wbvItemBodyTitle;
	 }
}
