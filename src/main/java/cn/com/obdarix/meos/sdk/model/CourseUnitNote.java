/*
 * Public-field holder for a note: title, text, poster details and time, view, response and
 * favourite counts, and collection state. It also holds its CourseUnitNoteResponse replies and
 * NoteSound clips.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;
import java.util.Date;

public class CourseUnitNote extends Model<String>{
	public String title;
	public String content;
	public String postUserName;
	public Date postUserTime;
	public int responseNum;
	public int viewNum;
	public String postUserId;
	public String postUserImage;
	public int favoriteNum;
	public int isCollect;
	public String noteCollectID;

	public int totalResponse;
	public ArrayList<CourseUnitNoteResponse> responses;
	public ArrayList<NoteSound> sounds;
}
