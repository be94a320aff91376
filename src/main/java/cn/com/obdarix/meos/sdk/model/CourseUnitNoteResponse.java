/*
 * Public-field holder for one reply in CourseUnitNote.responses: poster id, name, image, text and
 * time.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

public class CourseUnitNoteResponse extends Model<String> {
	public String postUserId;
	public String postUserName;
	public String postUserImage;	
	public String content;
	public Date postUserTime;
}
