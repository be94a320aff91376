/*
 * Parses a paged list of course-unit notes from a JSON data object into public fields.
 * parseJsonDataObject reads the total count and walks the "Items" array, handing each element to
 * dataToCourseUnitNote. That method copies the note's scalar fields and then walks the note's own
 * "Sounds" array through dataToSoundItem. Both loops stop at a null array instead of failing, and
 * a JSONException while reading any element is rethrown as MeosException, so one bad element
 * aborts the whole parse.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.CourseUnitNote;
import cn.com.obdarix.meos.sdk.model.NoteSound;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseUnitNoteListsResponse extends JsonAndXmlBusinessResponse {
	/**
	 * Stays null until parseJsonDataObject runs, and is replaced with a fresh list on every parse.
	 */
	public ArrayList<CourseUnitNote> courseUnitNotesList;
	/**
	 * Taken from "TotalCount" and independent of how many items the array actually held.
	 */
	public int totalCount;

	CourseUnitNote dataToCourseUnitNote(JSONObject subObject) {
		CourseUnitNote cun = new CourseUnitNote();
		cun.setId(JsonHelper.jsonToString(subObject, "ID"));
		cun.postUserId = JsonHelper.jsonToString(
				subObject, "PostUserId");
		cun.postUserName =JsonHelper.jsonToString(
				subObject, "PostUserName");
		cun.noteCollectID=JsonHelper.jsonToString(
				subObject, "NoteCollectID");
		cun.isCollect= JsonHelper.jsonToInt(
				subObject, "IsCollect");
		cun.postUserTime=JsonHelper.jsonToDate(
				subObject, "PostUserTime");
		cun.viewNum=JsonHelper.jsonToInt(subObject, "ViewNum");
		cun.favoriteNum= JsonHelper.jsonToInt(subObject,"FavoriteNum");
		cun.responseNum= JsonHelper.jsonToInt(subObject,"ResponseNum");;
		cun.title = JsonHelper.jsonToString(
		subObject, "Title");
		cun.content=JsonHelper.jsonToString(
		subObject, "Content");
		cun.postUserImage=JsonHelper.jsonToString(
				subObject, "PostUserImage");
		// A note with no "Sounds" array still gets an empty, non-null list.
		cun.sounds = new ArrayList<NoteSound>();
		JSONArray subItems = JsonHelper.getSubArrayObject(subObject, "Sounds");
		cun.postUserImage = JsonHelper.jsonToString(
				subObject, "PostUserImage");

		for (int i = 0; subItems != null && i < subItems.length(); i++) {
			try {
				NoteSound noteSound=dataToSoundItem((JSONObject) subItems.get(i));
				cun.sounds.add(noteSound);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
		return cun;
	}

	/**
	 * Maps one sound entry; the file duration is kept as a string as delivered, not converted to a
	 * number.
	 */
	NoteSound dataToSoundItem(JSONObject subObject) {
		NoteSound ns = new NoteSound();
			ns.soundUrl=JsonHelper.jsonToString(subObject,"FilePath");
			ns.soundName=JsonHelper.jsonToString(subObject,"FileName");
			ns.soundTime=JsonHelper.jsonToString(subObject,"FileDuration");
		return ns;

	}


	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		// The list is created before the array is looked up, so an absent "Items" array yields an
		// empty list rather than null.
		courseUnitNotesList = new ArrayList<CourseUnitNote>();
		JSONArray subItems = JsonHelper.getSubArrayObject(dataObject, "Items");
		 totalCount=JsonHelper.jsonToInt(dataObject,"TotalCount");
		for (int i = 0; subItems != null && i < subItems.length(); i++) {
			try {
				CourseUnitNote courseUnitNote=dataToCourseUnitNote((JSONObject) subItems.get(i));
				courseUnitNotesList.add(courseUnitNote);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}

	}
}
