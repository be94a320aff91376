/*
 * Keeps the note ID that the server returns after a course unit note is submitted, read from the
 * ID key by parseJsonDataObject.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class SubmitCourseUnitNoteResponse extends JsonAndXmlBusinessResponse{
	public SubmitCourseUnitNoteResponse(){}

	String courseUnitNoteID;
	
	public String getCourseUnitNoteID() {
		return courseUnitNoteID;
	}
	public void setCourseUnitNoteID(String courseUnitNoteID) {
		this.courseUnitNoteID = courseUnitNoteID;
	}
	/**
	 * Passes the raw content string up to JsonAndXmlBusinessResponse.
	 */
	public SubmitCourseUnitNoteResponse(String jsonContent) {
		super(jsonContent);
	}
	@Override
	public void parseJsonDataObject(JSONObject data) {
		courseUnitNoteID =  JsonHelper.jsonToString(data, "ID");  
	}
	
}
