/*
 * Holds an order-creation result: OrderID and Balance are read from the data object only when the
 * envelope reports success; otherwise orderId stays null and balance stays 0.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

/**
 * 订单创建返回的消息对象: data {"OrderID","Balance"}.
 */
public class OrderCreateResponse extends JsonAndXmlBusinessResponse {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private double balance;

	public String getOrderId() {
		return orderId;
	}

	public double getBalance() {
		return balance;
	}

	@Override
	public void parseJsonDataObject(JSONObject data) {
		orderId = JsonHelper.jsonToString(data, "OrderID");
		balance = JsonHelper.jsonToDouble(data, "Balance");
	}
}
