/*
 * Builds a StudyCourseInfo tree from the course study-page JSON. parseJsonDataObject fills the
 * course-level fields, then walks the Sections array through dataToSection. That method turns each
 * Units entry into a CourseUnitInfo via dataToUnit and each Resouces entry into a Resource via
 * dataToResource. Each level starts with a fresh list, so an array that getSubArrayObject returns
 * as null leaves an empty list rather than null. A JSONException while reading an array element is
 * rethrown as MeosException and stops the whole parse.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.CourseSection;
import cn.com.obdarix.meos.sdk.model.CourseUnitInfo;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.sdk.model.StudyCourseInfo;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习页数据对象
 */
public class StudyCourseInfoResponse extends  JsonAndXmlBusinessResponse{
	
	/**
	 * Null until parseJsonDataObject runs, then replaced by a new object on every parse.
	 */
	public StudyCourseInfo studyCourseInfo;
	
	/**
	 * The ID key feeds both the base id and unitId, so the two hold the same value.
	 */
	CourseUnitInfo dataToUnit(JSONObject item){
		CourseUnitInfo unit = new CourseUnitInfo();
		unit.setId(JsonHelper.jsonToString(item,"ID"));
		unit.unitId = JsonHelper.jsonToString(item,"ID");
		unit.unitName = JsonHelper.jsonToString(item,"Name");
		unit.status = JsonHelper.jsonToInt(item,"Status");
		return unit;
	}
	/**
	 * Copies one resource entry field by field; the text content comes from the key Cotnent and
	 * the page id from ResPageID.
	 */
	Resource dataToResource(JSONObject item){
		Resource resource = new Resource();
		resource.setId(JsonHelper.jsonToString(item,"ID"));
		resource.name = JsonHelper.jsonToString(item,"Name");
		resource.type = JsonHelper.jsonToInt(item,"Type");
		resource.content = JsonHelper.jsonToString(item,"Cotnent");
		resource.url = JsonHelper.jsonToString(item,"Url");
		resource.status= JsonHelper.jsonToInt(item,"Status");
		resource.isSupport= JsonHelper.jsonToInt(item,"IsSupport");
		
		resource.ImageCount = JsonHelper.jsonToInt(item,"ImageCount");
		resource.ImagePath = JsonHelper.jsonToString(item,"ImagePath");
		resource.Current = JsonHelper.jsonToInt(item,"Current");
		resource.Already = JsonHelper.jsonToInt(item,"Already");
		resource.DataSize= JsonHelper.jsonToInt(item,"DataSize");
		resource.PDFUrl = JsonHelper.jsonToString(item,"PDFUrl");
		resource.resPageId = JsonHelper.jsonToString(item,"ResPageID");
		resource.FileSize=JsonHelper.jsonToInt(item,"FileSize");
		resource.Current = JsonHelper.jsonToInt(item,"Current");
		resource.DataSize= JsonHelper.jsonToInt(item,"DataSize");
		resource.ThumbSize= JsonHelper.jsonToInt(item,"ThumbSize");
		resource.ConvertSize= JsonHelper.jsonToInt(item,"ConvertSize");
		resource.PDFUrl= JsonHelper.jsonToString(item,"PDFUrl");
		
		
		// Each ImageUrls element is added as its toString text, so any element type ends up as a
		// string; a null array leaves imageUrls empty but not null.
		JSONArray unitItems = JsonHelper.getSubArrayObject(item, "ImageUrls");
		resource.imageUrls = new ArrayList<String>();
		for(int i=0; unitItems!=null&&i<unitItems.length(); i++) {
			try {
				resource.imageUrls.add(unitItems.get(i).toString());
			}catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
		return resource;
	}
	
	/**
	 * Builds one section with two child lists, Units and Resouces, each parsed on its own into a
	 * fresh list.
	 */
	CourseSection dataToSection(JSONObject item){
		CourseSection section = new CourseSection();
		section.setId(JsonHelper.jsonToString(item,"ID"));
		section.name = JsonHelper.jsonToString(item,"Name");
		section.sectionType = JsonHelper.jsonToInt(item,"SectionType");
		section.status = JsonHelper.jsonToInt(item,"Status");
		section.examNum = JsonHelper.jsonToInt(item,"ExamNum");
		section.examNumMax = JsonHelper.jsonToInt(item,"ExamNumMax");
		section.userScore = JsonHelper.jsonToInt(item,"UserScore");
		section.content = JsonHelper.jsonToString(item,"Content");
		section.name = JsonHelper.jsonToString(item,"Name");
		
		JSONArray unitItems = JsonHelper.getSubArrayObject(item, "Units");
		section.units = new ArrayList<CourseUnitInfo>();
		// The null check sits in the loop condition, so a missing array simply skips the loop;
		// each element is cast to JSONObject and only a JSONException from get is wrapped.
		for (int i = 0; unitItems != null && i < unitItems.length(); i++) {
			try {
				CourseUnitInfo unit = dataToUnit((JSONObject) unitItems.get(i));
				section.units.add(unit);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
		 JSONArray resourceItems = JsonHelper.getSubArrayObject(item, "Resouces");
		 section.resources = new ArrayList<Resource>(); 
		 for(int i=0; resourceItems!=null&&i<resourceItems.length(); i++) {
			 try {
				 Resource resource = dataToResource((JSONObject) resourceItems.get(i));
				 section.resources.add(resource);
			 } catch (JSONException e) {
				 throw new MeosException("解析SubItems出错", e);
			 }
		 }
		 
		 return section;
		}
	
	
	
	@Override
	public void parseJsonDataObject(JSONObject data) {
		
		// A new object replaces any earlier result, so parsing twice does not merge data; note the
		// lowercase studentCourseID key below.
		studyCourseInfo = new StudyCourseInfo();
		studyCourseInfo.courseId = JsonHelper.jsonToString(data, "CourseID");
		studyCourseInfo.courseName = JsonHelper.jsonToString(data, "CourseName");
		studyCourseInfo.imageUrl = JsonHelper.jsonToString(data, "Imageurl");
		studyCourseInfo.totalUnitNum = JsonHelper.jsonToInt(data, "TotalUnitNum");
		studyCourseInfo.totalPageNum = JsonHelper.jsonToInt(data, "TotalPageNum");
		studyCourseInfo.learningProgress =  JsonHelper.jsonToInt(data, "LearningProgress");
		studyCourseInfo.studentCourseID = JsonHelper.jsonToString(data, "studentCourseID");
		studyCourseInfo.studyStatus = JsonHelper.jsonToInt(data, "StudyStatus");
		studyCourseInfo.courseType = JsonHelper.jsonToInt(data, "CourseType");
		
		// The list is created before the array is read, so it is empty, not null, when Sections is
		// absent.
		studyCourseInfo.sections = new ArrayList<CourseSection>();  
		JSONArray dataItems = JsonHelper.getSubArrayObject(data, "Sections");
		for(int i=0; dataItems!=null&&i<dataItems.length(); i++) {
			try {
				CourseSection section = dataToSection((JSONObject) dataItems.get(i));
				studyCourseInfo.sections.add(section);
			} catch (JSONException e) {
				// One bad element aborts the parse, but sections added before it remain in
				// studyCourseInfo.sections.
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}
	 
}
