/*
 * Public-field holder for a followed user: drawing, video-note and text-note counts, image URL,
 * name, attention status and view count.
 */
package cn.com.obdarix.meos.sdk.model;

public class VideoFocusUser extends Model<String> {
   
    public int VideoDrawNum;
    public int VideoNoteNum;
    public int TextNoteNum;
    public String UserUrl;
    public String UserName;
    public int AttentionStatus;
    public int ViewNum;

}
