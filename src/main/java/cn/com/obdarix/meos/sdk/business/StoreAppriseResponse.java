/*
 * Parses a store's reviews from the AppriseList array into Apprise objects, one per element, using
 * dataToApprise. Parsing never touches productId; it is only set and read through its accessors.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Apprise;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreAppriseResponse extends JsonAndXmlBusinessResponse {

	List<Apprise> apprises;
	
	String productId;

	

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public List<Apprise> getApprises() {
		return apprises;
	}

	public void setApprises(List<Apprise> apprises) {
		this.apprises = apprises;
	}

	@Override
	public void parseJsonDataObject(JSONObject json) {
		apprises = new ArrayList<Apprise>();

		// No Total is read, and a missing array leaves the list empty.
		JSONArray dataItems = JsonHelper.getSubArrayObject(json, "AppriseList");

		for (int index = 0; dataItems != null && index < dataItems.length(); ++index) {
			Apprise apprise = null;
			try {
				// Only the JSONException from get is wrapped; an element that is not a JSON object
				// fails the cast instead.
				apprise = dataToApprise((JSONObject) dataItems.get(index));
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}

			apprises.add(apprise);

		}

	}

	/**
	 * Review text comes from EvaluateContent here, while ProductWholeInfoResponse reads Content
	 * for the same model.
	 */
	public Apprise dataToApprise(JSONObject json) {
		Apprise courseapprise = new Apprise();
		courseapprise.setUserName(JsonHelper.jsonToString(json, "BuyerName"));
		courseapprise.setPostDate(JsonHelper.jsonToDate(json, "CreatedDate"));
		courseapprise.setContent(JsonHelper.jsonToString(json, "EvaluateContent"));
		return courseapprise;
	}
}
