/*
 * Parses a page of news headlines: the server-reported Total and the Items array, each element
 * mapped to a NewsItem by dataToNewsItem. The list is recreated on each parse, and a failed array
 * read ends parsing with a MeosException.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.NewsItem;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户快讯规格
 */
public class QuickNewListResponse extends JsonAndXmlBusinessResponse {

	int total;
	ExtArrayList<NewsItem> newsItems;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<NewsItem> getNewsItems() {
		return newsItems;
	}

	public void setNewsItems(ExtArrayList<NewsItem> newsItems) {
		this.newsItems = newsItems;
	}

	 @Override
		public void parseJsonDataObject(JSONObject json)  {
		 	newsItems = new ExtArrayList<NewsItem>();
		 	
		 	// Total is kept as reported and is not checked against the number of items parsed.
		 	total = JsonHelper.jsonToInt(json,"Total");
		 	
		 	JSONArray dataItems = JsonHelper.getSubArrayObject(json, "Items");
			
			// A missing Items array leaves newsItems empty, not null.
			for(int index = 0;dataItems!=null && index<dataItems.length();++index)
			{
				NewsItem newsItem = null;
				try {
					// Only the JSONException from get is wrapped; an element that is not a JSON
					// object fails the cast instead.
					newsItem = dataToNewsItem((JSONObject)dataItems.get(index));
				} catch (JSONException e) {
					throw new MeosException("解析SubItems出错",e);
				}
				newsItems.add(newsItem);
			}
		}

	 public NewsItem dataToNewsItem(JSONObject json){

		 NewsItem newsItem = new NewsItem();
		 newsItem.setNewsId(JsonHelper.jsonToString(json, "Id"));
		 newsItem.setNewsTitle(JsonHelper.jsonToString(json,"Title"));
		 newsItem.setNewsType(JsonHelper.jsonToString(json,"NewType"));
		 newsItem.setNewsDate(JsonHelper.jsonToDate(json, "PostDate"));
		 // Every item parsed here starts unread, because the JSON carries no read flag.
		 newsItem.setNewsRead(false);
		 
		 return newsItem;
	 }
}
