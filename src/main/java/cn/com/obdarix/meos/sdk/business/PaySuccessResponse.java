/*
 * Holds the balance returned after payment; it is read from data only on a successful envelope and
 * stays 0.0 otherwise.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

/**
 * 支付成功回调返回的消息对象: data {"Balance"}.
 */
public class PaySuccessResponse extends JsonAndXmlBusinessResponse {

	private static final long serialVersionUID = 1L;

	private double balance;

	public double getBalance() {
		return balance;
	}

	@Override
	public void parseJsonDataObject(JSONObject data) {
		balance = JsonHelper.jsonToDouble(data, "Balance");
	}
}
