package cn.com.obdarix.meos.ui.act.userspace;

import android.content.Context;

/**
 * Small helpers for the course desktop.
 */
public class Utils {

	private static final int MAX_NAME_LENGTH = 8;

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/**
	 * Names longer than an icon title can hold are cut and end with "..".
	 */
	public static String formatCourseName(String name) {
		if (name == null) {
			return "";
		}
		if (name.length() > MAX_NAME_LENGTH) {
			return name.substring(0, MAX_NAME_LENGTH - 2) + "..";
		}
		return name;
	}

	/**
	 * Scales a size given for a 480 px wide screen to this screen.
	 */
	public static int getMultiScreenSize(Context context, int size) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return Math.max(1, size * width / 480);
	}

	/**
	 * Rows needed for count items at four per row.
	 */
	public static int getScreenRow(int count) {
		return (count + 3) / 4;
	}
}
