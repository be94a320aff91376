package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.obdarix.meos.ui.act.study.ResSimpleVideoAty;

/**
 * Plain player of ResSimpleVideoAty. With an end time (ms, above 0) playback stops there and the
 * screen closes; 0 plays to the end, -2 marks a downloaded file.
 */
public class SimpleVideoView extends ReVideoView {
	private ResSimpleVideoAty mAty;
	private long mEndTime;

	public SimpleVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSimpleVideoAty(ResSimpleVideoAty aty) {
		mAty = aty;
	}

	public void setEndTime(long endTime) {
		mEndTime = endTime;
	}

	public int getPlayingTime() {
		return getCurrentPosition();
	}

	@Override
	public void onPlayTick(int position) {
		if (mEndTime > 0 && position >= mEndTime && isPlaying()) {
			pause();
			mAty.finish();
		}
	}
}
