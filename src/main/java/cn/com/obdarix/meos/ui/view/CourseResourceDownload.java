/*
 * Shows one downloadable course resource as a list row and drives its download state from taps on
 * the status icon. Once the setters have run, setStudyCourseId fills the row from the Resource and
 * from the download record that mDb finds by resource URL, user ID and studyCourseId. If that
 * record is downloading, it also starts progress polling through teamProgressManager. Taps on the
 * icon in statuses 1 to 4 write or change that record, then either pass it to the parent through
 * sendHandler or redraw the row through mHandler. The listener on the icon is swapped to follow
 * the record's fileStatus, and mHandler also receives the progress and completion messages for
 * polled rows.
 */
package cn.com.obdarix.meos.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TeamProgressManager;
import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.NetUtil;

import java.math.BigDecimal;

/**
 * The fileStatus values read here are 1 not yet added (shows the size), 2 waiting, 3 downloading
 * (frame animation), 4 paused (shows a percent) and 5 finished. Each value selects both the icon
 * and the listener on mStatus_tag.
 */
public class CourseResourceDownload extends LinearLayout{

	/*****
	 * 
	 * 单项下载列表控件
	 * 
	 *******/
	private static final String TAG = "CourseResourceDownload";
	
	/**
	 * Codes used only on mHandler, sent by the tap listeners. The codes 300028 and 300029 that
	 * mHandler also handles are not sent within this class.
	 */
	private static final int WHAT_WAIT = 20011;
	
	private static final int WHAT_PAUSE = 20012;
	
	private static final int WHAT_STOP = 20013;
	private ImageView mRresource_tag = null;// 作业资源图标
	private ImageView mStatus_tag = null; // 传输状态或资源状态显示
	private TextView mCourse_name = null; // 下载资源名称
	private TextView mResource_progress = null; // 资源时长等显示
	private TextView mDownload_progress = null; // 下载进度显示
	private ImageView mFirst_img = null;//是否是新增视图
	private TextView mResourceClickTip = null; // 初始化在线播放点击提示
	private Resource mItem; // 资源信息单元
	// 消息类型功能
	private DownloadFile changeFile;//刷新进度布置
	private String studyCourseId;//学员作业ID
	Handler sendHandler; // 消息通知父线程的第一个回调函数
	private DBUtils mDb;
	private String mUserId;//用户ID
	private Context mContext;//上下文
	/**
	 * Set by startDownload and stopDownload and read later by the dialog buttons, netChangeStart
	 * and noNetChangeStart. Those paths depend on a tap having filled it first.
	 */
	private DownloadFile clickFile;//点击的数据存储对象
	/**
	 * Shared by startDownload and pauseDownload. Once either has shown the mobile-network dialog,
	 * later taps on both skip the prompt until setNetChanged(false) is called.
	 */
	private boolean mNetChangeState;//网络变化的状态
	TeamProgressManager teamProgressManager;//刷新进度控制类
	/**
	 * Defaults to 0. It is matched against arg1 of the completion message and names this row's
	 * update thread in teamProgressManager.
	 */
	private int positionNum;//当前列表的位置号码
	/****学员课程 ID**课程ID**课程名称**************/
	private String courseId;
	private String courseName;
	
	public CourseResourceDownload(Context context) {
		super(context);
		init(context);
	}
	
	public CourseResourceDownload(Context context,AttributeSet attrs){
		
		super(context,attrs);
		Log.d(TAG,"The complex constructor method");

		init(context);
	}
	
	/**
	 * Only stores the database helper and context. The child views are looked up in
	 * onFinishInflate, so the row must be inflated from a layout before initView can run.
	 */
	private void init(Context context){
		
		mDb = DBUtils.getInstance(context);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		Log.d("View", "OnFilishInflate start perform!");
		findView();
	}

	/**
	 * Each lookup returns null when the inflated layout lacks that ID, and initView and the
	 * listeners use these fields without checks.
	 */
	private void findView(){
		
		mRresource_tag = (ImageView) findViewById(R.id.imgResourceType);
		mStatus_tag = (ImageView)findViewById(R.id.imgDownloadStatus);
		mCourse_name = (TextView)findViewById(R.id.txvResourceName);
		mDownload_progress = (TextView)findViewById(R.id.imgDownloadText);
		mResource_progress = (TextView)findViewById(R.id.txvResourceProgress);
		mResourceClickTip = (TextView)findViewById(R.id.txvResourceClickTip);
		mFirst_img = (ImageView)findViewById(R.id.imgFirstShow);
		
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d("View", "onAttachedToWindow start perform!");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d("View", "onDetachedFromWindow start perform!");
		// Stops the progress thread for this row's position when the row leaves the window, so no
		// further updates are requested for it.
		cancelUpdateProgress();
	}

	/**
	 * 赋值资源单例对象
	 * @param fileItem
	 */
	public void setDownloadFile(Resource fileItem){
		
		// Only stores the resource. Nothing is redrawn until setStudyCourseId or initView runs.
		mItem = fileItem;

	}
	
