/*
 * Used for calls whose data object carries only an "ID", kept as noteUploadId; a second
 * constructor passes raw content up to the parent.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class CommonNotDataResponse extends JsonAndXmlBusinessResponse{
	
	public String noteUploadId;
	
	public CommonNotDataResponse() {
		
	}
	
	public CommonNotDataResponse(String content) {
		super(content);
	}
	
	@Override
	public void parseJsonDataObject(JSONObject jsonObject) {
		noteUploadId=JsonHelper.jsonToString(jsonObject, "ID");
		
	}
}
