/*
 * Collects hot search words as plain strings from the Items array, then requires the array length
 * to equal the reported Total.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热词搜索结果 没有使用专门的Model类来识别web端返回的json对象,
 * 直接使用了一个List<String>来对热词进行保存
 */
public class SearchHotWordResponse extends JsonAndXmlBusinessResponse {

	/**
	 * words is created once with the object and never cleared, so a second parse appends to the
	 * earlier words.
	 */
	public List<String> words =new ArrayList<String>();
	public int total=0;

	@Override
	public void parseJsonDataObject(JSONObject json) {

		total = JsonHelper.jsonToInt(json, "Total");

		JSONArray dataItems = JsonHelper.getSubArrayObject(json, "Items");

		for (int index = 0; dataItems != null && index < dataItems.length(); ++index) {
			try {
				// toString is used instead of a cast, so a number or other value is stored in its
				// text form.
				String temp = dataItems.get(index).toString();
				words.add(temp);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}

		}

		if (total != dataItems.length()) {
			throw new MeosException("返回的列表和解析的内容不符");
		}
	}

}
