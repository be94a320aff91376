/*
 * Wraps VideoView so that its prepared, completion and error callbacks are passed on to an
 * attached ReMediaController. When the size fields are both set, the view takes that size instead
 * of measuring itself. Once a video is prepared, it also sends a permission-guarded broadcast.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import cn.com.obdarix.meos.common.MyApp;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import cn.com.obdarix.meos.util.ReMediaController;

/**
 * VideoView of measuredW x measuredH (when set) driven by a ReMediaController. Sends
 * "open.video.dialog" once the video is prepared.
 */
public class ReVideoView extends VideoView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * When both are above 0, onMeasure uses them as the size; if either is 0 or less, the view
	 * measures itself as usual.
	 */
	public int measuredW, measuredH;
	private ReMediaController mController;

	public ReVideoView(Context context) {
		super(context);
		init();
	}

	public ReVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnPreparedListener(this);
		setOnCompletionListener(this);
		setOnErrorListener(this);
	}

	/**
	 * The controller is kept so the callbacks below can reach it, and it is detached again when
	 * this view leaves its window.
	 */
	public void setMediaController(ReMediaController controller) {
		mController = controller;
		controller.attach(this);
	}

	/** The controller's periodic look at the play position (ms). */
	public void onPlayTick(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (measuredW > 0 && measuredH > 0) {
			setMeasuredDimension(measuredW, measuredH);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mController != null) {
			mController.detach();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mController != null) {
			mController.onVideoPrepared();
		}
		// Only receivers holding MyApp.BROADCAST_PERMISSION get this intent; it is sent even when
		// no controller is attached.
		getContext().sendBroadcast(new Intent("open.video.dialog"), MyApp.BROADCAST_PERMISSION);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mController != null) {
			mController.onVideoCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mController != null) {
			mController.onVideoError();
		}
		// Returning false leaves the error unhandled here, so VideoView goes on with its own error
		// handling.
		return false;
	}
}
