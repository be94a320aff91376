/*
 * Reads the login or registration result: when the envelope reports success and carries data,
 * parseJsonDataObject copies Token and UserID; otherwise both stay null.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

/**
 * 登录/注册返回的消息对象: data {"Token","UserID"}.
 */
public class LoginResponse extends JsonAndXmlBusinessResponse {

	private static final long serialVersionUID = 1L;

	private String token;
	private String userId;

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public void parseJsonDataObject(JSONObject data) {
		token = JsonHelper.jsonToString(data, "Token");
		userId = JsonHelper.jsonToString(data, "UserID");
	}
}
