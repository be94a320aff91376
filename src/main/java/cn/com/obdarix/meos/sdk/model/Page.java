/*
 * Public-field holder for a page: music URL, title, status, index, template type and its Item
 * list.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;

public class Page  extends Model<String>{

    public String musicUrl;
    public String title;
    public int status;
    public int pageIndex;
    public ArrayList<Item> items;
    public int templateType;
}
