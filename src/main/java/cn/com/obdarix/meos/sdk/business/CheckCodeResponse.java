/*
 * Reads the boolean "checkresult" field of the data object and exposes it through getCheckResult.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class CheckCodeResponse extends JsonAndXmlBusinessResponse {
	/**
	 * Stays false until a parse sets it.
	 */
	private boolean checkresult = false;
	
	@Override
	public void parseJsonDataObject(JSONObject jsonObject) {
		checkresult = JsonHelper.jsonToBoolean(jsonObject, "checkresult");
	}
	
	public boolean getCheckResult() {
		return this.checkresult;
	}
}
