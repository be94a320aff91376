/*
 * Turns a JSON data object into a reported total and a list of VideoPicture records.
 * parseJsonDataObject starts a new list, reads "Total", then walks the "Items" array and hands
 * each element to dataToPicture. dataToPicture copies fifteen keyed values into a new
 * VideoPicture. A malformed element ends the parse with a MeosException, and the list keeps only
 * the elements read before it.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.VideoPicture;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoResourcePictureResponse extends JsonAndXmlBusinessResponse
{

	/**
	 * Read straight from "Total" rather than counted, so it need not equal the size of
	 * VideoPictures.
	 */
	int total;
	ExtArrayList<VideoPicture> VideoPictures;
	
	@Override
	public void parseJsonDataObject(JSONObject jsonDataObject) {
		// A new list on every parse, so parsing twice replaces the earlier items instead of adding
		// to them.
		VideoPictures = new ExtArrayList<VideoPicture>();
		
		this.total = JsonHelper.jsonToInt(jsonDataObject, "Total");
		
		JSONArray jsonObjects = JsonHelper.getSubArrayObject(jsonDataObject, "Items");
        // The null test sits in the loop condition. When there is no "Items" array the loop runs
        // zero times and the list stays empty rather than null.
        for(int i = 0;jsonObjects!=null && i<jsonObjects.length();i++){
        	try {
				// The cast assumes every element is a JSON object. A non-object element raises
				// ClassCastException, which the JSONException catch below does not wrap.
				JSONObject jsonObject = (JSONObject)jsonObjects.get(i);
				VideoPicture video = dataToPicture(jsonObject);
				VideoPictures.add(video);
        	}catch(JSONException e){
        		throw new MeosException("解析SubItems出错",e);
        	}
        }
	}
	
	/**
	 * Maps one item key by key. Each field takes the value of the JSON key with the same spelling,
	 * so renaming a field does not change which key it reads.
	 */
	public VideoPicture dataToPicture(JSONObject jsonObject){
		
		VideoPicture picture = new VideoPicture();
		
		picture.BrowseNum = JsonHelper.jsonToInt(jsonObject, "BrowseNum");
		picture.CreatedDate = JsonHelper.jsonToDateTime(jsonObject, "CreatedDate");
		picture.FavorableRate = JsonHelper.jsonToInt(jsonObject, "FavorableRate");
		picture.IsEvaluation = JsonHelper.jsonToInt(jsonObject, "IsEvaluation");
		picture.DrawContent = JsonHelper.jsonToString(jsonObject, "DrawContent");
		picture.Drawtime = JsonHelper.jsonToInt(jsonObject, "Drawtime");
		picture.NoteValueC = JsonHelper.jsonToInt(jsonObject, "NoteValueC");
		picture.NoteValueZ = JsonHelper.jsonToInt(jsonObject, "NoteValueZ");
		picture.OpenFlag = JsonHelper.jsonToInt(jsonObject, "OpenFlag");
		picture.UserID = JsonHelper.jsonToString(jsonObject, "UserID");
		picture.UserName = JsonHelper.jsonToString(jsonObject, "UserName");
		picture.UserType = JsonHelper.jsonToInt(jsonObject, "UserType");
		picture.VideoDrawID = JsonHelper.jsonToString(jsonObject, "VideoDrawID");
		picture.DrawSourceUrl = JsonHelper.jsonToString(jsonObject, "DrawSourceUrl");
		picture.DrawUrl = JsonHelper.jsonToString(jsonObject, "DrawUrl");
		
		return picture;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ExtArrayList<VideoPicture> getVideoPictures() {
		return VideoPictures;
	}

	public void setVideoPictures(ExtArrayList<VideoPicture> videoPictures) {
		VideoPictures = videoPictures;
	}

}
