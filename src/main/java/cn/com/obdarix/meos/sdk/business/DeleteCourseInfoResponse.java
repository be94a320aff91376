/*
 * Parses a list of course records from a JSON data object into an ExtArrayList of DeleteCourse.
 * parseJsonDataObject reads the "Total" count, then looks for the record array under "SearchList",
 * then "resultList", then "resultList" inside a nested "data" object, and uses the first one
 * found. Each element goes through dataToCourse, and a JSONException on any element aborts the
 * parse with MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.DeleteCourse;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class  DeleteCourseInfoResponse extends JsonAndXmlBusinessResponse{
	/**
	 * Package-private; getCourses exposes it only through the List interface.
	 */
	ExtArrayList<DeleteCourse> courses ;
	int total;
	
	
	public  int getTotal() {
		return total;
	}


	public  void setTotal(int total) {
		this.total = total;
	}


	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		// Created before the array lookup so that the early return below still leaves an empty
		// list when no array is found.
		courses=new ExtArrayList<DeleteCourse>();
		total=JsonHelper.jsonToInt(dataObject, "Total");
		JSONArray subItems = JsonHelper.getSubArrayObject(dataObject, "SearchList");
		
		// Example: if "SearchList" is absent but a top-level "resultList" exists, subItems is no
		// longer null and the nested "data" lookup is skipped.
		if(subItems==null){
			 subItems = JsonHelper.getSubArrayObject(dataObject, "resultList");
		}if(subItems==null){
			JSONObject jj=JsonHelper.getSubObject(dataObject, "data");
			 // A missing "data" object leaves subItems null instead of passing null into
			 // getSubArrayObject.
			 subItems = jj==null ? null : JsonHelper.getSubArrayObject(jj, "resultList");
		}
		if(subItems==null){
			return;
		}
		for (int i = 0; i <subItems.length(); i++) {
			try {
				DeleteCourse category = dataToCourse((JSONObject) subItems.get(i));
				courses.add(category);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}


	
	public DeleteCourse dataToCourse(
			JSONObject dataObject) {
		DeleteCourse delCourse=new DeleteCourse();
		delCourse.setCourseId(JsonHelper.jsonToString(dataObject, "CourseID"));
		delCourse.setCourseName(JsonHelper.jsonToString(dataObject, "CourseName"));
		delCourse.setCourseType(JsonHelper.jsonToInt(dataObject, "CourseType"));
		delCourse.setId(JsonHelper.jsonToString(dataObject, ""));
		delCourse.setImageUrl(JsonHelper.jsonToString(dataObject, "Imageurl"));
		delCourse.setStoreId(JsonHelper.jsonToString(dataObject, "StoreID"));
		delCourse.setStoreName(JsonHelper.jsonToString(dataObject, "StoreName"));
		delCourse.setStudentCourseID(JsonHelper.jsonToString(dataObject, "StudentCourseID"));
		delCourse.setStudyStatus(JsonHelper.jsonToInt(dataObject, "StudyStatus"));
		return delCourse;
	}
	
	public  List<DeleteCourse> getCourses() {
		return courses;
	}


	public  void setCourses(ExtArrayList<DeleteCourse> courses) {
		this.courses = courses;
	}
}
