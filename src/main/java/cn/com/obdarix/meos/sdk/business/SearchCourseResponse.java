/*
 * Parses course search results from the SubItems array into Product objects, then checks the
 * result against the server's Total. Each element goes through dataToCourse. An unreadable element
 * or a count mismatch raises a MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCourseResponse extends JsonAndXmlBusinessResponse {

	List<Product> products;

	@Override
	public void parseJsonDataObject(JSONObject json) {

		products = new ArrayList<Product>();

		// Total is a local here and serves only the consistency check below.
		int total = JsonHelper.jsonToInt(json, "Total");

		JSONArray dataItems = JsonHelper.getSubArrayObject(json, "SubItems");

		for (int index = 0; dataItems != null && index < dataItems.length(); ++index) {
			Product category = null;
			try {
				category = dataToCourse((JSONObject) dataItems.get(index));
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}

			products.add(category);

		}

		// A missing SubItems array yields zero products, so any nonzero Total then fails. For
		// example, Total 3 with two parsed items throws, while Total 0 with no array passes.
		if (total != products.size()) {
			throw new MeosException("返回的列表和解析的内容不符");
		}
	}

	public Product dataToCourse(JSONObject json) {
		Product course = new Product();
		course.setId(JsonHelper.jsonToString(json, "id"));
		course.setCategroy(JsonHelper.jsonToString(json, "category"));
		course.setDesception(JsonHelper.jsonToString(json, "desception"));
		course.setName(JsonHelper.jsonToString(json, "name"));
		course.setPic(JsonHelper.jsonToString(json, "pic"));
		course.setPopularValue(JsonHelper.jsonToInt(json, "popularvalue"));
		course.setPrice(JsonHelper.jsonToDouble(json, "pice"));
		course.setQuantitySold(JsonHelper.jsonToInt(json, "quantitysold"));
		// Star is read as an int here, while the product detail parser reads level as a double.
		course.setStar(JsonHelper.jsonToInt(json, "star"));
		course.setStore(JsonHelper.jsonToString(json, "store"));
		return course;
	}

}
