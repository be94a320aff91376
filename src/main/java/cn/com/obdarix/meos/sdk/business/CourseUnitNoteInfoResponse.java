/*
 * Parses one unit note into courseUnitNote, with the note's author, time, counters, title and
 * content, plus its "Responses" array mapped to CourseUnitNoteResponse objects. dataToItem maps
 * one reply, and dataToItems walks the array and turns any JSONException into MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.CourseUnitNote;
import cn.com.obdarix.meos.sdk.model.CourseUnitNoteResponse;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseUnitNoteInfoResponse extends JsonAndXmlBusinessResponse {

	public CourseUnitNote courseUnitNote;

	/**
	 * Reads the same author, time, content and image keys as a discussion entry, so both reply
	 * shapes use one JSON layout.
	 */
	CourseUnitNoteResponse dataToItem(JSONObject jsonObject){
		CourseUnitNoteResponse item = new CourseUnitNoteResponse();
		item.setId(JsonHelper.jsonToString(jsonObject,"ID"));
		item.postUserId = JsonHelper.jsonToString(jsonObject,"PostUserId");
		item.postUserName = JsonHelper.jsonToString(jsonObject,"PostUserName");
		item.postUserTime = JsonHelper.jsonToDate(jsonObject,"PostUserTime");
		item.content = JsonHelper.jsonToString(jsonObject,"Content");
		item.postUserImage = JsonHelper.jsonToString(jsonObject,"PostUserImage");		
		return item;
	}
	
	ArrayList<CourseUnitNoteResponse> dataToItems(JSONArray dataItems){		
		ArrayList<CourseUnitNoteResponse> items = new ArrayList<CourseUnitNoteResponse>();
		try {
			// A missing "Responses" array gives an empty list, not null.
			for(int i=0; dataItems!=null && i<dataItems.length(); i++){
				items.add(dataToItem((JSONObject)dataItems.get(i)));
			}
			return items;
		} catch (JSONException e) {
			throw new MeosException("解析SubItems出错", e);
		}		
	}
	
	@Override
	public void parseJsonDataObject(JSONObject jsonObject) {
		courseUnitNote = new CourseUnitNote();
		courseUnitNote.postUserId = JsonHelper.jsonToString(jsonObject,"PostUserId");
		courseUnitNote.postUserName = JsonHelper.jsonToString(jsonObject,"PostUserName");
		courseUnitNote.postUserTime = JsonHelper.jsonToDate(jsonObject,"PostUserTime");
		courseUnitNote.viewNum = JsonHelper.jsonToInt(jsonObject,"ViewNum");
		courseUnitNote.favoriteNum = JsonHelper.jsonToInt(jsonObject,"FavoriteNum");
		courseUnitNote.responseNum = JsonHelper.jsonToInt(jsonObject,"ResponseNum");
		courseUnitNote.title = JsonHelper.jsonToString(jsonObject,"Title");
		courseUnitNote.content = JsonHelper.jsonToString(jsonObject,"Content");
		// The replies are parsed last, so a failure there throws only after the note's own fields
		// are set on the new object.
		courseUnitNote.responses =  dataToItems(JsonHelper.getSubArrayObject(jsonObject,"Responses"));
	}

}
