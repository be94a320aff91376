/*
 * Public-field holder for a course section: status, text, name, exam counts, user score, and lists
 * of CourseUnitInfo units and Resource entries.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;

public class CourseSection extends Model<String> {

    public int status;
    public String content;
    public String name;
    public ArrayList<CourseUnitInfo> units;
    public ArrayList<Resource> resources;
    public int examNum;
    public int examNumMax;
    public int sectionType;
    public int userScore;
}
