/*
 * Public-field holder for a note's sound clip, with name, URL and time stored as strings.
 */
package cn.com.obdarix.meos.sdk.model;

public class NoteSound  extends Model<String>{
	public String soundName;
	public String soundUrl;
	public String soundTime;
}
