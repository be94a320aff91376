/*
 * An announcement with title, content and post date; only setters exist here, so this class writes
 * the fields but never reads them.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

/**
 * 公告.
 */
public class Bulletin extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private Date postDate;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPostDate(Date postDate) {
		this.postDate = postDate;
	}

}
