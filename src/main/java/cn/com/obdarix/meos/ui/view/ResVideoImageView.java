/*
 * An ImageView marker that collects the pictures and labels that fall into one slot of the label
 * bar and, when tapped, gives them to the activity as one sorted list. The bar fills it through
 * addVideoPic and addVideoLable and empties it through resetData. onClick rebuilds mVideoList from
 * both collections, sorts it with a ComparatorUtils comparator picked by a key string, and passes
 * the clicked view and the list to showLableAndPictureListView.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.com.obdarix.meos.sdk.model.VideoLabel;
import cn.com.obdarix.meos.sdk.model.VideoPicture;
import cn.com.obdarix.meos.ui.act.study.ResourcesStudyAty;
import cn.com.obdarix.meos.util.ComparatorUtils;

import java.util.ArrayList;
import java.util.Collections;

	public class ResVideoImageView extends ImageView implements View.OnClickListener {

	private Context mContext;
	private ArrayList<VideoLabel> mVideoLable = new ArrayList<VideoLabel>();
	private ArrayList<VideoPicture> mVideoPicture = new ArrayList<VideoPicture>();
	private ArrayList<Object> mVideoList = new ArrayList<Object>();
	private String mUserType;
	private ResourcesStudyAty mActy;

	public void setmActy(ResourcesStudyAty mActy) {
		// Only the first activity set is kept; later calls are ignored once one is stored.
		if (this.mActy == null) {
			this.mActy = mActy;
		}
	}

	public ResVideoImageView(Context context) {
		super(context);
		init(context);
	}

	public ResVideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ResVideoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// The view listens to its own clicks, which run onClick below.
		this.setOnClickListener(this);
	}

	public void setmUserType(String userType) {
		this.mUserType = userType;
		
	}

	public String getmUserType() {
		return mUserType;
	}
	
	/**
	 * Clears pictures and labels only; mVideoList is rebuilt on every click anyway.
	 */
	public void resetData(){
		mVideoPicture.clear();
		mVideoLable.clear();
	}

	public void addVideoPic(VideoPicture pic) {
		boolean isExits = false;
		for (VideoPicture pictrue : mVideoPicture) {
			// Duplicates are found by comparing toString results, so two objects that print the
			// same count as one.
			if (pic.toString().equals(pictrue.toString())) {
				isExits = true;
				break;
			}
		}
		if (!isExits) {
			mVideoPicture.add(pic);
		}
	}

	public void addVideoLable(VideoLabel label) {
		boolean isExits = false;
		for (VideoLabel label2 : mVideoLable) {
			if (label2.toString().equals(label.toString())) {
				isExits = true;
				break;
			}
		}
		if (!isExits) {
			this.mVideoLable.add(label);
		}
	}
	
	public void addVideoItem(Object obj){
		// Uses equals through contains, so an item already present is not added again.
		if(!mVideoList.contains(obj)){
			mVideoList.add(obj);
			Log.d("View", "-------------------????????????????"+obj);				}

	}
	
	private void addObject(int index,Object obj){
		if(!mVideoList.contains(obj)){

			// An index of -1 appends; any other index inserts there and must lie in 0..size, or
			// ArrayList.add throws IndexOutOfBoundsException.
			if(index==-1){
				mVideoList.add(obj);
			}else{
			mVideoList.add(index, obj);
			}
		}
		
	}
	
	/**
	 * Returns CreatedDate in milliseconds since the epoch for a label or picture, and 0 for any
	 * other object.
	 */
	public long getCreateTime(Object obj){
		long createdTime = 0;
		if(obj instanceof VideoLabel){
			VideoLabel label  = (VideoLabel) obj;
			createdTime = label.CreatedDate.getTime();
		}else if(obj instanceof VideoPicture){
			VideoPicture pic = (VideoPicture) obj;
			createdTime = pic.CreatedDate.getTime();
		}
		return createdTime;
	}

	@Override
	public void onClick(View v) {

		Log.d("ResVideoImageView", "UserType:  " + mUserType + "------------Click");
		// Rebuilt on every click, pictures first and then labels, so earlier contents never carry
		// over.
		mVideoList.clear();
		mVideoList.addAll(mVideoPicture);
		mVideoList.addAll(mVideoLable);
		if (mActy == null||mVideoList==null) {
			return;
		}
		// The final order comes from the ComparatorUtils instance chosen by the key string; the
		// loop below logs creation times in that order.
		Collections.sort(mVideoList, new ComparatorUtils("LABLE_PIC_FLAG_COMPARATOR"));
		for(Object o:mVideoList){
			
			if(o instanceof VideoLabel){
				VideoLabel tempP = (VideoLabel) o;
				Log.d("View", "========="+tempP.CreatedDate.getTime());
			}
			if(o instanceof VideoPicture){
				VideoPicture tempL = (VideoPicture) o;
				Log.d("View", "========="+tempL.CreatedDate.getTime());
			}
		}
		mActy.showLableAndPictureListView(v,mVideoList);

	}

}
