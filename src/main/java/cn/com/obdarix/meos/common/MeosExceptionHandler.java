/*
 * Records crashes to the app's files directory and hands each one on to the handler installed
 * before it. init stores the context that both the writer and the sender use, so it must run
 * before either. uncaughtException writes one file per crash. sendPreviousReportsToServer later
 * posts each such file from a background thread and deletes it only when the server reports
 * success, so an unsent report waits for a later call.
 */
package cn.com.obdarix.meos.common;

import android.content.Context;
import android.util.Log;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.Configuration;
import cn.com.obdarix.meos.sdk.MobileServiceApi;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Uncaught-exception handler: saves a crash report file, then lets the previous handler end the
 * process; saved reports are sent later as user feedback (feedbackType 5).
 */
public class MeosExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "MeosExceptionHandler";
	private static final String REPORT_PREFIX = "crash-";
	private static MeosExceptionHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MeosExceptionHandler() {
	}

	public static synchronized MeosExceptionHandler getInstance() {
		if (instance == null) {
			instance = new MeosExceptionHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The check stops a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		// The first line names the client platform and version, and the stack trace follows it.
		writer.append(MyApp.clientPlat + " " + MyApp.clientVer + "\n");
		ex.printStackTrace(new PrintWriter(writer));
		try {
			FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(),
					REPORT_PREFIX + System.currentTimeMillis() + ".log"));
			out.write(writer.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "save crash report error", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** Sends the reports saved by earlier runs, in the background; a sent report is deleted. */
	public void sendPreviousReportsToServer() {
		final File[] reports = mContext.getFilesDir().listFiles();
		if (reports == null) {
			return;
		}
		// Resources are set here, on the calling thread, before the request code reads its URL
		// string from them.
		if (Configuration.getResources() == null) {
			Configuration.setResources(mContext.getResources());
		}
		new Thread() {
			@Override
			public void run() {
				for (File report : reports) {
					if (report.getName().startsWith(REPORT_PREFIX)) {
						sendReport(report);
					}
				}
			}
		}.start();
	}

	private void sendReport(File report) {
		try {
			// The whole file is read into one array sized by its length, then sent as the feedback
			// content.
			byte[] bytes = new byte[(int) report.length()];
			FileInputStream in = new FileInputStream(report);
			try {
				in.read(bytes);
			} finally {
				in.close();
			}
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("appkey", Configuration.getAppKey());
			paras.put("appsecret", Configuration.getAppSecret());
			paras.put("feedbackType", "5");
			paras.put("content", new String(bytes, "UTF-8"));
			paras.put("contactInfo", "");
			if (new MobileServiceApi().getBusinessResponse(CommonNotDataResponse.class, Configuration.getBusinessnUrl(
					R.string.meos_sdk_url_user_AddUserFeedback), paras).getStatus()) {
				// A failed status or any exception leaves the file in place, so it is tried again
				// on the next call.
				report.delete();
			}
		} catch (Exception e) {
			Log.w(TAG, "send crash report error: " + e.getMessage());
		}
	}
}
