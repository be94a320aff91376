/*
 * Sends SDK requests through HttpUtil and turns their bodies into typed BusinessResponse objects.
 * getContent splits the caller's parameters into two maps: the appkey, appsecret and token entries
 * go in the handle map, and all other entries go in the post data. getBusinessResponse fetches the
 * body first, then creates the response class through its no-argument constructor and lets that
 * object parse the body. An empty body gives a response with status false instead of a parse.
 */
package cn.com.obdarix.meos.sdk;

import android.util.Log;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public final class MobileServiceApi {
	private static final String TAG = "MobileServiceApi";
	
	private String userToken = "";
	
	public String getUserToken() {
		return this.userToken;
	}
	
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	
	public <RESPONSE extends BusinessResponse> RESPONSE getBusinessResponse(Class<RESPONSE> classz, 
			String url, Map<String, String> paras) {
		return this.getBusinessResponse(classz, url, paras, false);
	}
	
	public <RESPONSE extends BusinessResponse> RESPONSE getBusinessResponse(Class<RESPONSE> classz, 
			String url, Map<String, String> paras, boolean isGetMethod) {
		// The request runs before the response class is instantiated, so a class without an
		// accessible no-argument constructor fails only after the network call, with a
		// MeosException.
		String content = this.getContent(url, paras,isGetMethod);
		RESPONSE response = null;
		try {
			response = classz.newInstance();
		} catch (InstantiationException e) {
			Log.e(TAG, "实例化对象错误" + e.getMessage());
			throw new MeosException("实例化对象错误.." + e.getMessage() , e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "实例化对象错误" + e.getMessage());
			throw new MeosException("实例化对象错误.." + e.getMessage() , e);
		} 
		
		// The response object is always returned; an empty body marks it failed with a message, so
		// callers check its status, not for null.
		if("".equals(content)) {
			response.setStatus(false);
			response.setMessage("返回数据为NULL");
		} else {
			response.StringToObject(content);
		}
		
		return response;
	}
	
	public String getContent(String url,Map<String, String> paras){
		
		return getContent(url, paras,false);
	}
	
	public String getContent(String url,Map<String, String> paras, boolean isGetMethod) {
		// Both maps come from the same paras, and getUrlMap drops exactly the keys getCookieMap
		// keeps, so each entry goes to exactly one of the two maps.
		Map<String, String> postDatas = this.getUrlMap(paras);
		Map<String, String> handles = this.getCookieMap(paras);
		return HttpUtil.getContent(url, handles, postDatas, isGetMethod);
	}
	
	public Map<String, String> getCookieMap(Map<String, String> map) {
		
		HashMap<String, String> rmap = new HashMap<String, String>();
		
		for(Map.Entry<String, String> entry : map.entrySet()){
			if("appkey".equals(entry.getKey())){
				// The appkey value is logged, but for appsecret and token only the key is logged.
				Log.d("open.meos.sdk" ,"http handle param " + " [key:" + entry.getKey() + "] [value:" + entry.getValue() + "]");
				rmap.put(entry.getKey(), entry.getValue());
			}
			if("appsecret".equals(entry.getKey())){
				Log.d("open.meos.sdk" ,"http handle param " + " [key:" + entry.getKey() + "]");
				rmap.put(entry.getKey(), entry.getValue());
			}
			if("token".equals(entry.getKey())){
				Log.d("open.meos.sdk" ,"http handle param " + " [key:" + entry.getKey() + "]");
				rmap.put(entry.getKey(), entry.getValue());
			}
		}
		
		return rmap;
	}
	
	public Map<String, String> getUrlMap(Map<String, String> map) {
		
		HashMap<String, String> rmap = new HashMap<String, String>();
		
		for(Map.Entry<String, String> entry : map.entrySet()){
			// These three keys travel only in the handle map built by getCookieMap.
			if("appkey".equals(entry.getKey()) || "appsecret".equals(entry.getKey()) || "token".equals(entry.getKey())){
				continue;
			} else {
				rmap.put(entry.getKey(), entry.getValue());
			}
		}
		
		return rmap;
	}
	
	
	
}
