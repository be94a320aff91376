/*
 * Maps the top-level JSON object straight to one Store, replacing the store field on each parse.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.sdk.model.Store;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class StoreDetailResponse extends JsonAndXmlBusinessResponse {
	Store store;

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	@Override
	public void parseJsonDataObject(JSONObject json) {
		
		store = dataToStore(json);
	}

	/**
	 * Builds and returns a new Store without touching the field, so it can map any store object.
	 * The seller grade comes from SellerGradeID, and the CategoryName text is stored as the scope
	 * ID.
	 */
	public Store dataToStore(JSONObject dataObject) {
		Store store = new Store();
		store.setId(JsonHelper.jsonToString(dataObject, "StoreID"));
		store.setName(JsonHelper.jsonToString(dataObject, "StoreName"));
		store.setCreateDate(JsonHelper.jsonToDate(dataObject, "CreatedDate"));
		store.setOrganizationName(JsonHelper.jsonToString(dataObject,
				"OrganizationName"));
		store.setSellerGradeID(JsonHelper.jsonToInt(dataObject, "SellerGradeID"));
		store.setSellerGradeName(JsonHelper.jsonToString(dataObject,
				"SellerGradeName"));
		store.setEvaluatePre(JsonHelper.jsonToDouble(dataObject, "EvaluatePre"));
		store.setTelephone(JsonHelper.jsonToString(dataObject, "Phone"));
		store.setScopeID(JsonHelper.jsonToString(dataObject, "CategoryName"));
		return store;
	}
}
