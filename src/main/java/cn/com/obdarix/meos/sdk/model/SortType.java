/*
 * Sort direction whose display string is "Desc", "asc", or an empty one for NOT.
 * StoreSearchCondition sends this string as sortType.
 */
package cn.com.obdarix.meos.sdk.model;


public enum SortType {
	DESC("Desc"), ASC("asc"), NOT("");

	String display;

	private SortType() {
		this("");
	}

	private SortType(String display) {
		this.display = display;
	}

	public String getName() {
		return name();
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

}
