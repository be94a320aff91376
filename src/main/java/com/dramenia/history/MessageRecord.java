package com.dramenia.history;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One message of a history group, read from its JSON form: "groupId", "state" (a SendState name,
 * Success when absent) and "date" (milliseconds, none when absent).
 */
public class MessageRecord {
	public String groupId;
	public SendState state;
	public Date date;

	public MessageRecord(JSONObject json) throws JSONException {
		groupId = json.getString("groupId");
		try {
			state = SendState.valueOf(json.optString("state", SendState.Success.name()));
		} catch (IllegalArgumentException e) {
			throw new JSONException("unknown state " + json.optString("state"));
		}
		date = json.has("date") ? new Date(json.getLong("date")) : null;
	}
}
