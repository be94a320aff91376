/*
 * Shows one course for study, choosing among three layouts by the course type from the starting
 * Intent (1, 2 or 3) and closing for any other type. initLoadData asks the bound service for
 * course data, and receiveResponse fills a list: type 1 lists downloadable resources through
 * ResourceDownloadAdapter, and other types list course sections through ResourceListAdapter.
 * Tapping a type-1 resource opens a PDF screen, a video screen, an image screen or an audio player
 * dialog hosted here. A PDF opens only after both its page map reply and its file have arrived,
 * which SuccessHandler tracks through the isloadmap and isloadpdf flags. The audio player's state
 * lives in shared fields, pauses while the phone rings, and sends its stop position to the service
 * and the local database.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.common.ResourceListAdapter;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.logic.TeamProgressManager;
import cn.com.obdarix.meos.logic.TempPDFThreads;
import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.GetTxtResInfoResponse;
import cn.com.obdarix.meos.sdk.business.RealTimeCourseInfoResponse;
import cn.com.obdarix.meos.sdk.business.StudyCourseInfoResponse;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.CourseSection;
import cn.com.obdarix.meos.sdk.model.CourseUnitInfo;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.sdk.model.StudyCourseInfo;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.study.CourseUnitListAty;
import cn.com.obdarix.meos.ui.act.study.NotesAudioList;
import cn.com.obdarix.meos.ui.act.study.NotesCreateAty;
import cn.com.obdarix.meos.ui.act.study.NotesListAty;
import cn.com.obdarix.meos.ui.act.study.ResourcePicsAty;
import cn.com.obdarix.meos.ui.act.study.ResourcesStudyAty;
import cn.com.obdarix.meos.ui.act.study.TakeTestAty;
import cn.com.obdarix.meos.ui.view.CircleDilaog;
import cn.com.obdarix.meos.ui.view.CourseResourceDownload;
import cn.com.obdarix.meos.ui.view.StudyProgress;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.NetUtil;
import cn.com.obdarix.meos.util.SDCardFileUtil;
import cn.com.obdarix.meos.util.UiUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanreren.pdfdroid.PdfSmallPicsActivity;
import org.lanreren.pdfdroid.PdfViewerActivity;

/**
 * Besides being the screen, the activity is the listener for its own buttons, for MediaPlayer
 * preparation, for the back key in both the audio dialog and the PDF progress dialog, for list
 * scrolling and for the audio seek bar, so all of these share the fields below.
 */
