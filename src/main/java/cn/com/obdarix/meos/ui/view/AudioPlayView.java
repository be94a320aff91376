/*
 * Plays one audio clip from a URL inside a custom LinearLayout, with play/pause and stop buttons,
 * a seek bar, a time label and a spinning loading icon. showAudio creates a MediaPlayer and
 * prepares it in the background. onPrepared then enables the controls, installs the click handlers
 * and starts a Runnable that refreshes the seek bar and label every 100 ms. Stop, or the end of
 * the clip, resets the player and prepares the same URL again. Starting a clip pauses any sibling
 * AudioPlayView in the same parent marked as playing. A phone-state listener pauses playback on
 * ringing and resumes it when the line goes idle.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.util.UiUtil;

import java.io.IOException;

public class AudioPlayView extends LinearLayout implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

	public final static String TAG = "AudioPlayView";
	private MediaPlayer mMediaPlayer = null;
	private ImageView loadingView = null; // 加载音频View
	private ImageButton stopBtn = null; // 停止按钮
	private ImageButton playBtn = null; // 播放按钮
	private SeekBar seekBar = null; // 进度条
	private TextView audioName = null; // 音频名称
	private TextView audioTime = null; // 音频播放时间
	private Context mContext = null;
	/**
	 * Set in both constructors. The play handler compares siblings against it by identity so a
	 * view never pauses itself.
	 */
	private AudioPlayView audioPlayView = null; // 自身播放音频的View,为了防止播放多个音频
	RelativeLayout audioPlayerLay = null;
	/**
	 * Together with isCurrentPause this gives four states: both false is idle, only this true is
	 * playing, both true is paused by the user, and only isCurrentPause true means paused and then
	 * superseded by a sibling.
	 */
	private Boolean isCurrentPlay = false; // 是否正在播放状态
	private Boolean isCurrentPause = false; // 是否暂停状态
	private String mediaUrl = ""; // 音频播放路径
	private String mediaShowTime = ""; // 音频显示时长
	private ListenMp3Player phoneStateListener; // 监听来电状态
	/**
	 * True only while playback runs under user control. The ring handler pauses only when it is
	 * set.
	 */
	private boolean isMp3Player; // 是否播放音频
	/**
	 * Cleared only by a ring that paused playback. The idle handler resumes only in that case.
	 */
	private boolean isStopMp3Player; // 判断mediaplayer是否因来电暂停过
	/**
	 * Both handlers bind to the Looper of the thread that builds the view, so their Runnables run
	 * on that thread.
	 */
	private Handler mHandler = new Handler();
	private Handler firstHandler = new Handler();
	/**
	 * Counts onPrepared calls since creation or deleteMediaplayer. A value of 1 marks the first
	 * prepare.
	 */
	private int firstPlay = 0; // 为了判断文件是否是第一次加载
	/**
	 * Set on the first prepare and cleared only by deleteMediaplayer. It decides which branch
	 * onCompletion takes.
	 */
	private Boolean isFirstPrePare = false;// 为了判断是否是第一次加载完成
	/**
	 * Length in seconds parsed from mediaShowTime on the first prepare.
	 */
	private int firstDelayTime = 0; // 第一次加载控制加载圆圈View隐藏时间
	/**
	 * Multiplies the 3000 ms stagger as (Playposition - 1). At the default 0 the delay is
	 * negative, so the Handler runs the task at once.
	 */
	private int Playposition = 0; // 同一篇文章该条音频第几个mediaplayer实例

	/**
	 * Exposed so a sibling view can pause this view's player when it starts its own clip.
	 */
	public MediaPlayer getmMediaPlayer() {
		return mMediaPlayer;
	}

	public void setmMediaPlayer(MediaPlayer mMediaPlayer) {
		this.mMediaPlayer = mMediaPlayer;
	}

	public ImageButton getPlayBtn() {
		return playBtn;
	}

	public void setPlayBtn(ImageButton playBtn) {
		this.playBtn = playBtn;
	}

	public Boolean getIsCurrentPause() {
		return isCurrentPause;
	}

	public void setIsCurrentPause(Boolean isCurrentPause) {
		this.isCurrentPause = isCurrentPause;
	}

	public Boolean getIsCurrentPlay() {
		return isCurrentPlay;
	}

	public void setIsCurrentPlay(Boolean isCurrentPlay) {
		this.isCurrentPlay = isCurrentPlay;
	}

	public String getMediaShowTime() {
		return mediaShowTime;
	}

	public void setMediaShowTime(String mediaShowTime) {
		this.mediaShowTime = mediaShowTime;
	}

	public int getPlayposition() {
		return Playposition;
	}

	public void setPlayposition(int playposition) {
		Playposition = playposition;
	}

	public AudioPlayView(Context context) {
		super(context);
		init(context);
		this.audioPlayView = this;
	}

	public AudioPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.audioPlayView = this;
	}

	private void init(Context context) {
		this.mContext = context;
	}

	public Resources getResource() {
		return mContext.getResources();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// showAudio and onPrepared use the child views without null checks, so they need these
		// lookups to have run.
		findChildrenView();
	}

	/**
	 * 初始化音频控件
	 */
	public void findChildrenView() {
		this.loadingView = (ImageView) this
				.findViewById(R.id.audioLoadingView);
		this.stopBtn = (ImageButton) this.findViewById(R.id.btnStop);
		this.playBtn = (ImageButton) this.findViewById(R.id.btnPlay);
		this.audioName = (TextView) this.findViewById(R.id.audio_item_name);
		this.audioTime = (TextView) this.findViewById(R.id.audio_Item_time);
		this.seekBar = (SeekBar) this.findViewById(R.id.audioProgressBar);
		this.audioPlayerLay = (RelativeLayout) this
				.findViewById(R.id.audioPalyerLay);
		// Until onPrepared replaces it, this listener is the empty onClick below, so stop does
		// nothing before the first prepare.
		stopBtn.setOnClickListener(this);
	}

	public void setAudioName(String titleName) {
		// Looks the label up on demand, so the name can be set whether or not findChildrenView has
		// run.
		if (audioName == null) {
			audioName = (TextView) this.findViewById(R.id.audio_item_name);
		}
		this.audioName.setText(titleName);
	}

	public String getAudioName() {
		// Returns an empty string when no label is present.
		if (this.audioName == null)
			return "";
		else
			return this.audioName.getText().toString();
	}

	public void setAudioTime(String titleTime) {
		if (audioTime == null) {
			audioTime = (TextView) this.findViewById(R.id.audio_Item_time);
		}
		this.audioTime.setText(titleTime);
	}

	public String getAudioTime() {
		if (this.audioTime == null)
			return "";
		else
			return this.audioTime.getText().toString();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 加载音频
	 * 
	 * @param resource
	 *            音频路径
	 */
	public void showAudio(String resource) {
		Log.d(TAG, "show audio start!");
		// If setDataSource throws, the method returns before any control is disabled or any
		// prepare begins.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.isLooping();
		mediaUrl = resource;
		try {
			mMediaPlayer.setDataSource(resource);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The controls stay disabled while preparing. onPrepared re-enables play, and the seek bar
		// and stop button wait until playback starts.
		seekBar.setEnabled(false);
		playBtn.setEnabled(false);
		stopBtn.setEnabled(false);
		mMediaPlayer.setLooping(false);
		mMediaPlayer.setOnCompletionListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The previous listener is unregistered first, so each view keeps one registered listener.
		if (phoneStateListener != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		phoneStateListener = new ListenMp3Player();
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		// No playback is running yet, and no call-triggered pause is pending.
		isMp3Player = false;
		isStopMp3Player = true;
		mMediaPlayer.prepareAsync();
		// Turns the spinner about its centre once every 500 ms, repeating until onPrepared or
		// firstPlayer clears it.
		final Animation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		loadingView.startAnimation(rotateAnimation);
		Log.d(TAG, "show audio end!");
	}

	/**
	 * 音频播放过程中接到来电 暂停音频
	 */
	public void stopPlayCall() {
		// Pauses only running playback. ListenMp3Player updates the call flags afterwards.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				playBtn.setImageResource(R.drawable.img_player_play);
			}
		}
	}

	/**
	 * 播放音频过程中接到来电 恢复播放音频
	 */
	public void reStartPlayCall() {
		if (mMediaPlayer != null) {
			// Swaps in a new listener the same way showAudio does, then resumes and shows the
			// pause icon.
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (phoneStateListener != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = new ListenMp3Player();
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			isMp3Player = true;
			mMediaPlayer.start();
			playBtn.setImageResource(R.drawable.img_player_pause);
		}
	}

	/**
	 * 重要方法 加载准备 
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs after every prepare: the first from showAudio, and later ones from restartPlay or
		// onCompletion. Only the first parses the length and staggers the spinner hide; later ones
		// hide the spinner at once.
		this.firstPlay = this.firstPlay + 1;
		if (this.firstPlay == 1) {
			this.isFirstPrePare = true;
			String timeLong = mediaShowTime.trim();
			if (timeLong != null && timeLong != "") {
				// Reads mediaShowTime as HH:MM:SS at fixed positions, with the seconds taking the
				// rest of the string. For example, "00:01:30" gives 0*3600 + 1*60 + 30 = 90
				// seconds.
				this.firstDelayTime = Integer.parseInt(timeLong
						.substring(0, 2))
						* 3600
						+ Integer.parseInt(timeLong.substring(3, 5))
						* 60
						+ Integer.parseInt(timeLong.trim().substring(6,
								timeLong.length()));
			}
			// The spinner hide is staggered by Playposition so several clips in one article don't
			// all appear at once. Each step adds 3000 ms, with a 2000 ms base under a minute and
			// 3000 ms from a minute up. Playposition 3 at 90 s gives 2*3000 + 3000 = 9000 ms. A
			// length of 0, as when no display time is set, uses the under-a-minute delays.
			if (this.firstDelayTime < 60) {
				firstHandler.postDelayed(firstPlayer,
						(this.Playposition - 1) * 3000 + 2000);
			} else if (this.firstDelayTime >= 60) {
				firstHandler.postDelayed(firstPlayer,
						(this.Playposition - 1) * 3000 + 3000);
			}
		} else {
			this.loadingView.clearAnimation();
			this.loadingView.setVisibility(View.INVISIBLE);
		}
		// The seek bar works in percent, 0 to 100.
		this.audioPlayerLay.setVisibility(View.VISIBLE);
		this.playBtn.setEnabled(true);
		this.seekBar.setProgress(0);
		this.seekBar.setMax(100);
		// Starts at once only if the view was already marked active before this prepare finished.
		// restartPlay clears that mark, so a stopped clip comes back paused at the start.
		if (isCurrentPlay) {
			this.playBtn.setImageResource(R.drawable.img_player_pause);
			this.seekBar.setEnabled(true);
			this.stopBtn.setEnabled(true);
			isMp3Player = true;
			mMediaPlayer.start();
		} else {
			this.playBtn.setImageResource(R.drawable.img_player_play);
		}
		// Replaced on each prepare. If the player is running, a click pauses it. Otherwise it
		// either resumes this view as the active clip or first pauses siblings and takes the
		// active role.
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mMediaPlayer.isPlaying()) {
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
						isCurrentPause = true;
						isMp3Player = false;
						playBtn.setImageResource(R.drawable.img_player_play);
					}
				} else {
					if (mMediaPlayer != null) {
						if (!isCurrentPlay) {
							// 为暂停状态
							if (isCurrentPause) {
								ViewGroup parentView = (ViewGroup) audioPlayView
										.getParent();
								// Only direct children of the same parent are checked. A sibling
								// marked playing loses the flag, and if it was running it is
								// paused and shown as paused, so at most one clip in this parent
								// plays.
								for (int n = 0; n < parentView.getChildCount(); n++) {
									View childView = parentView.getChildAt(n);
									if (childView instanceof AudioPlayView) {
										AudioPlayView PlayedView = (AudioPlayView) childView;
										if (PlayedView.getIsCurrentPlay()
												&& (PlayedView != audioPlayView)) {
											PlayedView.setIsCurrentPlay(false);
											if (!PlayedView.getIsCurrentPause()
													&& PlayedView
															.getmMediaPlayer() != null) {
												PlayedView.getmMediaPlayer()
														.pause();
												PlayedView
														.getPlayBtn()
														.setImageResource(
																R.drawable.img_player_play);
												PlayedView
														.setIsCurrentPause(true);
											}
										}
									}
								}
								isCurrentPlay = true;
								isMp3Player = true;
								mMediaPlayer.start();
								isCurrentPause = false;
								playBtn.setImageResource(R.drawable.img_player_pause);
							} else {
								// A first start after prepare. Only this path also enables the
								// seek bar and stop button.
								ViewGroup parentView = (ViewGroup) audioPlayView
										.getParent();
								for (int n = 0; n < parentView.getChildCount(); n++) {
									View childView = parentView.getChildAt(n);
									if (childView instanceof AudioPlayView) {
										AudioPlayView PlayedView = (AudioPlayView) childView;
										if (PlayedView.getIsCurrentPlay()
												&& (PlayedView != audioPlayView)) {
											PlayedView.setIsCurrentPlay(false);
											if (!PlayedView.getIsCurrentPause()
													&& PlayedView
															.getmMediaPlayer() != null) {
												PlayedView
														.setIsCurrentPause(true);
												PlayedView.getmMediaPlayer()
														.pause();
												PlayedView
														.getPlayBtn()
														.setImageResource(
																R.drawable.img_player_play);
											}
										}

									}
								}
								seekBar.setEnabled(true);
								isCurrentPlay = true;
								isMp3Player = true;
								mMediaPlayer.start();
								stopBtn.setEnabled(true);
								playBtn.setImageResource(R.drawable.img_player_pause);
							}
						} else {
							// Still active and paused, so playback resumes without a sibling
							// sweep.
							if (isCurrentPause) {
								isMp3Player = true;
								mMediaPlayer.start();
								isCurrentPause = false;
								playBtn.setImageResource(R.drawable.img_player_pause);
							}
						}
					}
				}
			}
		});
		stopBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopPlay();
			}
		});
		// On the first prepare, progress polling starts 500 ms before the spinner hides. For
		// example, Playposition 2 under a minute posts at 3000 + 1500 = 4500 ms, while the spinner
		// hides at 5000 ms.
		if (this.firstPlay == 1) {
			if (this.firstDelayTime < 60) {
				mHandler.postDelayed(mUpdateTimeTask,
						(this.Playposition - 1) * 3000 + 1500);
			} else if (this.firstDelayTime >= 60) {
				mHandler.postDelayed(mUpdateTimeTask,
						(this.Playposition - 1) * 3000 + 2500);
			}
		} else {
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}

	}

	/**
	 * 更新进度条
	 */
	public void updateProgressBar() {
		// Used after a seek to restart the 100 ms polling.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	// 如果已经播放
	/**
	 * 用户点击停止按钮
	 */
	public void stopPlay() {
		// Acts only when the clip is active or paused. It pauses if needed, then restartPlay
		// rewinds and prepares again, leaving the view idle at the start with play enabled.
		if (isCurrentPlay||isCurrentPause) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				isCurrentPause = true;
			}
			restartPlay();
		}
	}
	/**
	 * 重播
	 */
	public void restartPlay() {
		this.stopBtn.setEnabled(false);
		// currentDuration ends at 0 either way, so the bar's percentage is computed for the start
		// position.
		int currentDuration = mMediaPlayer.getCurrentPosition();
		if (currentDuration > 0) {
			currentDuration = 0;
			mMediaPlayer.seekTo(currentDuration);
		}
		long totalDuration = mMediaPlayer.getDuration();
		int progress = UiUtil.getProgressPercentage(currentDuration,
				totalDuration);
		this.seekBar.setProgress(progress);
		mMediaPlayer.stop();
		// Polling is cancelled here, and the next onPrepared posts it again.
		mHandler.removeCallbacks(mUpdateTimeTask);
		isCurrentPause = false;
		isCurrentPlay = false;
		isMp3Player = false;
		isStopMp3Player = true;
		this.seekBar.setEnabled(false);
		this.playBtn.setEnabled(true);
		// After reset, the stream type, listeners and looping are set again before the same URL is
		// prepared.
		mMediaPlayer.reset();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setLooping(false);
		// A failure here is only logged. The spinner still starts, and the play button stays
		// enabled.
		try {
			mMediaPlayer.setDataSource(mediaUrl);
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final Animation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		loadingView.startAnimation(rotateAnimation);
	}
	/**
	 * 回收音频实例
	 */
	public void deleteMediaplayer() {
		// Needs a live player, so call it once per showAudio. It cancels both pending Runnables,
		// releases the player, unregisters the phone listener and zeroes the first-load counters,
		// so the next showAudio behaves as a first load.
		if (mHandler != null) {
			if (isCurrentPlay)
				mMediaPlayer.stop();
			mHandler.removeCallbacks(mUpdateTimeTask);
			firstHandler.removeCallbacks(firstPlayer);
			isCurrentPlay = false;
			isCurrentPause = false;
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			if (phoneStateListener != null) {
				((TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE)).listen(
						phoneStateListener, PhoneStateListener.LISTEN_NONE);
				phoneStateListener = null;
			}
			this.firstPlay = 0;
			this.isFirstPrePare = false;
			this.firstDelayTime = 0;
			this.Playposition = 0;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Once the view has prepared at least once, completion goes through restartPlay, which
		// rewinds the bar and clears the play state. The other branch only prepares the same URL
		// again.
		if (isFirstPrePare) {
			this.restartPlay();
		} else {
			mMediaPlayer.stop();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mMediaPlayer.reset();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setLooping(false);
			try {
				mMediaPlayer.setDataSource(mediaUrl);
				mMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class ListenMp3Player extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing pauses only running playback. Off-hook does nothing, so the clip stays
			// paused through the call. Idle resumes only after a ring-triggered pause and then
			// clears that mark.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (isMp3Player) {
					Log.d(TAG, "the ring is stop");
					stopPlayCall();
					isMp3Player = false;
					isStopMp3Player = false;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (!isStopMp3Player) {
					reStartPlayCall();
				}
				isStopMp3Player = true;
				break;
			default:
				Log.e(TAG, "Unknown call state");
				break;
			}
		}
	}

	/**
	 * Left empty, so a drag takes effect only when the touch ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops polling while the user drags, so updates do not move the thumb under the finger.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mMediaPlayer.getDuration();
		// UiUtil converts the bar's progress and the player's duration into a position to seek to.
		int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(),
				totalDuration);
		mMediaPlayer.seekTo(currentPosition);
		updateProgressBar();
	}

	/**
	 * Reposts itself every 100 ms until removed. While the player reports a duration of 0, the
	 * label shows mediaShowTime instead.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mMediaPlayer.getDuration();
			long currentDuration = mMediaPlayer.getCurrentPosition();
			if (totalDuration == 0) {
				audioTime.setText("时长 " + mediaShowTime);
			} else {
				audioTime.setText("时长 "
						+ UiUtil.milliSecondsToTimer(totalDuration));
			}
			int progress = UiUtil.getProgressPercentage(currentDuration,
					totalDuration);
			seekBar.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	};
	/**
	 * Posted on the first prepare with the staggered delay, and cancelled by deleteMediaplayer.
	 */
	private Runnable firstPlayer = new Runnable() { // 过一小段时间再隐藏加载动画
		public void run() {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.INVISIBLE);
		}
	};

}
