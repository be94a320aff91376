/*
 * Draws a video play bar over a ReVideoView and keeps it in step with playback. The constructor
 * inflates the bar and wires its buttons. The video view then calls attach, which uses x and y as
 * margins, adds this view to the activity's content and starts a one-second ticker; the ticker
 * runs until detach removes it. updateProgress reads position and duration from the player,
 * reports the tick back to it, and refreshes the play icon, seek bar and time text. Play clicks,
 * seek-bar releases and the prepare and completion callbacks all end in updateProgress.
 */
package cn.com.obdarix.meos.util;

import android.app.Activity;
import cn.com.obdarix.meos.common.MyApp;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.view.ReVideoView;

/**
 * Play bar laid over a ReVideoView: an overlay of width x height at (x, y) in the activity's
 * content, with play/pause, seek bar, time, video name and a back button that sends
 * "open.video.finish". A tap on the overlay shows or hides the bar.
 */
public class ReMediaController extends FrameLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * These are the left and top margins within the activity content. They are read only in
	 * attach, so they must be set before the video view attaches the controller.
	 */
	public int x, y;
	public TextView mVideoNameTv;
	protected ReVideoView mPlayer;
	private int mWidth, mHeight;
	private View mBar;
	private ImageButton mPlayBtn;
	private SeekBar mSeekBar;
	private TextView mTimeTv;
	private final Handler mHandler = new Handler();
	/**
	 * The runnable reposts itself every 1000 ms, so once posted it keeps running until detach
	 * removes it from mHandler.
	 */
	private final Runnable mProgress = new Runnable() {
		public void run() {
			updateProgress();
			mHandler.postDelayed(this, 1000);
		}
	};

	public ReMediaController(Context context, boolean useFastForward, int width, int height) {
		super(context);
		// Width and height are kept for the layout params that attach builds.
		mWidth = width;
		mHeight = height;
		LayoutInflater.from(context).inflate(R.layout.trial_video_mediacontroller, this);
		mBar = findViewById(R.id.video_progress);
		mPlayBtn = (ImageButton) findViewById(R.id.video_play);
		mSeekBar = (SeekBar) findViewById(R.id.seekBarVideoRun);
		mTimeTv = (TextView) findViewById(R.id.time_current);
		mVideoNameTv = (TextView) findViewById(R.id.video_name);
		// The seek bar runs from 0 to 100. updateProgress and onStopTrackingTouch convert between
		// that range and the player's milliseconds through UiUtil.
		mSeekBar.setMax(100);
		mSeekBar.setOnSeekBarChangeListener(this);
		mPlayBtn.setOnClickListener(this);
		findViewById(R.id.ibtnVideoBack).setOnClickListener(this);
	}

	/** Called by the video view when this controller is set on it. */
	public void attach(ReVideoView player) {
		mPlayer = player;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight, Gravity.TOP | Gravity.LEFT);
		lp.leftMargin = x;
		lp.topMargin = y;
		((Activity) getContext()).addContentView(this, lp);
		// Starts the ticker at once; each run then posts the next one.
		mHandler.post(mProgress);
	}

	/** Called by the video view when it leaves the window. */
	public void detach() {
		// The ticker is stopped first so updateProgress no longer reads the player.
		mHandler.removeCallbacks(mProgress);
		// getParent is null when the controller was never added, and then there is nothing to
		// remove.
		final ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			// later: the parent may be detaching its children right now
			parent.post(new Runnable() {
				public void run() {
					parent.removeView(ReMediaController.this);
				}
			});
		}
	}

	public void setVideoName(String name) {
		mVideoNameTv.setText(name);
	}

	public void show() {
		mBar.setVisibility(View.VISIBLE);
		updateProgress();
	}

	public void doPauseResume() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updateProgress();
	}

	public void doPause() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		updateProgress();
	}

	/** The video is ready to play. */
	public void onVideoPrepared() {
		show();
	}

	public void onVideoCompletion() {
		show();
	}

	public void onVideoError() {
	}

	protected void updateProgress() {
		// updateProgress returns early before attach sets a player, which covers show() or a touch
		// arriving that early.
		if (mPlayer == null) {
			return;
		}
		int pos = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		mPlayer.onPlayTick(pos);
		mPlayBtn.setImageResource(mPlayer.isPlaying() ? R.drawable.img_player_pause : R.drawable.img_player_play);
		// Duration is 0 or less until the length is known; until then the seek bar and time text
		// keep their previous values.
		if (duration > 0) {
			mSeekBar.setProgress(UiUtil.getProgressPercentage(pos, duration));
			mTimeTv.setText(UiUtil.milliSecondsToTimer(pos) + "/" + UiUtil.milliSecondsToTimer(duration));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press toggles the bar. Returning true for every event keeps touches from
		// reaching views behind the overlay.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mBar.getVisibility() == View.VISIBLE) {
				mBar.setVisibility(View.GONE);
			} else {
				show();
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_play) {
			doPauseResume();
		} else if (v.getId() == R.id.ibtnVideoBack) {
			// The broadcast is sent with MyApp.BROADCAST_PERMISSION, so only receivers holding
			// that permission get it.
			getContext().sendBroadcast(new Intent("open.video.finish"), MyApp.BROADCAST_PERMISSION);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeking happens only when the drag ends, because onProgressChanged does nothing.
		// Dragging moves the thumb, and the video jumps on release.
		mPlayer.seekTo(UiUtil.progressToTimer(seekBar.getProgress(), mPlayer.getDuration()));
		updateProgress();
	}
}
