/*
 * Parses an autocomplete result: it turns each element of the "Items" array into a string in words
 * and checks that the count matches the declared "Total".
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteResponse extends JsonAndXmlBusinessResponse {

	/**
	 * Filled by parseJsonDataObject and never cleared there, so parsing twice on one instance
	 * appends to it.
	 */
	public List<String>	words = new ArrayList<String> ();
	public int total = 0;
	
	@Override
	public void parseJsonDataObject(JSONObject jsonObject) {
		total = JsonHelper.jsonToInt(jsonObject,"Total");
		JSONArray dataItems = JsonHelper.getSubArrayObject(jsonObject,"Items");
		for(int i=0; dataItems!=null && i<dataItems.length(); i++){
			try {
				String temp = dataItems.get(i).toString();
				words.add(temp); 
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
		// The declared Total has to match the number of parsed items; for example Total 5 with 4
		// items throws MeosException after words already holds the 4.
		if(total!=dataItems.length()){
			throw new MeosException("返回的列表和解析的内容不符");
		}
	}
}
