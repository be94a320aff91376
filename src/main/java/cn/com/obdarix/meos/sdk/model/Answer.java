/*
 * Public-field data holder on Model<String> for an answer's id, content, value and group id.
 */
package cn.com.obdarix.meos.sdk.model;

public class Answer extends Model<String>{

    public String answerId;
    public String content;
    public String value;
    public String groupId;

}
