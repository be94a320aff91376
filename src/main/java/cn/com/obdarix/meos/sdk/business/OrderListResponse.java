/*
 * Parses a page of orders: the reported "Total" and the "BillList" array, with each element turned
 * into an Order by dataToOrder. Each order's "Items" go through dataToCourse. This path reads
 * fewer fields than the detail parser and sets only the total amount. Promotion, coupon, refund
 * and due amounts stay unset. A malformed element ends the parse with a MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Order;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表查询
 * 
 */
public class OrderListResponse extends JsonAndXmlBusinessResponse {
	int total;
	ExtArrayList<Order> orders;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Returns the stored list itself as a List view, so callers that change it change this
	 * response's state.
	 */
	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(ExtArrayList<Order> orders) {
		this.orders = orders;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonDataObject) {
		// Replaced on every parse, so a second parse does not append to the first.
		orders = new ExtArrayList<Order>();
		this.total = JsonHelper.jsonToInt(jsonDataObject, "Total");

		JSONArray jsonObjects = JsonHelper.getSubArrayObject(jsonDataObject,"BillList");
		// A missing "BillList" skips the loop and leaves an empty list.
		for (int i = 0; jsonObjects != null && i < jsonObjects.length(); i++) {
			try {
				JSONObject jsonObject = (JSONObject) jsonObjects.get(i);
				Order order = dataToOrder(jsonObject);
				orders.add(order);

			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}

	public Order dataToOrder(JSONObject jsonObject) {
		Order order = new Order();
		order.setId(JsonHelper.jsonToString(jsonObject, "OrderID"));
		order.setCode(JsonHelper.jsonToString(jsonObject, "BillNo"));
		order.setCreateDate(JsonHelper.jsonToDate(jsonObject, "CreateDate"));
		order.setStatus(JsonHelper.jsonToInt(jsonObject, "Status"));

		// The sum of price times buynum over the items, e.g. 3 at 4.0 plus 1 at 2.5 gives 14.5. It
		// is 0 when there are no items.
		double totalAmount = 0;

		JSONArray jsonObjects = JsonHelper.getSubArrayObject(jsonObject,"Items");
		for (int i = 0; jsonObjects != null && i < jsonObjects.length(); i++) {
			try {
				JSONObject item = (JSONObject) jsonObjects.get(i);
				Product products = dataToCourse(item);
				order.addCourse(products);
				totalAmount = totalAmount + products.getPrice()
						* products.getBuyNum();
			} catch (JSONException e) {
				throw new MeosException("解析items出错", e);
			}
		}

		order.setTotalAmount(totalAmount);

		return order;
	}

	// 解析product对象
	public Product dataToCourse(JSONObject jsonObject) {
		// Reads only six fields per product, enough for a list row and for the order's total
		// amount.
		Product products = new Product();
		products.setId(JsonHelper.jsonToString(jsonObject, "ProductID"));
		products.setBuyNum(JsonHelper.jsonToInt(jsonObject, "buynum"));
		products.setPrice(JsonHelper.jsonToDouble(jsonObject, "Price"));
		products.setName(JsonHelper.jsonToString(jsonObject, "ProductName"));
		products.setPic(JsonHelper.jsonToString(jsonObject, "ImagePaht"));
		products.setStatus(JsonHelper.jsonToInt(jsonObject, "Status"));
		return products;
	}
}
