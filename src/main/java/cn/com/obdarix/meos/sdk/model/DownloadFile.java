/*
 * Public-field holder for a file download record. It holds resource and page ids, URL and name,
 * byte positions and size, status codes, progress and remaining figures, and the owning user and
 * course details.
 */
package cn.com.obdarix.meos.sdk.model;

public class DownloadFile extends Model<String>{
    public String ResourceId;
    public String RecourcePageID;
    public String courseStudyId;
    public int RecourceCurrent;
    public String fileUrl;
    public String fileName;
    public int fileStartPos;
    public int fileEndPos;
    public int fileSize;
    public int fileStatus;

    public int fileType;
    public int PrgogressRate;
    public int RemainSize;
    public int RemainRate;
    public int RemainTime;
    public int DataSize;

    public String userId;
    public String courseId;
    public String courseName;
    public int fileSecondStatus;
    public long uploadData;
}
