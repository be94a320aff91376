/*
 * Parses a product search page: the reported "Total" and the "SearchList" array, with each element
 * turned into a summary Product by dataToCourse. Its keys differ from the detail parser's, such as
 * "ProductID", "SalePrice", "Imagepath" and "Level". A malformed element ends the parse with a
 * MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表查询
 * 
 */
public class ProductListResponse extends JsonAndXmlBusinessResponse {
	int total;
	ExtArrayList<Product> products;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonDataObject) {
		// A new list each parse. A missing "SearchList" leaves it empty, because the loop
		// condition checks for null first.
		products = new ExtArrayList<Product>();
		this.total = JsonHelper.jsonToInt(jsonDataObject, "Total");
		JSONArray jsonObjects = JsonHelper.getSubArrayObject(jsonDataObject,
				"SearchList");
		for (int i = 0; jsonObjects != null && i < jsonObjects.length(); i++) {
			try {
				JSONObject jsonObject = (JSONObject) jsonObjects.get(i);
				Product category = dataToCourse(jsonObject);
				products.add(category);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}

	/**
	 * Maps one search row into a Product. Only the summary fields are filled, so image lists,
	 * trial and inventory values stay unset.
	 */
	public Product dataToCourse(JSONObject jsonObject) {

		Product course = new Product();
		course.setId(JsonHelper.jsonToString(jsonObject, "ProductID"));
		course.setCategroyName(JsonHelper.jsonToString(jsonObject,
				"CategoryName"));
		course.setDesception(JsonHelper
				.jsonToString(jsonObject, "Description"));
		course.setSalecount(JsonHelper.jsonToInt(jsonObject,
				"Salecount"));
		course.setName(JsonHelper.jsonToString(jsonObject, "ProductName"));
		course.setPic(JsonHelper.jsonToString(jsonObject, "Imagepath"));
		course.setPopularValue(JsonHelper
				.jsonToInt(jsonObject, "sellNo"));
		course.setSalePrice(JsonHelper.jsonToDouble(jsonObject, "SalePrice"));
		course.setQuantitySold(JsonHelper.jsonToInt(jsonObject,
				"quantitysold"));
		course.setStar(JsonHelper.jsonToDouble(jsonObject, "Level"));
		// The store is taken directly from "StoreID", with no fallback to "OrgID" as in the detail
		// parser.
		course.setStore(JsonHelper.jsonToString(jsonObject, "StoreID"));
		course.setStoreName(JsonHelper.jsonToString(jsonObject, "StoreName"));
		course.setHostNo(JsonHelper.jsonToInt(jsonObject, "hotNo"));

		return course;
	}

	/**
	 * Returns the stored list itself, typed as List.
	 */
	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(ExtArrayList<Product> products) {
		this.products = products;
	}
}
