/*
 * A course the user studies: name, picture, a studentCourseID kept apart from the Model id, and
 * two int codes, courseType and studyStatus, that default to 0 and are not interpreted here.
 */
package cn.com.obdarix.meos.sdk.model;

/**
 * 学习课程.
 */
public class Course extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String pic;
	private String studentCourseID;
	private int courseType;
	private int studyStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStudentCourseID() {
		return studentCourseID;
	}

	public void setStudentCourseID(String studentCourseID) {
		this.studentCourseID = studentCourseID;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public int getStudyStatus() {
		return studyStatus;
	}

	public void setStudyStatus(int studyStatus) {
		this.studyStatus = studyStatus;
	}

}
