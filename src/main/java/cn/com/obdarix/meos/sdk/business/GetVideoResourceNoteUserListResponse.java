/*
 * Parses the list of users attached to a video resource's notes. parseJsonDataObject reads "Count"
 * into total and converts each object in the "Notes" array into a VideoFocusUser via
 * dataToVideoUser, building a fresh list on each call. A null array leaves the list empty, and a
 * JSONException on any element ends the parse with MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.VideoFocusUser;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoResourceNoteUserListResponse extends
		JsonAndXmlBusinessResponse {
   
	ExtArrayList<VideoFocusUser> VideoFocusUsers;
	int total;
	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		VideoFocusUsers = new ExtArrayList<VideoFocusUser>();
		total=JsonHelper.jsonToInt(dataObject, "Count");;
		// Reads the same "Notes" key as the note-list response, but maps each element to per-user
		// statistics instead of note content.
		JSONArray subItems = JsonHelper.getSubArrayObject(dataObject, "Notes");
		for (int i = 0; subItems != null && i <subItems.length(); i++) {
			try {
				VideoFocusUser category = dataToVideoUser((JSONObject) subItems.get(i));
				VideoFocusUsers.add(category);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}
	
	public VideoFocusUser dataToVideoUser(JSONObject dataObject) {
		VideoFocusUser resourceItem=new VideoFocusUser();
		resourceItem.setId(JsonHelper.jsonToString(dataObject, "Id"));
		resourceItem.AttentionStatus=JsonHelper.jsonToInt(dataObject, "AttentionStatus");
		// Per-user counts of text notes, video drawings and video notes, plus a view count, are
		// all read as ints.
		resourceItem.TextNoteNum=JsonHelper.jsonToInt(dataObject, "TextNoteNum");
		resourceItem.UserName=JsonHelper.jsonToString(dataObject, "UserName");
		resourceItem.UserUrl=JsonHelper.jsonToString(dataObject, "UserUrl");
		resourceItem.VideoDrawNum=JsonHelper.jsonToInt(dataObject, "VideoDrawNum");
		resourceItem.VideoNoteNum=JsonHelper.jsonToInt(dataObject, "VideoNoteNum");
		resourceItem.ViewNum=JsonHelper.jsonToInt(dataObject, "ViewNum");
		return resourceItem;
	}
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ExtArrayList<VideoFocusUser> getVideoFocusUsers() {
		return VideoFocusUsers;
	}

	public void setVideoFocusUsers(
			ExtArrayList<VideoFocusUser> videoFocusUsers) {
		VideoFocusUsers = videoFocusUsers;
	}
}
