/*
 * The body of one news item. detailId, detailTitle and detailType are only set here, while content
 * and detailDate can be read back; the Model id is a String kept apart from detailId.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

/**
 * 快讯详情.
 */
public class NewsDetail extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String detailId;
	private String detailTitle;
	private String detailType;
	private String content;
	private Date detailDate;

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public void setDetailTitle(String detailTitle) {
		this.detailTitle = detailTitle;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getDetailDate() {
		return detailDate;
	}

	public void setDetailDate(Date detailDate) {
		this.detailDate = detailDate;
	}

}
