/*
 * Adapter that renders MoreAppAty.MoreApp entries as rows with an icon and a white shadowed name.
 * For the two entries whose names equal the upload and download string resources, it shows a count
 * badge worked out from DBUtils for the user id given to the constructor. setMoreAppList has to be
 * called before the list asks for its count, since getCount reads the list directly.
 */
package cn.com.obdarix.meos.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.apps.MoreAppAty;
import cn.com.obdarix.meos.util.DBUtils;

import java.util.ArrayList;

public class MoreAppAdapter extends BaseAdapter {
	private static final String TAG = "MoreAppAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<MoreAppAty.MoreApp> mMoreAppList;
	DBUtils dbUtil;
	private String userId = null;

	public MoreAppAdapter(Context context, String userId) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		dbUtil = DBUtils.getInstance(context);
		this.userId = userId;
	}

	/**
	 * Keeps the caller's list by reference and requests no refresh itself, so callers must notify
	 * the adapter after changing it.
	 */
	public void setMoreAppList(ArrayList<MoreAppAty.MoreApp> moreAppList) {
		mMoreAppList = moreAppList;
	}

	public int getCount() {

		return mMoreAppList.size();
	}

	public Object getItem(int pos) {

		return mMoreAppList.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = null;
		ImageView iconImg = null;
		// Inflates a row only when no recycled view is handed in; otherwise the old row is
		// refilled in place.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.apps_moreapp_item, null);
		} else {
			view = convertView;
		}
		iconImg = (ImageView) view.findViewById(R.id.moreApp_Img);
		TextView txvName = (TextView) view.findViewById(R.id.moreApp_Text);
		TextView txvPrompt = (TextView) view.findViewById(R.id.moreApp_show_text);
		MoreAppAty.MoreApp moreApp = mMoreAppList.get(pos);
		// Hidden first because a recycled row may still show the badge from an upload or download
		// row.
		txvPrompt.setVisibility(View.GONE);
		if(moreApp.name.equals(mContext.getResources().getString(R.string.manager_upload))){
			// Upload records minus those with second status 3; for example, 5 - 2 = 3 shows "3",
			// while zero or less hides the badge. Both queries run each time this row is bound.
			int num = dbUtil.queryUploadAudioAccount(userId)-dbUtil.querySecondStatusAccount(3, userId);
			if(num>0){
				txvPrompt.setVisibility(View.VISIBLE);
				txvPrompt.setText(String.valueOf(num));
			} else {
				txvPrompt.setVisibility(View.GONE);
			}
		}
		if(moreApp.name.equals(mContext.getResources().getString(R.string.download_button_left))){
			// Same rule for the download row, using the download counts instead.
			int num = dbUtil.queryDownloadAudioAccount(userId)-dbUtil.querySecondStatusNum(3, userId);
			if(num>0){
				txvPrompt.setVisibility(View.VISIBLE);
				txvPrompt.setText(String.valueOf(num));
			} else {
				txvPrompt.setVisibility(View.GONE);
			}
		}
		iconImg.setImageDrawable(moreApp.drawable);
		txvName.setText(moreApp.name);
		txvName.setTextColor(Color.WHITE);
		txvName.setShadowLayer(3, 3, 2, Color.BLACK);
		return view;
	}

}
