/*
 * Public-field holder for a course unit: course and unit ids, name, order, status and its Page
 * list.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;

public class CourseUnitInfo extends Model<String> {

    public String courseId;
    public String unitId;
    public String unitName;
    public int order;
    public ArrayList<Page> pages;
    public int status;
}
