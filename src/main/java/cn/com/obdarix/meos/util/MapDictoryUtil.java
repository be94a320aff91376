/*
 * Flattens key/value pairs into a String map under indexed names, each call writing one pair and
 * returning the next free index so that calls can be chained.
 */
package cn.com.obdarix.meos.util;

import java.util.Date;
import java.util.HashMap;

public class MapDictoryUtil {

	static Date DEFAULT_DATE_VALUE = new Date(1970, 1, 1);// 设置一个默认时

	/**
	 * With valueKey "p" and i 2 it stores "p[2].key" and "p[2].value" and returns 3; when
	 * requiredcheck is true and value is null or empty, nothing is stored and i comes back
	 * unchanged.
	 */
	public static int putDictionaryString(String valueKey,
			HashMap<String, String> map, int i, String key, String value,
			Boolean requiredcheck) {
		if (!requiredcheck.booleanValue() || !"".equals(value) && value != null) {
			if (key == null) {
				System.out.println("");
			}
			map.put((new StringBuilder(String.valueOf(valueKey)))
					.append("[").append(i).append("].key").toString(), key);
			map.put((new StringBuilder(String.valueOf(valueKey)))
					.append("[").append(i).append("].value").toString(), value);
			i++;
		}
		return i;
	}

	public static int putDictionaryInt(String valueKey,
			HashMap<String, String> dictionary, int i, String key, int value,
			Boolean requiredcheck) {
		if (!requiredcheck.booleanValue() || value >= 0)
			i = putDictionaryString(valueKey, dictionary, i, key,
					String.valueOf(value), requiredcheck);
		return i;
	}

	public static int putDictionaryDate(String valueKey,
			HashMap<String, String> dictionary, int i, String key, Date value,
			Boolean requiredcheck) {
		// When checking, dates equal to DEFAULT_DATE_VALUE are skipped.
		if (!requiredcheck.booleanValue() || !value.equals(DEFAULT_DATE_VALUE))
			i = putDictionaryString(valueKey, dictionary, i, key,
					value.toString(), requiredcheck);
		return i;
	}
}
