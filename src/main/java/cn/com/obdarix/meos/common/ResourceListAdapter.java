package cn.com.obdarix.meos.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import cn.com.obdarix.meos.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of a course's study list. Given a course type, the "Status" values are the raw study
 * states (1 finished, else not) and are shown as the matching state icons.
 */
public class ResourceListAdapter extends SimpleAdapter {

	private boolean mRawStatus;

	public ResourceListAdapter(Context context, List<Map<String, Object>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	public ResourceListAdapter(Context context, List<Map<String, Object>> data, int resource,
			String[] from, int[] to, int courseType) {
		super(context, data, resource, from, to);
		mRawStatus = true;
	}

	@Override
	public void setViewImage(ImageView v, int value) {
		if (mRawStatus && v.getId() == R.id.imgStatus) {
			value = value == 1 ? R.drawable.img_study_unit_f : R.drawable.img_study_unit_s;
		}
		super.setViewImage(v, value);
	}
}
