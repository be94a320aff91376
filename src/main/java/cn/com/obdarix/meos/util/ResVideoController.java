/*
 * Extends the play bar for a video resource. On the first prepare it inflates a second layout into
 * itself, resets both time-line bars' counts, hands the three stored click listeners to its
 * buttons and calls the layer listener; later prepares only show the bar. Completion and error are
 * recorded as flags on the ResourcesStudyAty, and each progress tick also copies position and
 * duration into public fields.
 */
package cn.com.obdarix.meos.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.dao.ResVideoLayerAddedListener;
import cn.com.obdarix.meos.ui.act.study.ResourcesStudyAty;
import cn.com.obdarix.meos.ui.view.ResLableBarView;

/**
 * Play bar of a video resource. When the video is first prepared it adds the note layer
 * (teacher and student time lines, list/label/cut buttons, float view) and tells its
 * ResVideoLayerAddedListener. Keeps the play position and length (ms) for the note screens.
 */
public class ResVideoController extends ReMediaController {
	/**
	 * Holds milliseconds, refreshed on each updateProgress once a player is set; the value is 0
	 * before that.
	 */
	public long mCurrentPlayTime;
	public long mTotalTime;
	/**
	 * These are read once, in the first onVideoPrepared, so later calls to the setters don't reach
	 * the buttons.
	 */
	private View.OnClickListener mViewListener, mListListener, mNewLabelListener;
	/**
	 * mLayerListener and mAty are called without a null check, so they must be set before the
	 * first prepare, completion or error.
	 */
	private ResVideoLayerAddedListener mLayerListener;
	private ResourcesStudyAty mAty;
	private String mCourseId, mRecourseId, mPlayUrl;
	private boolean mLayerAdded;

	public ResVideoController(Context context, boolean useFastForward, int width, int height) {
		super(context, useFastForward, width, height);
	}

	public void setViewOnClickListener(View.OnClickListener l) {
		mViewListener = l;
	}

	public void setListOnClickListener(View.OnClickListener l) {
		mListListener = l;
	}

	public void setNewLabelOnClickListener(View.OnClickListener l) {
		mNewLabelListener = l;
	}

	public void setVideoLayerAddedListener(ResVideoLayerAddedListener l) {
		mLayerListener = l;
	}

	public void setActivity(ResourcesStudyAty aty) {
		mAty = aty;
	}

	public void setCourseId(String courseId) {
		mCourseId = courseId;
	}

	public void setRecourseId(String recourseId) {
		mRecourseId = recourseId;
	}

	public void setPlayUrl(String playUrl) {
		mPlayUrl = playUrl;
	}

	@Override
	public void onVideoPrepared() {
		// The mLayerAdded flag makes the inflate run once, so a second prepare does not add the
		// layer twice.
		if (!mLayerAdded) {
			mLayerAdded = true;
			LayoutInflater.from(getContext()).inflate(R.layout.res_videoview_controller, this);
			((ResLableBarView) findViewById(R.id.stuViewLayout).findViewById(R.id.VideolableBar)).initViewCount();
			((ResLableBarView) findViewById(R.id.teacherViewLayout).findViewById(R.id.VideolableBar)).initViewCount();
			findViewById(R.id.jianji).setOnClickListener(mViewListener);
			findViewById(R.id.liebiao_btn).setOnClickListener(mListListener);
			findViewById(R.id.biaoqian).setOnClickListener(mNewLabelListener);
			mLayerListener.onVideoLayerAdded();
		}
		super.onVideoPrepared();
	}

	@Override
	public void onVideoCompletion() {
		mAty.isCompeltion = true;
		super.onVideoCompletion();
	}

	@Override
	public void onVideoError() {
		// Unlike completion, an error leaves the bar as it is, since the base handler is not
		// called.
		mAty.isError = true;
	}

	@Override
	protected void updateProgress() {
		// super reads the player and refreshes the bar first; these fields then take their own
		// fresh reads.
		super.updateProgress();
		if (mPlayer != null) {
			mCurrentPlayTime = mPlayer.getCurrentPosition();
			mTotalTime = mPlayer.getDuration();
		}
	}
}
