/*
 * Lists a mixed feed of text labels and drawn pictures left on a video, binding each row by the
 * runtime type of its item. Both kinds share one row layout whose container receives a freshly
 * built text or image view, along with an icon marking the kind and the author's name.
 */
package cn.com.obdarix.meos.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.VideoLabel;
import cn.com.obdarix.meos.sdk.model.VideoPicture;
import cn.com.obdarix.meos.util.ImageUtil;

import java.util.ArrayList;

public class VideoLableItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds VideoLabel and VideoPicture objects; items of other types are not bound.
     */
    private ArrayList<Object> mList;

    public void setmList(ArrayList<Object> mList) {
        this.mList = mList;
    }

    public VideoLableItemAdapter(Context context) {
        this.mContext = context;
    }

    public int getCount() {
        // setmList must be called before the adapter is attached.
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The item's type, not its position, decides how the row is filled.
        Object item = mList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.res_video_lable_sift_item, null);
        }

        ImageView lableimgV = (ImageView) convertView
                .findViewById(R.id.lableItemImg);
        LinearLayout dynamicView = (LinearLayout) convertView
                .findViewById(R.id.DynamicView);
        TextView userName = (TextView) convertView
                .findViewById(R.id.userName);

        // The container is cleared first because a recycled row still holds the child added for
        // its previous item, and leaving it in place would stack both.
        if (item instanceof VideoLabel) {
            dynamicView.removeAllViews();
            VideoLabel lable = (VideoLabel) item;
            dynamicView.addView(newTextView(lable.LabelContent));
            lableimgV.setBackgroundResource(R.drawable.res_video_icon_lable);
            userName.setText(lable.UserName);
        }
        else if (item instanceof VideoPicture) {
            dynamicView.removeAllViews();
            VideoPicture pic = (VideoPicture) item;
            dynamicView.addView(newImageView(pic.DrawUrl));
            lableimgV.setBackgroundResource(R.drawable.res_video_icon_pic);
            userName.setText(pic.UserName);
        }

        return convertView;
    }

    /**
     * Builds a 200 by 150 pixel image with margins of 10 on the left and 5 above and below, and
     * loads the picture from the URL.
     */
    private ImageView newImageView(String url) {
        ImageView imageV = new ImageView(mContext);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,
                150);
        params.setMargins(10, 5, 0, 5);
        imageV.setLayoutParams(params);
        ImageUtil.getInstance(mContext).displaySetDrawable(imageV, url);

        return imageV;
    }

    /**
     * Builds a label of wrap-content width and 80 pixel height, centred vertically, with 17 sp
     * dark grey text and the same margins as the image view.
     */
    private TextView newTextView(String content) {
        TextView textv = new TextView(mContext);

        LinearLayout.LayoutParams paprams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 80);
        paprams.setMargins(10, 5, 0, 5);
        paprams.gravity = Gravity.CENTER_VERTICAL;

        textv.setGravity(Gravity.CENTER_VERTICAL);
        textv.setLayoutParams(paprams);
        textv.setText(content);
        textv.setTextColor(Color.parseColor("#333333"));
        textv.setTextSize(17);

        return textv;
    }
}
