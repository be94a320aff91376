/*
 * Parses one course unit into a tree: the unit holds pages taken from "Content", each page holds
 * items taken from "Items", and each item holds its answers and groups. Each dataToX method maps
 * one JSON object, and its plural partner walks an array and wraps JSON errors in MeosException.
 * Items are sorted by their Dock value before they are stored on a page. Answer and page arrays
 * that are missing become empty lists, as do group arrays.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Answer;
import cn.com.obdarix.meos.sdk.model.CourseUnitInfo;
import cn.com.obdarix.meos.sdk.model.Group;
import cn.com.obdarix.meos.sdk.model.Item;
import cn.com.obdarix.meos.sdk.model.Page;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseUnitInfoResponse extends JsonAndXmlBusinessResponse {
	
	public CourseUnitInfo courseUnitInfo;
	
	Answer dataToAnswer(JSONObject jsonObject){
		Answer item = new Answer();
		item.answerId = JsonHelper.jsonToString(jsonObject,"ID");
		item.setId(JsonHelper.jsonToString(jsonObject,"ID"));
		
		// When "ID" is absent or empty, both answerId and the base id come from "aID" instead.
		if(item.answerId==null || item.answerId.equals("")){
			item.answerId = JsonHelper.jsonToString(jsonObject,"aID");
			item.setId(JsonHelper.jsonToString(jsonObject,"aID"));
		}
		
		item.value = JsonHelper.jsonToString(jsonObject,"Value");
		item.content = JsonHelper.jsonToString(jsonObject,"Content");
		item.groupId = JsonHelper.jsonToString(jsonObject,"Group");
		return item;
	}

	ArrayList<Answer> dataToAnswers(JSONArray dataItems){
		ArrayList<Answer> items = new ArrayList<Answer>();
		try {
			// A null array gives an empty list, so an item without "Answers" still has a non-null
			// list.
			for(int i=0; dataItems!=null && i<dataItems.length(); i++){
				items.add(dataToAnswer((JSONObject)dataItems.get(i)));
			}
			return items;
		} catch (JSONException e) {
			throw new MeosException("解析SubItems出错", e);
		}
	}
	
	Item dataToItem(JSONObject jsonObject){
		Item item = new Item();
		item.setId(JsonHelper.jsonToString(jsonObject,"ID"));
		item.name = JsonHelper.jsonToString(jsonObject,"Name");
		item.type = JsonHelper.jsonToInt(jsonObject,"Type");
		item.itemType = JsonHelper.jsonToInt(jsonObject,"itemType");
		item.content = JsonHelper.jsonToString(jsonObject,"Cotnent");
		item.score = JsonHelper.jsonToInt(jsonObject,"Score");
		item.url = JsonHelper.jsonToString(jsonObject,"Url");
		item.dock = JsonHelper.jsonToInt(jsonObject,"Dock");
		item.answers = dataToAnswers(JsonHelper.getSubArrayObject(jsonObject,"Answers"));
		item.isSupport = JsonHelper.jsonToInt(jsonObject,"IsSupport");
		item.groups = dataToGroups(JsonHelper.getSubArrayObject(jsonObject,"Groups"));
		item.index = JsonHelper.jsonToString(jsonObject,"Index");
		return item;
	}
	
	/**
	 * Catches any Exception, not only JSONException, so a non-object element also surfaces as
	 * MeosException.
	 */
	ArrayList<Group> dataToGroups(JSONArray dataItems){
		ArrayList<Group> items = new ArrayList<Group> ();
		if(dataItems!=null){
			try{
				for(int i =0; i<dataItems.length(); i++){
					items.add(dataToGroup((JSONObject)dataItems.get(i)));
				}
			} catch (Exception ee)				{	
				throw new MeosException("解析尸体的Groups出错", ee);
			}
		}
		return items;
	}
	
	Group dataToGroup(JSONObject jsonObject){
		Group group = new Group();
		group.setId(JsonHelper.jsonToString(jsonObject,"id"));
		group.content = JsonHelper.jsonToString(jsonObject,"Content");
		return group;
	}
	
	ArrayList<Item> dataToItems(JSONArray dataItems){
		// Sorts by ascending dock; for example docks 3, 1, 2 become 1, 2, 3, and because
		// Collections.sort is stable, items with equal dock keep their server order.
		Comparator<Item> comp_score = new Comparator<Item>(){
			@Override
			public int compare(Item s1, Item s2) {
				return s1.dock - s2.dock;
			}
		};
		
		ArrayList<Item> items = new ArrayList<Item>();
		try {
			// Expects a non-null array, unlike dataToAnswers and dataToPages.
			for(int i=0; i<dataItems.length(); i++){
				items.add(dataToItem((JSONObject)dataItems.get(i)));
			}
			Collections.sort(items, comp_score);
			return items;
		} catch (JSONException e) {
			throw new MeosException("解析SubItems出错", e);
		}
	}

	Page dataToPage(JSONObject jsonObject){
		Page item = new Page();
		item.setId(JsonHelper.jsonToString(jsonObject,"ID"));
		item.pageIndex = JsonHelper.jsonToInt(jsonObject,"PageIndex");
		item.templateType = JsonHelper.jsonToInt(jsonObject,"TemplateType");
		item.title = JsonHelper.jsonToString(jsonObject,"Title");
		item.musicUrl = JsonHelper.jsonToString(jsonObject,"MusicUrl");
		item.status = JsonHelper.jsonToInt(jsonObject,"Status");
		JSONArray dataItems = JsonHelper.getSubArrayObject(jsonObject, "Items");
		// Each page's items pass through dataToItems and so come back sorted by dock.
		item.items = dataToItems(dataItems);
		return item;
	}

	ArrayList<Page> dataToPages(JSONArray dataItems){
		ArrayList<Page> items = new ArrayList<Page>();
		try {
			for(int i=0; dataItems!=null && i<dataItems.length(); i++){
				items.add(dataToPage((JSONObject)dataItems.get(i)));
			}
			return items;
		} catch (JSONException e) {
			throw new MeosException("解析SubItems出错", e);
		}
	}
	
	@Override
	public void parseJsonDataObject(JSONObject jsonObject) {
		// A new CourseUnitInfo replaces any earlier one, and a missing "Content" array gives it an
		// empty page list.
		courseUnitInfo = new CourseUnitInfo();
		courseUnitInfo.courseId = JsonHelper.jsonToString(jsonObject,"CourseID");
		courseUnitInfo.unitId = JsonHelper.jsonToString(jsonObject,"UnitID");
		courseUnitInfo.order = JsonHelper.jsonToInt(jsonObject,"Order");
		courseUnitInfo.unitName = JsonHelper.jsonToString(jsonObject,"UnitName");
		JSONArray dataItems = JsonHelper.getSubArrayObject(jsonObject, "Content");
		courseUnitInfo.pages = dataToPages(dataItems);
	}
	
}
