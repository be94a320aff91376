/*
 * Binds a list of per-row maps to reusable row views for an Android list. The caller passes two
 * parallel arrays, and each slot has a fixed meaning: map keys (image, name, rating, course count,
 * introduction) and view ids in the row layout. getView reuses a recycled row's holder through the
 * view tag. It fills the text, as HTML when htmlStyle is set, and picks how to load the main image
 * from the value's type. It then calls setImageGroup, which reads the holder field getView has
 * just set, to turn a numeric rating code into up to five icons. Rows alternate between two
 * background drawables.
 */
package cn.com.obdarix.meos.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.util.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgencyItemAdapter extends BaseAdapter {
	private static final String TAG = "AgencyItemAdapter";
	private Context agencyContext;
	private LayoutInflater agencyInflater;
	/**
	 * Holder of the row being bound right now. getView sets it and setImageGroup reads it, so
	 * setImageGroup only works right after getView has assigned it.
	 */
	private ItemContainView itemContainView;
	/**
	 * Layout resource inflated for each row that has no recycled view.
	 */
	private int resource;
	/**
	 * Keys read by position: 0 image, 1 name, 2 rating (must be an Integer), 3 course count
	 * (Integer), 4 introduction. At least 4 entries are needed, or 5 when isfull is set.
	 */
	private String[] keyStringId;
	/**
	 * View ids read by position: 0 main image, 1 name, 2 to 6 the five rating icons, 7 course
	 * count, 8 introduction. At least 8 entries are needed, or 9 when isfull is set.
	 */
	private int[] valueViewId;
	/**
	 * Kept by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	private List<Map<String, Object>> agencyList;
	private boolean isfull;//是否显示机构说明
	/**
	 * Read at bind time, so changing it only affects rows bound afterwards. When true, the name,
	 * course and introduction go through Html.fromHtml.
	 */
	public boolean htmlStyle=false;

	public AgencyItemAdapter(Context agencyContexts,
			List<Map<String, Object>> agencyList, int resource,
			String[] keyStringId, int[] valueViewId, boolean isfull) {
		this.agencyList = agencyList;
		this.agencyContext = agencyContexts;
		// 得到一个agencyInflater对象
		this.agencyInflater = (LayoutInflater) agencyContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		// Both arrays are copied, so later edits to the caller's arrays cannot change which keys
		// or views are used.
		this.keyStringId = new String[keyStringId.length];
		this.valueViewId = new int[valueViewId.length];
		this.isfull = isfull;
		System.arraycopy(keyStringId, 0, this.keyStringId, 0, keyStringId.length);
		System.arraycopy(valueViewId, 0, this.valueViewId, 0, valueViewId.length);
		// Used only for image values given as a String.
		imageUtil=ImageUtil.getInstance(agencyContexts);
	}

	public int getCount() {
		return agencyList.size();
	}

	public Object getItem(int position) {
		return agencyList.get(position);
	}

	public long getItemId(int position) {
		// The item id is just the position, so ids are not stable if the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so the findViewById lookups are
		// skipped.
		if (convertView != null) {
			itemContainView = (ItemContainView) convertView.getTag();
		} else {
			convertView = agencyInflater.inflate(resource, null);
			itemContainView = new ItemContainView();

			itemContainView.agencyImage = (ImageView) convertView
					.findViewById(valueViewId[0]);
			itemContainView.agencyName = (TextView) convertView
					.findViewById(valueViewId[1]);
			itemContainView.agencyImage1 = (ImageView) convertView
					.findViewById(valueViewId[2]);
			itemContainView.agencyImage2 = (ImageView) convertView
					.findViewById(valueViewId[3]);
			itemContainView.agencyImage3 = (ImageView) convertView
					.findViewById(valueViewId[4]);
			itemContainView.agencyImage4 = (ImageView) convertView
					.findViewById(valueViewId[5]);
			itemContainView.agencyImage5 = (ImageView) convertView
					.findViewById(valueViewId[6]);
			itemContainView.agencyCourse = (TextView) convertView
					.findViewById(valueViewId[7]);
			// Without isfull, agencyIntroduce stays null. It is only touched inside the isfull
			// branches below.
			if (isfull) {
				itemContainView.agencyIntroduce = (TextView) convertView
						.findViewById(valueViewId[8]);
			}
			// 为view设置标签（封装后方便重用）
			convertView.setTag(itemContainView);
		}
		// Each list element must actually be a HashMap, or this cast throws a ClassCastException.
		// A null element skips all binding, but the row still gets its background.
		HashMap<String, Object> agencyInfo = (HashMap<String, Object>) agencyList
				.get(position);
		if (agencyInfo != null) {
			Object agencyImageValue = agencyInfo.get(keyStringId[0]);
			String agencyNameValue = (String) agencyInfo.get(keyStringId[1]);
			// A missing or non-Integer rating throws here: unboxing null gives a
			// NullPointerException.
			int agencyRatingValue = ((Integer) agencyInfo.get(keyStringId[2]))
					.intValue();
			// Left boxed, but toString is called on it below, so a null course count throws there.
			Integer agencyCourseValue = (Integer) agencyInfo.get(keyStringId[3]);
			if (isfull) {
				String agencyIntroduceValue = (String) agencyInfo
						.get(keyStringId[4]);
				if(htmlStyle){
					itemContainView.agencyIntroduce.setText(Html.fromHtml(agencyIntroduceValue));
				}else{
					itemContainView.agencyIntroduce.setText(agencyIntroduceValue);
				}
			}
			// An Integer is taken as a drawable resource id, a String is handed to ImageUtil, and
			// a byte[] is decoded as an encoded image. An empty array clears the image. Any other
			// value or null leaves the image from the recycled row in place.
			if (agencyImageValue instanceof Integer) {
				itemContainView.agencyImage.setImageDrawable(
						itemContainView.agencyImage.getResources().getDrawable((Integer) agencyImageValue));
			} else if(agencyImageValue instanceof String){
				imageUtil.displayImage(itemContainView.agencyImage, (String)agencyImageValue);
			}else if(agencyImageValue instanceof byte[]){
				byte [] image = (byte [])agencyImageValue;
				if(image.length!=0){
					byte[] in = image;
					Bitmap bmp = BitmapFactory.decodeByteArray(in, 0, in.length);
					itemContainView.agencyImage.setImageBitmap(bmp);
				}else{
					itemContainView.agencyImage.setImageDrawable(null);
				}
			}
			if(htmlStyle){
				itemContainView.agencyName.setText(Html.fromHtml(agencyNameValue));
				// The course count is plain digits, so Html.fromHtml just returns the same text.
				itemContainView.agencyCourse.setText(Html.fromHtml(agencyCourseValue.toString()));	
			}else{
				itemContainView.agencyName.setText(agencyNameValue);
				itemContainView.agencyCourse.setText(agencyCourseValue.toString());
			}

			// Runs after the text is set and uses the same holder. For example, a rating of 2008
			// shows three img_ol_1 icons.
			setImageGroup(agencyRatingValue);
		}
		// Set on every call, so a recycled row picks up the right background for its new position.
		// Positions 0, 2 and 4 get shape_common_adapter_selector; positions 1, 3 and 5 get
		// shape_common_adapter_selector1.
		if (position % 2 == 0) {
			convertView
					.setBackgroundResource(R.drawable.shape_common_adapter_selector);
		} else {
			convertView
					.setBackgroundResource(R.drawable.shape_common_adapter_selector1);
		}
		return convertView;
	}

	public ImageUtil imageUtil;
	/**
	 * Caches the row's child views so each recycled row needs only one set of lookups.
	 */
	private class ItemContainView {
		ImageView agencyImage;
		TextView agencyName;
		ImageView agencyImage1;
		ImageView agencyImage2;
		ImageView agencyImage3;
		ImageView agencyImage4;
		ImageView agencyImage5;
		TextView agencyCourse;
		TextView agencyIntroduce;
	}

	// Rating codes: 2001-2005 show 1-5 img_ol_3 icons, 2006-2010 show 1-5 img_ol_1 icons, 2011 shows one img_ol_2 icon
	private void setImageGroup(int valueNum) {
		// All five icons are hidden first, so a recycled row that showed five icons does not keep
		// them for a lower rating. INVISIBLE keeps the space in the layout, so the icons do not
		// shift. With 2003, icons 1 to 3 become visible with img_ol_3 and 4 and 5 stay hidden.
		itemContainView.agencyImage1.setVisibility(View.INVISIBLE);
		itemContainView.agencyImage2.setVisibility(View.INVISIBLE);
		itemContainView.agencyImage3.setVisibility(View.INVISIBLE);
		itemContainView.agencyImage4.setVisibility(View.INVISIBLE);
		itemContainView.agencyImage5.setVisibility(View.INVISIBLE);
		switch (valueNum) {
		case 2001:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			break;
		case 2002:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage2.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage2.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			break;
		case 2003:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage2.setVisibility(View.VISIBLE);
			itemContainView.agencyImage3.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage2.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage3.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			break;
		case 2004:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage2.setVisibility(View.VISIBLE);
			itemContainView.agencyImage3.setVisibility(View.VISIBLE);
			itemContainView.agencyImage4.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage2.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage3.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage4.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			break;
		case 2005:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage2.setVisibility(View.VISIBLE);
			itemContainView.agencyImage3.setVisibility(View.VISIBLE);
			itemContainView.agencyImage4.setVisibility(View.VISIBLE);
			itemContainView.agencyImage5.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage2.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage3.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage4.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			itemContainView.agencyImage5.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
			break;
		case 2006:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			break;
		case 2007:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage2.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage2.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			break;
		case 2008:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage2.setVisibility(View.VISIBLE);
			itemContainView.agencyImage3.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage2.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage3.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			break;
		case 2009:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage2.setVisibility(View.VISIBLE);
			itemContainView.agencyImage3.setVisibility(View.VISIBLE);
			itemContainView.agencyImage4.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage2.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage3.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage4.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			break;
		case 2010:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage2.setVisibility(View.VISIBLE);
			itemContainView.agencyImage3.setVisibility(View.VISIBLE);
			itemContainView.agencyImage4.setVisibility(View.VISIBLE);
			itemContainView.agencyImage5.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage2.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage3.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage4.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			itemContainView.agencyImage5.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_1));
			break;
		case 2011:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_2));
			break;
		// Any code outside 2001 to 2011, such as 0 or 2012, shows a single img_ol_3 icon, the same
		// as 2001.
		default:
			itemContainView.agencyImage1.setVisibility(View.VISIBLE);
			itemContainView.agencyImage1.setImageDrawable(agencyContext
					.getResources().getDrawable(R.drawable.img_ol_3));
		}

	}

}
