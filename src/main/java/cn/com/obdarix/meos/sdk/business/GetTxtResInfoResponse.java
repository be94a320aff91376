/*
 * Reads the page and conversion status of a text resource from a JSON data object into public
 * fields, and builds a map from page ID to a visibility flag out of the "Pages" array.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTxtResInfoResponse extends JsonAndXmlBusinessResponse {
	public String Id;
	public int PageCount;// 页数
	/**
	 * Keys are page IDs; if two array elements share a page ID, the later element's flag wins.
	 */
	public Map<Integer, Boolean> Pages;// pages
	public int LastPage;
	public int ThumbSize;
	public int ConvertSize;
	public int Already;
	
	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		Pages = new HashMap<Integer, Boolean>();
		Id = JsonHelper.jsonToString(dataObject, "ID");
		PageCount = JsonHelper.jsonToInt(dataObject, "PageCount");
		LastPage = JsonHelper.jsonToInt(dataObject, "Last");
		ThumbSize = JsonHelper.jsonToInt(dataObject, "ThumbSize");
		ConvertSize = JsonHelper.jsonToInt(dataObject, "ConvertSize");
		Already = JsonHelper.jsonToInt(dataObject, "Already");
		// The value from "ImageCount" overwrites the one read from "PageCount", so PageCount
		// finally holds the image count.
		PageCount = JsonHelper.jsonToInt(dataObject, "ImageCount");
		PageCount = JsonHelper.jsonToInt(dataObject, "ImageCount");

		JSONArray subItems = JsonHelper.getSubArrayObject(dataObject, "Pages");
		for (int i = 0; subItems != null && i < subItems.length(); i++) {
			try {
				JSONObject obj = ((JSONObject) subItems.get(i));
				Integer pageID = JsonHelper.jsonToInt(obj, "PageID");
				boolean isShow = false;
				// Only the exact string "1" marks a page as shown; any other value, such as "0" or
				// "true", leaves it false.
				if (JsonHelper.jsonToString(obj, "IsShow").equals("1"))
					isShow = true;
				Pages.put(pageID, isShow);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}

	}
}
