/*
 * Public-field holder for a drawing on a video: ids, time, text, creation date, drawing and source
 * URLs, flags, counts and rating values.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

public class VideoPicture extends Model<String> {
   
    public String VideoDrawID;
    public String UserID;
    public int Drawtime;
    public String DrawContent;
    public Date CreatedDate;
    public String DrawUrl;
    public int OpenFlag;
    public String DrawSourceUrl;
    public String UserName;
    public int BrowseNum;
    public int NoteValueC;
    public int NoteValueZ;
    public int FavorableRate;
    public int IsEvaluation;
    public int UserType;
	/**
	 * Returns VideoDrawID unchanged, so a drawing with no id gives null.
	 */
	@Override
	public String toString() {
		return VideoDrawID;
	}

}