public class CourseStudyAty extends MeosBindServiceAty implements
		View.OnClickListener, MediaPlayer.OnPreparedListener, DialogInterface.OnKeyListener,
		AbsListView.OnScrollListener, SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "CourseStudyAty";
	private static final String DOCUMENT_VIEW_STATE_PREFERENCES = "DjvuDocumentViewState";

	private ListView listResource;// 显示资源列表
	private TextView txvCourseName;// 课程名称
	private StudyProgress progressStudy;// 学习进度条
	private String coursetitle = null;// 课程名称
	private Course course = null;
	private int courseType = -1;// 课程类型

	/**
	 * Holds the server's full section list from the last course info reply; bindResourceData reads
	 * it to build the rows.
	 */
	List<CourseSection> SectionList;
	/**
	 * For types other than 1, this holds every section except type 6, in server order. The type-2
	 * item click indexes it by row position, so its order must match the rows that CourseInfoBind
	 * builds.
	 */
	List<CourseSection> SectionListStore = new ArrayList<CourseSection>();// 返回的资源列表（不带界面操作）
	List<Resource> ResourceList;
	/**
	 * For type 1, this holds the resources of the first type-6 section. The download adapter keeps
	 * this same list object, so bindResourceData clears and refills it in place rather than
	 * replacing it.
	 */
	List<Resource> ResourceListStore = new ArrayList<Resource>();// 返回的资源列表
	/**
	 * Only read in bindResourceData, where a value above 1 makes it notify the existing adapter
	 * instead of building a new one and new listeners.
	 */
	private int _CurrentPage = 1;
	/**
	 * Set by the study_GetStudyCourseInfo reply; both click handlers and the list adapter read
	 * courseName, sections, courseId and studentCourseID from it, so it must be loaded before they
	 * run.
	 */
	StudyCourseInfo cInfo = null;
	/**
	 * Row maps for the non-type-1 adapter; bindResourceData clears it and rebuilds it on each
	 * course info reply.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	Button btnKCJJ, btnJSJS;
	private String userId = null;

	DBUtils dbUtil;
	private SDCardFileUtil sdCardFileUtil;

	private TempPDFThreads tempRunnable;
	private Thread tempThread;
	/**
	 * Its callback returns false for every message, so every message falls through to the
	 * Handler's own handleMessage.
	 */
	public static Handler sendStudyPagesHandler = new Handler(
			new Handler.Callback() {
				@Override
				public boolean handleMessage(android.os.Message msg) {
					return false;
				}
			});
	/**
	 * Page map from the GetTxtResInfo reply, handed to the PDF screen as "pagesmap";
	 * SuccessHandler puts an empty map in its place when the reply gave none.
	 */
	public HashMap<Integer, Boolean> pagesmap;
	/**
	 * Total size from message 1001. Message 1002 adds chunks to mDownloadSize, and the ratio
	 * drives the circle dialog. Example: 1001 with 2000, then two 1002 messages of 500 each, gives
	 * 1000 / 2000 = 0.5.
	 */
	private int mFileSize;
	private int mDownloadSize;
	/**
	 * Progress dialog for the temporary PDF download. Its key listener is this activity, so a back
	 * press while it is showing reaches onKey.
	 */
	private CircleDilaog mCircleDilaog;
	
	/**
	 * These four hold the PDF that was tapped last. They are saved at click time because
	 * SuccessHandler opens the viewer later, when both asynchronous parts have arrived.
	 */
	private String resItemName;
	private String resourceID;
	private String resPageID;
	private String studentCourseID;

	/**
	 * LastPage from the page map reply. A nonzero value opens PdfViewerActivity at that page; zero
	 * opens the thumbnail screen.
	 */
	private int lastPageCount;
	/**
	 * Set when a temporary PDF thread starts, so that onKey treats back as cancelling the
	 * download.
	 */
	private boolean isDownloading;
	/**
	 * isloadmap is set when the page map reply arrives, and isloadpdf is set by the first 300016
	 * message that arrives without the map. The viewer opens on whichever event completes the
	 * pair.
	 */
	private boolean isloadmap;
	private boolean isloadpdf;

	/**
	 * Shared by the temporary PDF thread, every download row view and this class, so the message
	 * codes it handles form the contract between them.
	 */
	private SuccessHandler progressHandler = new SuccessHandler();// 处理下载进度的handler
	/**
	 * Set from arg1 of the start and pause messages and reset when WiFi connects. Each row view
	 * reads the current value on every getView call.
	 */
	private boolean netChangeState = false;
	private LayoutInflater mInflater = null;
	private SimpleAdapter resourceListAdapter;// 学习资源列表适配器
	private ResourceDownloadAdapter resourceListAdapterS;// 学习资源列表适配器(支持下载进度显示)
	
	/**
	 * Throttles the row progress threads while the list scrolls. bindResourceData replaces it on
	 * each fresh bind, and onPause stops its threads.
	 */
	private TeamProgressManager teamProgressManager;
	/**
	 * Counts onScroll calls since the manager was last created; only the first two calls act.
	 */
	private int scrollNum = 0;// 滑动次数
	
	private ImageView mListNotesImageView,mEditNotesImageView,mAudioNotesImageView;
	//网课相关的控件
	private TextView mOnLineStateTx,mOnLineTypeTx,mOnLineStartTimeTx,mOnLineendTimeTx,
	mOnLineTestTx,mOnLineNametx,mOnLineOrgTx;
	private Button mOrderBtn;

	/**
	 * Identify the audio resource now playing, so the stop button and back key report its position
	 * against the right resource.
	 */
	private String ResId;
	private String ResPageId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCLassName(CourseStudyAty.class.getName());
		isCheckLogin = true;

		// 取得上个界面传过来的数据
		course = (Course) getIntent().getExtras().getSerializable(
				"course");
		// The starting Intent must carry a serializable Course under "course"; its type decides
		// the layout, the listeners and which service call loadService makes.
		courseType = course.getCourseType();// 获取课程类型
		mCircleDilaog = new CircleDilaog(this);
		mCircleDilaog.setOnKeyListener(this);

		// Resource study. userId stays null when the application has no current user, and it is
		// later passed to every download database query.
		if (courseType == 1) {
			dbUtil = DBUtils.getInstance(this);
			MyApp application = (MyApp) getApplicationContext();
			if (application != null && application.currentUser != null) {
				userId = application.currentUser.getId();
			}
			setContentView(R.layout.userspace_cstudy_resource);
			findViews();
			mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			// 课程介绍按钮
			btnKCJJ.setOnClickListener(this);
			// 教师面容
			btnJSJS.setOnClickListener(this);
			// The three note icons share mclick. They start hidden, and onClick_Note fans them
			// out.
			mListNotesImageView.setOnClickListener(mclick);
			mEditNotesImageView.setOnClickListener(mclick);
			mAudioNotesImageView.setOnClickListener(mclick);
			sdCardFileUtil = new SDCardFileUtil();
			isDownloading = false;
		} else if (courseType == 2) {
			setContentView(R.layout.userspace_cstudy);
			findViews();
			btnKCJJ.setOnClickListener(this);
			btnJSJS.setOnClickListener(this);
		} else if (courseType == 3) {
			setContentView(R.layout.userspace_study_interact);
			findViews();
			setOnLineValues(course);
		} else {
			setContentView(R.layout.userspace_cstudy);
			findViews();
			WindowHelper.showToast(this, null, 
					getResources().getString(R.string.str_study_course_tip));
			finish();
		}

		coursetitle = course.getName();
		// Titles longer than 10 characters show their first 9 characters plus "...". For example,
		// a 12-character name shows 9 characters followed by the dots.
		if (coursetitle.length() > 10) {
			String ncoursetitle = coursetitle.substring(0, 9);
			txvCourseName.setText(ncoursetitle + "...");
		} else {
			txvCourseName.setText(coursetitle);
		}
	}

	
	/**
	 * 课程介绍、教师介绍点击按事件
	 */
	@Override
	public void onClick(View v) {
		
		Bundle bundleStudyInfo = new Bundle();
		Intent intentStudyInfo = new Intent();
		// select becomes the section type to look for: 1 for the intro button, 2 for the teacher
		// button. The first section with that type opens CourseItemInfoAty, and no match starts
		// nothing.
		int select = 0;
		switch (v.getId()) {
			case R.id.btnCourseIntroduce:// 课程介绍
				select = 1;//课程介绍
				break;
			case R.id.btnTeacherMien://教师面容
				select = 2;
				break;
	
			default:
				break;
		}
		
		// cInfo must already be loaded here, because both the title and the section loop read it.
		bundleStudyInfo.putString("cTitle", cInfo.courseName);
		for(CourseSection section : cInfo.sections){
			if(section.sectionType == select){
				
				bundleStudyInfo.putString("iTitle", section.name);
				bundleStudyInfo.putString("iContent", section.content);
				bundleStudyInfo.putSerializable("SectionInfo", section);
				intentStudyInfo.setClass(this,
						CourseItemInfoAty.class);
				intentStudyInfo.putExtras(bundleStudyInfo);
				startActivity(intentStudyInfo);
				overridePendingTransition(R.anim.zoom_enter,
						R.anim.zoom_exit);
				break;
			}
		}
		
	}
	
	/**
	 * Passes the units of the first type-4 section to the notes screens. When no such section
	 * exists, the list stays empty.
	 */
	private View.OnClickListener mclick = new View.OnClickListener() {//笔记
		@Override
		public void onClick(View v) {
			// SectionListStore is filled only for types other than 1, so for resource study this
			// loop usually finds nothing and the empty list is sent.
			ArrayList<CourseUnitInfo> unitList = new ArrayList<CourseUnitInfo>();
			for (CourseSection info : SectionListStore) {// 遍历所有单元课程目录
				if (info.sectionType == 4) {// 网课单元课程目录下，含有课程列表（单位课程）
					// 课程单元列表
					unitList = info.units;
					break;
				}
			}
			
			Intent intent = null;
			switch (v.getId()) {
			case R.id.listNotes:
				// 查看笔记列表链接，跳转到“笔记列表”界面
				intent = new Intent(CourseStudyAty.this,NotesListAty.class);
				intent.putExtra("from", 1);
				intent.putExtra("course", course);
				intent.putExtra("unitList", unitList);
				startActivity(intent);
				break;
			// Creating a note needs a resource-study course. Unit and page IDs are sent empty
			// because no resource is chosen from this screen.
			case R.id.createNotes:
				// 创建笔记链接，跳转到“创建笔记”界面
				// 笔记创建要先确定资源
				if (course.getCourseType() != 1) {
					WindowHelper.showToast(CourseStudyAty.this, null, 
							"此处只能对资源学习创建笔记");
					return;
				}
				intent = new Intent(CourseStudyAty.this,
						NotesCreateAty.class);
				intent.putExtra("course", course);
				// 默认笔记名称
				String defaultNoteName = defaultNoteTitle();
				intent.putExtra("defaultNoteName", defaultNoteName);
				intent.putExtra("curUnitId", "");
				intent.putExtra("curPageId", "");
				intent.putExtra("unitList", unitList);
				startActivity(intent);
				break;
			// Opens the audio notes screen with the same extras as the text note screen, including
			// the default title.
			case R.id.createAudioNotes:
				// 创建笔记链接，跳转到“录音笔记”界面
				// 笔记创建要先确定资源
				if (course.getCourseType() != 1) {
					WindowHelper.showToast(CourseStudyAty.this, null, 
							"此处只能对资源学习创建笔记");
					return;
				}
				intent = new Intent(CourseStudyAty.this,
						NotesAudioList.class);
				intent.putExtra("course", course);
				// 默认笔记名称
				String defaultNoteTitle = defaultNoteTitle();
				intent.putExtra("defaultNoteName", defaultNoteTitle);
				intent.putExtra("curUnitId", "");
				intent.putExtra("curPageId", "");
				intent.putExtra("unitList", unitList);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the note toggle button. For type 1 it fans the three note icons in or out; for other
	 * types it opens the notes list directly.
	 */
	public void onClick_Note(View view) {
		// 创建笔记 列表 展示
		Intent intent = null;
		ArrayList<CourseUnitInfo> unitList=new ArrayList<CourseUnitInfo>();
		for (CourseSection info : SectionListStore) {// 遍历所有单元课程目录
			if (info.sectionType == 4) {// 网课单元课程目录下，含有课程列表（单位课程）
				// 课程单元列表
				unitList = info.units;
				break;
			}
		}
		switch (view.getId()) {
		case R.id.ibtnNoteView:
			if (courseType == 1) {
				// The tag records the toggle state: 0 means collapsed and anything else means
				// open. Parsing toString() accepts both the Integer values set below and a string
				// tag.
				int nMark=Integer.parseInt(view.getTag().toString());
				switch (nMark) {
				case 0:
					// Each icon is placed relative to the toggle's hit rectangle, then animated
					// from the toggle's position to its new one. Example: with rect.left 100, the
					// list icon gets leftMargin 160 and slides in from -60.
					Rect rect=new Rect();
					view.getHitRect(rect);
					FrameLayout.LayoutParams params1=(FrameLayout.LayoutParams) mListNotesImageView.getLayoutParams();
					params1.setMargins(rect.left+60, 0, 0, 0);
					mListNotesImageView.setLayoutParams(params1);
					startMoveAnimation(mListNotesImageView, -60, 0,0,0, 200);
					mListNotesImageView.setVisibility(View.VISIBLE);
					
					FrameLayout.LayoutParams params2=(FrameLayout.LayoutParams) mEditNotesImageView.getLayoutParams();
					// The edit icon goes diagonally, 45 right and 45 down, and the audio icon goes
					// 60 down, so the three icons spread in a quarter circle.
					params2.setMargins(rect.left+45, rect.top+45, 0, 0);
					mEditNotesImageView.setLayoutParams(params2);
					startMoveAnimation(mEditNotesImageView, -45, 0,-45,0,200);
					mEditNotesImageView.setVisibility(View.VISIBLE);
					
					FrameLayout.LayoutParams params3=(FrameLayout.LayoutParams) mAudioNotesImageView.getLayoutParams();
					params3.setMargins(0, rect.top+60, 0, 0);
					mAudioNotesImageView.setLayoutParams(params3);
					startMoveAnimation(mAudioNotesImageView, 0, 0,-60,0,200);
					mAudioNotesImageView.setVisibility(View.VISIBLE);
					// Marks the toggle as open so the next tap takes the collapse branch and shows
					// the close image.
					view.setTag(1);
					view.setBackgroundResource(R.drawable.img_noteclose);
					break;
				default:
					// Collapse: each icon's margins return to 0, it is hidden, and the tag goes
					// back to 0 with the add image.
					Rect rect1=new Rect();
					view.getHitRect(rect1);
					FrameLayout.LayoutParams paramA1=(FrameLayout.LayoutParams) mListNotesImageView.getLayoutParams();
					int nMoveX1=paramA1.leftMargin;
					paramA1.setMargins(0, 0, 0, 0);
					mListNotesImageView.setLayoutParams(paramA1);
					startMoveAnimation(mListNotesImageView, 0, -(rect1.left+60),0,0,200);
					mListNotesImageView.setVisibility(View.GONE);
					
					FrameLayout.LayoutParams paramA2=(FrameLayout.LayoutParams) mEditNotesImageView.getLayoutParams();
					int nMoveX2=paramA2.leftMargin;
					int nMoveY2=paramA2.topMargin;
					paramA2.setMargins(0, 0, 0, 0);
					mEditNotesImageView.setLayoutParams(paramA2);
					startMoveAnimation(mEditNotesImageView, 0, -(rect1.left+45),0,-(rect1.top+45),200);
					mEditNotesImageView.setVisibility(View.GONE);
					
					FrameLayout.LayoutParams paramA3=(FrameLayout.LayoutParams) mAudioNotesImageView.getLayoutParams();
					int nMoveY3=paramA3.topMargin;
					paramA3.setMargins(0, 0, 0, 0);
					mAudioNotesImageView.setLayoutParams(paramA3);
					startMoveAnimation(mAudioNotesImageView, 0, 0,0,-(rect1.top+60),200);
					mAudioNotesImageView.setVisibility(View.GONE);
					
					view.setTag(0);
					view.setBackgroundResource(R.drawable.img_note_add);
					
					break;
				}
			} else {
				// 课程笔记
				intent = new Intent(CourseStudyAty.this,
						NotesListAty.class);
				intent.putExtra("from", 1);
				intent.putExtra("course", course);
				intent.putExtra("unitList", unitList);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	  private void startMoveAnimation(View v, int FromX, int ToX, int FromY,
			int ToY, int Duration) {
		// AnimationManage builds the translation from the given start and end offsets and the
		// duration in milliseconds.
		Animation animation = AnimationManage.getInstance()
				.createMoveAnimation(FromX, ToX, FromY, ToY, Duration);
		v.startAnimation(animation);
	}
	//创建笔记 时 默认标题
	private String defaultNoteTitle() {
		// Only resource-study courses get a default: the course name followed by the current time
		// as yyyy-MM-dd HH:mm:ss in full-width parentheses. Other types get an empty string.
		String title = "";
		if (course.getCourseType() == 1) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			
			title += course.getName();
			Date curDate = new Date();
			title += "（" + format.format(curDate) + "）";
		}
		return title;
}
	/* (non-Javadoc)
	 * @see cn.com.obdarix.meos.ui.act.MeosBindServiceAty#initLoadData()
	 */
	@Override
	public void initLoadData() {
		// The generic loading indicator is skipped while the PDF progress dialog is up, so the two
		// do not overlap.
		if(!mCircleDilaog.isShowing()){
			showLoadingProcess(CourseStudyAty.this, R.string.str_common_loaddata_message);
		}	
		
		loadService();// 服务调用
	}

	
	/* (non-Javadoc)
	 * @see cn.com.obdarix.meos.ui.act.MeosBindServiceAty#receiveResponse()
	 */
	@Override
	public void receiveResponse(Intent arg0, TaskType taskType,
			String respCode, BusinessResponse resp) {
		
		// Every service reply for this screen arrives here, keyed by the task type of the request.
		switch (taskType) {
		case study_GetStudyCourseInfo:
			cInfo = ((StudyCourseInfoResponse) resp).studyCourseInfo;
			
			
			// Without course info nothing can be listed, so the screen closes.
			if(cInfo == null){
				WindowHelper.showToast(this, null, "获取的studyCourseInfo为空");
				dismissLoadingProcess();
				finish();
				break;
			}
			
			SectionList = cInfo.sections;
			if (courseType == 1) {
				// Takes the resources of the first type-6 section. ResourceList is used only for
				// this check and the log; the list itself is rebuilt in bindResourceData.
				for (CourseSection info : cInfo.sections) {
					if (info.sectionType==6) {
						ResourceList = info.resources;// 用来直接保存服务返回的资源列表对象
						Log.d("CourseStudyAty","The ResourceList is size"+ResourceList.size());
						break;
					}
				}
				
				if(ResourceList == null){
					WindowHelper.showToast(this, null, "服务器数据无资源学习的资源栏目6");
					Log.w(TAG, "服务器数据无资源学习的资源栏目6");
				}
			}
			bindResourceData();// 调用数据绑定的方法
			int studyProgress = cInfo.learningProgress;
			// Values outside 0 to 100 leave the bar as it was.
			if(studyProgress >= 0 && studyProgress <= 100){
				progressStudy.setProgress(studyProgress);// 设置进度条
			}
			dismissLoadingProcess();
			break;
		case study_GetTxtResInfo:
			// The page map reply is one half of opening a PDF. It posts 300016 with no path, so
			// SuccessHandler keeps the path it already holds and opens the viewer if the file part
			// has already arrived.
			pagesmap = (HashMap) ((GetTxtResInfoResponse) resp).Pages;
			lastPageCount = ((GetTxtResInfoResponse) resp).LastPage;
			Log.i("pdf-step", " pagesmap = " + pagesmap + " lastPageCount =  "
					+ lastPageCount);
			isloadmap = true;
			progressHandler.sendEmptyMessage(300016);
			break;
		case study_GetRealTimeCourseInfo:
			StudyCourseInfo info=((RealTimeCourseInfoResponse) resp).studyCourseInfo;
			
			if(info!=null){
				
				// The server sends the literal text "null" for a missing time, and it is shown as
				// "----".
				if("null".equals(info.endOpenTime)){
					mOnLineendTimeTx.setText("----");
				}else{
					mOnLineendTimeTx.setText(info.endOpenTime);
				}
				
				if("null".equals(info.beginOpenTime)){
					mOnLineStartTimeTx.setText("----");
				}else{
					mOnLineStartTimeTx.setText(info.beginOpenTime);
				}
				
			}
			
			break;
		default:
			dismissLoadingProcess();
			break;
		}
	}

	/**
	 * Each row slides down from one row height above its place over 100 ms. The 0.5 delay starts
	 * each row when the one before it is half done.
	 */
	private void showListAnimation(ListView listView) {
		// 设置listView项显示时的动画效果
		AnimationSet animationSet = new AnimationSet(true);
		Animation aniAlpha = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		aniAlpha.setDuration(100);
		animationSet.addAnimation(aniAlpha);
		LayoutAnimationController controller = new LayoutAnimationController(
				animationSet, 0.5f);
		listView.setLayoutAnimation(controller);
	}

	/**
	 * 页面元素初始化
	 */
	private void findViews() {
		// findViewById returns null for IDs the inflated layout lacks, so each field is usable
		// only in the layouts that contain it.
		listResource = (ListView) findViewById(R.id.listResource);// 显示资源列表
		txvCourseName = (TextView) findViewById(R.id.txvCourseName);// 课程名称
		progressStudy = (StudyProgress) findViewById(R.id.progressStudy);// 学习进度条

		// 课程介绍和教师面容
		btnKCJJ = (Button) this.findViewById(R.id.btnCourseIntroduce);// 课程介绍按钮
		btnJSJS = (Button) this.findViewById(R.id.btnTeacherMien);//教师面容
		
		
		//网课相关的控件的ID
		mOnLineNametx=(TextView) findViewById(R.id.course_OnLine_name);
		mOnLineOrgTx=(TextView) findViewById(R.id.course_OnLine_org);
		mOnLineStateTx=(TextView) findViewById(R.id.course_OnLine_studystate);
		mOnLineTypeTx=(TextView) findViewById(R.id.course_OnLine_type);
		mOnLineStartTimeTx=(TextView) findViewById(R.id.course_OnLine_starttime);
		mOnLineendTimeTx=(TextView) findViewById(R.id.course_OnLine_endtime);
		mOnLineTestTx=(TextView) findViewById(R.id.course_OnLine_test);
		mOrderBtn=(Button) findViewById(R.id.order_OnLine_Btn);
		
		mListNotesImageView=(ImageView) findViewById(R.id.listNotes);
		mEditNotesImageView=(ImageView) findViewById(R.id.createNotes);
		mAudioNotesImageView=(ImageView) findViewById(R.id.createAudioNotes);
	}
	/**
	 * The order button only shows an information alert; it sends no request.
	 */
	private void setOnLineValues(Course info){
		mOnLineNametx.setText(info.getName());
		mOnLineStateTx.setText(getState(info.getStudyStatus()));
		mOnLineTypeTx.setText(getType(info.getCourseType()));
		mOrderBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//弹出预约对话框
				String onLineOrder = getResources().getString(R.string.course_online_info);
				
				String remind = getResources().getString(R.string.remind);
				WindowHelper.showAlertDialog(CourseStudyAty.this, remind, onLineOrder, null, null);
				
			}
		});
		
		
	}
	/**
	 * Maps course types 1 to 4 to their display strings. Any other value gives an empty string.
	 */
	private String getType(int type){
		String typeStr = "";
		switch (type) {
			case 1:
				typeStr =getResources().getString(R.string.course_resourse_study) ;
				break;
			case 2:
				typeStr =getResources().getString(R.string.course_own_study) ;
				break;
			case 3:
				typeStr =getResources().getString(R.string.course_onLine_study) ;
				break;
			case 4:
				typeStr =getResources().getString(R.string.course_interact_study) ;
				break;
	
			default:
				break;
		}
		return typeStr;
	}
	/**
	 * Maps study status 0 and 1 to the two course_state strings. Any other value gives an empty
	 * string.
	 */
	private String getState(int state){
		String stateStr = "";
		switch (state) {
			case 0:
				stateStr = getResources().getString(R.string.course_state_no_study);
				break;
			case 1:
				stateStr =getResources().getString(R.string.course_state_studying) ;
				break;
	
			default:
				break;
		}
		return stateStr;
	}

	private void loadService() {
		// The real-time reply handler does not dismiss the loading indicator, so it is dismissed
		// here right after the request.
		if(course.getCourseType()== 3){
			mService.getRealTimeCourseInfo(CourseStudyAty.class, course.getStudentCourseID());
			dismissLoadingProcess();
		}else{

		// The reply comes back through receiveResponse as study_GetStudyCourseInfo. stopPlay also
		// calls this to refresh the progress bar after online audio.
		mService.getStudyCourseInfo(CourseStudyAty.class,
				course.getStudentCourseID());

		}
	}

	// 列表数据绑定
	private void bindResourceData() {
		// Called on every course info reply, so every list is rebuilt from SectionList each time.
		list.clear();
		if (courseType == 1) {
			for (CourseSection iinfo : SectionList) {
				if (iinfo.sectionType == 6) {
					// The list is refilled in place so the adapter, which holds this same list,
					// sees the new resources after notifyDataSetChanged.
					if (ResourceListStore != null) {
						ResourceListStore.clear();
					}
					for (Resource info : iinfo.resources) {
						ResourceListStore.add(info);
					}
					break;
				}
			}
		} else {
			// For non-resource courses, CourseInfoBind builds the row maps. SectionListStore is
			// then rebuilt in the same order without type-6 sections, so row positions map to
			// sections.
			list = CourseInfoBind.bindResourceInfo(this, list, SectionList,
					courseType);
			SectionListStore.clear();
			for (CourseSection info : SectionList) {
				if (info.sectionType != 6) {// 不显示资源学习数据

					SectionListStore.add(info);

				}
			}
		}

		// A page above 1 keeps the current adapter and listeners and only refreshes them.
		if (_CurrentPage > 1) {// 是否存在翻页
			Log.d("CourseStudyAty","调用notifyDataSetChanged");
			if (courseType == 1) {
				this.resourceListAdapterS.notifyDataSetChanged();
			} else {
				this.resourceListAdapter.notifyDataSetChanged();// 重新加载数据
			}
		} else {

			if (courseType == 1) {
				// 每次调用都重新创建TeamProgressManager（列表下载和播放进度线程管理）
				if (teamProgressManager == null) {
					teamProgressManager = new TeamProgressManager(true, 0, 20);
					scrollNum = 0;
				} else {
					if (teamProgressManager.progressGroup != null) {
						teamProgressManager.stopAllUpdateThread();
					}
					teamProgressManager = new TeamProgressManager(true, 0, 20);
					scrollNum = 0;
				}

				// 下载列表
				this.resourceListAdapterS = new ResourceDownloadAdapter(this,
						R.layout.study_resource_new_listitem,
						ResourceListStore, progressHandler, cInfo.courseId,
						cInfo.courseName, cInfo.studentCourseID,
						netChangeState, teamProgressManager);
				// The adapter shares ResourceListStore, progressHandler and the manager, so
				// downloads started from a row report back to SuccessHandler.
				listResource.setAdapter(resourceListAdapterS);
			} else {
				// Binds the Pic, SectionName and Status keys of each row map to the icon, name and
				// status views.
				this.resourceListAdapter = new ResourceListAdapter(this, list,
						R.layout.study_resourselist_listitem, new String[] {
								"Pic", "SectionName", "Status" }, new int[] {
								R.id.imgResourceType, R.id.txvResourceName,
								R.id.imgStatus }, courseType);
				listResource.setAdapter(resourceListAdapter);
			}
			listResource.setTextFilterEnabled(true);
			// The activity is the scroll listener; scrolling only affects the download threads for
			// type 1.
			listResource.setOnScrollListener(CourseStudyAty.this);

			listResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long id) {
					Intent intentStudyInfo = new Intent();
					Bundle bundleStudyInfo = new Bundle();
					CourseStudyAty.this.setConnectionInited(false);

					// For type 1, the online and offline handlers fill the bundle and the Intent.
					// A true return means they have already handled the tap, or nothing should
					// start, and the method returns before startActivity.
					if (courseType == 1) {// 资源学习不需要跳转课程目录直接点击学习资源

						Resource resource = ResourceListStore
								.get(position);
						if (resource == null) {
							Log.w(TAG, "所选resource为空！");
						}else if(NetUtil.checkNet(CourseStudyAty.this)){
							// 资源网络操作，
						  if(clickResource(resource, bundleStudyInfo, intentStudyInfo)){
							  return;
						  }
						}else{
							// 资源离线操作，
							  if(clickResourceNotNet(resource, bundleStudyInfo, intentStudyInfo)){
								  return;
							  }
						}


					} else if (courseType == 2) {
						Log.d("CourseStudyAty","－－自主学习－－");
						// Row position indexes SectionListStore directly, which relies on the same
						// order as the rows built by CourseInfoBind.
						CourseSection section = SectionListStore.get(position);
						if (section == null) {
							Log.w(TAG, "所选section为空！");
						} else {
							int sectionType = section.sectionType;
							switch (sectionType) {
							// 课程文字介绍、教师面容
							case 1:
							case 2:
								bundleStudyInfo.putString("iTitle", section.name);
								bundleStudyInfo.putString("iContent",
										section.content);
								intentStudyInfo.setClass(CourseStudyAty.this,
										CourseItemInfoAty.class);
								break;
							// 考试
							case 3:
							case 5:
								bundleStudyInfo.putSerializable("course",
										CourseStudyAty.this.course);
								bundleStudyInfo.putInt("courseType", sectionType);
								for (CourseSection info : SectionListStore) {// 遍历所有单元课程目录
									if (info.sectionType == 4) {// 网课单元课程目录下，含有课程列表（单位课程）
										// 课程单元列表
										bundleStudyInfo.putSerializable(
												"SectionInfo_KCNR", info);
									}
								}
								intentStudyInfo.setClass(CourseStudyAty.this,
										TakeTestAty.class);
								break;
							// 网课课程目录
							case 4:
								bundleStudyInfo.putSerializable("course",
										CourseStudyAty.this.course);
								intentStudyInfo.setClass(CourseStudyAty.this,
										CourseUnitListAty.class);
								break;

							default:
								break;
							}
							// Every type-2 tap adds the course title, the student course ID and
							// the tapped section, whichever screen was chosen.
							bundleStudyInfo.putString("cTitle",
									cInfo.courseName);
							bundleStudyInfo.putString("stuCourseID",
									course.getStudentCourseID());
							bundleStudyInfo.putSerializable("SectionInfo",
									section);
						}

					}
					// Reached when the handler returned false, or for any type other than 1, with
					// whatever class and extras were set above.
					intentStudyInfo.putExtras(bundleStudyInfo);
					startActivity(intentStudyInfo);
					overridePendingTransition(R.anim.zoom_enter,
							R.anim.zoom_exit);
				}
			});
		}

	}

	/**
	 * 检测当前是否为MOBILE网络连接
	 * 
	 * @param context
	 *            context
	 * @return true 当前连接MOBILE网络
	 */
	public boolean TestNoWIFI(Context context) {
		// Returns true only when an active network is available and the mobile network, type 0 in
		// ConnectivityManager, is connected. WiFi alone gives false.
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()) {
			// 判断当前网络是否已经连接
			// A device with no mobile radio, such as a wifi-only tablet, has no mobile info.
			@SuppressWarnings("deprecation")
			NetworkInfo mobileInfo = conManager.getNetworkInfo(0);
			NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
			if (NetworkInfo.State.CONNECTED == mobile) {
				Log.d(TAG, "当前连接网络MOBILE网络");
				bisConnFlag = true;
			}
		}
		return bisConnFlag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens for connectivity changes and for the download thread's start and error
		// broadcasts while the screen is in front; onPause removes the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 下载start广播
		filter.addAction("cn.com.obdarix.meos.logic.thread.start");
		// 下载error广播
		filter.addAction("cn.com.obdarix.meos.logic.thread.error");

		registerReceiver(netReceiver, filter);

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {

		// Unregistering here pairs with the registration in onResume. The update threads are also
		// stopped so that they do not run while the screen is in the background.
		if (netReceiver != null)
			unregisterReceiver(netReceiver);

		if (teamProgressManager != null
				&& teamProgressManager.progressGroup != null) {// 关闭线程
			teamProgressManager.stopAllUpdateThread();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 资源列表点击
	private boolean clickResource(Resource resource, Bundle bundleStudyInfo,
			Intent intentStudyInfo) {
		// Returns true when the click was fully handled here. False tells the caller to start
		// intentStudyInfo as filled in here. Video with status 1, 4 or 5 and images return false.
		// PDF, audio and types that no screen opens always return true.
		boolean isBreak = false;
		Log.d("CourseStudyAty","resource click start!");
		// The switch below uses resource type 1 for PDF, 2 for audio, 3 for video and 5 for
		// images.
		int resourceType = resource.type;

			// Unsupported resources are swallowed with no message.
			if (resource.isSupport == 0) {
				isBreak = true;
				return isBreak;
			}
			// Every supported type receives the course ID and the student course ID, even those
			// that never start this Intent.
			bundleStudyInfo.putString("courseId", course.getId());
			bundleStudyInfo.putString("stuCourseID",
					course.getStudentCourseID());
			switch (resourceType) {
			case 1: // PDF

				// Both readiness flags are cleared, so this PDF opens only after its own page map
				// and file both arrive. The IDs and title are saved for SuccessHandler.
				isloadmap = false;
				isloadpdf = false;
				DownloadFile downloadFile = dbUtil.queryDownloadByFileUrl(resource.PDFUrl, userId, course.getStudentCourseID());
				studentCourseID = course.getStudentCourseID();
				resourceID = resource.getId();
				resPageID = resource.resPageId;
				resItemName = resource.name;

				Log.d("pdf-step", "1 = " + course.getStudentCourseID());
				Log.d("pdf-step", "2 = " + resource.getId());
				Log.d("pdf-step", "3 = " + resource.resPageId);

				// A DownloadFile with a null ID means there is no download record. The page map is
				// requested, and the temporary copy is used if it is already on disk; otherwise a
				// temporary download starts.
				if (downloadFile.getId() == null) {
					mService.GetTxtResInfo(CourseStudyAty.class,
							course.getStudentCourseID(), resource.getId(),
							resource.resPageId);
					File urlfile = recourcePath(resource);
					if (urlfile != null) {
						if (urlfile.exists()) {
							successSend(resource);
						} else {
							// Every branch ends in startTempThread. The only difference is that
							// when an earlier thread is still alive and has a runnable,
							// setExitThread(false) is called on that runnable first.
							if (tempThread != null) {
								if (tempThread.isAlive()) {
									if (tempRunnable != null) {
										tempRunnable.setExitThread(false);
										startTempThread(resource);
									} else {
										startTempThread(resource);
									}
								} else {
									startTempThread(resource);
								}
							} else {
								startTempThread(resource);
							}

						}
					}
				} else {
					// Status 5 means the file is fully downloaded. Its path is the download folder
					// plus the resource name and the URL's extension, for example "Intro" with
					// ".../a.pdf" gives "Intro.pdf", and the path goes to SuccessHandler as the
					// file half.
					if (downloadFile.fileStatus == 5) {
						mService.GetTxtResInfo(CourseStudyAty.class,
								course.getStudentCourseID(), resource.getId(),
								resource.resPageId);
						String fileName = resource.name + resource.PDFUrl.substring(resource.PDFUrl.lastIndexOf("."), resource.PDFUrl.length());
						String fileNamePath = sdCardFileUtil.getDownloadPath() + fileName;

						String filePath = fileNamePath;
						Message msg = progressHandler
								.obtainMessage(300016);
						msg.obj = filePath;
						progressHandler.sendMessage(msg);
					} else if (downloadFile.fileStatus == 1 || downloadFile.fileStatus == 4) { // 未開始||下載中
						mService.GetTxtResInfo(CourseStudyAty.class,
								course.getStudentCourseID(), resource.getId(),
								resource.resPageId);
						File urlfile = recourcePath(resource);
						if (urlfile != null) {
							if (urlfile.exists()) {
								successSend(resource);
							} else {
								if (tempThread != null) {
									if (tempThread.isAlive()) {
										if (tempRunnable != null) {
											tempRunnable.setExitThread(false);
											startTempThread(resource);
										} else {
											startTempThread(resource);
										}
									} else {
										startTempThread(resource);
									}
								} else {
									startTempThread(resource);
								}
							}
						}
					} else {
						WindowHelper.showToast(this, null, getResources().getString(R.string.downloading_not_video_play));
					}
				}
				// PDF taps always return true, because the viewer is started later by
				// SuccessHandler and not by the caller.
				isBreak = true;

				break;

			case 2://音频的处理

				DownloadFile downlFile = dbUtil.queryDownloadByFileUrl(resource.url, userId, course.getStudentCourseID());
				// Without a record, or while not finished, the audio streams from resource.url;
				// showAudio is told it is online.
				if (downlFile.getId() == null) {// 采用网络传输方式，直接使用网络地址传输流地址
					showAudio(resource, null, true, false);
				} else if (downlFile.fileStatus == 1
						|| downlFile.fileStatus == 4) {// 未開始||下載中
					// 采用网络传输方式，直接使用网络地址传输流地址
					showAudio(resource, null, true, false);

				} else if (downlFile.fileStatus == 5) {
					// The resume point is the larger of the locally saved second and the server's
					// value. Example: local 120 and server 90 give 120; local 0 keeps the server's
					// value.
					int currentLearn = dbUtil.queryDownloadCurrent(
							resource.getId(), resource.resPageId, userId);
					if (currentLearn > 0 && currentLearn > resource.Current) {
						resource.Current = currentLearn;
					}
					String fileName = resource.name
							+ resource.url.substring(
									resource.url.lastIndexOf("."),
									resource.url.length());

					String fileNamePath = sdCardFileUtil.getDownloadPath()
							+ fileName;
					// The downloaded file plays locally, but online, so the stop position is sent
					// both to the server and to the database.
					showAudio(resource, fileNamePath, true, true);
				} else {
					WindowHelper.showToast(this, null,
							getResources().getString(R.string.downloading_not_video_play));
				}
				isBreak = true;
				break;

			case 3: //视频处理

				// Video opens ResourcesStudyAty in every accepted case; filePathState says whether
				// to stream ("Online") or play the downloaded file ("locale").
				DownloadFile downloadVideoFile = dbUtil.queryDownloadByFileUrl(
						resource.url, userId,course.getStudentCourseID());
				if (downloadVideoFile.getId() == null) {// 采用网络传输方式，直接使用网络地址传输流地址
					bundleStudyInfo.putSerializable("ResourceInfo", resource);
					bundleStudyInfo.putString("filePathState", "Online");
					// 视频播放
					intentStudyInfo.setClass(CourseStudyAty.this,
							ResourcesStudyAty.class);
				} else if (downloadVideoFile.fileStatus == 1
						|| downloadVideoFile.fileStatus == 4) {// 未開始||下載中

					bundleStudyInfo.putSerializable("ResourceInfo", resource);
					bundleStudyInfo.putString("filePathState", "Online");

					// 视频播放
					intentStudyInfo.setClass(CourseStudyAty.this,
							ResourcesStudyAty.class);

				} else if (downloadVideoFile.fileStatus == 5) {
					int currentLearn = dbUtil.queryDownloadCurrent(
							resource.getId(), resource.resPageId,
							userId);
					if (currentLearn > 0 && currentLearn > resource.Current) {
						resource.Current = currentLearn;
					}

					bundleStudyInfo.putSerializable("ResourceInfo", resource);
					bundleStudyInfo.putString("filePathState", "locale");
					String videoFileName = resource.name
							+ resource.url.substring(
									resource.url.lastIndexOf("."),
									resource.url.length());
					String videofilePath = sdCardFileUtil.getDownloadPath()
							+ videoFileName;
					bundleStudyInfo.putString("filePath", videofilePath);
					// 视频播放

					intentStudyInfo.setClass(CourseStudyAty.this,
							ResourcesStudyAty.class);
				} else {
					WindowHelper.showToast(this, null,
							getResources().getString(R.string.downloading_not_video_play));
					isBreak = true;
				}

				break;

			// Images always return false, so the caller opens ResourcePicsAty.
			case 5: // 图片
				bundleStudyInfo.putSerializable("ResourceInfo", resource);
				intentStudyInfo.setClass(CourseStudyAty.this,
						ResourcePicsAty.class);
				// 图片预览界面
				break;

			default:
				// No screen here opens other types, so there is nothing to start.
				isBreak = true;
				break;

			}
			Log.d("CourseStudyAty", "resource click end!");
		
			return isBreak;

	}
	// 资源列表点击（无网络）
	private boolean clickResourceNotNet(Resource resource, Bundle bundleStudyInfo,
			Intent intentStudyInfo) {
		// This is the offline variant. Only downloads with status 5 can be opened. Everything else
		// shows a toast and, except for images, returns true. Types that no screen opens return
		// true with no toast.
		boolean isBreak = false;
		Log.d("CourseStudyAty", "resource click start!");
		int resourceType = resource.type;

			// Same rule as online: unsupported resources are ignored.
			if (resource.isSupport == 0) {
				isBreak = true;
				return isBreak;
			}
			switch (resourceType) {
			case 1: // PDF
				// Offline, a PDF opens only when fully downloaded. It goes straight to the
				// thumbnail screen with an empty page map and page 0, because the page map request
				// needs the network.
				DownloadFile downloadFile = dbUtil.queryDownloadByFileUrl(resource.PDFUrl, userId, course.getStudentCourseID());
				if (downloadFile.getId() == null) {
					WindowHelper.showToast(this, null, getResources().getString(R.string.downloading_not_pdf_view));
					isBreak = true;
				} else {
					if (downloadFile.fileStatus == 5) {
						String fileName = resource.name
								+ resource.PDFUrl.substring(
										resource.PDFUrl.lastIndexOf("."),
										resource.PDFUrl.length());
						String fileNamePath = sdCardFileUtil.getDownloadPath()
								+ fileName;
						String filePath = fileNamePath;
						File pdfFile = new File(filePath);
						intentStudyInfo.setData(Uri.fromFile(pdfFile));

						bundleStudyInfo.putString(
								"userName",
								((MyApp) getApplicationContext()).currentUser
										.getName());// 当前用户
						bundleStudyInfo.putString("filepath", filePath);
						bundleStudyInfo.putSerializable("pagesmap", new HashMap<Integer, Boolean>());
						// The IDs and title are taken from the clicked resource.
						bundleStudyInfo.putString("studentCourseID",
								course.getStudentCourseID());
						bundleStudyInfo.putString("resourceID", resource.getId());
						bundleStudyInfo.putString("resPageID", resource.resPageId);
						bundleStudyInfo.putString("coursetitle", resource.name);
						bundleStudyInfo.putInt("isFrom", 0);
						bundleStudyInfo.putInt("gotopage", 0);
						intentStudyInfo.putExtras(bundleStudyInfo);
						intentStudyInfo.setClass(CourseStudyAty.this,
								PdfSmallPicsActivity.class);
					}
					else{
						WindowHelper.showToast(this, null, getResources().getString(R.string.downloading_not_pdf_view));
						isBreak = true;
					}
				}

				break;

			case 2://音频的处理

				// Audio always returns true, because the player is a dialog on this screen. isNet
				// false skips the study time save, the resume seek and the position upload.
				DownloadFile downlFile = dbUtil.queryDownloadByFileUrl(resource.url, userId, course.getStudentCourseID());
				if (downlFile.getId() == null) {
					WindowHelper.showToast(this, null,
							getResources().getString(R.string.downloading_not_pdf_view));
				} else  if (downlFile.fileStatus == 5) {
					String audioFileName = resource.name
							+ resource.url.substring(
									resource.url.lastIndexOf("."),
									resource.url.length());
					String audiofilePath = sdCardFileUtil.getDownloadPath()
							+ audioFileName;
					showAudio(resource, audiofilePath, false,false);

				}else{
					WindowHelper.showToast(this, null,
							getResources().getString(R.string.downloading_not_pdf_view));
				}
				isBreak = true;
				break;

			case 3: //视频处理

				// Offline video needs status 5 and plays the downloaded file, marked with
				// filePathState "notNetRecource".
				DownloadFile downloadVideoFile = dbUtil.queryDownloadByFileUrl(
						resource.url, userId,course.getStudentCourseID());
				if (downloadVideoFile.getId() == null) {
					WindowHelper.showToast(this, null,
							getResources().getString(R.string.downloading_not_pdf_view));
					isBreak = true;
				}else if (downloadVideoFile.fileStatus == 5) {
					bundleStudyInfo.putString("stuCourseID",
							course.getStudentCourseID());
					bundleStudyInfo.putSerializable("ResourceInfo", resource);
					bundleStudyInfo.putString("filePathState", "notNetRecource");
					String videoFileName = resource.name
							+ resource.url.substring(
									resource.url.lastIndexOf("."),
									resource.url.length());
					String videofilePath = sdCardFileUtil.getDownloadPath()
							+ videoFileName;
					bundleStudyInfo.putString("filePath", videofilePath);
					// 视频播放

					intentStudyInfo.setClass(CourseStudyAty.this,
							ResourcesStudyAty.class);
				} else {
					WindowHelper.showToast(this, null,
							getResources().getString(R.string.downloading_not_pdf_view));
					isBreak = true;
				}

				break;

			// Images are opened even offline; the image screen receives only the resource.
			case 5: // 图片
				bundleStudyInfo.putSerializable("ResourceInfo", resource);
				intentStudyInfo.setClass(CourseStudyAty.this,
						ResourcePicsAty.class);
				// 图片预览界面
				break;

			default:
				isBreak = true;
				break;

			}
			Log.d("CourseStudyAty", "resource click end!");
		
			return isBreak;

	}

	/**
	 * Each call creates a new runnable and thread for the resource's PDF URL, shows the progress
	 * dialog, then starts the thread. SuccessHandler's 1002, 300016 and 300017 cases update and
	 * close the dialog.
	 */
	public void startTempThread(Resource resource) {
		tempRunnable = new TempPDFThreads(progressHandler,
				sdCardFileUtil.getDownloadPath(), resource.PDFUrl);
		tempThread = new Thread(tempRunnable);
		startDownloadPDF();
		tempThread.start();
		isDownloading = true;
	}

	// pdf 临时文件地址
	public File recourcePath(Resource resource) {
		// The temporary copy lives in a "temp" folder under the download folder, which is created
		// when missing. The file name is the URL's last segment. Example: ".../docs/a.pdf" gives
		// temp/a.pdf.
		String path = sdCardFileUtil.getDownloadPath()+"temp/";
		
		File path1 = new File(path);
		if (!path1.exists()) {
			path1.mkdirs();
		}
		File savedFile;// 保存的临时文件
		String sonPath = resource.PDFUrl.substring(
				resource.PDFUrl.lastIndexOf("/"), resource.PDFUrl.length());

		savedFile = new File(path1, sonPath);

		return savedFile;
	}

	public void successSend(Resource resource) {
		String purepath = "temp";
		String savePath = sdCardFileUtil.getDownloadPath();
		// Builds the same path as recourcePath as a string ("temp" plus the "/name" segment), so
		// the two must stay in step. It is sent as the file half of the PDF open.
		String fileNamePath = savePath
				+ purepath
				+ resource.PDFUrl.substring(resource.PDFUrl.lastIndexOf("/"),
						resource.PDFUrl.length());
		String filePath = fileNamePath;

		Message msg = progressHandler
				.obtainMessage(300016);
		msg.obj = filePath;
		progressHandler.sendMessage(msg);

	}

	// 列表滑动
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 当前页面是否滑动
		if (courseType == 1) {// 资源学习加速线程管理
			// The first scroll callback after a manager is created locks it. The second sets its
			// load range to the visible rows and unlocks it. Later calls do nothing until
			// bindResourceData makes a new manager.
			scrollNum++;
			if (scrollNum == 1) {
				teamProgressManager.lock();
			} else if (scrollNum == 2) {
				teamProgressManager.setLoadLimit(
						listResource.getFirstVisiblePosition(),
						listResource.getLastVisiblePosition());
				teamProgressManager.unlock();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动状态改变时调用
		if (courseType == 1) {// 资源学习加速线程管理
			// While the list moves, the download flag and the manager are locked. When it stops,
			// they are unlocked and limited to the rows now visible.
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 判断是滚动到底部
				if (listResource.getLastVisiblePosition() < (listResource
						.getCount() - 1)) {
					
					if (UploadAudioService.mStopDownloadFlag != null) {
						UploadAudioService.mStopDownloadFlag.unLock();
						teamProgressManager.setLoadLimit(
								listResource.getFirstVisiblePosition(),
								listResource.getLastVisiblePosition());
						teamProgressManager.unlock();
					}

				} else if (UploadAudioService.mStopDownloadFlag != null) {
					UploadAudioService.mStopDownloadFlag.unLock();
					teamProgressManager.setLoadLimit(
							listResource.getFirstVisiblePosition(),
							listResource.getLastVisiblePosition());
					teamProgressManager.unlock();
				}
				break;
			// 当用户手指滚动的时候
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Touch and fling lock only when the last row is not yet visible, so scrolling at
				// the bottom leaves the downloads running.
				if (listResource.getLastVisiblePosition() < (listResource
						.getCount() - 1)) {
					if (UploadAudioService.mStopDownloadFlag != null) {
						UploadAudioService.mStopDownloadFlag.changeFlag();
						teamProgressManager.lock();
					}
					
				}
				break;
			// 由于惯性滚动的时候
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

				if (listResource.getLastVisiblePosition() < (listResource
						.getCount() - 1)) {
					if (UploadAudioService.mStopDownloadFlag != null) {
						UploadAudioService.mStopDownloadFlag.changeFlag();
						teamProgressManager.lock();
					}
					
				}

				break;
			default:
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar,
	 * int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the periodic refresh so it does not move the thumb while the user drags it.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		// UiUtil.progressToTimer turns the bar value, whose max is 100 after onPrepared, into a
		// position within the track's duration. The refresh restarts after the seek.
		int totalDuration = mediaPlayer.getDuration();
		int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(),
				totalDuration);
		// forward or backward to certain seconds
		mediaPlayer.seekTo(currentPosition);
		updateProgressBar();
	}

	/**
	 * Runs on the thread that created the activity, so download threads and row views can post to
	 * it. filePath persists between messages, so the page map's message without a path reuses the
	 * one already received.
	 */
	private final class SuccessHandler extends Handler {
		String filePath;

		public SuccessHandler() {

		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:// 文件大小
				// A new size message also resets the downloaded count, so a new download's ratio
				// starts from zero.
				mFileSize = 0;
				mDownloadSize = 0;
				mFileSize = (Integer) msg.obj;
				break;

			case 1002:// 下载进度
				int progress = (Integer) msg.obj;
				mDownloadSize += progress;
				// Float division gives a fraction from 0 to 1 for the circle dialog. Example: 750
				// of 3000 gives 0.25.
				float fProgress = (float) mDownloadSize / mFileSize;
				updateCircleLoadingProgress(fProgress);
				break;
			case 300016:// 页码信息或PDF文件已就绪，两者都到齐后打开
				if (msg.obj != null) {
					filePath = (String) msg.obj;
				}
				// Two events must meet. If the file arrives first, isloadmap is false and
				// isloadpdf is set. The map reply then sets isloadmap and posts again, and this
				// branch opens the viewer. The reverse order meets here in the same way.
				if (isloadmap && isloadpdf) {
					dismissAlertProgress();
					if (filePath == null) {
						Log.e("pdf", "error   ::  filePath == null ");

					} else {
						Intent intentStudyInfo = new Intent();
						intentStudyInfo.setData(Uri.fromFile(new File(filePath)));
						Bundle mbundle = new Bundle();
						// A reply with no page map still opens, with an empty map.
						if (pagesmap == null) {
							pagesmap = new HashMap<Integer, Boolean>();
						}

						mbundle.putString("userName",((MyApp) getApplicationContext()).currentUser.getName());// 当前用户
						mbundle.putString("filepath", filePath);
						mbundle.putSerializable("pagesmap", pagesmap);// 服务端请求的跳转页码
						mbundle.putString("studentCourseID", studentCourseID);// 学生课程id
						mbundle.putString("resourceID", resourceID);// 服务端资源id
						mbundle.putString("resPageID", resPageID);// 服务端资源列表id
						mbundle.putString("coursetitle", resItemName);// 课程名称，标题栏
						mbundle.putInt("isFrom", 0);// 列表，或上次地点跳转
						mbundle.putInt("gotopage", lastPageCount);
						intentStudyInfo.putExtras(mbundle);
						if(lastPageCount != 0){
							intentStudyInfo.setClass(CourseStudyAty.this,
									PdfViewerActivity.class);//显示上次离开的页面
							
						}else{
							intentStudyInfo.setClass(CourseStudyAty.this, PdfSmallPicsActivity.class);
						}
						
						startActivity(intentStudyInfo);
						// Both flags are cleared after starting, so the next PDF tap waits for its
						// own two parts again.
						isloadmap = false;
						isloadpdf = false;
					}
				} else {
					isloadpdf = true;
				}
				break;

			// Closes the progress dialog and tells the user the PDF cannot be viewed.
			case 300017:// PDF下载失败
				dismissAlertProgress();
				WindowHelper.showToast(CourseStudyAty.this, 
						null,
						getResources().getString(R.string.downloading_not_pdf_view));
				break;

			case 300023:// 开始下载
				Log.d("CourseStudyAty", "The start message is received");
				DownloadFile startloadFile = (DownloadFile) msg.obj;
				// arg1 110101 sets netChangeState, and any other value clears it; rows read the
				// new value on the refresh below.
				if (msg.arg1 == 110101) {
					netChangeState = true;
				} else if (msg.arg1 == 101010) {
					netChangeState = false;
				} else {
					netChangeState = false;
				}
				// 启动下载服务
				resourceListAdapterS.notifyDataSetChanged();
				Intent updateIntent = new Intent(CourseStudyAty.this,UploadAudioService.class);
				updateIntent.putExtra("tasktype", "downloadTask");// 下载任务
				Bundle bundle = new Bundle();
				bundle.putSerializable("downloadObject", startloadFile);
				updateIntent.putExtra("taskobject", bundle);
				startService(updateIntent);
				break;
				
			// Pause sends the service the same tasktype and extras as start; only the DownloadFile
			// object it carries differs.
			case 300024:// 暂停下载
				DownloadFile pauseloadFile = (DownloadFile) msg.obj;
				if (msg.arg1 == 110101) {
					netChangeState = true;
				} else if (msg.arg1 == 101010) {
					netChangeState = false;
				} else {
					netChangeState = false;
				}
				// 启动下载服务
				resourceListAdapterS.notifyDataSetChanged();
				Intent pauseIntent = new Intent(CourseStudyAty.this,UploadAudioService.class);
				pauseIntent.putExtra("tasktype", "downloadTask");// 下载任务
				Bundle bundleP = new Bundle();
				bundleP.putSerializable("downloadObject", pauseloadFile);
				pauseIntent.putExtra("taskobject", bundleP);
				startService(pauseIntent);
				break;

			default:
				break;
			}
		}
	}

	// 网络状态及下载服务广播
	protected BroadcastReceiver netReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The only state a connectivity change alters is netChangeState, which is cleared once
			// WiFi is connected; the mobile check only logs.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {
				ConnectivityManager conManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					// 判断当前网络是否已经连接
					@SuppressWarnings("deprecation")
					NetworkInfo mobileInfo = conManager.getNetworkInfo(0);
					NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
					if (NetworkInfo.State.CONNECTED == mobile) {
						Log.d(TAG, "当前连接网络为MOBILE网络");

					}

					@SuppressWarnings("deprecation")
					NetworkInfo.State wifi = conManager.getNetworkInfo(1).getState();
					if (NetworkInfo.State.CONNECTED == wifi) {
						Log.d(TAG, "当前连接网络为wifi网络");
						if (netChangeState) {
							netChangeState = false;
							Log.d(TAG, "当前网络重新切换为Wifi网络");
						}
					}
				}
			}
			// Both download broadcasts refresh the rows. The adapter is null for courses other
			// than resource study, hence the check.
			if ("cn.com.obdarix.meos.logic.thread.start".equals(intent
					.getAction())) {
				Log.d("CourseStudyAty","The service is send broadcast");
				if (resourceListAdapterS != null) {
					resourceListAdapterS.notifyDataSetChanged();
				}
			}
			if ("cn.com.obdarix.meos.logic.thread.error".equals(intent
					.getAction())) {
				if (resourceListAdapterS != null) {
					resourceListAdapterS.notifyDataSetChanged();
				}
			}

		}
	};

	/**
	 * A single player, dialog and set of controls are shared, so only one audio resource can play
	 * at a time; showAudio replaces them on each call.
	 */
	MediaPlayer mediaPlayer = null;
	ImageView loadingView = null;
	ImageButton stopBtn = null;
	ImageButton playBtn = null;
	TextView curDur = null;
	TextView totalDur = null;
	SeekBar seekBar = null;
	RelativeLayout audioPlayerLay = null;
	RelativeLayout audioDialogLay = null;
	boolean isAudioDialogShow = false;
	Dialog dialog = null;
	Resource res;
	String fileMp3Path;
	boolean mIsNet;
	boolean mIsInsertData;
	private TelephonyManager telephonyManager;
	/**
	 * isMp3Player is true while this screen considers playback running. isStopMp3Player turns
	 * false only after a ring has paused playback, so the idle state resumes only in that case.
	 */
	private ListenMp3Player phoneStateListener;
	private boolean isMp3Player;
	private boolean isStopMp3Player;

	public void showAudio(Resource resource, String locafile,
			boolean isNet, boolean isInsertData) {
		Log.d("CourseStudyAty", "show audio start!");
		
		// These values are kept in fields because onPrepared, the stop button and onKey need them
		// after this method returns.
		res = resource;
		fileMp3Path = locafile;
		mIsNet = isNet;
		mIsInsertData = isInsertData;
		dialog = new Dialog(this, R.style.Dialog_Fullscreen1);
		dialog.setContentView(R.layout.study_resource_audio);
		dialog.show();

		isAudioDialogShow = true;
		audioDialogLay = (RelativeLayout) dialog
				.findViewById(R.id.audioDialogLay);
		// An alpha of 200 out of 255 lets the screen show faintly through the dialog.
		audioDialogLay.getBackground().setAlpha(200);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(listener);
		try {
			// A null local file means the resource URL is streamed. prepareAsync returns at once,
			// and onPrepared starts playback when it is ready.
			if (locafile == null) {
				mediaPlayer.setDataSource(resource.url);
			} else {
				mediaPlayer.setDataSource(locafile);
			}
			mediaPlayer.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		loadingView = (ImageView) dialog.findViewById(R.id.audioLoadingView);
		// 监听是否有电话打进来情况

		telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// A new call state listener is registered for each player so an incoming ring can pause
		// it. stopPlay unregisters it.
		phoneStateListener = new ListenMp3Player();
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		isMp3Player = false;
		isStopMp3Player = true;

		// A spinner turns a full circle every 500 ms around its centre until onPrepared clears it.
		Animation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(500);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		loadingView.startAnimation(animation);

		playBtn = (ImageButton) dialog.findViewById(R.id.btnPlay);
		audioPlayerLay = (RelativeLayout) dialog
				.findViewById(R.id.audioPalyerLay);
		// Routes the dialog's back key to onKey, which saves the position before closing.
		dialog.setOnKeyListener(this);

		stopBtn = (ImageButton) dialog.findViewById(R.id.btnStop);
		curDur = (TextView) dialog.findViewById(R.id.curAudioDuration);
		totalDur = (TextView) dialog.findViewById(R.id.totalAudioDuration);

		seekBar = (SeekBar) dialog.findViewById(R.id.audioProgressBar);
		// The controls stay disabled until onPrepared, so nothing touches the player before it is
		// ready.
		seekBar.setEnabled(false);
		playBtn.setEnabled(false);
		stopBtn.setEnabled(false);
		seekBar.setOnSeekBarChangeListener(this);

		// 保存学习资源点
		
		if(mIsNet){//联网模式才保存在线时间
			// Only online playback reports study time to the server.
			mService.saveCourseResourceStudyTime(CourseStudyAty.class, course.getStudentCourseID(), 
					resource.resPageId, 1);
		}
		ResId = resource.getId();
		ResPageId = resource.resPageId;
		Log.d("CourseStudyAty","show audio end!");
	}

	private class ListenMp3Player extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing pauses active playback and marks it as paused by the phone. Idle then
			// resumes it once. Off-hook does nothing, so playback stays paused through the call.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 电话处于空闲状态
				if (!isStopMp3Player) {
					reStartPlayCall();
				}
				isStopMp3Player = true;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 电话处于摘机状态
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 电话处于响铃状态
				if (isMp3Player && mediaPlayer != null && mediaPlayer.isPlaying()) {
					Log.d(TAG, "the ring is stop");
					stopPlayCall();
					isMp3Player = false;
					isStopMp3Player = false;
				}
				break;

			default:
				Log.e(TAG, "Unknown call state");
			}
		}
	}

	public void stopPlayCall() {
		// Pausing keeps the player's position, so reStartPlayCall resumes from the same point.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				
				mediaPlayer.pause();
				
				playBtn.setImageResource(R.drawable.img_player_play);
			}

		}
	}

	public void reStartPlayCall() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			telephonyManager = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			// The previous listener is removed and a fresh one is registered on every resume, and
			// phoneStateListener now points to it. stopPlay unregisters this latest instance.
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
			phoneStateListener = new ListenMp3Player();
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			isMp3Player = true;
			playBtn.setImageResource(R.drawable.img_player_pause);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Shows the controls and sets the seek bar to a 0 to 100 scale to match the percentage
		// written by mUpdateTimeTask.
		loadingView.clearAnimation();
		isMp3Player = true;
		loadingView.setVisibility(View.INVISIBLE);
		audioPlayerLay.setVisibility(View.VISIBLE);
		playBtn.setEnabled(true);
		seekBar.setEnabled(true);
		stopBtn.setEnabled(true);
		playBtn.setImageResource(R.drawable.img_player_pause);
		seekBar.setProgress(0);
		seekBar.setMax(100);

		// 判断是否需要续播
		if (res.Current > 0 && mIsNet)// 联网并且有记录
		{
			// Current is in seconds and seekTo takes milliseconds. Example: 90 seeks to 90000.
			// Offline playback always starts from the beginning.
			mediaPlayer.seekTo(res.Current * 1000);
			mediaPlayer.start();
		} else {
			mediaPlayer.start();
		}

		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles between pause and play and swaps the icon to show the action the next
				// tap will take.
				if (mediaPlayer.isPlaying()) {
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						playBtn.setImageResource(R.drawable.img_player_play);
					}

				} else {
					if (mediaPlayer != null) {
						mediaPlayer.start();
						playBtn.setImageResource(R.drawable.img_player_pause);
					}

				}

			}
		});

		stopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Online, the position is sent in whole seconds, for example 95400 ms gives "95".
				// It is also stored in the database when the file came from a finished download.
				if (mIsNet) {
					String TimePoints = String.valueOf(mediaPlayer
							.getCurrentPosition() / 1000);
					mService.SubmitResourceLastStudySite(
							CourseStudyAty.class,
							course.getStudentCourseID(), ResId, ResPageId,
							TimePoints);
					if (mIsInsertData) {
						dbUtil.updateFileCurrent(ResId, ResPageId, userId,
								mediaPlayer.getCurrentPosition() / 1000);
					}

				}
				stopPlay();
			}
		});

		// Starts the 100 ms refresh loop that mUpdateTimeTask keeps alive.
		updateProgressBar();
	}

	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Created on the activity's thread, so the refresh task can update views.
	 */
	Handler mHandler = new Handler();

	public void stopPlay() {
		if (mediaPlayer != null) {
			// The refresh is removed before the player is released, so the task does not read a
			// released or null player.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			isAudioDialogShow = false;
			dialog.dismiss();
		} else {
			mHandler.removeCallbacks(mUpdateTimeTask);
			isAudioDialogShow = false;
			dialog.dismiss();
		}
		// Unregisters the latest phone listener, so calls no longer affect a closed player.
		if (telephonyManager != null && phoneStateListener != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		if(mIsNet){//更新页面的数据，联网才会有数据
			// Reloads the course info so the progress bar reflects the time just studied.
			loadService();// 服务调用
		}
		

	}

	MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinds to the start and shows the play icon, so the next tap plays the track again.
			mediaPlayer.seekTo(0);
			updateProgressBar();
			playBtn.setImageResource(R.drawable.img_player_play);

		}
	};

	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {

			// Reads the duration and position in milliseconds, shows both as times, turns them
			// into a percentage for the bar, then schedules itself again in 100 ms.
			long totalDuration = mediaPlayer.getDuration();
			long currentDuration = mediaPlayer.getCurrentPosition();
			// Displaying Total Duration time
			totalDur.setText("" + UiUtil.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			curDur.setText("" + UiUtil.milliSecondsToTimer(currentDuration));
			int progress = UiUtil.getProgressPercentage(
					currentDuration, totalDuration);
			seekBar.setProgress(progress);
			mHandler.postDelayed(this, 100);// 每隔100毫秒进行状态改变
		}
	};

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Serves both the audio dialog and the PDF progress dialog. The audio case takes
		// precedence, and a true return consumes the key.
		boolean bResult = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && isAudioDialogShow) {
			// Back while audio is showing saves the position exactly as the stop button does, then
			// closes the player.
			if (mIsNet) {
				String TimePoint = String.valueOf(mediaPlayer
						.getCurrentPosition() / 1000);
				mService.SubmitResourceLastStudySite(
						CourseStudyAty.class,
						course.getStudentCourseID(), ResId, ResPageId,
						TimePoint);
				if (mIsInsertData) {
					dbUtil.updateFileCurrent(ResId, ResPageId, userId,
							mediaPlayer.getCurrentPosition() / 1000);
				}

			}
			stopPlay();
			bResult = true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && isDownloading){
			Log.d("CourseStudyAty","@@@@@@The onKey is stop");
			dismissAlertProgress();
			isloadmap = false;
			isloadpdf = false;
			if (tempThread != null) {
				if (tempRunnable != null&&tempRunnable.isExitThread()) {
					tempRunnable.setExitThread(false);
				}
			}
			isDownloading = false;
			
			bResult = true;
		}

		return bResult;
	}

	/**
	 * Rows are CourseResourceDownload views. Each one is given its resource, the shared handler,
	 * user, course data, position and progress manager, so it can start downloads and post
	 * progress to this activity.
	 */
	private class ResourceDownloadAdapter extends BaseAdapter {
		private Context mContext;
		private int mResource;
		private String mCourseId;
		private String mCourseStudyId;
		private TeamProgressManager mTeamTeamProgressManager;
		private Boolean mNetChangeState;
		private String mCourseName;
		private List<Resource> mResourceList;

		private SuccessHandler totalHandler;

		private ResourceDownloadAdapter(Context context, int resource,
				List<Resource> objects, SuccessHandler handler,
				String courseId, String courseName, String studentCourseID,
				Boolean netChangeState,
				TeamProgressManager TeamTeamProgressManager) {
			this.mContext = context;
			this.mResource = resource;
			this.mResourceList = objects;
			this.totalHandler = handler;
			this.mCourseId = courseId;
			this.mCourseName = courseName;
			this.mCourseStudyId = studentCourseID;
			this.mNetChangeState = netChangeState;
			this.mTeamTeamProgressManager = TeamTeamProgressManager;
		}

		@Override
		public int getCount() {
			// Sized by ResourceListStore, the same list bindResourceData refills, so a notify
			// after a refill shows the new resources.
			return mResourceList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mResourceList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			CourseResourceDownload mitemView = null;
			// Reuses recycled rows and inflates only when there is none to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.study_resource_new_listitem, null);
			}

			if (convertView instanceof CourseResourceDownload) {
				mitemView = (CourseResourceDownload) convertView;
			}

			// 获取当前资源项
			Resource fileItem = mResourceList.get(position);

			mitemView.setDownloadFile(fileItem);// 下载view 绑定
			mitemView.setHandler(totalHandler);
			mitemView.setUserId(userId);
			// Reads the activity's current netChangeState each time, not the value passed to the
			// constructor.
			mitemView.setNetChanged(netChangeState);// 网络状态重置
			mitemView.setCourseId(mCourseId);// 所属课程id
			mitemView.setCourseName(mCourseName);// 所属课程名称
			mitemView.setPositionNum(position);// 列表对应位置
			mitemView.setTeamProgressManager(mTeamTeamProgressManager);
			mitemView.setStudyCourseId(mCourseStudyId);

			return convertView;
		}

	}

	public void startDownloadPDF() {
		// 显示下载进度对话框
		showAlertProgress();
	}

	public void showAlertProgress() {
		mCircleDilaog.show();
	}
	
	public void dismissAlertProgress(){
		mCircleDilaog.cancel();
	}
	
	/**
	 * Receives the downloaded fraction computed in SuccessHandler's 1002 case.
	 */
	public void updateCircleLoadingProgress(float progress){
		mCircleDilaog.setProgress(progress);
	}
}
