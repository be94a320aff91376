/*
 * Fills a public StudyCourseInfo from the top-level keys of the response, replacing any earlier
 * instance on each parse.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.sdk.model.StudyCourseInfo;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class RealTimeCourseInfoResponse extends JsonAndXmlBusinessResponse {

	public StudyCourseInfo studyCourseInfo;

	@Override
	public void parseJsonDataObject(JSONObject json) {
		studyCourseInfo = new StudyCourseInfo();
		studyCourseInfo.courseId = JsonHelper.jsonToString(json, "CourseID");
		studyCourseInfo.courseName = JsonHelper.jsonToString(json,"CourseName");
		studyCourseInfo.imageUrl = JsonHelper.jsonToString(json,"Imageurl");
		// Unit count, page count and LearningProgress are read as ints, while the open times stay
		// as raw strings with no date parsing.
		studyCourseInfo.totalUnitNum = JsonHelper.jsonToInt(json,"TotalUnitNum");
		studyCourseInfo.totalPageNum = JsonHelper.jsonToInt(json,"TotalPageNum");
		studyCourseInfo.learningProgress = JsonHelper.jsonToInt(json, "LearningProgress");
		studyCourseInfo.beginOpenTime = JsonHelper.jsonToString(json,"BeginOpenTime");
		studyCourseInfo.endOpenTime = JsonHelper.jsonToString(json,"EndOpenTime");
		// sections starts empty, because nothing in this parse fills it.
		studyCourseInfo.sections = new ArrayList<>();
	
	}


}
