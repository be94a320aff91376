package cn.com.obdarix.meos.common;

import android.os.Handler;

/**
 * Countdown that can be paused: start() begins or resumes (no effect while running), pause()
 * holds the remaining time. onTick gets the time left and the percent of time gone.
 */
public abstract class AdvancedCountdownTimer {
	private final long mTotal;
	private final long mInterval;
	private long mRemain;
	private boolean mRunning;
	private boolean mFinished;
	private final Handler mHandler = new Handler();
	private final Runnable mTick = new Runnable() {
		public void run() {
			mRemain -= mInterval;
			if (mRemain <= 0) {
				mRunning = false;
				mFinished = true;
				onFinish();
				return;
			}
			onTick(mRemain, (int) ((mTotal - mRemain) * 100 / mTotal));
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		mTotal = millisInFuture;
		mInterval = countDownInterval;
		mRemain = millisInFuture;
	}

	public void start() {
		if (mRunning || mFinished) {
			return;
		}
		mRunning = true;
		mHandler.postDelayed(mTick, mRemain > 0 ? mInterval : 0);
	}

	public void pause() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();
}
