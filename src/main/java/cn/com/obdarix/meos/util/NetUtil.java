/*
 * Answers three connectivity questions. checkNet and TestNoWIFI ask the system ConnectivityManager
 * about the active network, while checkHttp makes a real HTTP request to the base URL that
 * Configuration builds.
 */
package cn.com.obdarix.meos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.obdarix.meos.sdk.Configuration;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态工具.
 */
public final class NetUtil {

	private NetUtil() {
	}

	/** A network connection exists. */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The Meos server answers at its base URL. */
	public static boolean checkHttp(Context context) {
		// Configuration derives the base URL from resources, so they are filled from the caller's
		// context first if nothing has set them yet.
		if (Configuration.getResources() == null) {
			Configuration.setResources(context.getResources());
		}
		// The request blocks the calling thread for up to 5 s to connect plus 5 s to read.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					Configuration.getBaseURL() + "/").openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Any HTTP status, an error status included, counts as reachable. Only an IOException,
			// such as a refused connection or a timeout, gives false.
			conn.getResponseCode();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** On a mobile (2G/3G) network and not on WiFi. */
	public static boolean TestNoWIFI(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A connected WiFi or other non-mobile network gives false, and so does having no active
		// network.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
