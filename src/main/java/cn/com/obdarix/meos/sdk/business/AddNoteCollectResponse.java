/*
 * Parses the returned data object and keeps its "ID" string as noteCollectId.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class AddNoteCollectResponse extends JsonAndXmlBusinessResponse{
	
	public String noteCollectId;
	
	@Override
	public void parseJsonDataObject(JSONObject jsonObject) {
		noteCollectId=JsonHelper.jsonToString(jsonObject, "ID");
	}
}