	/**
	 * 赋值handler
	 * @param handler
	 */
	public void setHandler(Handler handler){
		
		sendHandler = handler;
	}
		
	/**
	 * 赋值用户ID
	 * @param userID
	 */
	public void setUserId(String userID){
		
		mUserId = userID;
	}
	
	/**
	 * 网络变化状态
	 * 
	 */
	public void setNetChanged(boolean netChangeState){
		
		// Passing false makes the next tap on a mobile network show the confirmation dialog again.
		mNetChangeState = netChangeState;
	}
	
	/**
	 * 课程ID
	 */
	public void setCourseId(String courseId){
		
		this.courseId = courseId;
	}
	
	/**
	 * 课程名称
	 */
	public void setCourseName(String courseName){
		
		this.courseName = courseName;
	}
	
	/*****
	 * 设置进度控制器
	 **************/
	public void setTeamProgressManager(TeamProgressManager t){
		
		this.teamProgressManager = t;
	}
	
	/**
	 * 位置号码
	 */
	public void setPositionNum(int position){
		this.positionNum = position;
	}
	
	/**
	 * 学员资源ID
	 * @param studyCourseId
	 */
	public void setStudyCourseId(String studyCourseId){
		
		// This setter does the work, so setDownloadFile, setUserId, setPositionNum,
		// setTeamProgressManager, setCourseId and setCourseName belong before it.
		// startUpdateProgress does nothing while mItem, mUserId or studyCourseId is null, and
		// initView does nothing while mItem is null.
		this.studyCourseId = studyCourseId;
		// Polling starts before the row is drawn. Progress messages pass through mHandler's queue,
		// so they are handled only after initView has finished.
		startUpdateProgress();
		
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	public void initView(){
		
		Log.d("CourseResourceDownload","The init view is start");
		
		// With no resource set, the whole row is left untouched.
		if(mItem != null){
			
			/**下载文件是否支持**/
			boolean isSupport = true;
			// Only isSupport 0 clears the flag, and any other value keeps it true. When it is
			// cleared, the name's color and text are not set here, so the row keeps whatever it
			// showed before.
			if(mItem.isSupport == 1){
				isSupport = true;
			}else if(mItem.isSupport == 0){
				isSupport = false;
			}
			/**课程名称**/
			if(isSupport){
				// 显示文件名称
				mCourse_name.setTextColor(mContext.getResources().getColor(R.color.gray2));
				mCourse_name.setText(mItem.name);
			}
			
			/**下载资源类型图标**/
			mRresource_tag.setBackgroundResource(getResourseIcon(mItem.type));
			
			/**是否为新增资源**/
			if(mItem.status == 0){
				// A status of 0 marks a resource not yet studied and shows the marker image. Any
				// other value hides it.
				mFirst_img.setImageResource(R.drawable.img_study_no);
				mFirst_img.setVisibility(View.VISIBLE);
			}else{
				mFirst_img.setVisibility(View.GONE);
			}
			
			// Types 1 and 5 show pages read against the total, and types 2, 3 and 4 show play time
			// against duration. Any other type, such as 10, which still has an icon, leaves the
			// text empty.
			String studyProgress="";
			/**学习进度的显示  音频和视频文件大小与文本文件大小**/
			switch(mItem.type){
			
			    case 1:
				    studyProgress = textStudyProgress(mItem);
				    break;
			    case 2:
			    	studyProgress = mp3StudyProgress(mItem);
				    break;
			    case 3:
			    	studyProgress = mp3StudyProgress(mItem);
			    	break;
			    case 4:
			    	studyProgress = mp3StudyProgress(mItem);
				    break;
			    case 5:
		    	    studyProgress = textStudyProgress(mItem);
				    break;
			    default:
		    	    break;
			}
			
			mResource_progress.setText(studyProgress);

			/*****下载文件地址并且查询下载文件对象是否存在****/
			String resourceUrl = downUrl();
			// The record is keyed by URL, user and study course, so the same file under another
			// user or course is a separate record.
			DownloadFile downloadFile = mDb.queryDownloadByFileUrl(resourceUrl,mUserId,studyCourseId);
			
			int downloadStatus;
			int downloadProgress=-1;
			String sDownloadProgress="";
			
			/*****如果下载文件不存在或者地址不存在****/
			if(downloadFile.getId() == null&&downloadFile.fileUrl == null){
				
				// A returned object with both a null ID and a null URL is read as no record. The
				// row then offers status 1 and shows the file size.
				downloadStatus = 1;//开始下载
				// Sizes of 1,048,576 bytes or more are shown in the first unit string and smaller
				// ones in the second. For example, 1,234,567 bytes gives 1.177377, which is shown
				// as 1.18.
				if((mItem.FileSize/1024)>=1024){
					double totalSizeM = mItem.FileSize/1048576.0;//大小 占M
					totalSizeM = changePoint(totalSizeM,2);
					sDownloadProgress =String.valueOf(totalSizeM)+mContext.getString(R.string.upload_value_unit);//转化成M的大小
				}else{
					double totalSizeM = mItem.FileSize/1024.0;//大小占KB
					totalSizeM = changePoint(totalSizeM,2);
					sDownloadProgress =String.valueOf(totalSizeM)+mContext.getString(R.string.upload_value_unit1);//转化成KB的大小
				}
		
			}else{
				
				downloadStatus = downloadFile.fileStatus;
				if(downloadFile.fileSize>0){
					// The percent is start position over size, truncated to int: 3,500,000 of
					// 7,000,000 gives 50. The size check keeps a zero size from being divided and
					// leaves -1 instead.
					downloadProgress = (int) ((float)(downloadFile.fileStartPos)/(float)(downloadFile.fileSize)*100);
				}else{
					downloadProgress = -1;
				}
				
				/****判断状态**/
				if(downloadStatus ==1){//未开始下载
										
					// A status 1 record shows the size in the same way as a missing record.
					if((mItem.FileSize/1024)>=1024){
						double totalSizeM = mItem.FileSize/1048576.0;//大小 占M
						totalSizeM = changePoint(totalSizeM,2);
						sDownloadProgress =String.valueOf(totalSizeM)+mContext.getString(R.string.upload_value_unit);//转化成M的大小
					}else{
						double totalSizeM = mItem.FileSize/1024.0;//大小占KB
						totalSizeM = changePoint(totalSizeM,2);
						sDownloadProgress =String.valueOf(totalSizeM)+mContext.getString(R.string.upload_value_unit1);//转化成KB的大小
					}
				
				}else if(downloadStatus ==2){//等待添加下载
					
					// Waiting shows only the wait text and no percent.
					sDownloadProgress = mContext.getString(R.string.file_download_wait);
								
				}else if(downloadStatus == 3){
					
					// Status 3 shows the bare percent plus the unit tag. Status 4 adds the
					// progress label in front of it.
					sDownloadProgress = String.valueOf(downloadProgress)+mContext.getString(R.string.upload_current_taging);
				}else if(downloadStatus == 4){
					
					sDownloadProgress =mContext.getString(R.string.file_download_progress)+String.valueOf(downloadProgress)+mContext.getString(R.string.upload_current_taging);
				}
				
			}
			
			// 显示下载进度
			mDownload_progress.setText(sDownloadProgress);
			mDownload_progress.setVisibility(View.VISIBLE);
			
			// 设置下载图标
			mStatus_tag.setImageResource(getDownloadStatusIcon(downloadStatus));
			
			if(downloadStatus ==1){
				//点击并且添加到下载队列中，刷新视图
				mStatus_tag.setOnClickListener(startDownload);
						
			}else if(downloadStatus ==2){
				mStatus_tag.setOnClickListener(waitDownload);
			}else if(downloadStatus ==3){
				
				// The cast works because getDownloadStatusIcon(3) has just set the frame-animation
				// resource. Stopping and then starting restarts the animation when it is already
				// running.
				AnimationDrawable draw = (AnimationDrawable) mStatus_tag.getDrawable();
				if (!draw.isRunning()) {
					// Start animation
					draw.start();	
				}else{
					draw.stop();
					draw.start();
				}					
				mStatus_tag.setOnClickListener(stopDownload);
			}else if(downloadStatus ==4){
				mStatus_tag.setOnClickListener(pauseDownload);
			}else if(downloadStatus ==5){
				// The success listener does nothing, so taps on a finished row are ignored.
				mStatus_tag.setOnClickListener(successDownload);
			}
			
		}
		
	}
	
	/*****
	 * 把num转化固定的小数问题
	 * 
	 */

	private double changePoint(double num,int pos){
		// BigDecimal is built from the exact binary value of num and rounded half-up to pos
		// decimals. For example, 1.177377 with pos 2 becomes 1.18.
		double newNum = new BigDecimal(num).setScale(pos, BigDecimal.ROUND_HALF_UP).doubleValue();		
		return newNum;		
	}
		
	/**
	 * 文本资源学习进度显示
	 * @param resource
	 * @return
	 */
	private String textStudyProgress(Resource resource) {

		// For example, Already 3 and DataSize 10 give the study label, 3, the unit, the separator,
		// the total label, 10 and the unit again.
		String studyString = mContext.getString(R.string.resource_text_study)
				+ String.valueOf(resource.Already)
				+ mContext.getString(R.string.resource_text_unit)
				+ mContext.getString(R.string.resource_separate_tag)
				+ mContext.getString(R.string.resource_text_total)
				+ String.valueOf(resource.DataSize)
				+ mContext.getString(R.string.resource_text_unit);

		return studyString;
	}
		
	/**
	 * 音频视频资源学习进度显示
	 * @param resource
	 * @return
	 */
	private String mp3StudyProgress(Resource resource) {

		// Current and DataSize are both treated as seconds and formatted by timeFormat.
		String studyString = mContext
				.getString(R.string.resource_media_study)
				+ timeFormat(mContext, resource.Current)
				+ mContext.getString(R.string.resource_separate_tag)
				+ mContext.getString(R.string.resource_media_total)
				+ timeFormat(mContext, resource.DataSize);

		return studyString;
	}
		
	/**
	 * 时间格式
	 * @param context
	 * @param time
	 * @return
	 */
	private String timeFormat(Context context, int time) {

		String mTimerFormatFull;
		mTimerFormatFull = context.getResources().getString(R.string.timer_format_full);
		// Passes hours, minutes within the hour and seconds to the format resource. For example,
		// 3725 gives 1, 62 − 60 = 2 and 5.
		return String.format(mTimerFormatFull, (time / 3600),
				(time / 60 - time / 3600 * 60), (time % 60));

	}
	
	
	/**
	 * Tapped in status 1. It adds a waiting record to the database, then asks the parent to start
	 * it, after confirmation on a mobile network.
	 */
	View.OnClickListener startDownload = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			/****关键数据**************/
			DownloadFile newDownloadFile = new DownloadFile();
			String resourceUrl  = downUrl();
			
			/*****防止重复添加下载数据**********/
			if(mDb.isExitsDownloadFile(resourceUrl,mUserId,studyCourseId)){
				
				// An existing record for the same URL, user and course only raises a toast, so a
				// second tap cannot add a duplicate.
				Toast.makeText(mContext,
						getResources().getString(R.string.download_resource_exist),
						Toast.LENGTH_SHORT).show();
			}else{
			
				// The new record starts at position 0 with both fileStatus and fileSecondStatus
				// set to 2, the waiting state.
				newDownloadFile = bornDownloadFile(newDownloadFile);
				newDownloadFile.fileUrl = resourceUrl;
				
				newDownloadFile.fileSecondStatus = 2; // 全局过渡状态为等待状态
				newDownloadFile.fileStartPos = 0;//存储文件开始位置
				newDownloadFile.fileStatus = 2;
			
				/****** 1、写入数据库 **/
				mDb.addDownloadFile(newDownloadFile);
	
			
				/****** 2、判断数据库是否插入成功，然后在判断数据库下载池是否为空**/
				if(mDb.isExitsDownloadFile(newDownloadFile.fileUrl,mUserId,studyCourseId)){	
					/**查询下载的文件对象**/
					clickFile = mDb.queryDownloadByFileUrl(resourceUrl,mUserId,studyCourseId);
	
					// clickFile is read back from the database after the insert, so the parent
					// receives the stored record rather than the object built here. The same
					// network branch follows whether or not downloadPool exists yet.
					if(UploadAudioService.downloadPool == null){
							
						// TestNoWIFI being true selects the mobile branch. The dialog appears only
						// while mNetChangeState is false.
						if(NetUtil.TestNoWIFI(mContext)){ // 2G/3G网络
								
							/*******网络提示用户******/
							if (!mNetChangeState) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext)
										.setTitle(R.string.download_net_change_title)
										.setIcon(android.R.drawable.ic_dialog_info)
										.setMessage(R.string.download_net_change_context)
										.setPositiveButton(
								
												R.string.upload_cancel_ok,
												new DialogInterface.OnClickListener() {
						
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
						
														Log.d(TAG,
																"The mobile is first");
						
														// OK passes clickFile to the parent with code
														// 300023. This row is not redrawn here.
														netChangeStart();
													}
												})
												.setNegativeButton(
														R.string.upload_cancel_cancel,
														new DialogInterface.OnClickListener() {
						
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
						
																// The record written above goes again, so a later click can add it anew.
																mDb.deleteDownloadByUrl(clickFile.fileUrl, mUserId, studyCourseId);
																dialog.dismiss();
						
															}
														});
						
								// show returns at once. While the dialog is open, the waiting
								// record already sits in the database.
								builder.create().show();
								// The flag is set as soon as the dialog is shown, before the user
								// answers. Even after Cancel, later clicks on a mobile network
								// start at once without asking again.
								mNetChangeState = true;
							} else {
								
								Log.d(TAG,
										"The mobile is more one");
								netChangeStart();
								
							}
								
						}else{
							
							Log.d(TAG, "The mobile is wifi");
							// On Wi-Fi no dialog is shown, and the record is passed on at once.
							noNetChangeStart();
						}
							
					}else{				
		
						if(NetUtil.TestNoWIFI(mContext)){ // 2G/3G网络
								
							/*******网络提示用户******/
							if (!mNetChangeState) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext)
										.setTitle(R.string.download_net_change_title)
										.setIcon(android.R.drawable.ic_dialog_info)
										.setMessage(R.string.download_net_change_context)
										.setPositiveButton(
												R.string.upload_cancel_ok,
												new DialogInterface.OnClickListener() {
															
													@Override
													public void onClick(DialogInterface dialog,int which) {
																
														Log.d(TAG,"The mobile is first");
																
														
														netChangeStart();
														
													}
												})
												.setNegativeButton(
														R.string.upload_cancel_cancel,
														new DialogInterface.OnClickListener() {
								
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
								
																mDb.deleteDownloadByUrl(clickFile.fileUrl, mUserId, studyCourseId);
																dialog.dismiss();
								
															}
														});
								
								builder.create().show();
								mNetChangeState = true;
							} else {
								Log.d(TAG,"The mobile is more one");
								netChangeStart();
							}
												
						}else {
								
							Log.d(TAG, "The mobile is wifi");				
							noNetChangeStart();
						}
							
					}
						
				}
			
				
			}
			
		}
	};
	
	/**
	 * 停止下载监听
	 */
	View.OnClickListener stopDownload = new View.OnClickListener() {
		
		// Tapped in status 3. It stops the running task and, only when the pool confirms the stop,
		// redraws the row as paused.
		@Override
		public void onClick(View v) {
	
			/******关闭正在下载的当前线程*********/
			if(teamProgressManager !=null){
				Log.d(TAG,"The click is stop run 111111");
			    // Halts this row's progress thread before the task is stopped, so its updates stop
			    // arriving for this row.
			    cancelUpdateProgress();	
			}
			
			boolean isBreakLoop = false;//循环标志
			
			/****下载文件地址**/
			String resourceUrl = downUrl();
			clickFile = mDb.queryDownloadByFileUrl(resourceUrl, mUserId, studyCourseId);

			if(clickFile.getId() != null){
				
				if(UploadAudioService.downloadPool !=null){
					
					// Without a stored record or a pool, or when stopDownloadTask returns false,
					// the row keeps its downloading state.
					if(UploadAudioService.downloadPool.stopDownloadTask(clickFile)){
						isBreakLoop = true;
					}	
				}
			}
			
			if(isBreakLoop){
				
				Log.d(TAG,"The current Thread is stop");
				
				// The message carries the record as read before the stop. WHAT_STOP then draws
				// status 4 with that record's percent.
				Message pauseItem = mHandler.obtainMessage();
				pauseItem.what = WHAT_STOP;
				pauseItem.obj = clickFile;
				mHandler.sendMessage(pauseItem);
			}else{
				Log.d(TAG,"The current thread is not stop");
			}
		}
	};
	
	
	/**
	 * Tapped in status 4. It writes the record back to waiting and hands it to the parent with
	 * code 300024, after confirmation on a mobile network.
	 */
	View.OnClickListener pauseDownload = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			/****下载文件地址**/
			final String resourceUrl = downUrl();
			/*******
			 * 如果下载池没有建立，但是就可以点击取消下载，
			 * 
			 **********/
			if(UploadAudioService.downloadPool == null){
				
				if(NetUtil.TestNoWIFI(mContext)){ // 2G/3G网络

					/*******网络提示用户******/
					if (!mNetChangeState) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext)
								.setTitle(R.string.download_net_change_title)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(R.string.download_net_change_context)
								.setPositiveButton(
										R.string.upload_cancel_ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,int which) {

												// transitionPause runs before the query, so the
												// record sent on carries status 2 from the database.
												transitionPause(resourceUrl);
												
												/*****移动网络,提示用户，然后存储数据库，存储服务器****/
												DownloadFile currentDownload = mDb.queryDownloadByFileUrl(resourceUrl,mUserId,studyCourseId);				
												netChangePause(currentDownload);
											}
										})
								.setNegativeButton(
										R.string.upload_cancel_cancel,
										new DialogInterface.OnClickListener() {
				
											@Override
											public void onClick(DialogInterface dialog,int which) {
				
												// Cancel leaves the database and row unchanged in
												// status 4. Because mNetChangeState was already set,
												// the next tap proceeds without asking.
												dialog.dismiss();
				
											}
										});

						builder.create().show();

						mNetChangeState = true;
					} else {
						
						transitionPause(resourceUrl);
						
						/*********移动网络,不需要提示用户，直接存储，只存储仅存数据库，存储服务器********/
						final DownloadFile currentDownload = mDb.queryDownloadByFileUrl(resourceUrl,mUserId,studyCourseId);
						netChangePause(currentDownload);			
					}
					
				}else{
					// On Wi-Fi the status is written and the record is passed on without a dialog.
					transitionPause(resourceUrl);					
					/*********WIFi网络********/
					DownloadFile currentDownload = mDb.queryDownloadByFileUrl(resourceUrl,mUserId,studyCourseId);
					noNetChangePause(currentDownload);
				}
				
			}else{
			
				// Same steps as above, taken when the download pool already exists.
				if(NetUtil.TestNoWIFI(mContext)){ // 2G/3G网络
					
					/*******网络提示用户******/
					if (!mNetChangeState) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext)
								.setTitle(R.string.download_net_change_title)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(R.string.download_net_change_context)
								.setPositiveButton(
										R.string.upload_cancel_ok,
										new DialogInterface.OnClickListener() {
												
											@Override
											public void onClick(DialogInterface dialog,int which) {
												
												transitionPause(resourceUrl);											
												/*****移动网络,提示用户，然后存储数据库，存储服务器****/
												DownloadFile currentDownload = mDb.queryDownloadByFileUrl(resourceUrl,mUserId,studyCourseId);				
												netChangePause(currentDownload);
												
											}
										})
								.setNegativeButton(
										R.string.upload_cancel_cancel,
										new DialogInterface.OnClickListener() {
														
											@Override
											public void onClick(DialogInterface dialog,int which) {
							
												dialog.dismiss();
							
											}
										});
						
						builder.create().show();
						mNetChangeState = true;
					} else {
						
						transitionPause(resourceUrl);
						
						/*********移动网络,不需要提示用户，直接存储，只存储仅存数据库，存储服务器********/
						final DownloadFile currentDownload2 = mDb.queryDownloadByFileUrl(resourceUrl,mUserId,studyCourseId);
						netChangePause(currentDownload2);					
						
					}
				
				}else {
						
					transitionPause(resourceUrl);
				
					/*********WIFi网络********/
					DownloadFile currentDownload = mDb.queryDownloadByFileUrl(resourceUrl,mUserId,studyCourseId);
					noNetChangePause(currentDownload);
				}
				
				
			}
						
		}
	};
	
	/**
	 * 下载完成监听
	 */
	View.OnClickListener successDownload = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	/**
	 * 排队中
	 */
	View.OnClickListener waitDownload = new View.OnClickListener() {
		
		// Tapped in status 2. It takes the record out of the pool's wait queue and, on success,
		// marks it paused.
		@Override
		public void onClick(View v) {
			
			/****下载文件地址 ,下载对象初始化**/
			String resourceUrl = downUrl();
			final DownloadFile currentItem = mDb.queryDownloadByFileUrl(resourceUrl, mUserId, studyCourseId);
			boolean isBreakLoop = false;//是否在等待下载队列中
			
			if(currentItem.getId() != null){
			
				// With no pool or record, the tap does nothing.
				if(UploadAudioService.downloadPool!=null){
					
					if(UploadAudioService.downloadPool.stopWaitDownloadTask(currentItem)){
						isBreakLoop =true;
					}
				}
				/****修改状态****/
				if(isBreakLoop){
							
                  // The status is written first and the record re-read, so the message carries
                  // status 4. innerChangeView then installs pauseDownload.
                  mDb.updateFileStatus(4,System.currentTimeMillis(), resourceUrl, mUserId, studyCourseId);
  				  final DownloadFile clickItem = mDb.queryDownloadByFileUrl(resourceUrl, mUserId, studyCourseId);
  				  
  				  mHandler.sendMessage(mHandler.obtainMessage(WHAT_WAIT,clickItem));
							
				}else{
					Log.d(TAG,"The thread is not stop");
				}
							
			}
		}
	};
	
	/**
	 * 刷新单信进度
	 */
	Handler mHandler = new Handler() {

		// Created with no Looper argument, so it runs on the thread that built the view. It is
		// also handed to teamProgressManager.computeProgress for this row.
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what) {
			case WHAT_WAIT:
				
				changeFile = (DownloadFile)msg.obj;
				
				// Shows the progress label with the percent, such as 40 of 200 giving 20, and the
				// status the record now holds.
				int downloadProgress =(int) ((float)(changeFile.fileStartPos)/(float)(changeFile.fileSize)*100);
				String progress1 = mContext.getString(R.string.file_download_progress)+String.valueOf(downloadProgress)+mContext.getString(R.string.upload_current_taging);
				innerChangeView(changeFile.fileStatus,progress1);
				
				break;
				
			case WHAT_STOP:
				
				changeFile = (DownloadFile)msg.obj;
				int downloadProgress2 =(int) ((float)(changeFile.fileStartPos)/(float)(changeFile.fileSize)*100);
				String progress = mContext.getString(R.string.file_download_progress)+String.valueOf(downloadProgress2)+mContext.getString(R.string.upload_current_taging);
				// Forces status 4 regardless of the fileStatus in the record sent by stopDownload.
				innerChangeView(4,progress);
				break;
			case WHAT_PAUSE:
				
				changeFile = (DownloadFile)msg.obj;
				// Shows only the wait text, with the icon for the record's status.
				String progress2 = mContext.getString(R.string.file_download_wait);
				innerChangeView(changeFile.fileStatus,progress2);
				break;
				
			case 300028: // 下载完成

				// Only the row whose position equals arg1 switches to the finished view.
				if(positionNum == msg.arg1){
				
					initSuccessView();
				}
				break;
				
			case 300029: // 下载进度刷新

				// arg1 is passed to initSecondView as its loop flag, and arg2 is the percent to
				// display.
				int temp = msg.arg1;
				int progress3 =msg.arg2;
				
				DownloadFile updateFile = (DownloadFile) msg.obj;
				// fileType 1 is matched against PDFUrl and other types against url, the same
				// choice downUrl makes. Updates for other files are ignored.
				if(updateFile.fileType == 1){				
					/*******PDF*******/
					if(updateFile.fileUrl.equals(mItem.PDFUrl)){
						
						String sProgress = String.valueOf(progress3)+mContext.getString(R.string.upload_current_taging);		
						initSecondView(temp,sProgress);						
					}
						
				}else{

					/******视频和音频*******/
					if(updateFile.fileUrl.equals(mItem.url)){
					
						String sProgress = String.valueOf(progress3)+mContext.getString(R.string.upload_current_taging);			
						initSecondView(temp,sProgress);								
					}		
				}
				
				break;
				
			}

		}

	};
	
	/**
	 * 第一个通告完成的视图
	 */
	public void initSecondView(int loop,String progress){
		
		Log.d(TAG,"The init second view is start");
		
		// Applied only while the row downloads, that is shows the frame animation: a poll can
		// come before the row is redrawn from waiting, or after it finished.
		if(mItem != null && mStatus_tag.getDrawable() instanceof AnimationDrawable){
			
				
			/****重新刷新数据***/
			if(loop == 1){
				
				// A loop value of 1 restarts the frame animation, while other values only update
				// the text and listener.
				AnimationDrawable draw = (AnimationDrawable) mStatus_tag.getDrawable();
				if (!draw.isRunning()) {
					// Start animation
					draw.start();				
				}else{
				
					draw.stop();
					draw.start();
				}
							
			}
			
			mDownload_progress.setText(progress);
			// Reinstalls stopDownload, so a tap during any update still stops the task.
			mStatus_tag.setOnClickListener(stopDownload);
			
		}
	
	}
	
	/****第二次回调时刷新的界面****/
	public void initSuccessView() {

		// Clears the progress text and sets the status 5 icon. That icon is not an animation, so
		// later progress messages no longer change the row.
		Log.d(TAG,"The init second view is start");
		
		if(mItem != null){
			/****重新刷新数据***/	
			mDownload_progress.setText("");
			mStatus_tag.setImageResource(getDownloadStatusIcon(5));
			mStatus_tag.setOnClickListener(successDownload);			
		}
	}
	
	/**
	 * 单个过渡性刷新
	 */
	public void innerChangeView(int status,String progress){
		
		// Only statuses 2 and 4 swap the listener, while other statuses keep the current one and
		// change only the icon and text.
		Log.d(TAG,"The inner change view is start");
			
		if(mItem != null){
			/****重新刷新数据***/
			if(status == 2){
				mStatus_tag.setOnClickListener(waitDownload);		
			}else if(status ==4){
				mStatus_tag.setOnClickListener(pauseDownload);
			}
						
			mDownload_progress.setText(progress);
			mStatus_tag.setImageResource(getDownloadStatusIcon(status));
						
		}
		
	}
	
	/**
	 * 获取下载地址
	 */
	private String downUrl(){
		
		String resourceUrl;
		
		// Type 1 uses PDFUrl, and every other type uses url. This URL is the key for all record
		// lookups in the class.
		if(mItem.type == 1){//PDF
			resourceUrl = mItem.PDFUrl;
		}else{//audio OR vedio 
			resourceUrl = mItem.url;
		}
		return resourceUrl;
	}
	
	/**
	 * 获取资源图标的ID
	 * @param resType
	 * @return
	 */
	private int getResourseIcon(int resType) {
		// Types not listed return 0, which is not a drawable ID.
		int i = 0;

		switch (resType) {
		case 1:
			i = R.drawable.img_study_resource_01;
			break;
		case 2:
			i = R.drawable.img_study_resource_04;
			break;
		case 3:
			i = R.drawable.img_study_resource_02;
			break;
		case 4:
			i = R.drawable.img_study_resource_05;
			break;
		case 5:
			i = R.drawable.img_study_resource_03;
			break;
		case 10:
			 i =R.drawable.img_study_resource_10;
			break;
				
		}
		return i;
	}
	
	/**
	 * 作业下载状态图标
	 * @param status
	 * @return
	 */
	private int getDownloadStatusIcon(int status) {
		// Status 3 returns an animation resource. initView and initSecondView rely on its drawable
		// being an AnimationDrawable. Unlisted statuses return 0.
		int i = 0;
		switch (status) {
		case 0:
			i = R.drawable.img_download_animation1;
			break;
		case 1:
			i = R.drawable.img_download_started;
			break;
		case 2:
			i = R.drawable.img_upload_wait;
			break;
		case 3:
			i = R.anim.anim_download_frame;
			break;
		case 4:
			i = R.drawable.img_upload_start;
			break;
		case 5:
			i = R.drawable.img_upload_success;
			break;	
		}
		return i;
	}
	
	/*****
	 * 
	 * 当前界面开启刷新
	 * studyId 学员作业ID
	 * *****/
	public void startUpdateProgress(){
		
		/*****开启线程，直接计算界面刷新界面*******************/
		if(mDb!=null&&mItem!=null&&mUserId!=null&&studyCourseId!=null){
			
			/******当前项下载的列表******/
			String resourceUrl = downUrl();

			// Runs only when mDb, mItem, mUserId and studyCourseId are all set. Otherwise no
			// polling starts.
			DownloadFile startFile = mDb.queryDownloadByFileUrl(resourceUrl,mUserId,studyCourseId);
	
			if(startFile.getId() != null&&startFile.fileUrl != null
					&& startFile.courseStudyId != null){
				
				// Polling starts only for a record in status 3 and only when a progress manager
				// was supplied. It uses the course study ID stored in the record.
				if(startFile.fileStatus == 3&&teamProgressManager != null){
	
				    teamProgressManager.computeProgress(positionNum,mUserId, mDb, resourceUrl,mHandler,startFile.courseStudyId);
				}
			}
			
		}

	}

	/*******
	 * 
	 * 当前界面暂停刷新
	 * *************/
	public void cancelUpdateProgress(){
		
		Log.d(TAG,"The stop is click is run2222");
		// Because positionNum defaults to 0, a row whose position was never set stops the thread
		// for position 0.
		if(positionNum >= 0 && teamProgressManager != null){
			
			Log.d(TAG,"The stop is click is run3333");
			teamProgressManager.stopSingelUpdateThread(positionNum);
		}	
	}
	
	/*******
	 * 
	 * 
	 * 移动网络下开始下载
	 */
	private void netChangeStart(){
		
		
		// sendHandler must be set through setHandler before any tap reaches here. This message
		// differs from noNetChangeStart only in arg1.
		Message pauseItem = sendHandler.obtainMessage();
		pauseItem.what = 300023;
		pauseItem.arg1 = 110101;
		pauseItem.obj = clickFile;
		sendHandler.sendMessage(pauseItem);
		
	}
	
	/********
	 * 
	 * WIFI下开始下载
	 */
	
	private void noNetChangeStart(){
		
					
		// Sent on the Wi-Fi path, with the same code and record as netChangeStart but a different
		// arg1.
		Message pauseItem = sendHandler.obtainMessage();
		pauseItem.what = 300023;
		pauseItem.arg1 = 101010;
		pauseItem.obj = clickFile;
		sendHandler.sendMessage(pauseItem);
		
	}
	
	/***********
	 * 初始化新的下载文件对象
	 * @param downloadFile 返回一个新的下载对象
	 * 
	 *************
	 */
	private DownloadFile bornDownloadFile(DownloadFile downloadFile){
		
		// Fills the object passed in and returns the same instance. The course ID and name come
		// from their setters and stay null if those were not called.
		downloadFile.userId = mUserId; // 不同用户添加相同文件无影响（根据userId区分）
		downloadFile.courseId = courseId;//课程ID 
		downloadFile.courseName = courseName;//课程名称
		downloadFile.courseStudyId = studyCourseId; // 区分查询
		downloadFile.fileName = mItem.name;
		downloadFile.fileType = mItem.type;
		downloadFile.fileEndPos = 0;
		downloadFile.fileSize = mItem.FileSize;
		/*****创建上传文件的时间********/
		downloadFile.uploadData = System.currentTimeMillis();
		downloadFile.PrgogressRate = 0;
		// The remaining size starts as the full file size, and the progress and rate fields start
		// at 0.
		downloadFile.RemainSize = mItem.FileSize;
		downloadFile.RemainTime = 0;
		downloadFile.RemainRate = 0;
		downloadFile.ResourceId = mItem.getId();
		downloadFile.RecourcePageID =mItem.resPageId;
		downloadFile.RecourceCurrent = mItem.Current;
	   /**当前的学习进度大小**/
		downloadFile.DataSize = mItem.DataSize;
		
		return downloadFile;
	}
	
	/***********
	 * 过渡状态的存储策略
	 * resourceUrl 写入移动网络等待状态
	**************/
	
	private void transitionPause(String resourceUrl){
		/**更新 数据库 整体状态 为等待状态**/
		long currentTime = System.currentTimeMillis();						
		// Marks the record as waiting, status 2, and stamps it with the current time.
		mDb.updateFileStatus(2,currentTime, resourceUrl, mUserId, studyCourseId);
	}
	
	/***********
	 * 移动网络情况下操作
	 **************/
	private void netChangePause(DownloadFile clickFile){
		
		// The parameter hides the clickFile field. The record passed in is sent to the parent with
		// code 300024.
		Message pauseItem = sendHandler.obtainMessage();
		pauseItem.what = 300024;
		pauseItem.arg1 = 110101;
		pauseItem.obj = clickFile;
		sendHandler.sendMessage(pauseItem);	
			    
	}
	
	/**********
	 * 
	 * WIFI下暂停操作
	 */
	private void noNetChangePause(DownloadFile clickFile){
		
        // Same message as netChangePause apart from arg1, sent on the Wi-Fi path.
        Message pauseItem = sendHandler.obtainMessage();
		pauseItem.what = 300024;
		pauseItem.arg1 = 101010;
		pauseItem.obj = clickFile;
		sendHandler.sendMessage(pauseItem);	
	}
}
