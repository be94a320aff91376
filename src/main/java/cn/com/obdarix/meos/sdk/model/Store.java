/*
 * A store or institution record: contact and naming data, a seller grade given as both id and
 * name, counts, an evaluation figure and a creation date. organizationName and sellerGradeName can
 * be set but have no getter here, while the other fields have both accessors; all stay at Java
 * defaults until set.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

/**
 * 机构/店铺.
 */
public class Store extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String telephone;
	private String organizationName;
	private String sellerGradeName;
	private String scopeID;
	private String pic;
	/**
	 * The numeric grade is kept apart from sellerGradeName, and the two are not checked against
	 * each other.
	 */
	private int sellerGradeID;
	private int goodsCount;
	/**
	 * Stored as given; nothing here bounds it to a range or rounds it.
	 */
	private double evaluatePre;
	private Date createDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public void setSellerGradeName(String sellerGradeName) {
		this.sellerGradeName = sellerGradeName;
	}

	public String getScopeID() {
		return scopeID;
	}

	public void setScopeID(String scopeID) {
		this.scopeID = scopeID;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getSellerGradeID() {
		return sellerGradeID;
	}

	public void setSellerGradeID(int sellerGradeID) {
		this.sellerGradeID = sellerGradeID;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public double getEvaluatePre() {
		return evaluatePre;
	}

	public void setEvaluatePre(double evaluatePre) {
		this.evaluatePre = evaluatePre;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
