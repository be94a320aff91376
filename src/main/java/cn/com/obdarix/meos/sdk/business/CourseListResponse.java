/*
 * Parses a course list into courses and reads the declared "Total". The array is searched under
 * three keys in turn, and each element is mapped by dataToCourse.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListResponse extends JsonAndXmlBusinessResponse {

	ExtArrayList<Course> courses;
	int total;
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonObject) {
		// Each parse starts from a fresh list, so a response with no matching array leaves courses
		// empty, not null.
		courses = new ExtArrayList<Course>();
		total = JsonHelper.jsonToInt(jsonObject,"Total");
		// Looked up first as "SearchList", then as "resultList" at the top level, then as
		// "resultList" inside a "data" object; the first one found wins.
		JSONArray dataItems = JsonHelper.getSubArrayObject(jsonObject,"SearchList");
		
		if(dataItems==null){
			dataItems =  JsonHelper.getSubArrayObject(jsonObject,"resultList");
		}
		// TODO 便于使用 如果获取不到时 的兼容办法 提交至服务器 
		if(dataItems==null){
			JSONObject tempJsonObject = JsonHelper.getSubObject(jsonObject,"data");
			dataItems =  JsonHelper.getSubArrayObject(tempJsonObject,"resultList");
		} 
		if(dataItems==null){
			return;
		}
		for(int i=0; i<dataItems.length(); i++){
			try {
				// A JSONException from reading an element stops the whole parse as a MeosException
				// instead of skipping that element.
				Course category = dataToCourse((JSONObject)dataItems.get(i));
				courses.add(category); 
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}
	
	/**
	 * Unlike CourseDetailResponse, this also fills courseType and takes the student course id from
	 * "StudentCourseID".
	 */
	public Course dataToCourse(JSONObject item){
		Course course = new Course();
		course.setId(JsonHelper.jsonToString(item, "CourseID"));
		course.setName(JsonHelper.jsonToString(item, "CourseName"));
		course.setStudentCourseID(JsonHelper.jsonToString(item,"StudentCourseID"));
		course.setPic(JsonHelper.jsonToString(item, "Imageurl"));
		course.setStudyStatus(JsonHelper.jsonToInt(item, "StudyStatus"));
		course.setCourseType(JsonHelper.jsonToInt(item, "CourseType"));
		return course;
	}
	
	/**
	 * Returns the live list built by the last parse, or null if no parse has run.
	 */
	public List<Course> getCourses() {
		return courses;
	}

	public void setCourses(ExtArrayList<Course> courses) {
		this.courses = courses;
	}
}
