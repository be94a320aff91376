/*
 * Builds a product detail view from one JSON response by reading three sub-objects in turn:
 * product data, the owning store and the product's reviews. parseJsonDataObject overrides the
 * parent's hook and passes each sub-object to its own mapper. Each mapper replaces the matching
 * field with a freshly built model. Review parsing also records the server-reported total, which
 * is stored as given and never compared with the list size. A JSON array element that cannot be
 * read ends parsing with a MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import android.util.Log;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Apprise;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.Store;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductWholeInfoResponse extends JsonAndXmlBusinessResponse {
	Store store;
	ExtArrayList<Apprise> apprises;
	Product product;
	/**
	 * Review count taken from the Total key of the ProductApprise object; it is kept apart from
	 * apprises and never checked against its size.
	 */
	int total;
	
	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ExtArrayList<Apprise> getApprises() {
		return apprises;
	}

	public void setApprises(ExtArrayList<Apprise> apprises) {
		this.apprises = apprises;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	@Override
	public void parseJsonDataObject(JSONObject json) {
		// None of the three mappers reads another's result, so the order only decides which one
		// fails first on bad input.
		JSONObject oJson=JsonHelper.getSubObject(json, "ProductInfo");
		dataToProduct(oJson);
		
		oJson=JsonHelper.getSubObject(json, "StoreInfo");
		dataToStore(oJson);
		oJson=JsonHelper.getSubObject(json, "ProductApprise");
		dataToApprise(oJson);
	}
	
	
	/**
	 * Replaces store with a new Store built from the StoreInfo object; the CategoryName text is
	 * stored as the scope ID.
	 */
	public void dataToStore(JSONObject dataObject){
		store = new Store();
		store.setId(JsonHelper.jsonToString(dataObject, "StoreID"));
		store.setName(JsonHelper.jsonToString(dataObject, "StoreName"));
		store.setCreateDate(JsonHelper.jsonToDate(dataObject, "CreatedDate"));
		store.setOrganizationName(JsonHelper.jsonToString(dataObject, "OrganizationName"));
		store.setSellerGradeID(JsonHelper.jsonToInt(dataObject, "SellerGradeID"));
		store.setSellerGradeName(JsonHelper.jsonToString(dataObject, "SellerGradeName"));
		store.setEvaluatePre(JsonHelper.jsonToDouble(dataObject, "EvaluatePre"));
		store.setTelephone(JsonHelper.jsonToString(dataObject, "Phone"));
		store.setScopeID(JsonHelper.jsonToString(dataObject, "CategoryName")); 
	}
	
	public void dataToApprise(JSONObject json){
		
		// A new list is created on every call, so reviews from an earlier parse never carry over.
		apprises = new ExtArrayList<Apprise>();	
		
		total = JsonHelper.jsonToInt(json,"Total");
		JSONArray dataItems = JsonHelper.getSubArrayObject(json, "AppriseList");
		
		// The null check sits in the loop condition, so a missing AppriseList leaves apprises
		// empty instead of failing.
		for(int index = 0;dataItems!=null && index<dataItems.length();++index)
		{
			Apprise courseapprise = null;
			try {
				// Only the JSONException from get is wrapped in a MeosException with its cause
				// kept; an element that is not a JSON object fails the cast instead.
				courseapprise = dataToCourseApprise((JSONObject)dataItems.get(index));
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错",e);
			}
			apprises.add(courseapprise);
		}

	}
	
	/**
	 * Maps one review: BuyerName becomes the user name, CreatedDate the post date and Content the
	 * text.
	 */
	public Apprise dataToCourseApprise(JSONObject json){
		Apprise courseapprise = new Apprise();
		courseapprise.setUserName(JsonHelper.jsonToString(json, "BuyerName"));
		courseapprise.setPostDate(JsonHelper.jsonToDate(json, "CreatedDate"));
		courseapprise.setContent(JsonHelper.jsonToString(json, "Content"));
		return courseapprise;
	}

	public void dataToProduct(JSONObject json){
		product = new Product();	
		// OrgID is set first as the fallback store id; for example OrgID "12" with an empty
		// StoreID keeps "12", while StoreID "7" replaces it.
		product.setStore(JsonHelper.jsonToString(json, "OrgID"));
		product.setId(JsonHelper.jsonToString(json, "courseID"));
		
		// a non-empty StoreID takes precedence over OrgID
		String temp = JsonHelper.jsonToString(json, "StoreID");
		if(!temp.equals("")){
			product.setStore(temp);
		}
		
		product.setCategroyName(JsonHelper.jsonToString(json, "CategoryName"));
		product.setDesception(JsonHelper.jsonToString(json, "notes"));
		product.setSalecount(JsonHelper.jsonToInt(json, "Salecount"));
		product.setName(JsonHelper.jsonToString(json, "courseName"));
		product.setPic(JsonHelper.jsonToString(json, "avatar"));
		product.setPopularValue(JsonHelper.jsonToInt(json, "sellNo"));
		product.setSalePrice(JsonHelper.jsonToDouble(json, "price"));
		product.setQuantitySold(JsonHelper.jsonToInt(json, "quantitysold"));
		product.setStar(JsonHelper.jsonToDouble(json, "level"));
		product.setStoreName(JsonHelper.jsonToString(json, "orgName"));
		product.setHostNo(JsonHelper.jsonToInt(json, "hotNo"));
		product.setHotNum(JsonHelper.jsonToInt(json, "hotNum"));
		product.setTrial(JsonHelper.jsonToBoolean(json, "isTrial"));
		product.setSellNum(JsonHelper.jsonToInt(json, "sellNum"));
		product.setInventoryCount(JsonHelper.jsonToInt(json, "inventoryCount"));
		product.setFreeTrialUrl(JsonHelper.jsonToString(json, "FreeTrial"));
		// Images are read last, so a missing ImgList returns early only after every scalar field
		// is already set.
		JSONArray dataItems = JsonHelper.getSubArrayObject(json, "ImgList");
		Log.e("charge", dataItems + "   ----  ");
		if(dataItems == null){
			return ;
		}
		for(int index = 0;index<dataItems.length();++index)
		{
			String tmp = null;
			try {
				// The catch takes any Exception, so both a failed get and a non-string element
				// that fails the cast are rethrown as a MeosException tagged ImgList.
				tmp = (String)dataItems.get(index);
				Log.e("charge", tmp + "   ----  ");
			} catch (Exception e) {
				throw new MeosException("ImgList",e);
			}
			// Images are appended in array order.
			product.addImage(tmp);
		}
	
	}
}
