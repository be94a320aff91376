/*
 * Reads one news item's full details from the top-level keys of the response. It stores that item
 * as the sole entry of a new list, so callers read it through a list-shaped getter.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.sdk.model.NewsDetail;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户快讯规格
 */
public class QuickNewDetailResponse extends JsonAndXmlBusinessResponse {
 
	ExtArrayList<NewsDetail> newsDetails;
	
	public List<NewsDetail> getNewsDetail() {
		return newsDetails;
	}

	public void setNewsDetail(ExtArrayList<NewsDetail> newsDetail) {
		this.newsDetails = newsDetail;
	}

	@Override
	public void parseJsonDataObject(JSONObject json)  {

		 // The list is rebuilt on each parse, so after this method returns it holds exactly one
		 // NewsDetail.
		 newsDetails = new ExtArrayList<NewsDetail>();
		 NewsDetail newsDetail = new NewsDetail();
		 newsDetail.setDetailId(JsonHelper.jsonToString(json, "Id"));
		 newsDetail.setDetailTitle(JsonHelper.jsonToString(json,"Title"));
		 newsDetail.setDetailType(JsonHelper.jsonToString(json,"NewType"));
		 newsDetail.setDetailDate(JsonHelper.jsonToDate(json, "PostDate"));
		 newsDetail.setContent(JsonHelper.jsonToString(json,"Content"));
		 newsDetails.add(newsDetail);
		
	} 

 

 
}
