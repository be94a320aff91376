/*
 * Stores the score returned when a test is handed in, as a new CourseUnitTestAnswer on each
 * parseJsonDataObject call.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.sdk.model.CourseUnitTestAnswer;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

/**
 *考试交卷返回的数据对象
 */
public class SubmitCourseUnitTestAnswersResponse extends JsonAndXmlBusinessResponse {

	public CourseUnitTestAnswer courseUnitTestAnswer;
	
	@Override
	public void parseJsonDataObject(JSONObject data) {
		courseUnitTestAnswer = new CourseUnitTestAnswer();
		courseUnitTestAnswer.score =  JsonHelper.jsonToInt(data, "Score"); 
	}
	
}
