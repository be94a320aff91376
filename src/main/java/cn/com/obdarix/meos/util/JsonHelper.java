/*
 * Reads typed values out of org.json objects without throwing. Every reader goes through
 * jsonToString, which turns a null object, a missing key or a JSON null into "". The number,
 * boolean and date readers then parse that text, falling back to 0 (or the caller's default),
 * false, or the epoch Date.
 */
package cn.com.obdarix.meos.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 读取工具: null-safe reads; a missing key gives "", 0, false, a zero Date or null.
 */
public final class JsonHelper {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private JsonHelper() {
	}

	/**
	 * isNull is true both for an absent key and for JSONObject.NULL. Any other value, a number or
	 * a nested object alike, is rendered with its toString.
	 */
	public static String jsonToString(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return "";
		}
		return String.valueOf(json.opt(key));
	}

	public static int jsonToInt(JSONObject json, String key) {
		return jsonToInt(json, key, 0);
	}

	/**
	 * This works on the text form, so a JSON 3.5 gives "3.5", fails parseInt and returns def, as
	 * the "" from a missing key does.
	 */
	public static int jsonToInt(JSONObject json, String key, int def) {
		try {
			return Integer.parseInt(jsonToString(json, key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double jsonToDouble(JSONObject json, String key) {
		try {
			return Double.parseDouble(jsonToString(json, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean jsonToBoolean(JSONObject json, String key) {
		return "true".equalsIgnoreCase(jsonToString(json, key).trim());
	}

	/**
	 * A new formatter is made on each call because SimpleDateFormat keeps parse state and cannot
	 * be shared across threads. Text that does not begin with the yyyy-MM-dd HH:mm:ss pattern
	 * gives new Date(0).
	 */
	public static Date jsonToDate(JSONObject json, String key) {
		try {
			return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(jsonToString(json, key).trim());
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	public static Date jsonToDateTime(JSONObject json, String key) {
		return jsonToDate(json, key);
	}

	public static JSONArray getSubArrayObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static JSONObject getSubObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}
}
