/*
 * A deleted course entry, carrying course, store and student-course ids next to the Model id, plus
 * names, image URL and two int codes. Only the course name, image URL, store name and
 * studentCourseID have getters; courseId, storeId, courseType and studyStatus are set but never
 * read in this class.
 */
package cn.com.obdarix.meos.sdk.model;

/**
 * 已删除的课程.
 */
public class DeleteCourse extends Model<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Separate from the id inherited from Model; both are Strings.
	 */
	private String courseId;
	private String courseName;
	private String imageUrl;
	private String storeId;
	private String storeName;
	private String studentCourseID;
	private int courseType;
	private int studyStatus;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStudentCourseID() {
		return studentCourseID;
	}

	public void setStudentCourseID(String studentCourseID) {
		this.studentCourseID = studentCourseID;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public void setStudyStatus(int studyStatus) {
		this.studyStatus = studyStatus;
	}

}
