/*
 * Adds no fields; parsing of the data object is left entirely to the parent.
 */
package cn.com.obdarix.meos.sdk.business;

import org.json.JSONObject;

public class CreateVideoPictureNoteResponse extends JsonAndXmlBusinessResponse {

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		super.parseJsonDataObject(dataObject);
	}
}
