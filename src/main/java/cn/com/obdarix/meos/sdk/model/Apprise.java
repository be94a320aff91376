/*
 * A review record holding the reviewer name, text and post date, plus its String id from Model;
 * all three fields stay null until their setters are called.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

/**
 * 评价.
 */
public class Apprise extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String content;
	private Date postDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getPostDate() {
		return postDate;
	}

	public void setPostDate(Date postDate) {
		this.postDate = postDate;
	}

}
