/*
 * Binds map rows to list items through SimpleAdapter, with a ViewBinder for Boolean values on
 * ImageViews and a getView that alternates two row backgrounds by position; the list is kept only
 * so getCount can report zero rows when it is null.
 */
package cn.com.obdarix.meos.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import cn.com.obdarix.meos.R;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter for the category and news lists. A null list shows no rows; a Boolean bound to an
 * ImageView marks an unread item; rows alternate their backgrounds.
 */
public class CatgoryListAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> mList;

	public CatgoryListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		mList = data;
		setViewBinder(new ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView && data instanceof Boolean) {
					ImageView image = (ImageView) view;
					image.setImageResource(R.drawable.img_msg_s);
					// true hides the icon (INVISIBLE keeps its space in the row), false shows it.
					image.setVisibility((Boolean) data ? View.INVISIBLE : View.VISIBLE);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Even positions get one drawable and odd ones the other, e.g. rows 0 and 2 share a
		// background.
		view.setBackgroundResource(position % 2 == 0 ? R.drawable.shape_common_adapter_selector
				: R.drawable.shape_common_adapter_selector1);
		return view;
	}
}
