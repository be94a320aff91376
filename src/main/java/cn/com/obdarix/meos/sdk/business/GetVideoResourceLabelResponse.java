/*
 * Parses video labels from a JSON data object: "Total" goes into total, and each object in the
 * "Items" array is turned into a VideoLabel by dataToLabel and appended to Videolabels. The list
 * is rebuilt on each parse and a null array leaves it empty. A JSONException while reading any
 * element stops the parse with MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.VideoLabel;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoResourceLabelResponse extends JsonAndXmlBusinessResponse {
	/**
	 * Null until parseJsonDataObject runs or the setter is called.
	 */
	ExtArrayList<VideoLabel> Videolabels;
	int total;

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		Videolabels = new ExtArrayList<VideoLabel>();

		// Server-reported total, which can differ from the number of items parsed in this
		// response.
		total = JsonHelper.jsonToInt(dataObject, "Total");

		JSONArray subItems = JsonHelper.getSubArrayObject(dataObject, "Items");
		for (int i = 0; subItems != null && i < subItems.length(); i++) {
			try {
				VideoLabel category = dataToLabel((JSONObject) subItems.get(i));
				Videolabels.add(category);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}

	public VideoLabel dataToLabel(JSONObject dataObject) {
		VideoLabel label = new VideoLabel();
		// CreatedDate is read as a date-time, while the remaining fields are plain ints or strings
		// copied key for key.
		label.BrowseNum = JsonHelper.jsonToInt(dataObject, "BrowseNum");
		label.CreatedDate = JsonHelper.jsonToDateTime(dataObject, "CreatedDate");
		label.FavorableRate = JsonHelper.jsonToInt(dataObject, "FavorableRate");
		label.IsEvaluation = JsonHelper.jsonToInt(dataObject, "IsEvaluation");
		label.LabelContent = JsonHelper.jsonToString(dataObject, "LabelContent");
		label.LabelTime = JsonHelper.jsonToInt(dataObject, "LabelTime");
		label.NoteValueC = JsonHelper.jsonToInt(dataObject, "NoteValueC");
		label.NoteValueZ = JsonHelper.jsonToInt(dataObject, "NoteValueZ");
		label.OpenFlag = JsonHelper.jsonToInt(dataObject, "OpenFlag");
		label.UserID = JsonHelper.jsonToString(dataObject, "UserID");
		label.UserName = JsonHelper.jsonToString(dataObject, "UserName");
		label.UserType = JsonHelper.jsonToInt(dataObject, "UserType");
		label.VideoLabelID = JsonHelper.jsonToString(dataObject, "VideoLabelID");

		return label;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ExtArrayList<VideoLabel> getVideolabels() {
		return Videolabels;
	}

	public void setVideolabels(ExtArrayList<VideoLabel> videolabels) {
		Videolabels = videolabels;
	}

}
