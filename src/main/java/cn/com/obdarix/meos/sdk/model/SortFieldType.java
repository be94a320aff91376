/*
 * Sort field choices, each carrying a display string. StoreSearchCondition sends getDisplay() as
 * its orderBy value.
 */
package cn.com.obdarix.meos.sdk.model;

public enum SortFieldType {
	/**
	 * CREATE_DATE and CREATEDDATE both carry "CreatedDate", so they give the same display value.
	 */
	POPULARITY("Moods"), TOTALSALESCOUNT("TotalSalesCount"), WEEK_SALES(
			"WeekSalesCount"), MONTH_SALES("MonthSalesCount"), PRICE("Price"), FAVORITE_COUNT(
			"FavoriteCount"), PRODUCT("Product"), PRODUCT_NAME("ProductName"), FAVORITE_DATE(
			"FavoriteCreatedDate"), STORE_NAME("StoreName"), STORE_CREDIT(
			"SellerGradeCode"), CREATE_DATE("CreatedDate"), PRODUCT_COUNT(
			"GoodsCount"), TOTALAMOUNT("TotalAmount"), CREATEDDATE(
			"CreatedDate"), BROWSENUM("BrowseNum"), FAVORABLERATE(
			"FavorableRate"),ALL("all"),TEACHER("teacher"),NOTEACHER("noteacher"),ATTENTION("attention"),FIELD("field"), STATUS("Status");

	String display;

	private SortFieldType() {
		this("");
	}

	private SortFieldType(String display) {
		this.display = display;
	}

	public String getName() {
		return name();
	}

	public String getDisplay() {
		return display;
	}

	/**
	 * Each enum constant is a single shared instance, so this changes the display string for every
	 * user of that constant in the JVM.
	 */
	public void setDisplay(String display) {
		this.display = display;
	}
}
