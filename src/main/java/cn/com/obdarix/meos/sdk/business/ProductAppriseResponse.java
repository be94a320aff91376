/*
 * Reads product reviews: the reported "Total" and the "AppriseList" array. Each element becomes an
 * Apprise through dataToCourseApprise. parseJsonDataObject does not set productId; it only changes
 * through its setter.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Apprise;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取产品的评价信息
 */
public class ProductAppriseResponse extends JsonAndXmlBusinessResponse
{
	int total;
	String productId;
	ExtArrayList<Apprise> apprises;
	
	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public ExtArrayList<Apprise> getApprises()
	{
		return apprises;
	}

	public void setApprises(ExtArrayList<Apprise> apprises)
	{
		this.apprises = apprises;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonDataObject)
	{
		// A new list each parse. With no "AppriseList" the loop below never runs and the list
		// stays empty.
		apprises = new ExtArrayList<Apprise>();
		this.total = JsonHelper.jsonToInt(jsonDataObject, "Total");
		
		JSONArray jsonObjects = JsonHelper.getSubArrayObject(jsonDataObject, "AppriseList");
        for(int i = 0;jsonObjects!=null && i<jsonObjects.length();i++){
        	try {
				// A non-object element throws ClassCastException here, which the JSONException
				// catch does not turn into a MeosException.
				JSONObject jsonObject = (JSONObject)jsonObjects.get(i);
				Apprise courseapprise = dataToCourseApprise(jsonObject);
				apprises.add(courseapprise);
        	}catch(JSONException e){
        		throw new MeosException("解析SubItems出错",e);
        	}
        }
	}
	
	/**
	 * The JSON keys differ from the model names: "BuyerName" fills the user name and "CreatedDate"
	 * fills the post date.
	 */
	public Apprise dataToCourseApprise(JSONObject jsonObject){
		Apprise courseapprise = new Apprise();
		courseapprise.setUserName(JsonHelper.jsonToString(jsonObject, "BuyerName"));
		courseapprise.setPostDate(JsonHelper.jsonToDate(jsonObject, "CreatedDate"));
		courseapprise.setContent(JsonHelper.jsonToString(jsonObject, "Content"));
		return courseapprise;
	}

	
}
