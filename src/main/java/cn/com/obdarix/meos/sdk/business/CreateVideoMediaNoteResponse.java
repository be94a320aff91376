/*
 * Holds the identifier and two drawing URLs returned after a video media note is created;
 * parseJsonDataObject fills them from "ID", "DrawSourceUrl" and "DrawUrl", and the accessors
 * expose or overwrite them.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class CreateVideoMediaNoteResponse extends	JsonAndXmlBusinessResponse {
	private String ID;
	private String DrawSourceUrl;
	private String DrawUrl;

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		
		// Each call overwrites all three fields, so parsing a second object replaces earlier
		// values.
		ID=JsonHelper.jsonToString(dataObject, "ID");
		DrawSourceUrl=JsonHelper.jsonToString(dataObject, "DrawSourceUrl");
		DrawUrl=JsonHelper.jsonToString(dataObject, "DrawUrl");
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getDrawSourceUrl() {
		return DrawSourceUrl;
	}

	public void setDrawSourceUrl(String drawSourceUrl) {
		DrawSourceUrl = drawSourceUrl;
	}

	public String getDrawUrl() {
		return DrawUrl;
	}

	public void setDrawUrl(String drawUrl) {
		DrawUrl = drawUrl;
	}

}
