/*
 * Reads the BullitinList array into a list of Bulletin objects, one per element via
 * dataToBulletin; a null array leaves the list empty.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Bulletin;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析来自查询用户公告请求返回的JSON格式的数据对象
 */
public class UserBulletinsResponse extends JsonAndXmlBusinessResponse {

	/**
	 * Replaced by a new list on every parse, so earlier bulletins are not kept.
	 */
	List<Bulletin> bulletins;

	@Override
	public void parseJsonDataObject(JSONObject data) {
		bulletins = new ArrayList<Bulletin>();
		
		JSONArray dataItems = JsonHelper.getSubArrayObject(data, "BullitinList");
		for(int i=0; dataItems!=null && i<dataItems.length(); i++) {
			try {
				Bulletin order = dataToBulletin((JSONObject) dataItems.get(i));
				bulletins.add(order);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}
	/**
	 * 将JSON数据对象转换为Bulletin结构
	 */
	public Bulletin dataToBulletin(JSONObject data) {
		Bulletin order = new Bulletin();
		// Keys here are lowercase: id, date, title, and ontent for the content; date goes through
		// jsonToDate.
		order.setId(JsonHelper.jsonToString(data, "id"));
	
		order.setPostDate(JsonHelper.jsonToDate(data, "date"));
		order.setTitle(JsonHelper.jsonToString(data, "title"));
		order.setContent(JsonHelper.jsonToString(data, "ontent"));
		return order;
	}
}
