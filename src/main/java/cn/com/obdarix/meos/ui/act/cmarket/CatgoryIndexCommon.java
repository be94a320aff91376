/*
 * Keeps a category list as JSON text in a file on the SD card and turns categories into rows of
 * key-value maps for a list view. Online categories go through getOnLineData, which adds rows to
 * the caller's list and writes the JSON through writeCat. Later, defaultData reads that file back
 * with readcat, parses it with dataToCat and builds rows with getDefaultData. The sdCardFileUtil
 * field is created by whichever of readcat, writeCat or isUseSdCard runs first, and that instance
 * is then shared.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.util.Log;
import android.view.View;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.business.ProductCategoryResponse;
import cn.com.obdarix.meos.sdk.model.Category;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;
import cn.com.obdarix.meos.util.SDCardFileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类目录页公共业务组建
 */
public class CatgoryIndexCommon {
	 private static final String TAG = "CatgoryIndexCommon";
	 /**
	  * Created on first use and reused by later calls on the same instance.
	  */
	 private SDCardFileUtil sdCardFileUtil; 
	 
	 /**
	  * 该方法为列表点击的选择项的背景设置 
	  * @param positon 点击的positon
	  * @param view  v.setBackgroundResource("背景图片")
	  */
	 public void setBackgroundView(int positon, View view){
        // Rows alternate by parity: positions 0, 2 and 4 get the first drawable, positions 1 and 3
        // get the second.
        if (positon % 2 == 0) {
            view.setBackgroundResource(R.drawable.shape_common_adapter_selector);
        }else{
            view.setBackgroundResource(R.drawable.shape_common_adapter_selector1);
        }
	 }
	/**
	 * 从SD卡中将JSON读出来 
	 * @param FILENAME 文件名
	 * @return String 返回所读取到的内容
	 */
	
