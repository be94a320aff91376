/*
 * Parses a video resource's note list from a JSON data object. parseJsonDataObject takes the count
 * from "Count" and turns each object in the "Notes" array into a VideoResourceItem via
 * dataToVideoResource, appending it to VideoResourceItems. A null array leaves the list empty, and
 * a JSONException on any element ends the parse with MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.VideoResourceItem;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoResourceNoteListResponse extends
		JsonAndXmlBusinessResponse {
   
	ExtArrayList<VideoResourceItem> VideoResourceItems;
	/**
	 * Read from "Count", not from "Total" as in the label and media responses.
	 */
	int total;
	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		VideoResourceItems = new ExtArrayList<VideoResourceItem>();
		total=JsonHelper.jsonToInt(dataObject, "Count");;
		JSONArray subItems = JsonHelper.getSubArrayObject(dataObject, "Notes");
		for (int i = 0; subItems != null && i <subItems.length(); i++) {
			try {
				VideoResourceItem category = dataToVideoResource((JSONObject) subItems.get(i));
				VideoResourceItems.add(category);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}
	
	public VideoResourceItem dataToVideoResource(JSONObject dataObject) {
		VideoResourceItem resourceItem=new VideoResourceItem();
		// JSON keys are case-sensitive: "Id", "beginTime", "endTime", "content" and "labelTime"
		// start lowercase while most other keys are capitalized, so the key strings must be kept
		// exactly as written.
		resourceItem.setId(JsonHelper.jsonToString(dataObject, "Id"));
		
		resourceItem.AttentionStatus=JsonHelper.jsonToInt(dataObject, "AttentionStatus");
		resourceItem.beginTime=JsonHelper.jsonToInt(dataObject, "beginTime");
		resourceItem.endTime=JsonHelper.jsonToInt(dataObject, "endTime");
		resourceItem.content=JsonHelper.jsonToString(dataObject, "content");
		// FavorableRate and ViewNum are read as doubles here, while the other counters in this
		// method are ints.
		resourceItem.FavorableRate=JsonHelper.jsonToDouble(dataObject, "FavorableRate");
		resourceItem.IsEvaluation=JsonHelper.jsonToInt(dataObject, "IsEvaluation");
		// CreateTime stays a string and is not parsed into a date.
		resourceItem.CreateTime=JsonHelper.jsonToString(dataObject, "CreateTime");
		resourceItem.CreateUser=JsonHelper.jsonToString(dataObject, "CreateUser");
		resourceItem.NoteValueC=JsonHelper.jsonToInt(dataObject, "NoteValueC");
		resourceItem.NoteValueZ=JsonHelper.jsonToInt(dataObject, "NoteValueZ");
		resourceItem.CreateUserID=JsonHelper.jsonToString(dataObject, "CreateUserID");
		resourceItem.CreateUserImage=JsonHelper.jsonToString(dataObject, "CreateUserImage");
		resourceItem.labelTime=JsonHelper.jsonToInt(dataObject, "labelTime");
		resourceItem.ResourceSourceUrl=JsonHelper.jsonToString(dataObject, "ResourceSourceUrl");
		resourceItem.ResourceUrl=JsonHelper.jsonToString(dataObject, "ResourceUrl");
		resourceItem.Type=JsonHelper.jsonToInt(dataObject, "Type");
		resourceItem.ViewNum=JsonHelper.jsonToDouble(dataObject, "ViewNum");
		// The field userType is filled from the capitalized key "UserType".
		resourceItem.userType=JsonHelper.jsonToInt(dataObject, "UserType");
		return resourceItem;
	}
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ExtArrayList<VideoResourceItem> getVideoResourceItems() {
		return VideoResourceItems;
	}

	public void setVideoResourceItems(
			ExtArrayList<VideoResourceItem> videoResourceItems) {
		VideoResourceItems = videoResourceItems;
	}
	
	
	
}
