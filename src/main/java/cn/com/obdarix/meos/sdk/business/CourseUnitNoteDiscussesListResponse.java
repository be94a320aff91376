/*
 * Parses a page of note discussions from "Items" into unitNoteDiscussesList and reads "TotalCount"
 * on its own. Each element that fails to read is skipped, not fatal.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.sdk.model.CourseUnitNoteDiscusses;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseUnitNoteDiscussesListResponse extends JsonAndXmlBusinessResponse {

	public ArrayList<CourseUnitNoteDiscusses> unitNoteDiscussesList;
	public int totalCount;
	
	@Override
	public void parseJsonDataObject(JSONObject jsobject) {
		// Recreated on each parse, so it never mixes results from two bodies.
		unitNoteDiscussesList = new ArrayList<CourseUnitNoteDiscusses>();
		
		JSONArray dataItems = JsonHelper.getSubArrayObject(jsobject,"Items");
		for (int i = 0; dataItems != null && i < dataItems.length(); i++) {
			CourseUnitNoteDiscusses unitNoteDiscusses = new CourseUnitNoteDiscusses();
			try {
				// If getJSONObject throws, the catch prints the trace and the loop goes on, so the
				// list can be shorter than the array; the other responses throw instead.
				JSONObject jo = dataItems.getJSONObject(i);
				unitNoteDiscusses.setId(JsonHelper.jsonToString(jo,"ID"));
				unitNoteDiscusses.postUserId = JsonHelper.jsonToString(jo,"PostUserId");
				unitNoteDiscusses.postUserName = JsonHelper.jsonToString(jo,"PostUserName");
				unitNoteDiscusses.postUserTime = JsonHelper.jsonToDate(jo,"PostUserTime");
				unitNoteDiscusses.content = JsonHelper.jsonToString(jo,"Content");
				unitNoteDiscusses.postUserImage = JsonHelper.jsonToString(jo,"PostUserImage");
				unitNoteDiscussesList.add(unitNoteDiscusses);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Read apart from the parsed list and never compared with its size.
		totalCount = JsonHelper.jsonToInt(jsobject,"TotalCount");
		
	}
	
}
