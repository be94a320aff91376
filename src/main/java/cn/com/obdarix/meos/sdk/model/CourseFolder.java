/*
 * Package-private fields for a course folder entry on Model<String>, with no accessors declared
 * here.
 */
package cn.com.obdarix.meos.sdk.model;

public class CourseFolder extends Model<String> {
	int mFolderType;
	String mCourseID;
	String mCourseName;
	String mImageurl;
	int mTeachStyleType;
	String mParentID;
	int mPageNum;
	int mStudyStatus;
	String mId;
	String mStudentCourseID;
	int mPosition;
}
