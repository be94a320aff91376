/*
 * Parses a page of topics. It reads Total, converts each Items entry with dataToTopic (keys Id,
 * ImageUrl, Title) into an ExtArrayList, and then checks the count.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Topic;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListResponse extends JsonAndXmlBusinessResponse{
	ExtArrayList<Topic> topics;
	int total;
	

	public ExtArrayList<Topic> getTopics() {
		return topics;
	}

	public void setTopics(ExtArrayList<Topic> topics) {
		this.topics = topics;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public void parseJsonDataObject(JSONObject data) {
		topics = new ExtArrayList<Topic>();		
		total = JsonHelper.jsonToInt(data, "Total");
	
		JSONArray dataItems = JsonHelper.getSubArrayObject(data, "Items");
		for(int i=0; dataItems!=null && i<dataItems.length(); i++) {
			try {
				Topic topic = dataToTopic((JSONObject) dataItems.get(i));
				topics.add(topic);
			} catch (JSONException e) {
				throw new MeosException("解析SubItems出错", e);
			}
		}
		
		// The parse fails unless Total equals the number of items actually read. For example,
		// Total 5 with 4 items throws, while Total 0 with no Items array passes.
		if(total != topics.size()){
			throw new MeosException("返回的列表和解析的内容不符");
		}
	}
	
	/**
	 * 将JSON数据对象转换为Topic结构
	 */
	public Topic dataToTopic(JSONObject data) {
		Topic topic = new Topic();
		topic.setId(JsonHelper.jsonToString(data, "Id"));
		topic.imageUrl = JsonHelper.jsonToString(data, "ImageUrl");
		topic.title = JsonHelper.jsonToString(data, "Title");
		return topic;
	}
	
}
