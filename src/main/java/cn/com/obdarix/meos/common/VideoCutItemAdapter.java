/*
 * Lists video clips with a thumbnail, caption and author, and each row's play button opens a
 * player activity for just that clip of the current resource. The clip list and the resource are
 * supplied through setters before use; the resource's URL is read when play is clicked, not when
 * the row is bound.
 */
package cn.com.obdarix.meos.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.sdk.model.VideoMedia;
import cn.com.obdarix.meos.ui.act.study.ResSimpleVideoAty;
import cn.com.obdarix.meos.util.ImageUtil;

import java.util.ArrayList;

public class VideoCutItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<VideoMedia> mList;

    /**
     * Shared by every row; its url is the video that the clip start and end times refer to.
     */
    private Resource mRes;

    public void setmResourse(Resource mRes) {
        this.mRes = mRes;
    }

    public void setmList(ArrayList<VideoMedia> mList) {
        this.mList = mList;
    }

    public VideoCutItemAdapter(Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.res_video_cut_sift_item, null);
        }

        ImageView icon_imgV = (ImageView) convertView
                .findViewById(R.id.cutItemIcon);
        ImageView cutv = (ImageView) convertView.findViewById(R.id.cutItemImg);
        ImageButton playimgB = (ImageButton) convertView
                .findViewById(R.id.cutPlayImg);
        TextView cutTv = (TextView) convertView
                .findViewById(R.id.cutItemContent);
        TextView userNameTv = (TextView) convertView
                .findViewById(R.id.userName);

        // Final so the click listener below captures this row's clip; a recycled view gets a fresh
        // listener on each bind.
        final VideoMedia item = mList.get(position);
        icon_imgV.setBackgroundResource(R.drawable.res_video_icon_cut);
        // The icon and play button images are fixed; only the thumbnail and the text vary per
        // clip.
        playimgB.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.img_video_play_button));
        ImageUtil.getInstance(mContext).displaySetDrawable(cutv,
                item.CuttingUrl);
        cutTv.setText(item.CuttingContent);
        userNameTv.setText(item.UserName);

        playimgB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // times are passed in milliseconds
                Intent intent = new Intent(mContext, ResSimpleVideoAty.class);
                intent.putExtra("simpleUrl", mRes.url);
                // Clip bounds in seconds are scaled and sent as strings, so a clip from 12 to 30
                // sends "12000" and "30000".
                intent.putExtra("startTime",
                        String.valueOf(item.CuttingBeginTime * 1000));
                intent.putExtra("endTime",
                        String.valueOf(item.CuttingEndTime * 1000));
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

}
