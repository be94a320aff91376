/*
 * Builds one Order from the "Order" node of the JSON data object. parseJsonDataObject fetches that
 * node and passes it to dataToOrder. dataToOrder copies the header fields and turns each "Items"
 * element into a Product through dataToCourse. It then derives the total and due amounts from
 * those products and the deduction fields.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Order;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailResponse extends JsonAndXmlBusinessResponse {
	Order order;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonDataObject) {
		JSONObject jsonObject;
		try {
			// org.json's getJSONObject throws JSONException when the key is absent or not an
			// object, so a missing "Order" node fails the parse.
			jsonObject = jsonDataObject.getJSONObject("Order");
		} catch (JSONException e) {
			throw new MeosException("parse order node error", e);
		}
		this.order = dataToOrder(jsonObject);
	}

	public Order dataToOrder(JSONObject jsonObject) {
		Order order = new Order();
		order.setId(JsonHelper.jsonToString(jsonObject, "OrderID"));
		order.setCode(JsonHelper.jsonToString(jsonObject, "BillNo"));
		order.setCreateDate(JsonHelper.jsonToDate(jsonObject, "CreateDate"));
		order.setTradeTime(JsonHelper.jsonToDate(jsonObject, "TradeTime"));
		order.setStatus(JsonHelper.jsonToInt(jsonObject, "Status"));
		order.setPromotionAmount(JsonHelper.jsonToDouble(jsonObject,
				"PromotionAmount"));
		order.setCouponAmount(JsonHelper
				.jsonToDouble(jsonObject, "CouponAmount"));
		order.setRefundAmount(JsonHelper.jsonToDouble(jsonObject,
				"RefundAmount"));
		// The total is summed from the line items, not read from the JSON. Price 10.0 with buynum
		// 2 plus price 5.5 with buynum 1 gives 25.5. An empty or missing "Items" leaves it at 0.
		double totalAmount = 0;

		JSONArray jsonObjects = JsonHelper.getSubArrayObject(jsonObject,
				"Items");
		for (int i = 0; jsonObjects != null && i < jsonObjects.length(); i++) {
			try {
				JSONObject item = (JSONObject) jsonObjects.get(i);
				Product products = dataToCourse(item);

				totalAmount = totalAmount
						+ products.getPrice() * products.getBuyNum();
				order.addCourse(products);
			} catch (JSONException e) {
				throw new MeosException("parse Items node error", e);
			}
		}
		// This must come before the due amount, which reads the total back through getTotalAmount.
		order.setTotalAmount(totalAmount);
		// With total 25.5, promotion 3, coupon 2 and refund 0.5, the due amount is 20.0. Nothing
		// bounds the result, so deductions above the total give a negative value.
		double dueAmount = order.getTotalAmount() - order.getPromotionAmount()
				- order.getCouponAmount() - order.getRefundAmount();

		order.setDueAmount(dueAmount);
		return order;
	}

	// 将json传进来的数据包成product对象
	 public Product dataToCourse(JSONObject jsonObject){
	 
	 Product product = new Product();
	 product.setId(JsonHelper.jsonToString(jsonObject, "ProductID"));
	   product.setOrderDetailID(JsonHelper.jsonToString(jsonObject,"OrderProductDetailID"));
	   // Status goes through the three-argument jsonToInt with 1. The list parser reads the same
	   // key with the two-argument form.
	   product.setStatus(JsonHelper.jsonToInt(jsonObject, "Status",1));
	   product.setRefundID(JsonHelper.jsonToString(jsonObject, "RefundID"));
	   // The keys are matched with the exact case shown; org.json lookups are case-sensitive.
	   // buyNum and price read here feed the total in dataToOrder.
	   product.setBuyNum(JsonHelper.jsonToInt(jsonObject, "buynum"));
	   product.setRefundNum(JsonHelper.jsonToInt(jsonObject, "refundNum"));
	   product.setPresentNum(JsonHelper.jsonToInt(jsonObject, "ProductAsGiftNum"));
	   product.setPrice(JsonHelper.jsonToDouble(jsonObject, "Price"));
	   product.setName(JsonHelper.jsonToString(jsonObject, "ProductName"));
	   product.setPic(JsonHelper.jsonToString(jsonObject,"ImagePaht"));
	   product.setEvaluateStatus(JsonHelper.jsonToInt(jsonObject, "EStatus"));
	 
	 
	 return product;
	 }
}
