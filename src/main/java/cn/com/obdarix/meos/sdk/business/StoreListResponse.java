/*
 * Parses a page of stores from the SearchResult array and records the reported Total beside the
 * list. Each element is mapped by dataToStore. That mapper reads more keys than the single-store
 * parsers: FilePath as the picture and GoodsCount. It takes the seller grade from SellerGradeCode.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.sdk.model.Store;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListResponse extends JsonAndXmlBusinessResponse {

	int total;
	ExtArrayList<Store> stores;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ExtArrayList<Store> getStores() {
		return stores;
	}

	public void setStores(ExtArrayList<Store> stores) {
		this.stores = stores;
	}

	@Override
	public void parseJsonDataObject(JSONObject json) {
		stores = new ExtArrayList<Store>();
		// Total is set before the array check, so it keeps its value even when SearchResult is
		// absent and stores stays empty.
		total = JsonHelper.jsonToInt(json, "Total");
		
		JSONArray list = JsonHelper.getSubArrayObject(json,"SearchResult");
		if (list == null) {
			return;
		}
		
		// Total is not compared with the number of stores added.
		for (int index = 0; index < list.length(); ++index) {
			JSONObject storeObject = null;
			try {
					// A JSONException here is only printed, and storeObject then stays null when
					// passed to dataToStore.
					storeObject = (JSONObject)list.get(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Store store = dataToStore(storeObject);
			stores.add(store);
		}
	
	}

	/**
	 * Returns a new Store for each element; the caller appends them in array order.
	 */
	public Store dataToStore(JSONObject dataObject){
		Store store = new Store();
		store.setId(JsonHelper.jsonToString(dataObject, "StoreID"));
		store.setName(JsonHelper.jsonToString(dataObject, "StoreName"));
		store.setCreateDate(JsonHelper.jsonToDate(dataObject, "CreatedDate"));
		store.setOrganizationName(JsonHelper.jsonToString(dataObject, "OrganizationName"));
		store.setSellerGradeID(JsonHelper.jsonToInt(dataObject, "SellerGradeCode"));
		store.setSellerGradeName(JsonHelper.jsonToString(dataObject, "SellerGradeName"));
		store.setEvaluatePre(JsonHelper.jsonToDouble(dataObject, "EvaluatePre"));
		store.setTelephone(JsonHelper.jsonToString(dataObject, "Phone"));
		store.setPic(JsonHelper.jsonToString(dataObject, "FilePath"));
		store.setGoodsCount(JsonHelper.jsonToInt(dataObject, "GoodsCount"));
		store.setScopeID(JsonHelper.jsonToString(dataObject, "CategoryName"));
		return store;
	}
}
