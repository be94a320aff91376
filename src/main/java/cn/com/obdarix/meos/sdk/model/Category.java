/*
 * A course category: its name, and a flag telling whether child categories exist, which stays
 * false until setChildExist(true) is called.
 */
package cn.com.obdarix.meos.sdk.model;

/**
 * 课程分类.
 */
public class Category extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean childExist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChildExist() {
		return childExist;
	}

	public void setChildExist(boolean childExist) {
		this.childExist = childExist;
	}

}
