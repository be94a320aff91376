/*
 * Turns the test-section JSON into a TestSectionInfo. parseJsonDataObject reads the exam-level
 * numbers and hands the Questions array to dataToItems. Each question goes through dataToItem,
 * which builds its Answers and StuAnswers lists with dataToAnswers and dataToAnswer, and its
 * Groups list with dataToGroups and dataToGroup. Every list helper returns an empty list for a
 * null array. Question and answer ids prefer the iID and aID keys and fall back to ID when those
 * read as an empty string.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Answer;
import cn.com.obdarix.meos.sdk.model.Group;
import cn.com.obdarix.meos.sdk.model.Item;
import cn.com.obdarix.meos.sdk.model.TestSectionInfo;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSectionInfoResponse extends JsonAndXmlBusinessResponse{

	public TestSectionInfo testSectionInfo;
	
	
	/**
	 * answerId and the base id come from the same key choice, so they stay equal.
	 */
	Answer dataToAnswer(JSONObject item){
		//优先取aID，为空时用ID代替
		Answer answer = new Answer();
		answer.answerId = JsonHelper.jsonToString(item,"aID");	
		answer.setId(JsonHelper.jsonToString(item,"aID"));	
		if(answer.answerId.equals("")){
			answer.answerId = JsonHelper.jsonToString(item,"ID");		
			answer.setId(JsonHelper.jsonToString(item,"ID"));
		}	
		answer.value = JsonHelper.jsonToString(item,"Value");
		// When the Value text contains the word Answer, Value is read again as a nested object and
		// its Answer entry replaces the text.
		if(answer.value.contains("Answer")){
			 answer.value = JsonHelper.jsonToString(JsonHelper.getSubObject(item,"Value"),"Answer");
		}
		answer.content = JsonHelper.jsonToString(item,"Content");
		answer.groupId = JsonHelper.jsonToString(item,"Group");
		return answer;
	}
	
	/**
	 * A single try wraps the whole loop, so the first failing element discards the partial list
	 * and throws MeosException.
	 */
	ArrayList<Answer>  dataToAnswers(JSONArray subItems){
		ArrayList<Answer> answers = new ArrayList<Answer>();
		try {
			for (int i = 0; subItems != null && i < subItems.length(); i++) {	
					answers.add(dataToAnswer((JSONObject) subItems.get(i)));
			}
		}catch (JSONException e) {
			throw new MeosException("解析SubItems出错", e);
		}	
		 return answers;
	}
	
	Item dataToItem( JSONObject item){
		//优先取iID，为空时用ID代替
		Item ite = new Item();
		ite.setId(JsonHelper.jsonToString(item,"iID"));
		if(JsonHelper.jsonToString(item,"iID").equals("")){
			 ite.setId(JsonHelper.jsonToString(item,"ID"));
		}
		ite.name = JsonHelper.jsonToString(item,"Name");
		ite.itemType = JsonHelper.jsonToInt(item,"Type");
		ite.content = JsonHelper.jsonToString(item,"Cotnent");
		ite.score = JsonHelper.jsonToInt(item,"Score");
		ite.url  = JsonHelper.jsonToString(item,"Url");
		ite.dock = JsonHelper.jsonToInt(item,"Dock");		
		
		// Answers and StuAnswers go through the same answer parser, so student answers get the
		// same aID/ID and Value handling.
		ite.answers = dataToAnswers(JsonHelper.getSubArrayObject(item,"Answers"));	
		ite.stuAnswers = dataToAnswers(JsonHelper.getSubArrayObject(item,"StuAnswers"));	
		ite.groups = dataToGroups(JsonHelper.getSubArrayObject(item,"Groups"));	

		ite.index  = JsonHelper.jsonToString(item,"Index");
		return ite;
	}
	
	/**
	 * Catches any Exception, so a non-object element that fails the JSONObject cast is also
	 * wrapped in MeosException, unlike the other list helpers.
	 */
	ArrayList<Group>  dataToGroups(JSONArray subItems){
		ArrayList<Group> groups = new  ArrayList<Group> ();
		if(subItems != null) {
		try {
			for (int i = 0; i < subItems.length(); i++) {	
					groups.add(dataToGroup((JSONObject) subItems.get(i)));
			}
		} catch(Exception ee) {
			throw new  MeosException("解析尸体的Groups出错",ee);
		}
		}
		 return groups;
	}
	
	Group  dataToGroup(JSONObject item){
		Group group = new Group();
		// The group id comes from the lowercase id key, not ID.
		group.setId(JsonHelper.jsonToString(item,"id"));
		group.content = JsonHelper.jsonToString(item,"Content");

		return group;
	}
	
	ArrayList<Item>  dataToItems(JSONArray subItems){
		ArrayList<Item> items = new ArrayList<Item>();
		try {
			for (int i = 0; subItems != null && i < subItems.length(); i++) {	
					items.add(dataToItem((JSONObject) subItems.get(i)));
			}
		}catch (JSONException e) {
			throw new MeosException("解析SubItems出错", e);
		}	
		 return items;
	}
	
	@Override
		public void parseJsonDataObject(JSONObject jdata) {
			testSectionInfo = new TestSectionInfo();			
			testSectionInfo.courseId = JsonHelper.jsonToString(jdata, "CourseID");
			testSectionInfo.studentCourseId = JsonHelper.jsonToString(jdata, "StudentCourseID");
			testSectionInfo.totalScore = JsonHelper.jsonToInt(jdata, "TotalScore");
			testSectionInfo.passingScore = JsonHelper.jsonToInt(jdata, "PassingScore");
			testSectionInfo.totalQuestions = JsonHelper.jsonToInt(jdata, "TotalQuestions");
			testSectionInfo.longExamination = JsonHelper.jsonToInt(jdata, "LongExamination");
			testSectionInfo.useLongExamination = JsonHelper.jsonToInt(jdata, "UseLongExamination");
			testSectionInfo.lastItemIndex = JsonHelper.jsonToInt(jdata, "LastItemIndex");
			testSectionInfo.examMaxNum = JsonHelper.jsonToInt(jdata, "ExamMaxNum"); 
			testSectionInfo.questions = dataToItems(JsonHelper.getSubArrayObject(jdata,"Questions"));
			
			testSectionInfo.snapshotId = JsonHelper.jsonToInt(jdata, "snapshotID");
			testSectionInfo.testticketId = JsonHelper.jsonToInt(jdata, "testticketID");
			testSectionInfo.scoreId = JsonHelper.jsonToInt(jdata, "scoreID");
			testSectionInfo.userExamID = JsonHelper.jsonToString(jdata, "UserExamID");
			testSectionInfo.userExamStatus = JsonHelper.jsonToInt(jdata, "UserExamStatus");
			testSectionInfo.examUseNum = JsonHelper.jsonToInt(jdata, "ExamUseNum");
			
			// ExamUseNum is lowered by one for every status except 2. For example, ExamUseNum 3
			// with status 1 becomes 2, with status 2 it stays 3, and 0 with status 1 becomes -1.
			if(testSectionInfo.userExamStatus !=2 ){
				testSectionInfo.examUseNum = testSectionInfo.examUseNum - 1;
			}
			testSectionInfo.lastScore = JsonHelper.jsonToInt(jdata, "LastScore");
			testSectionInfo.maxScore = JsonHelper.jsonToInt(jdata, "MaxScore");
			
		}
}
