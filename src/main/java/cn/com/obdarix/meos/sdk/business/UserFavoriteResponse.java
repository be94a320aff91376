/*
 * Parses a page of user favorites. It reads Total and FavoriteType, then converts each
 * FavoriteList entry with dataToFavorite into a Favorite. Total is stored as sent and is not
 * compared with the list size. A null FavoriteList leaves an empty list.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Favorite;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收藏的数据返回对象
 */
public class UserFavoriteResponse  extends JsonAndXmlBusinessResponse{
	int total;
	List<Favorite> favorites;
	int favoriteType;

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<Favorite> getFavorites() {
		return favorites;
	}
	public void setFavorites(List<Favorite> favorites) {
		this.favorites = favorites;
	}
	@Override
	public void parseJsonDataObject(JSONObject data) {
		
		favorites = new ArrayList<Favorite>();
		
		total = JsonHelper.jsonToInt(data, "Total");
		favoriteType = JsonHelper.jsonToInt(data, "FavoriteType");
		JSONArray dataItems = JsonHelper.getSubArrayObject(data, "FavoriteList");
		for(int i=0;  dataItems!=null && i<dataItems.length(); i++) {
			try {
				Favorite favorite = dataToFavorite((JSONObject) dataItems.get(i));
				favorites.add(favorite);
			} catch (JSONException e) {
				// A JSONException while reading an element stops the parse; favorites added before
				// it remain in the list.
				throw new MeosException("解析FavList出错", e);
			}
		}
	}
	/**
	 * 将JSON数据对象转换为Favorite结构
	 */
	public Favorite dataToFavorite(JSONObject data) {
		Favorite favorite = new Favorite();
		// Product keys feed the course setters: ProductID goes to setCourese and ProductName to
		// setCoureseName, and FilePath becomes the picture URL.
		favorite.setCourese(JsonHelper.jsonToString(data, "ProductID"));
		favorite.setCoureseName(JsonHelper.jsonToString(data, "ProductName"));
		favorite.setStoreId(JsonHelper.jsonToString(data, "StoreID"));
		favorite.setStoreName(JsonHelper.jsonToString(data, "StoreName"));
		favorite.setCreateTime(JsonHelper.jsonToDate(data, "CreatedDate"));
		favorite.setPicUrl(JsonHelper.jsonToString(data, "FilePath"));
		// SellerGradeName is read as an int for the grade code, and Level as a double for the star
		// value.
		favorite.setSelelGradeCode(JsonHelper.jsonToInt(data, "SellerGradeName"));
		favorite.setFavoriteCount(JsonHelper.jsonToInt(data, "FavoriteCount"));
		favorite.setStar(JsonHelper.jsonToDouble(data, "Level"));
		favorite.setSalePrice(JsonHelper.jsonToDouble(data, "SalePrice"));
		return favorite;
	}
	
}
