/*
 * Reads SDK settings from Android string resources through a static Resources that setResources
 * installs and that all callers share. Every getter funnels into getProperty(int, String), which
 * returns its fallback when no Resources is set, when the lookup throws, or when the value is
 * empty. Typed readers parse that string, and getBaseURL and getBusinessnUrl build request
 * addresses from the SSL flag, host, port and a path. setResources has to run first, since
 * getBaseURL calls equals on the port value.
 */
package cn.com.obdarix.meos.sdk;

import android.content.res.Resources;
import android.util.Log;

import cn.com.obdarix.meos.R;

public final class Configuration {
	/**
	 * Shared by every caller in the process and null until setResources runs, so until then each
	 * lookup yields its fallback.
	 */
	private static Resources resources =  null;
	
	public static Resources getResources(){
		return Configuration.resources;
	}
	
	public static void setResources(Resources resources){
		Configuration.resources = resources;
	}
	
	public static boolean useSSL(){
		return Configuration.getBoolean(R.string.meos_sdk_http_useSSL);
	}
	
	public static String getScheme(){
		return  Configuration.useSSL()? "https://" : "http://";
	}
	
	public static String getUrl(){
		return  Configuration.getProperty(R.string.meos_sdk_host);
	}
	public static String getPort(){
		return  Configuration.getProperty(R.string.meos_sdk_port);
	}
	public static String getBaseURL() {	
		return (Configuration.getPort().equals("80"))? (Configuration.getScheme() +  Configuration.getUrl()) : 
			(Configuration.getScheme() +  Configuration.getUrl() +":" + Configuration.getPort());
	}
	public static String getCilentVersion(){
		return  Configuration.getProperty(R.string.app_version);
	}
	
	public static String getAppKey(){
		return  Configuration.getProperty(R.string.meos_sdk_app_key);
	}
	
	public static String getAppSecret(){
		return  Configuration.getProperty(R.string.meos_sdk_app_secret);
	}
	/**
	 * 获取业务的URL
	 * @param resourceId
	 * @return
	 */
	public static String getBusinessnUrl(int resourceId){
		// Joins the base address and the path read from resourceId with one "/", so a path of
		// "a/b" gives base + "/a/b".
		return Configuration.getBaseURL() + "/" + Configuration.getProperty(resourceId);
	}
	/**
	 * 读取boolean属性
	 * @param resourceId
	 * @return
	 */
	public static boolean getBoolean(int resourceId){
		String value = Configuration.getProperty(resourceId);
		// Boolean.valueOf gives true only for "true" in any letter case, so a missing, null or
		// other value reads as false.
		return  Boolean.valueOf(value).booleanValue();
	}
	/**
	 * 读取数字属性
	 * @param resourceId
	 * @return
	 */
	public static int getIntProperty(int resourceId){
		String value = Configuration.getProperty(resourceId);
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException ne) {
            // A missing value is null here, and parseInt(null) also throws NumberFormatException,
            // so missing and non-numeric values both come out as -1.
            result = -1;
        }
        return result;
	}
	
	public static int getIntProperty(int resourceId, int def) {
        // def is used only when the resource is absent or empty; a present but non-numeric value
        // still gives -1, not def.
        String value = Configuration.getProperty(resourceId, String.valueOf(def));
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException ne) {
            result = -1;
        }
        return result;
    }

	public static long getLongProperty(int resourceId) {
        String value = Configuration.getProperty(resourceId);
        long result;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException ne) {
            result = -1;
        }
        return result;
    }
	public static String getProperty(int resourceId) {
        return Configuration.getProperty(resourceId, null);
    }

    /**
     * returns property value for this resource id. If the property is not set, default value will be returned..
     * @param resourceId property resource id
     * @param fallback default value
     * @return property value for this resource id. If the property is not set, return default value.
     */
    public static String getProperty(int resourceId, String fallback) {
    	
        // Starting from "" means a lookup that throws is logged by the catch and then falls
        // through to the empty check, which returns the fallback.
        String value = "";
        try { 
        	//TODO 处理异常 放入异常处理子系统
        	if(resources != null)
        		value = resources.getString(resourceId);
        	else 
        		return fallback;
        } catch (Exception ex) {
           Log.e("read resource is error",ex.toString());
        }
        // An empty resource string counts as unset.
        if ("".equals(value)) {
            return fallback;
        }
        return value;
    }

}
