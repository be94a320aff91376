/*
 * A topic with public imageUrl and title fields that callers assign directly; only getters exist.
 */
package cn.com.obdarix.meos.sdk.model;

/**
 * 专题.
 */
public class Topic extends Model<String> {

	private static final long serialVersionUID = 1L;

	public String imageUrl;
	public String title;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}
}
