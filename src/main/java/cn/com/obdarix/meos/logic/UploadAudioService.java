/*
 * Runs a background Android service that uploads recorded audio notes one at a time and drives
 * file downloads through a pool, with both kinds of worker reporting back through one Handler on
 * the main thread. onStartCommand reads the "tasktype" extra: for uploads it first reconciles
 * database rows in the (1, 2) state against live threads in uploadGroup, then starts at most one
 * UploadTask thread named by the record id; for downloads it builds the pool and stop flag when
 * needed and either starts an InitDownload thread or queues a DownloadTask. MainHandler writes
 * worker results to the database, broadcasts them, updates the notification count and, after an
 * upload finishes, starts the next waiting record, so uploads chain one after another. The static
 * group, task list, pool and stop flag are created in onCreate or by the first download command
 * and are torn down by handleMsg and onDestroy.
 */
package cn.com.obdarix.meos.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.sdk.Configuration;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.sdk.model.UploadAudio;
import cn.com.obdarix.meos.ui.act.apps.UploadManager;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.SDCardFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadAudioService extends Service {
	/**
	 * Set true in onCreate and cleared by the first upload or download command, so that first
	 * command takes its own branch: an upload starts without checking for rows in the (1, 2)
	 * state, and a download builds the pool.
	 */
	private Boolean isFirstStart = false;
	/**
	 * Every UploadTask started here is added so that handleMsg can reach its stop flag; the list
	 * is cleared, not nulled, on stop and destroy.
	 */
	public static List<Runnable> managerRunnable;
	/**
	 * Each upload thread is created in this group and named with its record id, which
	 * onStartCommand matches against database rows; onDestroy sets it to null.
	 */
	public static ThreadGroup uploadGroup;

	private static final String TAG = "UploadAudioService";
	private UploadAudio currentUpload;
	DBUtils dbUtil;
	/**
	 * Uploads finished since the last "upload_notify_num" broadcast; this is the count shown in
	 * the notification.
	 */
	private int successUploadNum;
	MainHandler mainHandler;
	/**
	 * Endpoint of the most recently started upload, chosen again before each UploadTask is built.
	 */
	private String url;
	/**
	 * Stays null when no current user exists at onCreate, and is passed to every user-filtered
	 * database call below.
	 */
	private String userId = null;

	private String downPath; // 路径
	private SDCardFileUtil sdCardFileUtil; // sd卡

	/**
	 * A string resource id reused as the notification id, so showNotification replaces a single
	 * notification and onDestroy cancels that same one.
	 */
	private int NOTIFICATION = R.string.upload_notify_message;
	NotificationManager nManager;
	/* download start **/

	private int startDownloadNum = 0; // 判断是不是第一次
	// 全局下载线程池
	public static DownloadListManager downloadPool;
	/**
	 * Handed to every DownloadTask, so all downloads share one flag object; each time it is
	 * created its isStopAllDownload is set to true.
	 */
	public static StopDownloadFlag mStopDownloadFlag;
	public UploadAudioService() {
		Log.d("open.meos.sdk", "UploadAudioService new...");
	}

	// 下载文件暂停状态设置
	private void setFilePause(DownloadFile downloadFile) {
		// Used by MainHandler's 300012, 300013 and 300014 cases; the row is matched by file url,
		// user id and course study id, and is given the values 4 and 2 together with the current
		// time.
		long currentTime = System.currentTimeMillis();
		dbUtil.updateFileWait(4, 2, currentTime, downloadFile.fileUrl,
				downloadFile.userId, downloadFile.courseStudyId);
	}

	/* download end **/

	public HashMap<String, String> getParas(UploadAudio currentUpload) {
		// Builds the form for a note whose noteId is "default", so course, unit, page, title,
		// permission and note type are sent along with the audio fields. Token and user id come
		// from MyApp's currentUser, which must be set, or the call fails. The parameter hides the
		// field of the same name; every caller passes the field.
		HashMap<String, String> paras = new HashMap<String, String>();
		// 增加参数
		paras.put("token",
				((MyApp) getApplicationContext()).currentUser.getToken());
		paras.put("userid",
				((MyApp) getApplicationContext()).currentUser.getId());
		paras.put("courseID", currentUpload.courseId);
		paras.put("unitId", currentUpload.unitId);
		paras.put("pageId", currentUpload.pageId);
		paras.put("title", currentUpload.noteName);
		paras.put("permission", String.valueOf(currentUpload.permission));
		paras.put("courseNoteType",
				String.valueOf(currentUpload.courseNoteType));
		paras.put("recordDuration", currentUpload.audioTime);
		paras.put("uploadFileName", currentUpload.audioPath);
		paras.put("dateTimes", currentUpload.recordTime);
		for (Map.Entry<String, String> entry : paras.entrySet()) {
			// 不在日志中输出token
			Log.d(TAG, "The Map key:===" + entry.getKey() + "The Map Value:=="
					+ ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
		}
		return paras;
	}

	/**
	 * Builds the form for a note that already has an id: courseUnitNoteID takes the place of the
	 * course, unit, page and title fields, and the audio duration, file name and record time are
	 * sent as in getParas.
	 */
	public HashMap<String, String> getParasId(UploadAudio currentUpload) {
		HashMap<String, String> paras = new HashMap<String, String>();
		// 增加参数
		paras.put("token",
				((MyApp) getApplicationContext()).currentUser.getToken());
		paras.put("userid",
				((MyApp) getApplicationContext()).currentUser.getId());
		paras.put("courseUnitNoteID", currentUpload.noteId);
		paras.put("recordDuration", currentUpload.audioTime);
		paras.put("uploadFileName", currentUpload.audioPath);
		paras.put("dateTimes", currentUpload.recordTime);
		for (Map.Entry<String, String> entry : paras.entrySet()) {
			// 不在日志中输出token
			Log.d(TAG, "The Map key:===" + entry.getKey() + "The Map Value:=="
					+ ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
		}
		return paras;
	}

	@Override
	public void onCreate() {
		// Resources are given to Configuration before any getBusinessnUrl lookup in this class.
		Configuration.setResources(this.getResources());
		isFirstStart = true;
		dbUtil = DBUtils.getInstance(this);
		// userId is only read when both the application object and its current user exist.
		if ((MyApp) this.getApplicationContext() != null
				&& ((MyApp) this.getApplicationContext()).currentUser != null) {
			userId = ((MyApp) this.getApplicationContext()).currentUser.getId();
		}
		mainHandler = new MainHandler();

		// A fresh group and list are made on every create and replace any static values left by an
		// earlier instance.
		uploadGroup = new ThreadGroup("managerupload");
		managerRunnable = new ArrayList<Runnable>();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obdarix.meos.ui.act.apps.UploadManager");
		intentFilter.addAction("meos.closeapp");
		// Only broadcasts from senders holding MyApp.BROADCAST_PERMISSION reach msgReceiver; both
		// actions are matched again by suffix in onReceive.
		registerReceiver(msgReceiver, intentFilter, MyApp.BROADCAST_PERMISSION, null);
		nManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		successUploadNum = 0;

		/****** download start **/
		startDownloadNum = 0;
		// Creates the download directory when it is absent, so the workers given downPath have a
		// place to write.
		if (sdCardFileUtil == null) {
			sdCardFileUtil = new SDCardFileUtil();
			if (downPath == null) {
				downPath = sdCardFileUtil.getDownloadPath();
				File downloadDirectoty = new File(downPath);
				if (!downloadDirectoty.exists()) {
					downloadDirectoty.mkdirs();
				}
			}
		}
		/****** download end **/
	}

	/**
	 * The text is the success string, then the count, then the end string; at the third success
	 * the count is 3. Tapping the notification opens UploadManager with fromtag "notification".
	 */
	private void showNotification(int totalNum) {
		CharSequence text = getText(R.string.upload_notify_success);
		Notification notification = new Notification(R.drawable.img_upload_notify,
				text, System.currentTimeMillis());
		Intent startIntent = new Intent(this, UploadManager.class);
		startIntent.putExtra("fromtag", "notification");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				startIntent, 0);
		notification.number = totalNum;
		notification.setLatestEventInfo(this,
				getText(R.string.upload_notify_message),
				text + String.valueOf(totalNum)
						+ getString(R.string.upload_total_end), contentIntent);
		nManager.notify(NOTIFICATION, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent (which START_STICKY can deliver after the system restarts the service) or
		// a missing "tasktype" does nothing and still returns START_STICKY.
		if (intent != null && intent.getStringExtra("tasktype") != null) {
			String commandFrom = intent.getStringExtra("tasktype");
			Log.e(TAG, "The service command is start");
			// Matched by suffix, so any tasktype ending in "uploadTask" takes this path.
			if (commandFrom.endsWith("uploadTask")) {
				UploadAudio intentAudio = (UploadAudio) intent
						.getSerializableExtra("uploadaudio");
				// 未指定上传对象时，从数据库中取待上传的数据
				if (intentAudio == null) {
					// 添加是否有活动线程的判断
					if (uploadGroup == null || uploadGroup.activeCount() == 0) {
						Log.e(TAG, "The activiethread is not exist");
						// With no live upload thread, rows this user still has in the (1, 2) state
						// cannot belong to a running thread, so one call rewrites all of them
						// before the next upload is picked.
						if (dbUtil.isExitsUploading(1, 2, userId)) {
							dbUtil.updateUserUploadStatus(userId, 1, 2,
									System.currentTimeMillis(), 2, 2);
						}
					}

					// enumerate fills at most the array length and can leave slots null, which the
					// inner check skips. Example: rows 7 and 9 are in the (1, 2) state but only
					// thread "7" is alive, so row 9 alone gets updateUploadStatus.
					if (uploadGroup.activeCount() > 0) {
						Log.e(TAG, "The active thread is exist");
						List<UploadAudio> activeUploadAudio = dbUtil
								.queryUploadingAllRecorder(1, 2, userId);
						Thread[] threadGroup = new Thread[uploadGroup
								.activeCount()];
						uploadGroup.enumerate(threadGroup);
						for (int i = 0; i < activeUploadAudio.size(); i++) {
							UploadAudio uploadAudio = activeUploadAudio.get(i);
							boolean isActiveThread = false;
							for (Thread thread : threadGroup) {
								if (thread != null && thread.getName().equals(
										uploadAudio.getId())) {
									isActiveThread = true;
									break;
								}
							}
							if (!isActiveThread) {
								dbUtil.updateUploadStatus(Integer
										.valueOf(activeUploadAudio.get(i)
												.getId()), 2, System
										.currentTimeMillis(), 2);
							}
						}
					}

					// 初始化上传数据
					if (isFirstStart) {
						isFirstStart = false;
						// 查询正在上传的数据
						// 如果有上传的数据
						if (dbUtil.isExitsUploading(1, 1, userId)) {
							// On the first command the first (1, 1) row is started without
							// checking for (1, 2) rows, because the checks above have just
							// rewritten or matched those rows.
							List<UploadAudio> uploadList = dbUtil
									.queryUploadingAllRecorder(1, 1, userId);
							currentUpload = uploadList.get(0);
							HashMap<String, String> paras = new HashMap<String, String>();
							// noteId must not be null. "default" selects getParas and the
							// course-level endpoint; any other value selects getParasId and the
							// ByID endpoint.
							if (currentUpload.noteId.equals("default")) {
								paras = getParas(currentUpload);
								url = Configuration
										.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSound);
							} else {
								paras = getParasId(currentUpload);
								url = Configuration
										.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSoundByID);
							}
							UploadTask uploadTask = new UploadTask(
									UploadAudioService.this,
									CommonNotDataResponse.class, url, paras,
									mainHandler, currentUpload);
							// The task is kept for handleMsg's stop loop, and the thread is named
							// by record id so that later reconciliation can find it.
							managerRunnable.add(uploadTask);
							new Thread(uploadGroup, uploadTask,
									currentUpload.getId()).start();
						}
					} else {
						// Later commands start an upload only while no row is in the (1, 2) state
						// and one is waiting in (1, 1), which keeps to one upload at a time.
						if (!dbUtil.isExitsUploading(1, 2, userId)
								&& dbUtil.isExitsUploading(1, 1, userId)) {
							List<UploadAudio> uploadList = dbUtil
									.queryUploadingAllRecorder(1, 1, userId);
							currentUpload = uploadList.get(0);
							HashMap<String, String> paras = new HashMap<String, String>();
							if (currentUpload.noteId.equals("default")) {
								paras = getParas(currentUpload);
								url = Configuration
										.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSound);
							} else {
								paras = getParasId(currentUpload);
								url = Configuration
										.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSoundByID);
							}
							UploadTask uploadTask = new UploadTask(
									UploadAudioService.this,
									CommonNotDataResponse.class, url, paras,
									mainHandler, currentUpload);
							managerRunnable.add(uploadTask);
							new Thread(uploadGroup, uploadTask,
									currentUpload.getId()).start();
						}
					}
				} else {
					// 指定了上传对象
					// 添加是否有活动线程的判断
					if (uploadGroup == null || uploadGroup.activeCount() == 0) {
						Log.e(TAG, "The activiethread is not exist");
						if (dbUtil.isExitsUploading(1, 2, userId)) {
							dbUtil.updateUserUploadStatus(userId, 1, 2,
									System.currentTimeMillis(), 2, 2);
						}
					}

					if (uploadGroup.activeCount() > 0) {
						Log.e(TAG, "The active thread is exist");
						List<UploadAudio> activeUploadAudio = dbUtil
								.queryUploadingAllRecorder(1, 2, userId);
						Thread[] threadGroup = new Thread[uploadGroup
								.activeCount()];
						uploadGroup.enumerate(threadGroup);
						for (int i = 0; i < activeUploadAudio.size(); i++) {
							UploadAudio uploadAudio = activeUploadAudio.get(i);
							boolean isActiveThread = false;
							for (Thread thread : threadGroup) {
								if (thread != null && thread.getName().equals(
										uploadAudio.getId())) {
									isActiveThread = true;
									break;
								}
							}
							if (!isActiveThread) {
								dbUtil.updateUploadStatus(Integer
										.valueOf(activeUploadAudio.get(i)
												.getId()), 2, System
										.currentTimeMillis(), 2);
							}
						}
					}
					// The intent's record id must be a numeric string; when the database holds no
					// record with it for this user, startDBManager is null and nothing starts.
					int id = Integer.valueOf(intentAudio.getId());
					UploadAudio startDBManager = dbUtil.queryUploadByIdRecord(
							id, userId);
					// 初始化上传数据
					if (isFirstStart) {
						isFirstStart = false;
						// 查询正在上传的数据
						// 如果有上传的数据
						if (startDBManager != null) {
							currentUpload = startDBManager;
							HashMap<String, String> paras = new HashMap<String, String>();
							if (currentUpload.noteId.equals("default")) {
								paras = getParas(currentUpload);
								url = Configuration
										.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSound);
							} else {
								paras = getParasId(currentUpload);
								url = Configuration
										.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSoundByID);
							}
							UploadTask uploadTask = new UploadTask(
									UploadAudioService.this,
									CommonNotDataResponse.class, url, paras,
									mainHandler, currentUpload);
							managerRunnable.add(uploadTask);
							new Thread(uploadGroup, uploadTask,
									currentUpload.getId()).start();
						}
					} else {
						// The requested record starts only when no other row is in the (1, 2)
						// state. Otherwise nothing starts here, and MainHandler's 300002 case
						// picks the next waiting row from the (1, 1) state.
						if (!dbUtil.isExitsUploading(1, 2, userId)) {
							if (startDBManager != null) {
								currentUpload = startDBManager;
								HashMap<String, String> paras = new HashMap<String, String>();
								if (currentUpload.noteId.equals("default")) {
									paras = getParas(currentUpload);
									url = Configuration
											.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSound);
								} else {
									paras = getParasId(currentUpload);
									url = Configuration
											.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSoundByID);
								}
								UploadTask uploadTask = new UploadTask(
										UploadAudioService.this,
										CommonNotDataResponse.class, url,
										paras, mainHandler, currentUpload);
								managerRunnable.add(uploadTask);
								new Thread(uploadGroup, uploadTask,
										currentUpload.getId()).start();
							}
						}
					}
				}
			} else if (commandFrom.endsWith("downloadTask")) {
				if (isFirstStart) {
					Log.d("UploadAudioService", "The service is starting download");
					isFirstStart = false;
					startDownloadNum++;
					// The pool is built with 5; the stop flag is then set to true before any task
					// receives it.
					downloadPool = new DownloadListManager(5);

					mStopDownloadFlag = new StopDownloadFlag();
					mStopDownloadFlag.isStopAllDownload = true;
					
					// The file arrives as "downloadObject" inside the "taskobject" bundle. A
					// fileStartPos of 0 goes to InitDownload, a positive one is queued directly as
					// a DownloadTask, and a negative one is ignored.
					Bundle downloadBundle = intent.getBundleExtra("taskobject");
					DownloadFile newDownloadFile = (DownloadFile) downloadBundle
							.getSerializable("downloadObject");
					if (newDownloadFile.fileStartPos == 0) {
						initStartThread(newDownloadFile);
					} else if (newDownloadFile.fileStartPos > 0) {
						DownloadTask downloadTask = new DownloadTask(
								UploadAudioService.this, mainHandler,
								downPath, newDownloadFile, dbUtil,
								mStopDownloadFlag);
						downloadPool.execute(downloadTask);
					}

				} else {
					// Counts download commands since create; in this branch the pool and flag are
					// built when the count is 1, for example when an upload command consumed the
					// first start.
					startDownloadNum++;
					// The first download after an upload builds this instance's pool and stop flag.
					if (startDownloadNum == 1) {
						downloadPool = new DownloadListManager(5);
						mStopDownloadFlag = new StopDownloadFlag();
						mStopDownloadFlag.isStopAllDownload = true;
					}
					Log.d("UploadAudioService", "The file is download");
					Bundle downloadBundle = intent.getBundleExtra("taskobject");
					DownloadFile newDownloadFile = (DownloadFile) downloadBundle
							.getSerializable("downloadObject");
					if (newDownloadFile.fileStartPos == 0) {
						initStartThread(newDownloadFile);
					} else if (newDownloadFile.fileStartPos > 0) {
						DownloadTask downloadTask = new DownloadTask(
								UploadAudioService.this, mainHandler,
								downPath, newDownloadFile, dbUtil,
								mStopDownloadFlag);
						downloadPool.execute(downloadTask);
					}
				}
			}
		}

		// START_STICKY asks the system to recreate the service after it is killed, possibly with
		// the null intent handled above.
		return Service.START_STICKY;
	}

	/**
	 * Runs InitDownload on a plain thread outside the pool and gives it mainHandler, downPath,
	 * sdCardFileUtil and dbUtil. MainHandler's 300015 case is the place that queues a DownloadTask
	 * for a file.
	 */
	public void initStartThread(DownloadFile downloadFile) {
		InitDownload initDownload = new InitDownload(downloadFile, mainHandler,
				downPath, sdCardFileUtil, dbUtil);
		Thread initThread = new Thread(initDownload);
		initThread.start();
	}

	@Override
	public void onDestroy() {
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		// The static group is dropped and the task list emptied, so a later onCreate starts with
		// fresh ones.
		uploadGroup = null;
		managerRunnable.clear();
		nManager.cancel(NOTIFICATION);

		if (downloadPool != null) {
			downloadPool.closePool();
		}
		startDownloadNum = 0;
		isFirstStart = false;
	}

	protected BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			Log.d(TAG, "action is: " + actionStr);
			// "meos.closeapp" needs nothing here: onDestroy unregisters the receiver.
			if (actionStr.endsWith("meos.closeapp")) {
			} else if (actionStr
					.endsWith("cn.com.obdarix.meos.ui.act.apps.UploadManager")) {
				Log.d(TAG, "the broadcast message is from  activity uploadManager");
				handleMsg(intent);
			}
		}
	};

	/**
	 * Reads the "upload_activity_status" extra. "upload_notify_num" resets the count, so the next
	 * notification shows 1. "upload_service_stop" stops the tracked uploads, closes the download
	 * pool and calls stopSelf, which leads to onDestroy.
	 */
	public void handleMsg(Intent intent) {
		if (intent != null) {
			String typeBroadcast = intent.getStringExtra("upload_activity_status");
			if (typeBroadcast.equals("upload_notify_num")) {
				Log.d(TAG, "The message is notification if from activity uploadManager");
				successUploadNum = 0;
			} else if (typeBroadcast.equals("upload_service_stop")) {
				Log.d(TAG, "The service is stop");
				if (uploadGroup != null && uploadGroup.activeCount() > 0) {
					// 停止正在上传的线程
					if (managerRunnable != null
							&& !managerRunnable.isEmpty()) {
						// Each entry is cast to UploadTask, since only UploadTask objects are
						// added to the list. StopClient(false) is called only on tasks whose
						// isStopClient is true.
						for (int i = 0; i < managerRunnable.size(); i++) {
							if (((UploadTask) managerRunnable.get(i))
									.getStopClientThread().isStopClient) {
								((UploadTask) managerRunnable.get(i))
										.getStopClientThread().StopClient(false);
							}
						}

					}
					managerRunnable.clear();
				}

				/* dowload start **/

				if (downloadPool != null) {
					downloadPool.closePool();
				}
				/* dowload end **/
				stopSelf();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/* 添加进度刷新响应 **/
	private final class MainHandler extends Handler {
		public MainHandler() {
		}

		/**
		 * The Handler was built in onCreate on the main thread, so every case runs there, and
		 * database writes, broadcasts and toasts are not made on the worker threads.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sends the "thread.upload" broadcast before updating the record, then saves progress.
			// When arg1 is 1 it also stores the record's noteId and updates the team row by teamId
			// for this user.
			case 300002:
				// 区别笔记类型，修改信息
				// 如果有的话 发送给下一个线程
				Log.d(TAG, "The start thread is send and is start");
				Intent successIntentbroadcast = new Intent(
						"cn.com.obdarix.meos.logic.thread.upload");
				sendBroadcast(successIntentbroadcast, MyApp.BROADCAST_PERMISSION);
				UploadAudio currentAudio = (UploadAudio) msg.obj;
				int noteTypeId = msg.arg1;
				if (noteTypeId == 1) {
					dbUtil.updateProgressAndStatusNoteId(
							Integer.parseInt(currentAudio.getId()),
							currentAudio.uploadProgress,
							currentAudio.uploadStatus,
							currentAudio.uploadData,
							currentAudio.uploadingCurrent, currentAudio.noteId);
					// 添加团队录音更新
					dbUtil.updateTeam(currentAudio.teamId,
							currentAudio.noteId,userId);
				} else {
					dbUtil.updateProgressAndStatus(
							Integer.parseInt(currentAudio.getId()),
							currentAudio.uploadProgress,
							currentAudio.uploadStatus,
							currentAudio.uploadData,
							currentAudio.uploadingCurrent);
				}
				// The listener receives the finished record in "handler_object", next to the
				// status "upload_success".
				Intent successIntent = new Intent(
						"cn.com.obdarix.meos.ui.act.apps.UploadAudioService");
				successIntent.putExtra("upload_status", "upload_success");
				successIntent.putExtra("handler_object", currentAudio);
				sendBroadcast(successIntent, MyApp.BROADCAST_PERMISSION);
				successUploadNum++;
				showNotification(successUploadNum);
				Log.d(TAG, "The service is success upload" + currentAudio.getId());
				// 继续上传操作
				// 没有正在上传的数据时，取下一条等待上传的数据
				if (!dbUtil.isExitsUploading(1, 2, userId)
						&& dbUtil.isExitsUploading(1, 1, userId)) {
					List<UploadAudio> uploadList = dbUtil
							.queryUploadingAllRecorder(1, 1, userId);
					currentUpload = uploadList.get(0);
					HashMap<String, String> paras = new HashMap<String, String>();
					if (currentUpload.noteId.equals("default")) {
						paras = getParas(currentUpload);
						url = Configuration
								.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSound);
					} else {
						paras = getParasId(currentUpload);
						url = Configuration
								.getBusinessnUrl(R.string.meos_sdk_url_study_UploadCourseUnitNotesSoundByID);
					}
					UploadTask uploadTask = new UploadTask(
							UploadAudioService.this,
							CommonNotDataResponse.class, url, paras,
							mainHandler, currentUpload);
					managerRunnable.add(uploadTask);
					new Thread(uploadGroup, uploadTask,
							currentUpload.getId()).start();
				}
				break;
			case 300004:
				// Saves the starting record's progress and status, then broadcasts it with
				// "upload_start".
				UploadAudio startUploadAudio = (UploadAudio) msg.obj;
				dbUtil.updateProgressAndStatus(
						Integer.parseInt(startUploadAudio.getId()),
						startUploadAudio.uploadProgress,
						startUploadAudio.uploadStatus,
						startUploadAudio.uploadData,
						startUploadAudio.uploadingCurrent);
				Intent startIntent = new Intent(
						"cn.com.obdarix.meos.ui.act.apps.UploadAudioService");
				startIntent.putExtra("upload_status", "upload_start");
				startIntent.putExtra("handler_object", startUploadAudio);
				sendBroadcast(startIntent, MyApp.BROADCAST_PERMISSION);
				Log.d(TAG, "The service is start upload" + startUploadAudio.getId());
				break;

			///--------------------start 添加下载信息更新	
				
			case 300018:
				// Forwards the starting DownloadFile under the extra "bundle".
				Intent broadcastIntent = new Intent(
						"cn.com.obdarix.meos.logic.thread.start");
				Log.d("UploadAudioService", "The start thread is send and is start");
				DownloadFile startDownload = (DownloadFile) msg.obj;
				broadcastIntent.putExtra("bundle", startDownload);
				sendBroadcast(broadcastIntent, MyApp.BROADCAST_PERMISSION);
				break;
			case 300012:
				// The 300012, 300013 and 300014 cases all pause the file through setFilePause and
				// differ only in the toast they show.
				DownloadFile newLoadFile1 = (DownloadFile) msg.obj;
				setFilePause(newLoadFile1);
				Toast.makeText(
						UploadAudioService.this,
						getResources().getString(R.string.device_no_sdcard),
						Toast.LENGTH_SHORT).show();
				break;

			case 300013:
				DownloadFile newLoadFile = (DownloadFile) msg.obj;
				setFilePause(newLoadFile);
				Toast.makeText(UploadAudioService.this,
						getResources().getString(R.string.sdcard_no_size),
						Toast.LENGTH_SHORT).show();
				break;
			case 300014:
				DownloadFile newLoadFile2 = (DownloadFile) msg.obj;
				setFilePause(newLoadFile2);
				Toast.makeText(
						UploadAudioService.this,
						getResources().getString(R.string.downloading_errow_net),
						Toast.LENGTH_SHORT).show();
				break;
			case 300015:
				// Queues the file on downloadPool with the shared stop flag, so a download command
				// must have built the pool first.
				DownloadFile newLoadFileS = (DownloadFile) msg.obj;
				DownloadTask downloadTask = new DownloadTask(UploadAudioService.this,
						mainHandler, downPath, newLoadFileS, dbUtil,
						mStopDownloadFlag);
				downloadPool.execute(downloadTask);
				break;
				
			case 300019:
				// Forwards the failed DownloadFile under "bundle"; the 300010 case below sends its
				// success broadcast with no extras.
				Intent errorIntent = new Intent(
						"cn.com.obdarix.meos.logic.thread.error");
				DownloadFile errorDownload = (DownloadFile) msg.obj;
				errorIntent.putExtra("bundle", errorDownload);
				sendBroadcast(errorIntent, MyApp.BROADCAST_PERMISSION);
				break;
			case 300010:
				Intent successIntentb = new Intent(
						"cn.com.obdarix.meos.logic.thread.success");
				Log.d("UploadAudioService", "The start thread is send and is start");
				sendBroadcast(successIntentb, MyApp.BROADCAST_PERMISSION);
				break;
			///--------------------end 添加下载信息更新	
			case 300032:
				// Only shows a network-problem toast; no database row changes here.
				Toast.makeText(
						UploadAudioService.this,
						getResources().getString(
								R.string.upload_error_net_problem),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Returns null, so clients can only start this service, not bind to it.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
}
