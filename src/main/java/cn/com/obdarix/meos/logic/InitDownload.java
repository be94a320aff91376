/*
 * Runs once per new download, before its DownloadTask. run checks for the SD card, probes the URL
 * through DownloadTask.open to learn its length, compares that length with the storage size, then
 * replaces any file at DownloadTask.localPath with an empty one. Every early exit posts a single
 * message carrying the DownloadFile.
 */
package cn.com.obdarix.meos.logic;

import android.os.Handler;
import android.util.Log;

import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.SDCardFileUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Prepares a new download: checks the SD card (300012), asks the server for the file's length
 * (300014 on failure), checks the free space (300013), creates the empty file, stores the size and
 * hands the file on with 300015 so the service queues its DownloadTask.
 */
public class InitDownload implements Runnable {

	private static final String TAG = "InitDownload";
	private final DownloadFile downloadFile;
	private final Handler mainHandler;
	private final String downPath;
	private final SDCardFileUtil sdCardFileUtil;
	private final DBUtils dbUtil;

	public InitDownload(DownloadFile downloadFile, Handler mainHandler, String downPath,
			SDCardFileUtil sdCardFileUtil, DBUtils dbUtil) {
		this.downloadFile = downloadFile;
		this.mainHandler = mainHandler;
		this.downPath = downPath;
		this.sdCardFileUtil = sdCardFileUtil;
		this.dbUtil = dbUtil;
	}

	public void run() {
		if (!sdCardFileUtil.isSDCardExist()) {
			mainHandler.sendMessage(mainHandler.obtainMessage(300012, downloadFile));
			return;
		}
		int fileSize;
		HttpURLConnection connection = null;
		try {
			connection = DownloadTask.open(downloadFile.fileUrl);
			// Only a 200 reply yields a length; getContentLength gives -1 when there is no
			// Content-Length header, and any other status also becomes -1.
			fileSize = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getContentLength() : -1;
		} catch (IOException e) {
			Log.e(TAG, "no length for " + downloadFile.fileUrl, e);
			// Timeouts and connection errors end in the same -1.
			fileSize = -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Zero fails too, so an empty file is never queued.
		if (fileSize <= 0) {
			mainHandler.sendMessage(mainHandler.obtainMessage(300014, downloadFile));
			return;
		}
		// For a 5,000,000-byte file, a reported size of 5,000,000 or more lets the download go on.
		if (sdCardFileUtil.getTotalExternalMemorySize() < fileSize) {
			mainHandler.sendMessage(mainHandler.obtainMessage(300013, downloadFile));
			return;
		}
		File file = new File(DownloadTask.localPath(downPath, downloadFile));
		try {
			file.getParentFile().mkdirs();
			// Deleting first turns any earlier file at this path into a fresh empty one.
			file.delete();
			file.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "can not create " + file, e);
			mainHandler.sendMessage(mainHandler.obtainMessage(300012, downloadFile));
			return;
		}
		dbUtil.updateFileSize(fileSize, fileSize, downloadFile.fileUrl, downloadFile.userId,
				downloadFile.courseStudyId);
		// DownloadTask compares its final position with fileSize, so this must be set before
		// 300015 hands the file on.
		downloadFile.fileSize = fileSize;
		downloadFile.RemainSize = fileSize;
		mainHandler.sendMessage(mainHandler.obtainMessage(300015, downloadFile));
	}
}
