/*
 * Bean for one favourited course: course id and name, category, creation time, grade code,
 * favourite count, picture URL, store name and id, star rating and sale price. The fields are
 * package-private. Each field has a getter and a setter that read or write it directly, with no
 * checks or conversion.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

public class Favorite extends Model<String>{
	String courese; 
	String coureseName; 
	String category;
	/**
	 * getCreateTime and setCreateTime pass the same Date object in and out, so a caller that
	 * mutates it changes this favourite's time.
	 */
	Date createTime;
    int SelelGradeCode;
    int FavoriteCount;
    String picUrl;
    String storeName;
    String storeId;
    double star;
    double salePrice;

	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getFavoriteCount() {
		return FavoriteCount;
	}
	/**
	 * Fields whose names start with a capital letter are assigned without this., because the
	 * parameter's lower-case first letter already makes the name differ.
	 */
	public void setFavoriteCount(int favoriteCount) {
		FavoriteCount = favoriteCount;
	}
	public int getSelelGradeCode() {
		return SelelGradeCode;
	}
	public void setSelelGradeCode(int selelGradeCode) {
		SelelGradeCode = selelGradeCode;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCourese() {
		return courese;
	}
	public void setCourese(String courese) {
		this.courese = courese;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getCoureseName() {
		return coureseName;
	}
	public void setCoureseName(String coureseName) {
		this.coureseName = coureseName;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public double getStar() {
		return star;
	}
	public void setStar(double star) {
		this.star = star;
	}
	public double getSalePrice() {
        return salePrice;
    }
    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }




}
