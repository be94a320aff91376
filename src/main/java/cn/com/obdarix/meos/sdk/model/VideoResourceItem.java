/*
 * Public-field holder for a video resource entry. It holds creator name, id and image, time,
 * rating and note values, type, flags, text and URLs. It also holds begin, end and label times,
 * user type, and a view count kept as a double.
 */
package cn.com.obdarix.meos.sdk.model;

public class VideoResourceItem extends Model<String>{
    public String CreateUser;
    public double FavorableRate;
    public String CreateTime;
    public int NoteValueZ;
    public int NoteValueC;
    public String ResourceSourceUrl;
    public int Type;
    public int AttentionStatus;
    public int IsEvaluation;
    public String content;
    public String ResourceUrl;
    public String CreateUserImage;
    public String CreateUserID;
    public int beginTime;
    public int endTime;
    public int userType;
    public int labelTime;
    public double ViewNum;
}
