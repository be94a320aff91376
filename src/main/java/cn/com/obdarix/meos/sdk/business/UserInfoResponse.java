/*
 * Fills a User from the user-info JSON, including two grade codes taken from nested objects.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

/**
 * 用户信息返回的消息对象
 */
public class UserInfoResponse  extends JsonAndXmlBusinessResponse{
	
	User user;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	@Override
	public void parseJsonDataObject(JSONObject data) {
		user = new User();
		user.setId(JsonHelper.jsonToString(data, "UserID"));
		user.setLastLoginTime(JsonHelper.jsonToDate(data, "LastLoginDate"));
		user.setName(JsonHelper.jsonToString(data, "RealName"));
		user.setUserName(JsonHelper.jsonToString(data, "UserName"));
		// Balance is read as a double into the account balance.
		user.setAccountBalance(JsonHelper.jsonToDouble(data, "Balance"));
		user.setEpayStatus(JsonHelper.jsonToInt(data, "EpayStatus"));
		user.setEpayName(JsonHelper.jsonToString(data, "EpayName"));	
		user.setPhoto(JsonHelper.jsonToString(data, "Photo"));
		// SpLevel and ClientLevel are separate nested objects, each carrying a GradeCode; the
		// first sets the user level and the second the buyer level.
		JSONObject SpLevelObject = JsonHelper.getSubObject(data, "SpLevel");
		user.setUserLevel(JsonHelper.jsonToInt(SpLevelObject, "GradeCode"));
		JSONObject ClientLevelObject = JsonHelper.getSubObject(data, "ClientLevel");
		user.setBuyerLevel(JsonHelper.jsonToInt(ClientLevelObject, "GradeCode"));
	}
	
}
