/*
 * Public-field holder for a cut segment of a video: ids, title, text, creation date, begin and end
 * times, open flag, counts, rating values, URL, user name and type.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

public class VideoMedia extends Model<String>{
    public String VideoCuttingID;
    public String UserID;
    public String CuttingTitle;
    public String CuttingContent;
    public Date CreatedDate;
    public int CuttingBeginTime;
    public int CuttingEndTime;
    public int OpenFlag;
    public int BrowseNum;
    public int NoteValueC;
    public int NoteValueZ;
    public int FavorableRate;
    public String CuttingUrl;
    public String UserName;
    public int IsEvaluation;
    public int UserType;
}
