/*
 * Runs course-picture downloads on one shared cached thread pool and hands each picture to a UI
 * Handler. Callers take the instance from getInstance, build a DownloadImgThread with getThread,
 * set its Handler, then pass it to addThread, where the pool invokes its run method.
 */
package cn.com.obdarix.meos.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.ui.act.userspace.CourseInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadImgThreadUtils {

	private static LoadImgThreadUtils mUtils;
	private ExecutorService mEService;

	public static LoadImgThreadUtils getInstance() {
		if (mUtils == null) {
			mUtils = new LoadImgThreadUtils();
		}
		return mUtils;
	}

	private LoadImgThreadUtils() {
		mEService = Executors.newCachedThreadPool();// 可缓存线程池

	}

	public void addThread(Thread thread) {
		mEService.execute(thread);
	}

	public void shutdown() {
		mEService.shutdown();
	}

	public DownloadImgThread getThread(CourseInfo info, Context context) {
		return new DownloadImgThread(info, context);
	}

	public class DownloadImgThread extends Thread {
		private Handler mHandler;
		private CourseInfo mcInfo;
		private CourseInfoBind mCoursePicOperate;
		private Context mContext;

		public DownloadImgThread(CourseInfo info, Context context) {
			this.mcInfo = info;
			this.mContext = context;
		}

		public void setHandler(Handler mHandler) {
			this.mHandler = mHandler;
		}

		/**
		 * Posts the loaded Drawable as a message with what 0; setHandler must be called first
		 * because mHandler is used here without a null check.
		 */
		@Override
		public void run() {
			Drawable drawable = CourseInfoBind.getPic(mcInfo, mContext);
			// 用于处理下载图片之后的UI操作
			mHandler.sendMessage(mHandler.obtainMessage(0, drawable));
		}

	}
}
