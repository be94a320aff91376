/*
 * Application subclass that holds process-wide session state (login flag, current user, token),
 * which screens read by casting getApplicationContext to this class. It also holds static client
 * strings that onCreate fills in. onCreate builds one ImageObjectMagUtils, and the static methods
 * pass add, get and free calls for soft-reference bitmaps and drawables by key through to it, so
 * they work only after onCreate has run. It also sets up the crash handler and has it send stored
 * reports.
 */
package cn.com.obdarix.meos.common;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.util.ImageObjectMagUtils;

public class MyApp extends Application {
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/** Only this app holds it: its own broadcasts carry it, and its own receivers ask for it. */
	public static final String BROADCAST_PERMISSION = "cn.com.obdarix.meos.permission.BROADCAST";
	public boolean isLogin = false;
	public Integer countNews = 0;
	public User currentUser = null;
	public boolean isReLogin = false;
	public String 	  token  = null;
	/**
	 * These static client strings stay null until onCreate runs.
	 */
	public static String clientVer  = null;
	public static String clientType = null;
	public static String clientPlat = null;
	
	private static ImageObjectMagUtils mImageObjectMagUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		
		clientVer  = getApplicationContext().getString(R.string.app_version_name);
		// Device model joined to the Android release, e.g. model "X1" on release "9" gives
		// "X1:android9".
		clientPlat = Build.MODEL + ":android" + Build.VERSION.RELEASE;
		clientType = String.valueOf(21);
		mImageObjectMagUtils = new ImageObjectMagUtils();
		
		// init is given the application context before any earlier reports are sent.
		MeosExceptionHandler customHandler = MeosExceptionHandler.getInstance();
		customHandler.init(getApplicationContext());
		customHandler.sendPreviousReportsToServer();
	}

	public static void addBitmap(Object key, Bitmap bmp) {
		mImageObjectMagUtils.addSoftReferenceBitmap(key, bmp);
	}

	public static void addDrawable(Object key, Drawable drawable) {
		mImageObjectMagUtils.addSoftReferenceDrawable(key, drawable);
	}

	public static Bitmap getBitmap(Object key) {
		return mImageObjectMagUtils.getSoftReferenceBitmap(key);
	}

	public static Drawable getDrawable(Object key) {
		return mImageObjectMagUtils.getSoftReferenceDrawable(key);
	}

	public static void clearBitmapSpace() {
		mImageObjectMagUtils.freeUpBitmapSoftReference();
	}

	public static void clearDrawableSpace() {
		mImageObjectMagUtils.freeUpDrawableSoftReference();
	}
	public static void clearDrawableSpace(Object key) {
		mImageObjectMagUtils.freeUpDrawableSoftReference(key);
	}
	public static void clearBitmapSpace(Object key){
		mImageObjectMagUtils.freeUpBitmapSoftReference(key);
	}
}
