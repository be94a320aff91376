/*
 * Builds one Product from the top-level fields of the JSON data object rather than from a nested
 * node. It then appends each string in "ImgList" as an image. The store is first set from "OrgID"
 * and replaced by "StoreID" when that value is not empty. Any failure while reading an image entry
 * becomes a MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import android.util.Log;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情
 * 
 */
public class ProductDetailResponse extends JsonAndXmlBusinessResponse {

	Product product;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonDataObject) {
		// A new Product each parse, so images from an earlier parse do not carry over through
		// addImage.
		product = new Product();

		product.setStore(JsonHelper.jsonToString(jsonDataObject, "OrgID"));
		product.setId(JsonHelper.jsonToString(jsonDataObject, "courseID"));
		// OrgID is set first, so it stays as the store whenever StoreID comes back empty. For
		// example, OrgID "A" with an empty StoreID keeps "A".
		String temp = JsonHelper.jsonToString(jsonDataObject,
				"StoreID"); // 与OrgID相比，优先用StoreID
		if(!temp.equals(""))
			product.setStore(temp);
		product.setCategroyName(JsonHelper.jsonToString(jsonDataObject,
				"CategoryName"));
		product.setDesception(JsonHelper
				.jsonToString(jsonDataObject, "notes"));
		product.setSalecount(JsonHelper.jsonToInt(jsonDataObject,
				"Salecount"));
		product.setName(JsonHelper.jsonToString(jsonDataObject, "courseName"));
		product.setPic(JsonHelper.jsonToString(jsonDataObject, "avatar"));
		product.setPopularValue(JsonHelper
				.jsonToInt(jsonDataObject, "sellNo"));
		product.setSalePrice(JsonHelper.jsonToDouble(jsonDataObject, "price"));
		product.setQuantitySold(JsonHelper.jsonToInt(jsonDataObject,
				"quantitysold"));
		product.setStar(JsonHelper.jsonToDouble(jsonDataObject, "level"));
		product.setStoreName(JsonHelper.jsonToString(jsonDataObject, "orgName"));
		product.setHostNo(JsonHelper.jsonToInt(jsonDataObject, "hotNo"));
		product.setHotNum(JsonHelper.jsonToInt(jsonDataObject, "hotNum"));
		product.setTrial(JsonHelper.jsonToBoolean(jsonDataObject, "isTrial"));
		product.setSellNum(JsonHelper.jsonToInt(jsonDataObject,
				"sellNum"));
		product.setInventoryCount(JsonHelper.jsonToInt(jsonDataObject,
				"inventoryCount"));
		product.setFreeTrialUrl(JsonHelper.jsonToString(jsonDataObject, "FreeTrial"));
		product.setState(JsonHelper.jsonToInt(jsonDataObject, "state"));
		product.setDelete(JsonHelper.jsonToBoolean(jsonDataObject, "isdelete"));

		 
		JSONArray subArrayObject =  JsonHelper.getSubArrayObject(jsonDataObject , "ImgList");
		// Logs the array at error level under the tag "charge"; string concatenation prints "null"
		// when the array is absent.
		Log.e("charge",subArrayObject+"   ----  ");
		// Without an "ImgList" array no images are added and the parse still succeeds.
		if(subArrayObject != null){
			for (int i = 0; i < subArrayObject.length(); i++) {
				try {
					
					// Each entry is cast to String. The broad catch wraps a ClassCastException
					// from a non-string entry as well as a JSONException, unlike the other
					// parsers.
					String object = (String) subArrayObject.get(i);
					Log.e("charge",object+"   ----  ");
					product.addImage(object);
					
				}catch (Exception e) {
					throw new MeosException("ImgList", e);
				}
				
			}
		}
	
	}
}
