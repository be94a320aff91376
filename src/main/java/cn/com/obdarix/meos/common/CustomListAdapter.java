package cn.com.obdarix.meos.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.util.ImageUtil;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter for the course lists: a String bound to an ImageView is an image URL loaded in the
 * background, a number bound to a RatingBar is its rating; rows alternate their backgrounds.
 */
public class CustomListAdapter extends SimpleAdapter {

	public CustomListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		final ImageUtil imageUtil = ImageUtil.getInstance(context);
		setViewBinder(new ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof RatingBar && data instanceof Number) {
					((RatingBar) view).setRating(((Number) data).floatValue());
					return true;
				}
				if (view instanceof ImageView && data instanceof String) {
					imageUtil.displayImage((ImageView) view, (String) data);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setBackgroundResource(position % 2 == 0 ? R.drawable.shape_common_adapter_selector
				: R.drawable.shape_common_adapter_selector1);
		return view;
	}
}
