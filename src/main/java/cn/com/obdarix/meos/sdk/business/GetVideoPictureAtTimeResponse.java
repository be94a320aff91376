/*
 * Extracts a single image path from the "ImagePath" key of a JSON data object and exposes it
 * through a getter and setter.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class GetVideoPictureAtTimeResponse extends JsonAndXmlBusinessResponse {

	String mImagePath;

	public String getmImagePath() {
		return mImagePath;
	}

	public void setmImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		// Delegates to dataToImaegPath, which can also be called on another object without storing
		// the result.
		mImagePath = dataToImaegPath(dataObject);
	}

	public String dataToImaegPath(JSONObject dataObject) {
		return JsonHelper.jsonToString(dataObject, "ImagePath");
	}
}
