/*
 * Public-field holder for a course resource: name, URL, content, type and status codes, size and
 * progress counts, image path and count, PDF URL, and a list of image URLs.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;

public class Resource  extends Model<String> {

    public String name;
    public String url;
    public String content;
    public int type;
    public int status;
    public int isSupport;
    public int DataSize;
    public int Current;
    public int Already;
    public String resPageId;
    public int FileSize;
    public String ImagePath;
    public int ImageCount;
    public int ConvertSize;
    public int ThumbSize;
    public String PDFUrl;
    public ArrayList<String> imageUrls;


}
