/*
 * Public-field holder on Model<String> with a string id and content.
 */
package cn.com.obdarix.meos.sdk.model;

public class Group extends Model<String>{

    public String id;
    public String content;    


}
