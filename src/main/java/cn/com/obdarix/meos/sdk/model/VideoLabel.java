/*
 * Public-field holder for a timed label on a video: id, user, time, text, creation date, flags,
 * counts and rating values.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

public class VideoLabel extends Model<String> {
   
    public String VideoLabelID;
    public String UserID;
    public int LabelTime;
    public String LabelContent;
    public Date CreatedDate;
    public int OpenFlag;
    public String UserName;
    public int BrowseNum;
    public int NoteValueC;
    public int NoteValueZ;
    public int FavorableRate;
    public int IsEvaluation;
    public int UserType;

    public VideoLabel() {
        super();
    }

	/**
	 * Returns VideoLabelID unchanged, so a label with no id gives null.
	 */
	@Override
	public String toString() {
		return VideoLabelID;
	}            

}
