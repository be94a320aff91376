/*
 * Wraps one private preferences file named at construction and reuses a single editor for every
 * write. Each put, remove and clear commits synchronously before returning.
 */
package cn.com.obdarix.meos.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用SharedPreferences保存数据工具
 * 使用示例：
 * SharedPreferencesUtils spu = new SharedPreferencesUtils(context, "test");
 * spu.putIntValue("count", 1);
 */
public class SharedPreferencesUtils {

    private final static int DEFAULT_INT_VALUE = -1;
	
	private SharedPreferences mSharedPreferences;
	
	private SharedPreferences.Editor mEditor;
	
	private Context mContext;
	
	public SharedPreferencesUtils(Context context, String name) {

		mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}
	
	/**
	 * 保存数据到xml
	 * @param key
	 * @param value
	 */
	public void putIntValue(String key, int value) {
		
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public int getIntValue(String key) {
		// Missing keys read as -1, so a stored -1 cannot be told apart from an absent key.
		return mSharedPreferences.getInt(key, DEFAULT_INT_VALUE);
	}
	
	/**
	 * 删除xml所存数据
	 * @param key
	 */
	public void removeValue(String key) {
		
		mEditor.remove(key);
		mEditor.commit();
	}
	
	/**
	 * 清空xml所存数据
	 */
	public void clearValues() {
		
		// Removes every key in this preferences file, not only those written through this object.
		mEditor.clear();
		mEditor.commit();
	}
}
