/*
 * Base for the search-condition classes. It provides a shared default date and three wrappers that
 * pass map-building calls on to MapDictoryUtil, each taking and returning a running int index.
 */
package cn.com.obdarix.meos.sdk.model;

import cn.com.obdarix.meos.util.MapDictoryUtil;

import java.util.Date;
import java.util.HashMap;

public class ConditionBase {
	/**
	 * CourseSearchCondition assigns this one Date instance to both shelve-up dates as their unset
	 * value.
	 */
	Date DEFAULT_DATE_VALUE=new Date(1970, 1, 1);

	public int putDictionaryString(HashMap<String, String> ht,int i,String key,String v,Boolean iChack)
	{
		return MapDictoryUtil.putDictionaryString("ht", ht, i, key, v, iChack);
	}
	public int putDictionaryInt(HashMap<String, String> ht,int i,String key,int v,Boolean iChack)
	{
		return MapDictoryUtil.putDictionaryInt("ht", ht, i, key, v, iChack);
	}
	public int putDictionaryDate(HashMap<String, String> ht,int i,String key,Date v,Boolean iChack)
	{
		return MapDictoryUtil.putDictionaryDate("ht", ht, i, key, v, iChack);
	}
 
}
