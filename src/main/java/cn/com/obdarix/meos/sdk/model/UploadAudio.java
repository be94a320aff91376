/*
 * Public-field holder for an audio upload record. It holds note, unit, page, user and course ids,
 * the audio name, path and times, and upload progress, id, status and counters. It also holds
 * size, permission, team and note type.
 */
package cn.com.obdarix.meos.sdk.model;

public class UploadAudio extends Model<String> {

    public String noteId;
    public String unitId;
    public String pageId;
    public String userId;
    public String courseId;
    public String audioName;
    public String audioPath;
    public String recordTime;
    public String audioTime;
    public int uploadProgress;
    public int uploadId;
    public String noteName;
    public int storeSize;
    public long uploadData;
    public int permission;
    public int uploadStatus;
    public int uploadingCurrent;
    public int teamId;
    public int courseNoteType;
}
