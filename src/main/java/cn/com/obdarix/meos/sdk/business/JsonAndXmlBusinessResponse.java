package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务请求返回的消息对象(JSON): envelope {"status","message","code","data"}; on success a
 * "data" object is handed to parseJsonDataObject.
 */
public class JsonAndXmlBusinessResponse extends BusinessResponse {

	private static final long serialVersionUID = 1L;

	public JsonAndXmlBusinessResponse() {
	}

	public JsonAndXmlBusinessResponse(String content) {
		super(content);
	}

	@Override
	public void StringToObject(String content) {
		JSONObject json;
		try {
			json = new JSONObject(content);
		} catch (JSONException e) {
			setStatus(false);
			setMessage("返回数据格式错误");
			return;
		}
		setStatus(JsonHelper.jsonToBoolean(json, "status"));
		setMessage(JsonHelper.jsonToString(json, "message"));
		setCode(JsonHelper.jsonToString(json, "code"));
		JSONObject data = json.optJSONObject("data");
		if (getStatus() && data != null) {
			parseJsonDataObject(data);
		}
	}

	/**
	 * Reads the "data" object of a successful response; this base reads nothing.
	 */
	public void parseJsonDataObject(JSONObject data) {
	}
}
