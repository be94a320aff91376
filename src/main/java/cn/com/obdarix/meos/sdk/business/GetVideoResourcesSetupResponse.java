/*
 * Reads two integers, "Total" and "ShowType", from the JSON data object into fields that also have
 * plain getters and setters.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class GetVideoResourcesSetupResponse extends
		JsonAndXmlBusinessResponse {
	int total;
	int showType;
	

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonDataObject) {
		// Each parse overwrites both fields, including any values set earlier through the setters.
		this.total = JsonHelper.jsonToInt(jsonDataObject, "Total");
		this.showType = JsonHelper.jsonToInt(jsonDataObject, "ShowType");
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
