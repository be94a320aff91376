/*
 * Public-field holder for one question with its answer, student-answer and group lists.
 * TestSectionInfo counts an item as finished when stuAnswers is non-empty.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;

public class Item extends Model<String>{

    public String name;
    public String index;
    public String url;
    public int id;
    public String content;
    public int type;
    public int score;
    public int dock;
    public int itemType;
    public int isSupport;

    public ArrayList<Answer> answers;
    public ArrayList<Answer> stuAnswers;
    public ArrayList<Group> groups;
}
