package cn.com.obdarix.meos.logic;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Fetches a PDF into downloadPath + "temp/" for viewing. Tells the handler 1001 (obj: total size),
 * 1002 (obj: bytes of one chunk), then 300016 (obj: file path) or 300017 on failure. The bytes go
 * to a ".part" file that is renamed only when complete, so an existing temp file is always whole.
 * setExitThread(false) stops the fetch without a message.
 */
public class TempPDFThreads implements Runnable {

	private static final String TAG = "TempPDFThreads";
	private final Handler handler;
	private final String downloadPath;
	private final String pdfUrl;
	/** true while the fetch may run */
	private volatile boolean exitThread = true;

	public TempPDFThreads(Handler handler, String downloadPath, String pdfUrl) {
		this.handler = handler;
		this.downloadPath = downloadPath;
		this.pdfUrl = pdfUrl;
	}

	public boolean isExitThread() {
		return exitThread;
	}

	public void setExitThread(boolean exitThread) {
		this.exitThread = exitThread;
	}

	public void run() {
		File target = new File(downloadPath + "temp" + pdfUrl.substring(pdfUrl.lastIndexOf("/")));
		File part = new File(target.getPath() + ".part");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			target.getParentFile().mkdirs();
			connection = DownloadTask.open(pdfUrl);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			handler.sendMessage(handler.obtainMessage(1001, Integer.valueOf(connection.getContentLength())));
			in = connection.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int count;
			while (exitThread && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				handler.sendMessage(handler.obtainMessage(1002, Integer.valueOf(count)));
			}
			out.close();
			out = null;
			if (!exitThread) {
				part.delete();
				return;
			}
			if (!part.renameTo(target)) {
				throw new IOException("can not rename " + part);
			}
			handler.sendMessage(handler.obtainMessage(300016, target.getPath()));
		} catch (IOException e) {
			Log.e(TAG, "PDF fetch failed: " + pdfUrl, e);
			part.delete();
			if (exitThread) {
				handler.sendEmptyMessage(300017);
			}
		} finally {
			exitThread = false;
			try {
				if (out != null) {
					out.close();
					part.delete();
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
