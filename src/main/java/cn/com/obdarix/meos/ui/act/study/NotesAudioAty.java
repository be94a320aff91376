/*
 * Records microphone audio to an AMR file as soon as the activity is created, and shows the
 * elapsed time refreshed once a second. The stop button hands the file back through the activity
 * result with its path, name, duration text, dates and size; the discard button deletes it. A
 * non-null mRecorder marks a recording still running: onClick() and a failed start both clear it.
 * onDestroy() deletes the file only while mRecorder is still set, so leaving without pressing a
 * button drops the partial recording.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.util.SDCardFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音机: records an AMR file named by the "filename" extra into the audio folder from the
 * start. Stop returns it (filepath, filename, filetime, filedate, fulldate, filelength);
 * discard drops it.
 */
public class NotesAudioAty extends Activity implements View.OnClickListener {
	private static final String TAG = "NotesAudioAty";
	private MediaRecorder mRecorder;
	private File mFile;
	private long mStartTime;
	private TextView mTimerView;
	private final Handler mHandler = new Handler();
	/**
	 * Reposts itself every 1000 ms until stopRecording() removes it from the handler.
	 */
	private final Runnable mTimer = new Runnable() {
		public void run() {
			mTimerView.setText(recordedTime());
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notes_audio_recorder);
		mTimerView = (TextView) findViewById(R.id.timerView);
		findViewById(R.id.stopButton).setOnClickListener(this);
		findViewById(R.id.discardButton).setOnClickListener(this);

		// The file name is the launching intent's "filename" extra with ".amr" appended; parent
		// folders are created so the recorder can open the output path.
		mFile = new File(new SDCardFileUtil().getAudioPath(), getIntent().getStringExtra("filename") + ".amr");
		mFile.getParentFile().mkdirs();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Log.e(TAG, "recorder failed", e);
			Toast.makeText(this, "录音机无法启动", Toast.LENGTH_SHORT).show();
			mRecorder.release();
			mRecorder = null;
			finish();
			return;
		}
		mStartTime = SystemClock.elapsedRealtime();
		mHandler.post(mTimer);
	}

	private String recordedTime() {
		// Whole seconds since the start, split into hours, minutes and seconds for the format
		// string; for example, 3725 s gives 1, 2 and 5.
		long s = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
		return String.format(getString(R.string.timer_format_full), s / 3600, s / 60 % 60, s % 60);
	}

	private void stopRecording() {
		mHandler.removeCallbacks(mTimer);
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop() throws a RuntimeException when nothing usable was recorded;
				// it is caught and logged so release() still runs.
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.w(TAG, "recorder stopped before audio was captured", e);
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Read before the recorder is stopped, so the duration does not include the time spent
		// stopping it.
		String time = recordedTime();
		stopRecording();
		if (v.getId() == R.id.stopButton) {
			Date now = new Date();
			Intent data = new Intent();
			data.putExtra("filepath", mFile.getAbsolutePath());
			data.putExtra("filename", getIntent().getStringExtra("filename"));
			data.putExtra("filetime", time);
			data.putExtra("filedate", new SimpleDateFormat("yyyy-MM-dd").format(now));
			data.putExtra("fulldate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
			data.putExtra("filelength", mFile.length());
			setResult(RESULT_OK, data);
		} else {
			// No result is set on this path, so the caller gets the default RESULT_CANCELED.
			mFile.delete();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRecorder != null) {
			stopRecording();
			mFile.delete();
		}
	}
}
