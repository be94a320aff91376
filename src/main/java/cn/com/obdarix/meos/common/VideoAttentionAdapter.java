/*
 * Lists users in a video's follow panel in one of two modes set at construction: "all" shows every
 * user with a follow/unfollow toggle, and "attention" shows only followed users with their note
 * counts and an unfollow button. The list comes in through setmAttentionUser, which filters it in
 * "attention" mode, and each row's button carries its user in the view tag. Button clicks come
 * back to this adapter, which forwards follow or unfollow requests to the activity given to
 * setActivity.
 */
package cn.com.obdarix.meos.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.VideoFocusUser;
import cn.com.obdarix.meos.ui.act.study.ResourcesStudyAty;
import cn.com.obdarix.meos.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoAttentionAdapter extends BaseAdapter implements
        View.OnClickListener {

    /**
     * Expected to be "all" or "attention"; a null type throws on the first setter or getView call.
     */
    public String mType;
    private Context mContext;
    private List<VideoFocusUser> mAttentionUser;
    /**
     * Receives follow requests; it must be set before any button is clicked.
     */
    private ResourcesStudyAty mAty;

    /**
     * Replaces the list: in "attention" mode a copy holding only users with AttentionStatus 1 is
     * kept, so statuses 1, 0, 1 yield two rows; any other type leaves the stored list unchanged.
     */
    public void setmAttentionUser(List<VideoFocusUser> mAttentionUser) {
        if (mType.equals("all")) {
            this.mAttentionUser = mAttentionUser;
        }
        else if (mType.equals("attention")) {
            // keep only users already followed
            List<VideoFocusUser> list = new ArrayList<VideoFocusUser>();
            for (VideoFocusUser user : mAttentionUser) {
                if (user.AttentionStatus == 1) {
                    list.add(user);
                }
            }
            this.mAttentionUser = list;
        }
    }

    public VideoAttentionAdapter(Context context, String type) {
        mContext = context;
        mType = type;
    }

    public void setActivity(ResourcesStudyAty aty) {
        this.mAty = aty;
    }

    /**
     * The list must be set before the adapter is attached, since there is no empty default.
     */
    public int getCount() {
        return mAttentionUser.size();
    }

    public Object getItem(int position) {
        return mAttentionUser.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every type other than "all" uses the followed-user layout; recycled views match the layout
     * as long as the type stays the same.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return mType.equals("all") ? initAllAttentionView(convertView, position)
                : initMyAttentionView(convertView, position);
    }

    private View initMyAttentionView(View convertView, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.res_video_myattention_item, null);
        }
        VideoFocusUser item = mAttentionUser.get(position);

        ImageView iconImg = (ImageView) convertView
                .findViewById(R.id.acountIcon);
        TextView aCountName = (TextView) convertView
                .findViewById(R.id.AcountName);
        TextView browseCount = (TextView) convertView
                .findViewById(R.id.browseCount);
        TextView lableCount = (TextView) convertView
                .findViewById(R.id.lableCount);
        TextView picCount = (TextView) convertView.findViewById(R.id.picCount);
        TextView cutCount = (TextView) convertView.findViewById(R.id.CutCount);
        Button cancelAttention = (Button) convertView
                .findViewById(R.id.cancelAttention);

        aCountName.setText(item.UserName);
        browseCount.setText(item.ViewNum + "人看过");
        lableCount.setText(String.valueOf(item.TextNoteNum));
        picCount.setText(String.valueOf(item.VideoDrawNum));
        cutCount.setText(String.valueOf(item.VideoNoteNum));
        cancelAttention.setOnClickListener(this);
        // The tag lets onClick recover this row's user without needing its position.
        cancelAttention.setTag(item);
        ImageUtil.getInstance(mContext).displayImage(iconImg, item.UserUrl);
        return convertView;

    }

    private View initAllAttentionView(View convertView, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.res_video_allattention_item, null);
        }
        VideoFocusUser item = mAttentionUser.get(position);

        ImageView accountImg = (ImageView) convertView
                .findViewById(R.id.AllAcountImage);
        TextView accountName = (TextView) convertView
                .findViewById(R.id.allAcountName);
        TextView addBtn = (TextView) convertView
                .findViewById(R.id.AddAttentionBtn);

        // Status 1 means already followed, so the button offers unfollowing; any other value
        // offers following.
        if (item.AttentionStatus == 1) {
            addBtn.setText("取消关注");
            addBtn.setTextColor(Color.WHITE);
            addBtn.setBackgroundResource(R.drawable.img_video_attention1_bg);
        }
        else {
            addBtn.setText("添加关注");
            addBtn.setTextColor(Color.parseColor("#6e6e6e"));
            addBtn.setBackgroundResource(R.drawable.img_video_attention2_bg);
        }

        ImageUtil.getInstance(mContext).displaySetDrawable(accountImg,
                item.UserUrl);
        accountName.setText(item.UserName);
        addBtn.setOnClickListener(this);
        addBtn.setTag(item);
        return convertView;
    }

    /**
     * The buttons of both layouts land here; the tag set during binding identifies the user.
     */
    public void onClick(View v) {
        VideoFocusUser item = (VideoFocusUser) v.getTag();
        switch (v.getId()) {
            // Sends the opposite of the status shown when the row was bound.
            case R.id.AddAttentionBtn:
                if (item.AttentionStatus == 1) {
                    mAty.requestCancelAttention(item.getId());
                }
                else {
                    mAty.requestAddAttention(item.getId());
                }
                break;
            // The followed-user layout only offers unfollowing.
            case R.id.cancelAttention:
                mAty.requestCancelAttention(item.getId());
                break;
        }

    }
}
