/*
 * Public-field holder for a student's enrolled course: ids, name, image URL, unit and page totals,
 * type, open time strings, progress, status and its CourseSection list.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;

public class StudyCourseInfo extends Model<String> {
  
    public String studentCourseID;
    public String courseId;
    public String courseName;
    public String imageUrl;
    public int totalUnitNum;
    public int totalPageNum;
    public int courseType;
    public String endOpenTime;
   
    public String beginOpenTime;
    public int learningProgress;
    public int studyStatus;

    public ArrayList<CourseSection> sections;
}
