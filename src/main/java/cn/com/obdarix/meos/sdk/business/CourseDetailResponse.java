/*
 * Builds one Course from the top-level data object, reading id, name, picture, study status and a
 * student course id.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONObject;

public class CourseDetailResponse extends JsonAndXmlBusinessResponse {

	Course course;
	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonObject) {
		course = new Course();
		course.setId(JsonHelper.jsonToString(jsonObject,"CourseID"));
		course.setName(JsonHelper.jsonToString(jsonObject,"CourseName"));
		//TODO  目前使用的是coursewareid作为CourseStudent
		course.setStudentCourseID(JsonHelper.jsonToString(jsonObject,"CourseWareID"));
		course.setPic(JsonHelper.jsonToString(jsonObject,"Imageurl"));
		course.setStudyStatus(JsonHelper.jsonToInt(jsonObject,"StudyStatus"));
	}
}
