/*
 * Lays out a horizontal bar of ten equal slots, each inflated from a layout holding a
 * ResVideoImageView, and drops picture and label markers into the slot that matches their time
 * within the video. A caller sets the activity, user type, lists and mVideoTime, calls
 * initViewCount once to create the slots, then calls updateStatBar to sort each item into its
 * slot. resetData hides every marker and drops both lists before new data comes in. The two server
 * requests are passed on to the activity together with the stored user type.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.VideoLabel;
import cn.com.obdarix.meos.sdk.model.VideoPicture;
import cn.com.obdarix.meos.ui.act.study.ResourcesStudyAty;

import java.util.List;

public class ResLableBarView extends ViewGroup implements View.OnClickListener {

	private static final String LOG_LABLEBARVIEW = "LableBarView";
	/**
	 * Slot count: both the measured child width (width / 10) and the time span per slot come from
	 * it.
	 */
	private static final int LABLE_COUNT = 10;
	private ResourcesStudyAty mActy;
	/**
	 * Video length in the same unit as Drawtime and LabelTime; while it is zero, updateStatBar
	 * does nothing.
	 */
	public long mVideoTime;
	private List<VideoLabel> mVideoLable;
	private List<VideoPicture> mVideoPic;
	private Context mContext;
	private String mUserType;

	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}

	public void setmVideoLable(List<VideoLabel> mVideoLable) {
		this.mVideoLable = mVideoLable;
	}

	public void setmVideoPic(List<VideoPicture> mVideoPic) {
		this.mVideoPic = mVideoPic;
	}

	public ResLableBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ResLableBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ResLableBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		printLog(" init");
	}

	public void setActivity(ResourcesStudyAty acty) {
		mActy = acty;
	}

	/**
	 * setActivity must come first, since mActy is used without a null check here and in the next
	 * method.
	 */
	public void sendGetLableRequestToServer() {
		mActy.getVideoLableFromService(mUserType);
	}

	public void sendGetScreenshotRequestToServer() {
		mActy.getVideoScreenshotFromServie(mUserType);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed side by side from x = 0, and each is centred vertically at y = (bar
		// height - child height) / 2.
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			int y = (b - t - view.getMeasuredHeight()) / 2;
			view.layout(x, y, x + view.getMeasuredWidth(), view.getMeasuredHeight() + y);
			x += view.getMeasuredWidth();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Each child is measured EXACTLY at a tenth of the width minus 2 px: for 500 px that is 50
		// - 2 = 48, so ten slots cover 480 px and the last 20 px stay empty.
		int childWidth = width / LABLE_COUNT;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.measure(MeasureSpec.makeMeasureSpec(childWidth - 2, MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		setMeasuredDimension(width, height);
	}

	private View getImageView() {
		View view = LayoutInflater.from(this.mContext).inflate(R.layout.res_video_lable, null);
		return view;
	}

	/**
	 * Call once before updateStatBar or resetData, which look slots up by index 0 to 9; a second
	 * call appends ten more slots.
	 */
	public void initViewCount() {
		for (int i = 0; i < LABLE_COUNT; i++) {
			addView(getImageView());
		}

	}

	public void resetData() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Every slot layout must contain a ResVideoImageView with id VideoimageItem, or this
			// cast throws.
			ResVideoImageView imageView = (ResVideoImageView) view.findViewById(R.id.VideoimageItem);
			imageView.setVisibility(View.INVISIBLE);
			imageView.resetData();
		}
		mVideoPic = null;
		mVideoLable = null;

	}

	public void updateStatBar() {
		if (mVideoTime == 0) {
			return;
		}
		// Time span per slot, kept at least 1 so the division below can't divide by zero. For
		// mVideoTime 95 the span is 9: time 40 goes to slot 4, and time 94 gives 10, which is
		// clamped to slot 9.
		int averageTime = Math.max(1, (int) (mVideoTime / LABLE_COUNT));
		if (mVideoPic != null) {
			for (int i = 0; i < mVideoPic.size(); i++) {
				VideoPicture pic = mVideoPic.get(i);
				int time = pic.Drawtime;
				int index = time / averageTime;
				// Items with a negative time are skipped.
				if (time < 0) {
					continue;
				} else if (index >= LABLE_COUNT) {
					index = LABLE_COUNT - 1;
				}
				// Several items can land in one slot; the marker keeps each distinct one, so a tap
				// shows all of them.
				ResVideoImageView imgView = (ResVideoImageView) this.getChildAt(index).findViewById(R.id.VideoimageItem);
				imgView.setmActy(mActy);
				imgView.addVideoPic(pic);
				imgView.setVisibility(View.VISIBLE);
				imgView.setmUserType(mUserType);
				// UserType 1 gets the teacher icon and any other value gets the default one.
				if(pic.UserType==1){
					imgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_video_teacher_pic));
				}else{
				imgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.res_video_icon_pic));
				}
			}

		}
		// Labels are handled after pictures, so a slot that holds both ends up showing the label
		// icon.
		if (mVideoLable != null) {
			for (int i = 0; i < mVideoLable.size(); i++) {
				VideoLabel label = mVideoLable.get(i);
				int time = label.LabelTime;
				int index = time / averageTime;
				if (time < 0) {
					continue;
				} else if (index >= LABLE_COUNT) {
					index = LABLE_COUNT - 1;
				}
				ResVideoImageView imgView = (ResVideoImageView) this.getChildAt(index).findViewById(R.id.VideoimageItem);
				imgView.setmActy(mActy);
				imgView.addVideoLable(label);
				imgView.setVisibility(View.VISIBLE);
				imgView.setmUserType(mUserType);
				if(label.UserType==1){
					imgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_video_teacher_lable_bg));
				}else{
				imgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.res_video_icon_lable));
				}
			}
		}
	}

	

	private void printLog(String str) {
		Log.d(LOG_LABLEBARVIEW, LOG_LABLEBARVIEW + "  ----------  " + str);
	}

	@Override
	public void onClick(View v) {
		
	}
}
