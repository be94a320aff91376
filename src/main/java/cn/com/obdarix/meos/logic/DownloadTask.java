package cn.com.obdarix.meos.logic;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.util.DBUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file from its stored position (HTTP Range) into downPath + name + the URL's
 * extension. The position goes to the database about once a second, for the progress pollers.
 * isPause() true means "keep running": setPause(false) stops the task, which then stores its
 * position with status 4. Each chunk waits on the stop flag while a list is scrolling. Tells the
 * service 300018 at the start, 300010 when the file is complete, 300014 and 300019 on failure.
 */
public class DownloadTask implements Runnable {

	private static final String TAG = "DownloadTask";
	private final Handler mainHandler;
	private final String downPath;
	private final DownloadFile newDownloadFile;
	private final DBUtils dbUtil;
	private final StopDownloadFlag stopFlag;
	private volatile boolean pause = true;
	private boolean list = false;

	public DownloadTask(Context context, Handler mainHandler, String downPath, DownloadFile downloadFile,
			DBUtils dbUtil, StopDownloadFlag stopFlag) {
		this.mainHandler = mainHandler;
		this.downPath = downPath;
		this.newDownloadFile = downloadFile;
		this.dbUtil = dbUtil;
		this.stopFlag = stopFlag;
	}

	/** The local file of a download: the download folder, its name, and the URL's extension. */
	public static String localPath(String downPath, DownloadFile file) {
		return downPath + file.fileName + file.fileUrl.substring(file.fileUrl.lastIndexOf("."));
	}

	/** A connection to a file's URL with the transfers' 10 s timeouts. */
	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		return connection;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public boolean isList() {
		return list;
	}

	public void setList(boolean list) {
		this.list = list;
	}

	public DownloadFile getNewDownloadFile() {
		return newDownloadFile;
	}

	public void run() {
		DownloadFile file = newDownloadFile;
		int pos = dbUtil.queryDownloadByPos(file.fileUrl, file.userId, file.courseStudyId);
		if (!pause) {
			dbUtil.updateFileWaitThread(4, pos, System.currentTimeMillis(), file.fileUrl, file.userId, file.courseStudyId);
			return;
		}
		dbUtil.updateFileCurrentPos(pos, 3, file.fileUrl, file.userId, file.courseStudyId);
		mainHandler.sendMessage(mainHandler.obtainMessage(300018, file));
		HttpURLConnection connection = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			connection = open(file.fileUrl);
			connection.setRequestProperty("Range", "bytes=" + pos + "-");
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				pos = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			in = connection.getInputStream();
			out = new RandomAccessFile(localPath(downPath, file), "rw");
			out.seek(pos);
			byte[] buffer = new byte[8192];
			long lastSave = System.currentTimeMillis();
			int count;
			while (pause && (count = in.read(buffer)) != -1) {
				stopFlag.lock();
				out.write(buffer, 0, count);
				pos += count;
				if (System.currentTimeMillis() - lastSave >= 1000) {
					dbUtil.updateFileCurrentPosUsual(pos, file.fileUrl, file.userId, file.courseStudyId);
					lastSave = System.currentTimeMillis();
				}
			}
			if (!pause) {
				dbUtil.updateFileWaitThread(4, pos, System.currentTimeMillis(), file.fileUrl, file.userId, file.courseStudyId);
				return;
			}
			if (pos < file.fileSize) {
				throw new IOException("connection closed at " + pos + " of " + file.fileSize);
			}
			dbUtil.updateFileFinish(pos, 5, 3, file.fileUrl, file.userId, file.courseStudyId);
			mainHandler.sendEmptyMessage(300010);
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + file.fileUrl, e);
			dbUtil.updateFileWaitThread(4, pos, System.currentTimeMillis(), file.fileUrl, file.userId, file.courseStudyId);
			mainHandler.sendMessage(mainHandler.obtainMessage(300014, file));
			mainHandler.sendMessage(mainHandler.obtainMessage(300019, file));
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