	public String readcat(String FILENAME) {
		// Stays null when the file is missing or reading fails, so callers get null rather than an
		// empty string.
		String catData = null;
		
		if (sdCardFileUtil==null) {
			sdCardFileUtil = new SDCardFileUtil();
		}
		String toPath = sdCardFileUtil.getCatgoryPath();
		// The file name is appended directly with no separator added between the directory path
		// and the name.
		String savepathString = toPath + FILENAME;
		
		File saveFIle = new File(savepathString);
		if (!saveFIle.exists()) {
			Log.e(TAG,"sd卡该分类条目不存在："+ savepathString );			
			return catData;
		}
	
		FileInputStream fSteam = null;
		try {
			fSteam = new FileInputStream(savepathString);
			// No charset is given, so the platform default is used. This matches writeCat's
			// getBytes() on the same device.
			BufferedReader bReader = new BufferedReader(new InputStreamReader(fSteam));
			
			StringBuilder sBuilder = new StringBuilder("");
		
			char [] buf = new char[1024];
			int len;
			
			// Only len chars are appended because the last chunk may be partial: 2500 chars are
			// read as 1024, 1024 and 452.
			while ((len = bReader.read(buf))!=-1) {
				sBuilder.append(buf, 0, len);
			}
			
			catData = sBuilder.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the underlying stream releases the file the reader wraps.
			if (fSteam != null) {
				try {
					fSteam.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return catData;
	}
	
	
	/**
	 * 将字符串保存为sd卡文件
	 * @param  sinErString
	 * @return boolean 是否保存成功
	 */
	public boolean writeCat(String sinErString, String FILENAME) {
		// Stays false when no SD card is present or when any step throws.
		boolean flag = false;
	
		if (sdCardFileUtil == null) {
			sdCardFileUtil = new SDCardFileUtil();
		}		
		String toPath = sdCardFileUtil.getCatgoryPath();
		String savepathString = toPath + FILENAME;
		
	    try {
	        // Without a card, nothing is written and false is returned without a log entry.
	        if (sdCardFileUtil.isSDCardExist()) {
	        	File cdFolder = new File(toPath);
	            if (!cdFolder.exists()) {
	            cdFolder.mkdirs();
	            }
	            
	            File saveFIle = new File (savepathString);
	            if (saveFIle.exists()) {
	            	// Any old file is removed before the new content is written, so no earlier
	            	// content survives.
	            	saveFIle.delete();
				}
	            saveFIle.createNewFile(); 
	            FileOutputStream raFile = new FileOutputStream(savepathString,false);	
		        raFile.write(sinErString.getBytes());
		        raFile.close();  
		        flag = true; 
		     }
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        	Log.e(TAG, "分类条目保存"+ savepathString  +" 发生异常："+ e.getMessage(), e);
	        }
	        return flag;
      }
	
	/**
	 * 根据是否存在sdcard_root目录确定是从sd卡读取数据还是网络读取数据
	 * @return boolean 
	 */
	public boolean isUseSdCard(){
		boolean flag = false;
		if (sdCardFileUtil==null) {
			sdCardFileUtil = new SDCardFileUtil();
		}
		// Both the card and its root directory must exist for true; otherwise the caller is
		// expected to use network data.
		if (sdCardFileUtil.isSDCardExist()){
			if (sdCardFileUtil.isRootExist()) {
				// sd卡存在从sd卡读取数据
				flag = true;
			}	
		}		
		return flag;
	}

	
	/**
	 * 将api返回的Category对象数组存入list
	 * @param List<Category> 
	 * @return list
	 */
	public List<Map<String, Object>> getDefaultData(List<Category> firstCatArray){
	    // A fresh list is built on every call. The map keys match those used by getOnLineData and
	    // getOnLineDataNoSdcard.
	    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Category category : firstCatArray) {
			Map<String, Object> map = new HashMap<String, Object>();
		    String id = category.getId();
		    String name = category.getName();
		    Boolean isChild = category.isChildExist();
		    Log.i(TAG, id + name);
		    map.put("catgoryId", id);
		    map.put("catgoryName", name); 
		    map.put("catIsChild", isChild); 
			list.add(map);			
		}
		return list;
	}
	
	/**
	 * 将读取到的一级分类JSON数据转化为列表数据
	 * @param String data JSON数据
	 * @return List<Category>
	 */
	public ExtArrayList<Category> dataToCat(String data) {
        JSONObject jOb;
		try {
			// A parse failure is rethrown as MeosException with the JSONException as its cause.
			jOb = new JSONObject(data);
		} catch (JSONException e) {
			throw new MeosException(e);
		}
		ProductCategoryResponse CatResponse = new ProductCategoryResponse();
		JSONObject subItem = JsonHelper.getSubObject(jOb, "data");
		
		ExtArrayList<Category> listArr = new ExtArrayList<Category>();
		JSONArray array = JsonHelper.getSubArrayObject(subItem, "CategoryList");
		for (int i = 0; i < array.length(); i++) {
			try {
			   // Each element is cast to JSONObject. One bad entry aborts the whole list instead
			   // of being skipped.
			   Category category = CatResponse.dataToCategory((JSONObject) array.get(i));
			   listArr.add(category);
		     } catch (JSONException e) {
			throw new MeosException("解析SubItems出错", e);
		     }
	    }

		return listArr;
	}
	
	/**
	 * 将api返回的Category对象数组存入list,并将此数据同时存入sdcard
	 * @param list //存入数据的列表
	 * @param List<Category>
	 * @return List<Map<String, Object>> //返回已经存入数据的列表
	 */
	public List<Map<String, Object>> getOnLineData(List<Map<String, Object>> list, List<Category> categoryList,String FILENAME){
		StringBuilder sBuilder = new StringBuilder();
		// Builds the same shape that dataToCat reads: data holds a CategoryList whose entries have
		// ID, Name and HasSubitem.
		sBuilder.append("{\"data\":{\"CategoryList\":[");
		for (Category category : categoryList) {
			Map<String, Object> map = new HashMap<String, Object>();
		    String id = category.getId();
		    String name = category.getName();
		    Boolean isChild = category.isChildExist();
		    map.put("catgoryId", id);
		    map.put("catgoryName", name); 
		    map.put("catIsChild", isChild); 
			// Rows go into the caller's list, so that list is both changed in place and returned.
			list.add(map);
			
			sBuilder.append("{\"ID\":\"").append(id).append("\",");
			sBuilder.append("\"Name\":\"").append(name).append("\",");
			// Every entry ends with a comma, which is trimmed after the loop.
			sBuilder.append("\"HasSubitem\":").append(isChild).append("},");
		}
		// 去掉最后一个条目后的逗号
		if (!categoryList.isEmpty()) {
			// Two entries give "{...},{...}," and the final comma is cut. An empty list leaves "["
			// untouched, so the result is "[]".
			sBuilder.deleteCharAt(sBuilder.length() - 1);
		}
		sBuilder.append("]}}");
		
		String jsondata = sBuilder.toString();
		// The boolean from writeCat is ignored, so the rows are returned whether or not the file
		// was saved.
		writeCat(jsondata,FILENAME);
		
	    return list;
	}
	
	/**
	 * 将api返回的Category对象数组存入list,数据不存入sdcard
	 * @param list //存入数据的列表
	 * @param List<Category>
	 * @return List<Map<String, Object>> //返回已经存入数据的列表
	 */
	public List<Map<String, Object>> getOnLineDataNoSdcard(List<Map<String, Object>> list, List<Category> categoryList){
		// Produces the same rows as getOnLineData but writes no file.
		for (Category category : categoryList) {
			Map<String, Object> map = new HashMap<String, Object>();
		    String id = category.getId();
		    String name = category.getName();
		    Boolean isChild = category.isChildExist();
		    map.put("catgoryId", id);
		    map.put("catgoryName", name); 
		    map.put("catIsChild", isChild); 
			list.add(map);			
		}
	    return list;
	}
	
	/**
	 * 从SDcard中取一级分类数据
	 * @param List<Map<String, Object>> list 
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> defaultData(List<Map<String, Object>> list, String FILENAME){		
	   // readcat returns null when the file is absent, and that value is passed straight to
	   // dataToCat.
	   String data = this.readcat(FILENAME);
	   List<Category> firstCatArray = this.dataToCat(data);
	    // The parameter is reassigned to a new list, so the caller's list is left unchanged and
	    // only the returned list holds the rows.
	    list =this.getDefaultData(firstCatArray);
		return list;
	}
 
}
