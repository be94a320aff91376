/*
 * Parses two independent arrays from one JSON data object. "Items" becomes a list of VideoMedia
 * clips via dataToMidea, and "htItems" becomes a list of VideoMediaPosition ranges via
 * dataToPosition. Both lists are recreated before reading on every parse, so each ends up empty
 * when its array is absent. The "Total" value is stored separately and is not derived from either
 * list. A JSONException while reading an element of either array aborts the parse with a
 * MeosException whose message names the array that failed.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.VideoMedia;
import cn.com.obdarix.meos.sdk.model.VideoMediaPosition;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoResourceMediaResponse extends JsonAndXmlBusinessResponse {
	ExtArrayList<VideoMedia> VideoMideas;
	/**
	 * Filled from "htItems" independently of VideoMideas; nothing in this class pairs entries of
	 * the two lists.
	 */
	ExtArrayList<VideoMediaPosition> mediaPositions;
	int total;

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		VideoMideas = new ExtArrayList<VideoMedia>();
		mediaPositions = new ExtArrayList<VideoMediaPosition>();

		total = JsonHelper.jsonToInt(dataObject, "Total");

		JSONArray subItems = JsonHelper.getSubArrayObject(dataObject, "Items");
		for (int i = 0; subItems != null && i < subItems.length(); i++) {
			try {
				VideoMedia category = dataToMidea((JSONObject) subItems.get(i));
				VideoMideas.add(category);
			} catch (JSONException e) {
				throw new MeosException("解析VideoMedia SubItems出错", e);
			}
		}
		
		// Reuses subItems; if "Items" parsed but "htItems" is missing, mediaPositions stays empty
		// while VideoMideas keeps its entries.
		subItems = JsonHelper.getSubArrayObject(dataObject, "htItems");
		for (int i = 0; subItems != null && i < subItems.length(); i++) {
			try {
				VideoMediaPosition category = dataToPosition((JSONObject) subItems
						.get(i));
				mediaPositions.add(category);
			} catch (JSONException e) {
				throw new MeosException("解析VideoMediaPosition SubItems出错", e);
			}
		}
	}

	public VideoMedia dataToMidea(JSONObject dataObject) {
		VideoMedia midea = new VideoMedia();
		midea.BrowseNum = JsonHelper.jsonToInt(dataObject, "BrowseNum");
		midea.CreatedDate = JsonHelper.jsonToDateTime(dataObject, "CreatedDate");
		midea.FavorableRate = JsonHelper.jsonToInt(dataObject, "FavorableRate");
		midea.IsEvaluation = JsonHelper.jsonToInt(dataObject, "IsEvaluation");
		midea.CuttingContent = JsonHelper.jsonToString(dataObject,
				"CuttingContent");
		// Begin and end are read as separate ints; nothing here checks that the begin time
		// precedes the end time.
		midea.CuttingBeginTime = JsonHelper.jsonToInt(dataObject,
				"CuttingBeginTime");
		midea.CuttingEndTime = JsonHelper.jsonToInt(dataObject, "CuttingEndTime");
		midea.NoteValueC = JsonHelper.jsonToInt(dataObject, "NoteValueC");
		midea.NoteValueZ = JsonHelper.jsonToInt(dataObject, "NoteValueZ");
		midea.OpenFlag = JsonHelper.jsonToInt(dataObject, "OpenFlag");
		midea.UserID = JsonHelper.jsonToString(dataObject, "UserID");
		midea.UserName = JsonHelper.jsonToString(dataObject, "UserName");
		midea.UserType = JsonHelper.jsonToInt(dataObject, "UserType");
		midea.CuttingUrl = JsonHelper.jsonToString(dataObject, "CuttingUrl");
		midea.CuttingTitle = JsonHelper.jsonToString(dataObject, "CuttingTitle");
		midea.VideoCuttingID = JsonHelper.jsonToString(dataObject,
				"VideoCuttingID");

		return midea;
	}

	public VideoMediaPosition dataToPosition(JSONObject dataObject) {
		VideoMediaPosition position = new VideoMediaPosition();
		// Each position is a BeginPoint to EndPoint span with a Density value, all read as ints.
		position.BeginPoint = JsonHelper.jsonToInt(dataObject, "BeginPoint");
		position.Density = JsonHelper.jsonToInt(dataObject, "Density");
		position.EndPoint = JsonHelper.jsonToInt(dataObject, "EndPoint");

		return position;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ExtArrayList<VideoMedia> getVideoMideas() {
		return VideoMideas;
	}

	public void setVideoMideas(ExtArrayList<VideoMedia> videoMideas) {
		VideoMideas = videoMideas;
	}

	public ExtArrayList<VideoMediaPosition> getMediaPositions() {
		return mediaPositions;
	}

	public void setMediaPositions(
			ExtArrayList<VideoMediaPosition> mediaPositions) {
		this.mediaPositions = mediaPositions;
	}

}
