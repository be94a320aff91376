/*
 * One row of the news list: id, title, type, date and a read flag. newsRead defaults to false, so
 * an item counts as unread until setNewsRead(true); newsId is kept apart from the inherited Model
 * id.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

/**
 * 快讯列表项.
 */
public class NewsItem extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String newsId;
	private String newsTitle;
	private String newsType;
	private Date newsDate;
	private boolean newsRead;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public Date getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(Date newsDate) {
		this.newsDate = newsDate;
	}

	public boolean isNewsRead() {
		return newsRead;
	}

	public void setNewsRead(boolean newsRead) {
		this.newsRead = newsRead;
	}

}
