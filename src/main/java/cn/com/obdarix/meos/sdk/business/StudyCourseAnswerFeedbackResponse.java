/*
 * Copies the feedback for one answered question into public string fields, all read from top-level
 * keys. These are the right and wrong feedback texts with their audio paths, and a thinking text
 * with its audio path. Every field is overwritten on each parse.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class StudyCourseAnswerFeedbackResponse extends
		JsonAndXmlBusinessResponse {
	public String id;
	
	public String rightFeedBack;
	
	public String wrongFeedBack;
	
	public String rightAudioPath;
	
	public String wrongAudioPath;
	
	public String thinkingAudioPath;
	
	public String thinking;

	@Override
	public void parseJsonDataObject(JSONObject json) {
		 id = JsonHelper.jsonToString(json, "Id");
		 rightFeedBack = JsonHelper.jsonToString(json, "RightFeedBack");
		 wrongFeedBack = JsonHelper.jsonToString(json, "WrongFeedBack");
		 rightAudioPath = JsonHelper.jsonToString(json, "RightAudioPath");
		 wrongAudioPath = JsonHelper.jsonToString(json, "WrongAudioPath");
		 thinkingAudioPath = JsonHelper.jsonToString(json, "ThinkingAudioPath");
		 thinking = JsonHelper.jsonToString(json, "Thinking");
	}

}
