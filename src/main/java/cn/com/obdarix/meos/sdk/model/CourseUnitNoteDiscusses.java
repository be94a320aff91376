/*
 * Public-field holder for one discussion entry: text, post time, and poster id, name and image.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

public class CourseUnitNoteDiscusses  extends Model<String>{
	public String content;
	public Date postUserTime;
	public String postUserName;
	public String postUserId;
	public String postUserImage;
}
