/*
 * Shows one course unit page by page and lets the learner step to the previous or next page, jump
 * to the next unit, open the notes screens, and get graded feedback on a question. When
 * initLoadData runs, it asks the bound service for the unit; receiveResponse then stores the
 * pages, picks the current page and calls refreshPageUi, which rebuilds the buttons, renders the
 * page into the shared bodyContainer and reports the page to the service. A feedback request goes
 * through getAnswerFeedback, and its response is graded against currentItem before a dialog is
 * shown. Two independent audio players (feedback and thinking) each keep a MediaPlayer, a Handler
 * and a Runnable that polls progress every 100 ms. Several fields are static, so they are shared
 * by every instance and outlive a recreation of the activity.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.content.BroadcastReceiver;
import cn.com.obdarix.meos.common.MyApp;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CourseUnitInfoResponse;
import cn.com.obdarix.meos.sdk.business.StudyCourseAnswerFeedbackResponse;
import cn.com.obdarix.meos.sdk.model.Answer;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.CourseUnitInfo;
import cn.com.obdarix.meos.sdk.model.Item;
import cn.com.obdarix.meos.sdk.model.Page;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.userspace.AnimationManage;
import cn.com.obdarix.meos.ui.view.AnswerFeedbackDialog;
import cn.com.obdarix.meos.ui.view.ButtonsView;
import cn.com.obdarix.meos.ui.view.ReVideoView;
import cn.com.obdarix.meos.util.UiUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 功能说明: 显示单元显示页<br/>
 * 
 */
public class CUnitItemAty extends MeosBindServiceAty implements View.OnClickListener, MediaPlayer.OnPreparedListener,
SeekBar.OnSeekBarChangeListener {
	
	public static final String TAG = "CUnitItemAty";
	private String coursetitle = null; //课程标题

	private String stuCourseID = null; // 传入的课程ID
	private String curUnitID = null; // 当前单元ID
	private ArrayList<Page> pages = null; // 以页为单位
	/**
	 * Zero-based index into unitList; it starts from the "curUnitNum" extra and only moves
	 * forward, through the next-unit button.
	 */
	private int curUnitNum = 0; // 以单元为单位的当前页
	/**
	 * Zero-based index into pages; the page labels and defaultNoteTitle show it plus one.
	 */
	private int curItemNum = 0; // 以页为单位的当前页
	private Page curPage = null; // 当前页
	/**
	 * Equals pages.size() after a successful load and 0 for an empty unit; it is also restored
	 * from saved state.
	 */
	private int itemTotal = 0; // 页面总数
	private int unitTotal = 0; // 单元总数
	private Button leftBtn = null; // 上一个
	private Button rightBtn = null; // 下一个 即属于下一单元又属于下一个
	private ImageView homeView = null; // 返回
	private TextView leftTv = null; // 显示Page 当前页码
	private TextView rightTv = null; // 显示Page 总页数
	/**
	 * Cleared before each put, so it holds exactly one entry when it is sent: the current page id
	 * mapped to BTN_TYPE_UNIT.
	 */
	private HashMap<String, Integer> tempMap = new HashMap<String, Integer>(); // 用于保存页面学习时间 Key：pageId
	private ArrayList<CourseUnitInfo> unitList = null; // 单元List从Intent传递过来
	public static final int topId = -1626603042;
	public static final int belowd = -1626603041;
	/**
	 * These two values are stored as rightBtn's tag; onClick reads the tag to choose between
	 * moving one page and loading the next unit.
	 */
	private static final Integer BTN_TYPE_PAGE = 0; //下一页
	private static final Integer BTN_TYPE_UNIT = 1; //下一单元
	/**
	 * Static, so the video view and body container set here are the ones used by whichever
	 * instance runs CoursePageUtil next.
	 */
	public static ReVideoView mVideoView = null;
	public static LinearLayout bodyContainer = null;
	public static boolean isPPFinished = false; // PP是否播放完
	/**
	 * Set on entry to onClick and cleared on exit; a click that arrives while it is set is
	 * dropped.
	 */
	private static boolean bIsOperating = false; //标识，是否正在进行操作
	/**
	 * Static and also written to the Bundle as "seekTo", so playback can resume at the same
	 * millisecond after recreation or onResume.
	 */
	private static int videoSeekPosition = 0; //保存mVideoView当前进度，用于恢复播放

	Button btnFeedbackPlayMp3; //回答反馈中的播放按钮
	Button btnThinkingPlayMp3; //知识点拓展中的播放按钮	
	
	private ImageButton cuiNoteView; //浏览笔记

	private ImageButton cuiNoteWrite; //写笔记
	private Course course; //来自Intent
	

	/**
	 * <br/>初始化界面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class is set up first; findViews then reads the intent extras that the log line
		// below prints.
		super.onCreate(savedInstanceState);
		setCLassName(CUnitItemAty.class.getName());
		isCheckLogin = true;
		setContentView(R.layout.study_course_unit_item);
		// Reset here because the flag is static and could still hold a value from an earlier
		// instance.
		isPPFinished = false;
		findViews();
		Log.d(TAG, "stuCourseID is : " + stuCourseID + "   :: courseUnitID is : "
				+ curUnitID);
		
		//判断是否横竖屏切换
		if (savedInstanceState != null) {
			isScreenOrientation = true;
			curPage = (Page) savedInstanceState.getSerializable("curPage");
			curItemNum = savedInstanceState.getInt("curItemNum");
			curUnitNum = savedInstanceState.getInt("curUnitNum");
			curUnitID = savedInstanceState.getString("curUnitID");
			itemTotal = savedInstanceState.getInt("itemTotal");
			videoSeekPosition = savedInstanceState.getInt("seekTo");
			isAudioFeedbackShow = savedInstanceState
					.getBoolean("isAudioFeedbackShow");
			isAudioThinkingShow = savedInstanceState
					.getBoolean("isAudioThinkingShow");			
		}

		
	}

	/**
	 * <br/>设置控件
	 */
	private void findViews() {
		
		TextView coureNameTV  = (TextView) findViewById(R.id.cuiCourseName);
		coursetitle = getIntent().getStringExtra("cTitle");
		// Titles longer than 10 characters are cut to their first 9 plus "..."; for example, a
		// 12-character title shows as 9 characters followed by "...".
		if(coursetitle.length() > 10){
			String ncoursetitle = coursetitle.substring(0, 9);
			coureNameTV.setText(ncoursetitle + "...");
		}else{
			coureNameTV.setText(coursetitle);
		}
		
		course = (Course) getIntent().getSerializableExtra("course");
		stuCourseID = getIntent().getStringExtra("stuCourseID");
		// The unit index defaults to 0, and the unit id is looked up from unitList at that index,
		// so the extra must be a valid index into the list.
		curUnitNum = getIntent().getIntExtra("curUnitNum", 0);
		unitList = (ArrayList<CourseUnitInfo>) getIntent().getSerializableExtra(
				"unitList");
		curUnitID = unitList.get(curUnitNum).unitId;
		unitTotal = unitList.size();

		bodyContainer = (LinearLayout) findViewById(R.id.cuiItemBody);
		leftBtn = (Button) findViewById(R.id.cuiPrevBtn);
		rightBtn = (Button) findViewById(R.id.cuiNextBtn);
		leftTv = (TextView) findViewById(R.id.cuiLText);
		rightTv = (TextView) findViewById(R.id.cuiRText);
		homeView = (ImageView) findViewById(R.id.cuiHomeImg);
		
		// The right button starts in next-page mode; setBtnView rewrites its tag and text after
		// every refresh.
		rightBtn.setTag(BTN_TYPE_PAGE);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		homeView.setOnClickListener(this);
		
		cuiNoteView = (ImageButton)findViewById(R.id.ibtnNoteView);
		cuiNoteView.setOnClickListener(this);
		
		cuiNoteWrite = (ImageButton)findViewById(R.id.cuiNoteWrite);
		cuiNoteWrite.setOnClickListener(this);
		
		// The three note icons start out hidden; showEdit lays them out around the note button and
		// slides them in and out.
		mListNotesImageView = (ImageView)findViewById(R.id.listNotes);
		mEditNotesImageView = (ImageView)findViewById(R.id.createNotes);
		mAudioNotesImageView = (ImageView)findViewById(R.id.createAudioNotes);
		mListNotesImageView.setOnClickListener(this);
		mEditNotesImageView.setOnClickListener(this);
		mAudioNotesImageView.setOnClickListener(this);		
	}

	@Override
	public void initLoadData() {
		Log.d(TAG, "stuCourseID is : " + stuCourseID + "   :: courseUnitID is : "
				+ curUnitID);
		// This loading dialog is dismissed in receiveResponse when the study_GetCourseUnitInfo
		// result arrives.
		showLoadingProcess(this, R.string.str_common_loaddata_message);
		mService.getCourseUnitInfo(CUnitItemAty.class, stuCourseID,
				curUnitID);
		Log.d(TAG, "initLoadData()");
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action,
			BusinessResponse response) {
		
		Log.d(TAG, "receiveResponse() " + taskType);
		// Unit-info result. A null unit only logs a warning, leaving the old pages and the loading
		// state of the buttons as they were.
		if (taskType == TaskType.study_GetCourseUnitInfo) {
			CourseUnitInfo temp = ((CourseUnitInfoResponse) response).courseUnitInfo;
			dismissLoadingProcess();
			if (temp == null) {
				Log.w(TAG, "CourseUnitInfo is null for courseUnitID: "
						+ curUnitID);
			} else {
				pages = temp.pages;
				
				if (pages != null && pages.size() > 0) {
					// On a normal load the view starts at page 0. After recreation the restored
					// curPage and curItemNum are kept, and itemTotal is then recomputed from the
					// fresh list.
					if(!isScreenOrientation){
						curItemNum = 0;
						itemTotal = 0;
						curPage = pages.get(0);
					}
					itemTotal = pages.size();
				} else {
					curItemNum = 0;
					itemTotal = 0;
					curPage = null;
				}
				// Cleared after the first response, so any later next-unit load starts again at
				// page 0.
				isScreenOrientation = false;
				// setScreenOrientation reads curPage.templateType, so it runs only when a page
				// exists; an empty unit still refreshes so the buttons and labels reflect zero
				// pages.
				if (curPage != null)
					setScreenOrientation();
				refreshPageUi();
			}
		} 
		else if (taskType == TaskType.study_SaveCourseUnitPageTime) {
			dismissLoadingProcess(); 
		}
		else if (taskType == TaskType.study_GetStudyCourseAnswerFeedback) {
			
			dismissLoadingProcess(); 
			StudyCourseAnswerFeedbackResponse temp = (StudyCourseAnswerFeedbackResponse) response;
			if(temp == null){
				Log.e(TAG, "StudyCourseAnswerFeedbackResponse = null");
				return;
			}
			final AnswerFeedbackDialog dialogAgreement = new AnswerFeedbackDialog(this, R.style.Dialog_FullScreen2, this);
			View inflateView = getLayoutInflater().inflate(R.layout.study_answer_feedback_dialog, null);
			
			if(currentItem == null){
				Log.e(TAG, "当前试题信息为null");
				return;
			}
			String strFeedback = "";
			
			// Feedback starts out as "right". Each grading branch below switches to the wrong text
			// and wrong audio at the first mismatch and stops. The thinking audio and text are the
			// same either way.
			strFeedback = temp.rightFeedBack;
			urlFeedback = temp.rightAudioPath;
			urlThinking = temp.thinkingAudioPath;
			
			//判断当前学生作答的题目是否为正确答案
			if(currentItem.itemType == 1 || currentItem.itemType == 4){	//判断题和单选题
				for (Answer stuAns : currentItem.stuAnswers) {
					if(stuAns.value.equalsIgnoreCase("false")){
						strFeedback = temp.wrongFeedBack;
						urlFeedback = temp.wrongAudioPath;
						break;
					}
				}
			}
			else if(currentItem.itemType == 2) {	//多选
				
				for (Answer ans : currentItem.answers) {
						
					//正确答案是true
					if(ans.value.equalsIgnoreCase("true")){ //正确答案是true，检查用户是否也是true
						boolean bTemp = false;
						for (Answer stuAns : currentItem.stuAnswers) {
							if(stuAns != null && stuAns.answerId.equalsIgnoreCase(ans.answerId)){
								bTemp = true;
								break;
							}
						}
						if(!bTemp){
							strFeedback = temp.wrongFeedBack;
							urlFeedback = temp.wrongAudioPath;
							break;
						}
					}
					else{	//正确答案是false，检查用户是否也是false
						boolean bTemp = true;
						for (Answer stuAns : currentItem.stuAnswers) {
							if(stuAns != null && stuAns.answerId.equalsIgnoreCase(ans.answerId) ){
								bTemp = false;
								break;
							}
						}
						if(!bTemp){
							strFeedback = temp.wrongFeedBack;
							urlFeedback = temp.wrongAudioPath;
							break;
						}						
					}
				}
			} else if(currentItem.itemType == 6){	//填空
				
				for (Answer ans : currentItem.answers) {
					boolean bTemp = false;
					for (Answer stuAns : currentItem.stuAnswers) {
						if(stuAns != null && stuAns.value != null && stuAns.answerId.equalsIgnoreCase(ans.answerId)
								&& stuAns.value.equalsIgnoreCase(ans.value)){
							bTemp = true;
							break;
						}
					}
					if(!bTemp){
						strFeedback = temp.wrongFeedBack;
						urlFeedback = temp.wrongAudioPath;
						break;
					}
				}
			} else if(currentItem.itemType == 7){	//配对
				
				for (Answer ans : currentItem.answers) {
					boolean bTemp = false;
					for (Answer stuAns : currentItem.stuAnswers) {
						if(stuAns.answerId.equalsIgnoreCase(ans.answerId)
								&& stuAns.value.equalsIgnoreCase(ans.groupId)){
							bTemp = true;
							break;
						}
					}
					if(!bTemp){
						strFeedback = temp.wrongFeedBack;
						urlFeedback = temp.wrongAudioPath;
						break;
					}
				}
			}
			
			WebView webFeadback = (WebView) inflateView.findViewById(R.id.webFeedbackContext);
			webFeadback.getSettings().setUseWideViewPort(false);
			// The HTML is loaded with a null base URL, so the feedback text is rendered as-is with
			// no page origin.
			webFeadback.loadDataWithBaseURL(null, strFeedback, "text/html", "utf-8", null);
			
			WebView webThinking = (WebView) inflateView.findViewById(R.id.webThinkingContext);
			webThinking.getSettings().setUseWideViewPort(false);
			webThinking.loadDataWithBaseURL(null, temp.thinking , "text/html", "utf-8", null);
			
			final LinearLayout layoutThinking = (LinearLayout) inflateView.findViewById(R.id.layoutThinking);
			
			// The thinking section stays hidden until this button is pressed; the button then
			// hides itself.
			Button btnShowThinking = (Button) inflateView.findViewById(R.id.btnShowThinking);
			btnShowThinking.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutThinking.setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
				}
			});
			
			Button btnClose = (Button) inflateView.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {

	    		@Override
	    		public void onClick(View v) {
	    			// Closing also asks showWindowManager to rebuild the answer view that was
	    			// removed when the dialog opened, and it stops and releases any audio player
	    			// that was started.
	    			dialogAgreement.dismiss();
	    			showWindowManager();
	    			if(isAudioFeedbackShow)
	    				stopPlay(1);
	    			if(isAudioThinkingShow)
	    				stopPlay(2);
	    		}
	    	});
			btnFeedbackPlayMp3 = (Button) inflateView.findViewById(R.id.btnFeedbackPlayMp3);
			btnThinkingPlayMp3 = (Button) inflateView.findViewById(R.id.btnThinkingPlayMp3);
			// Both play buttons route to this activity's onClick, which passes urlFeedback or
			// urlThinking to AudioBtnClick.
			btnFeedbackPlayMp3.setOnClickListener(this);
			btnThinkingPlayMp3.setOnClickListener(this);
			playerFeedback = (RelativeLayout)inflateView.findViewById(R.id.playerFeedback);
			playerThinking = (RelativeLayout)inflateView.findViewById(R.id.playerThinking);
			// An empty audio path hides the matching play button, so AudioBtnClick is never
			// reached for it.
			if(urlFeedback.equals(""))
				btnFeedbackPlayMp3.setVisibility(View.GONE);
			if(urlThinking.equals(""))
				btnThinkingPlayMp3.setVisibility(View.GONE);

			dialogAgreement.setContentView(inflateView);
			dialogAgreement.show();
			
			// The answer overlay is removed from the window while the dialog is shown. The static
			// references are kept here, unlike in refreshPageUi, so the overlay can be shown
			// again.
			if(ButtonsView.wm != null && CoursePageUtil.layoutAnswers != null){
				try{
					ButtonsView.wm.removeView(CoursePageUtil.layoutAnswers);
				}catch (Exception ee) {
					Log.e(TAG, ee.getMessage(), ee);
				}							
			}			
		}
	}

	/**
	 * <br/>刷新内容页面 包括下一步、下一页等
	 */
	private void refreshPageUi() {
		
		Log.d(TAG, "totalUnit: " + unitTotal + "    curUnit :" + curUnitNum + "   pages: " + itemTotal + "   curItem: " + curItemNum);
		// Buttons and page labels are refreshed even when curPage is null, so an empty unit still
		// shows the right navigation.
		setBtnView();
		if (curPage != null) {
			Log.d(TAG, "temp type: " + curPage.templateType);
			
			//移除"答案验证"
			if(ButtonsView.wm != null && CoursePageUtil.layoutAnswers != null){
				try{
					ButtonsView.wm.removeView(CoursePageUtil.layoutAnswers);
					ButtonsView.wm = null;
					CoursePageUtil.layoutAnswers = null;
				}catch (Exception ee) {
					Log.e(TAG, ee.getMessage(), ee);
				}			
			}
			
			isPPFinished = false;
			// Templates 1, 2, 3, 13, 14, 21, 23, 31 and 41 share the generic renderer. Template 4
			// gets the video renderer with the shared view and the saved seek position. No
			// renderer is called for any other value.
			switch (curPage.templateType) {
			case 1:
			case 2:
			case 3:
			case 13: 
			case 14: 
			case 21:
			case 23:
			case 31:
			case 41:
				CoursePageUtil.createUI(bodyContainer, curPage,	this);
				break;
			case 4: 
				CoursePageUtil.createSVUI(bodyContainer, curPage, mVideoView, videoSeekPosition);
				break;
			}
			tempMap.clear();
			// Each refresh reports only the page now on screen to saveCourseUnitPageTime.
			tempMap.put(curPage.getId(), CUnitItemAty.BTN_TYPE_UNIT);
			mService.saveCourseUnitPageTime(CUnitItemAty.class, stuCourseID,
					curUnitID, tempMap);
		}
	}

	/**
	 * <br/>设置Button
	 */
	private void setBtnView() {
		// There is no previous page at index 0, so the button is hidden there.
		leftBtn.setVisibility((curItemNum == 0) ? View.INVISIBLE : View.VISIBLE);
		// On the last page, or in an empty unit, the right button becomes "next unit", unless this
		// is the last unit, where it is hidden. For example, with 5 pages, curItemNum 4 and unit 1
		// of 3, it shows "next unit".
		if (curItemNum == itemTotal - 1 || 0 == itemTotal ) {	//如果当前是本单元的最后一页，或单元内容为空
			// 把下一个按钮当成下一单元
			if (curUnitNum == unitTotal - 1) {
				rightBtn.setVisibility(View.INVISIBLE);
			}
			else{
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setTag(BTN_TYPE_UNIT);
				rightBtn.setText(getResources().getString(R.string.next_unit));
			}
		} else {	//把下一个按钮当成下一页
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setTag(BTN_TYPE_PAGE);	
			rightBtn.setText(getResources().getString(R.string.next_page));
		}

		rightTv.setText(String.format(
				getResources().getString(R.string.page_rinfo), itemTotal));
		leftTv.setText(String.format(
				getResources().getString(R.string.page_linfo), curItemNum + 1));
		leftTv.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.VISIBLE);
		
		// For an empty unit, the left label shows curItemNum itself (0) instead of curItemNum + 1,
		// so both labels read zero.
		if(itemTotal == 0)
			leftTv.setText(String.format(
					getResources().getString(R.string.page_linfo), curItemNum));
	}
	
	/**
	 * <br/>点击事件
	 */
	@Override
	public void onClick(View v) {
		
		// A click is ignored while another click is still being handled.
		if(bIsOperating)
			return;
		
		bIsOperating = true;
		
		switch (v.getId()) {		
		case R.id.btnFeedbackPlayMp3:
			AudioBtnClick(v, urlFeedback);
			break;
		case R.id.btnThinkingPlayMp3:
			AudioBtnClick(v, urlThinking);
			break;
		case R.id.cuiPrevBtn:
			// The index is decremented first and restored if it falls outside the list, so an
			// out-of-range step leaves the page unchanged.
			curItemNum -= 1;
			if (curItemNum >= 0
					&& curItemNum < pages.size()) {
				curPage = pages.get(curItemNum);
				setScreenOrientation();
				refreshPageUi();
			} else
				curItemNum += 1;
			break;
		case R.id.cuiNextBtn: {
			
			//如果按一个按钮切换到下一页 
			if((Integer)rightBtn.getTag() == CUnitItemAty.BTN_TYPE_UNIT){
				
				curUnitNum += 1;
				if (curUnitNum >= 0
						&& curUnitNum < unitList.size()) {
					curUnitID = unitList.get(curUnitNum).unitId;
					showLoadingProcess(this, R.string.str_common_loaddata_message);
					mService.getCourseUnitInfo(CUnitItemAty.class, stuCourseID, curUnitID);
				}
				else
					curUnitNum -= 1;
			}
			else{
				curItemNum += 1;
				if (curItemNum >= 0
						&& curItemNum < pages.size()) {
					curPage = pages.get(curItemNum);
					setScreenOrientation();
					refreshPageUi();
				} else
					curItemNum -= 1;
			}
		}
		break;
		case R.id.cuiHomeImg:
			finish();
			break;
		case R.id.listNotes:
		{
			// Each notes screen receives the course, the current unit and page ids, and the full
			// unitList; the two create screens also get a default title from defaultNoteTitle.
			Intent listNotesIntent = new Intent(this, NotesListAty.class);
			listNotesIntent.putExtra("course", course);
			listNotesIntent.putExtra("curUnitId", curUnitID);
			listNotesIntent.putExtra("curPageId", curPage.getId());
			listNotesIntent.putExtra("unitList", unitList);
			startActivity(listNotesIntent);
		}
			break;
		case R.id.createNotes:
		{
			Intent createNotesIntent = new Intent(this,NotesCreateAty.class);
			createNotesIntent.putExtra("course", course);
			createNotesIntent.putExtra("defaultNoteName", defaultNoteTitle());
			createNotesIntent.putExtra("curUnitId", curUnitID);
			createNotesIntent.putExtra("curPageId", curPage.getId());
			createNotesIntent.putExtra("unitList", unitList);
			startActivity(createNotesIntent);
		}
			break;
		case R.id.createAudioNotes:
		{
			Intent audioNotesIntent = new Intent(this,NotesAudioList.class);
			audioNotesIntent.putExtra("course", course);
			audioNotesIntent.putExtra("defaultNoteName", defaultNoteTitle());
			audioNotesIntent.putExtra("curUnitId", curUnitID);
			audioNotesIntent.putExtra("curPageId", curPage.getId());
			audioNotesIntent.putExtra("unitList", unitList);
			startActivity(audioNotesIntent);
		}
			break;
		case R.id.ibtnNoteView:
			// The note button toggles the three note icons open or closed, based on its tag.
			showEdit(v);
			break;
			default:
				break;
		}
		// The guard is released only after the chosen action has run.
		bIsOperating = false;
	}
	
	
	
	private ImageView mListNotesImageView;
	
	private ImageView mEditNotesImageView;
	
	private ImageView mAudioNotesImageView;
	
	private void showEdit(View view){
		// The tag is read through toString, so both the Integer values stored below and a String
		// tag parse; 0 means closed, anything else means open.
		int tag = Integer.parseInt(view.getTag().toString());
		
		if (tag ==0 ) {
			// Opening: icons are placed relative to the note button's hit rectangle. The list icon
			// gets a left margin of rect.left + 60, the edit icon rect.left + 45 and rect.top +
			// 45, and the audio icon rect.top + 60. For example, rect.left = 100 gives the list
			// icon a margin of 160.
			Rect rect = new Rect();
			view.getHitRect(rect);
			FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams)mListNotesImageView.getLayoutParams();
			param1.setMargins(rect.left + 20 + 40, 0, 0, 0);
			mListNotesImageView.setLayoutParams(param1);
			// Each icon slides 200 ms from an offset back to its new position: the list icon from
			// 60 px left, the edit icon diagonally from 45 px up-left, and the audio icon from 60
			// px up.
			startMoveAnimation(mListNotesImageView,-60,0,0,0,200);
			mListNotesImageView.setVisibility(View.VISIBLE);
			
			FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams)mEditNotesImageView.getLayoutParams();
			param2.setMargins(rect.left + 0 + 45, rect.top + 40 + 5, 0, 0);
			mEditNotesImageView.setLayoutParams(param2);
			startMoveAnimation(mEditNotesImageView,-45,0,-45,0,200);
			mEditNotesImageView.setVisibility(View.VISIBLE);
			
			
			FrameLayout.LayoutParams param3 = (FrameLayout.LayoutParams) mAudioNotesImageView.getLayoutParams();
			param3.setMargins(0, rect.top + 40 + 20, 0, 0);
			mAudioNotesImageView.setLayoutParams(param3);
			startMoveAnimation(mAudioNotesImageView,0,0,-60,0,200);
			mAudioNotesImageView.setVisibility(View.VISIBLE);
			
			view.setTag(1);
			view.setBackgroundResource(R.drawable.img_noteclose);
		}else{
			// Closing: margins are reset to zero, and each icon slides toward the note button by
			// the same offsets used when opening, then is hidden.
			Rect rect = new Rect();
			view.getHitRect(rect);
			FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams)mListNotesImageView.getLayoutParams();
			int x1 = param1.leftMargin;
			param1.setMargins(0, 0, 0, 0);
			mListNotesImageView.setLayoutParams(param1);
			startMoveAnimation(mListNotesImageView,0,-(rect.left+20+40),0,0,200);
			mListNotesImageView.setVisibility(View.GONE);
			
			FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams)mEditNotesImageView.getLayoutParams();
			int x2 = param2.leftMargin;
			int y2 = param2.topMargin;
			param2.setMargins(0, 0, 0, 0);
			mEditNotesImageView.setLayoutParams(param2);
			startMoveAnimation(mEditNotesImageView,0,-(rect.left+0+45),0,-(rect.top+40+5),200);
			mEditNotesImageView.setVisibility(View.GONE);
			
			FrameLayout.LayoutParams param3 = (FrameLayout.LayoutParams)mAudioNotesImageView.getLayoutParams();
			int y3 = param3.topMargin;
			param3.setMargins(0, 0, 0, 0);
			mAudioNotesImageView.setLayoutParams(param3);
			startMoveAnimation(mAudioNotesImageView,0,0,0,-(rect.top+40+20),200);
			mAudioNotesImageView.setVisibility(View.GONE);
			
			view.setTag(0);
			view.setBackgroundResource(R.drawable.img_note_add);
		}
		
	}
	
	
	/**
	 * Passes the arguments to AnimationManage in the order fromX, toX, fromY, toY, duration in
	 * milliseconds, and starts the result on the view.
	 */
	private void startMoveAnimation(View view,int fromX,int toX,int fromY,int toY,int duration){
		
		TranslateAnimation translateAnimation = AnimationManage.getInstance().createMoveAnimation(fromX, toX, fromY, toY, duration);
		view.startAnimation(translateAnimation);
		
	}
	

	
	/**
	 * 单元名称+页码(第X页)+当前时间
	 */
	private String defaultNoteTitle(){
		// The title is the unit name, then "第N页" with N = curItemNum + 1, then the current time as
		// yyyy-MM-dd HH:mm:ss inside full-width brackets. For example, index 2 yields "第3页".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String desString = "";
		// If unitList is missing or curUnitNum is past its end, the unit name is left out.
		if( unitList != null && curUnitNum<unitList.size()){
			desString = desString +unitList.get(curUnitNum).unitName;
		}
		desString = desString + "第"+(curItemNum+1)+"页";
		Date curDate = new Date();
		desString = desString + "（"+sdf.format(curDate)+"）";
		
		return desString;
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume stuCourseID is : " + stuCourseID + "   :: courseUnitID is : "
				+ curUnitID);
		// Paired with the unregister call in onStop. The receiver is registered with the app's
		// broadcast permission, so only senders holding it reach finReceiver.
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("open.video.dialog");
		ifilter.addAction("open.video.finish");
		registerReceiver(finReceiver, ifilter, MyApp.BROADCAST_PERMISSION, null);

		// Video playback resumes from the static position captured in onSaveInstanceState.
		if (mVideoView != null) {
			mVideoView.seekTo(videoSeekPosition);
			mVideoView.start();
		}

		showWindowManager();
		
		// Any audio player still showing, for instance after a recreation that restored the flags,
		// is stopped and its panel reset.
		if(isAudioFeedbackShow)
			stopPlay(1);
		if(isAudioThinkingShow)
			stopPlay(2);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		unregisterReceiver(finReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Both audio players are released here, and stopPlay ignores a player that is already
		// null.
		if (mVideoView != null)
			mVideoView.destroyDrawingCache();
		if (mediaPlayerFeedback != null)
			stopPlay(1);
		if (mediaPlayerThinking != null)
			stopPlay(2);
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The overlay is removed while paused, but the references are kept so onResume's
		// showWindowManager can rebuild it.
		if (ButtonsView.wm != null && CoursePageUtil.layoutAnswers != null){
				try{
					ButtonsView.wm.removeView(CoursePageUtil.layoutAnswers);
				}catch (Exception ee) {
					Log.e(TAG, ee.getMessage(), ee);
				}							
		}		
	}
	/**
	 * <br/>数据的保存
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the reads in onCreate. The pages list is not saved and is fetched
		// again after recreation.
		outState.putSerializable("curPage", curPage);
		outState.putInt("curItemNum", curItemNum);
		outState.putInt("curUnitNum", curUnitNum);
		outState.putInt("itemTotal", itemTotal);
		outState.putString("curUnitID", curUnitID);
		// The video is paused before its position is read, so the saved position matches the frame
		// shown.
		if (mVideoView != null) {
			mVideoView.pause();
			videoSeekPosition = mVideoView.getCurrentPosition();
		}
		outState.putInt("seekTo", videoSeekPosition);
		outState.putBoolean("isAudioFeedbackShow", isAudioFeedbackShow);
		outState.putBoolean("isAudioThinkingShow", isAudioThinkingShow);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * "open.video.finish" closes the activity; "open.video.dialog" restarts the shared video at
	 * the saved position.
	 */
	protected BroadcastReceiver finReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			Log.d(TAG, "actionStr = " + actionStr);
			if (actionStr.equalsIgnoreCase("open.video.finish")) {
				finish();
			} else if (actionStr.equalsIgnoreCase("open.video.dialog")) {
				if (mVideoView != null) {
					mVideoView.seekTo(videoSeekPosition);
					mVideoView.start();
				}
			}
		}
	};
	
	/**
	 * <br/>重新显示当前页填空题的答案视图
	 */
	public void showWindowManager() {
		try {
			
			if (curPage != null) {

				// itemIndex counts pages, not items, and is incremented after each page. Only
				// items on the page at index curItemNum can match, and among them only those with
				// type 3 and itemType 6, while the overlay layout exists.
				int itemIndex = 0;
				
				for (Page page : pages) {
					for (Item item : page.items) {
						if (item.type == 3 && curItemNum == itemIndex && item.itemType == 6 && CoursePageUtil.layoutAnswers != null) {
							ButtonsView.createAnswerView(CoursePageUtil.qbodyLay
									.getContext(), item,
									CoursePageUtil.layoutAnswers);
						}
						
					}
					itemIndex++;
				}
			}
		}catch (Exception ee) {
			Log.e(TAG, ee.getMessage(), ee);
		}
	}
	
	//当前试题信息
	private Item currentItem = null;
	
	/**
	 * 获取回答反馈
	 */
	public void getAnswerFeedback(Item qItem){
		// The item is kept in currentItem so receiveResponse can grade it when the feedback
		// arrives; the loading dialog is dismissed there.
		showLoadingProcess(this, R.string.str_common_loaddata_message);
		String questionID = qItem.getId();
		currentItem = qItem;
		Log.d(TAG, "stuCourseID=" + stuCourseID + " questionId="
				+ questionID);
		mService.getStudyCourseAnswerFeedback(CUnitItemAty.class, stuCourseID,
				questionID);
	}

	 /**
	  * Shrinks the view to nothing around its center while moving it from its current left and top
	  * to x 0 and y 512 (320 × 1.6), over 800 ms. The set is built with true, so both animations
	  * share one interpolator.
	  */
	 void setMyAnimation(View v){
		//缩放与平移组合动画
		AnimationSet ani=new AnimationSet(true);
							//缩放至0
		ScaleAnimation sa=new ScaleAnimation(1, 0, 1, 0, 0.5f, 0.5f);
		ani.addAnimation(sa);
		
		//移动，向左下方移动
		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE,v.getLeft(),Animation.ABSOLUTE, 00f, 
		         Animation.ABSOLUTE, v.getTop(),Animation.ABSOLUTE, 320*1.6f);
		ani.addAnimation(ta);
		ani.setDuration(800);
		
		v.startAnimation(ani);
		
		
	}
    /*eachpage audio show*/
    RelativeLayout playerFeedback; 
    RelativeLayout playerThinking; 
	String urlFeedback;
	String urlThinking;
	
	MediaPlayer mediaPlayerFeedback = null;
	ImageView loadingViewFeedback = null;
	ImageButton stopBtnFeedback = null;
	ImageButton playBtnFeedback = null;
	
	MediaPlayer mediaPlayerThinking = null;
	ImageView loadingViewThinking = null;
	ImageButton stopBtnThinking = null;
	ImageButton playBtnThinking = null;	
	
	
	SeekBar seekBarFeedback = null;
	SeekBar seekBarThinking = null;
	LinearLayout audioPlayerLayFeedback = null;
	LinearLayout audioPlayerLayThinking = null;
	RelativeLayout audioDialogLayFeedback = null;
	RelativeLayout audioDialogLayThinking = null;
	
	/**
	 * True from AudioBtnClick until stopPlay. Both flags are saved in the Bundle and checked on
	 * close, on resume and on restore.
	 */
	public boolean isAudioFeedbackShow = false;
	public boolean isAudioThinkingShow = false;
	/**
	 * Set when polling reaches the end of the track, so the next play press knows to restart the
	 * progress polling.
	 */
	boolean isAudioFeedbackStoped = false; 
	boolean isAudioThinkingStoped = false; 
	/**
	 * Created with the activity on the main thread, so the progress runnables run on the UI thread
	 * and can touch views.
	 */
	Handler mHandlerFeedback = new Handler();
	Handler mHandlerThinking = new Handler();
	
	/**
	 * Hides the clicked button, shows the player panel, and creates a new MediaPlayer that
	 * prepares asynchronously. Controls stay disabled and a spinner turns until onPrepared starts
	 * playback.
	 */
	private void AudioBtnClick(View v, String url){
    	
    	Log.d(TAG, "show audio start!");
    	Log.d(TAG, "音频url="+url);
		
		v.setVisibility(View.GONE);
		v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_replay));
		switch (v.getId()) {
			case R.id.btnFeedbackPlayMp3:
				isAudioFeedbackShow = true;
				playerFeedback.setVisibility(View.VISIBLE);
				playerFeedback.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_answer));
				mediaPlayerFeedback = new MediaPlayer();
				mediaPlayerFeedback.setOnPreparedListener(this);
				mediaPlayerFeedback.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
				
				try {
					mediaPlayerFeedback.setDataSource(url);
					mediaPlayerFeedback.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
				loadingViewFeedback = (ImageView) playerFeedback.findViewById(R.id.audioLoadingView);
				// The spinner rotates about its own center, one turn per 500 ms, repeating without
				// end until onPrepared clears it.
				Animation rotateAnimation = new RotateAnimation(0f, 360f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setRepeatCount(-1);
				rotateAnimation.setDuration(500);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				loadingViewFeedback.startAnimation(rotateAnimation);
				

				playBtnFeedback = (ImageButton)playerFeedback.findViewById(R.id.imgBtnPause);
				audioPlayerLayFeedback = (LinearLayout)playerFeedback.findViewById(R.id.audioPalyerLay);
				stopBtnFeedback = (ImageButton)playerFeedback.findViewById(R.id.imgBtnStop);
				seekBarFeedback = (SeekBar)playerFeedback.findViewById(R.id.seekbarProgress);
				seekBarFeedback.setEnabled(false);
				playBtnFeedback.setEnabled(false);
				stopBtnFeedback.setEnabled(false);
				seekBarFeedback.setOnSeekBarChangeListener(this);
				break;
				
			case R.id.btnThinkingPlayMp3:
				isAudioThinkingShow = true;
				playerThinking.setVisibility(View.VISIBLE);
				playerThinking.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_answer));

				mediaPlayerThinking = new MediaPlayer();
				mediaPlayerThinking.setOnPreparedListener(this);
				mediaPlayerThinking.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
				
				try {
					mediaPlayerThinking.setDataSource(url);
					mediaPlayerThinking.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
				loadingViewThinking = (ImageView) playerThinking.findViewById(R.id.audioLoadingView);
		
				Animation rotateAnimationThinking = new RotateAnimation(0f, 360f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimationThinking.setRepeatCount(-1);
				rotateAnimationThinking.setDuration(500);
				rotateAnimationThinking.setInterpolator(new LinearInterpolator());
				loadingViewThinking.startAnimation(rotateAnimationThinking);
	
				playBtnThinking = (ImageButton)playerThinking.findViewById(R.id.imgBtnPause);
				audioPlayerLayThinking = (LinearLayout)playerThinking.findViewById(R.id.audioPalyerLay);
				stopBtnThinking = (ImageButton)playerThinking.findViewById(R.id.imgBtnStop);
				seekBarThinking = (SeekBar)playerThinking.findViewById(R.id.seekbarProgress);
				seekBarThinking.setEnabled(false);
				playBtnThinking.setEnabled(false);
				stopBtnThinking.setEnabled(false);
				seekBarThinking.setOnSeekBarChangeListener(this);
				break;	
		}
		
		Log.d(TAG, "show audio end!");
    }

    /**
     * Polls every 100 ms and maps the position to a percentage with UiUtil. When the value reaches
     * 100, polling stops, the player is prepared again, the play icon returns and the bar resets
     * to 0. For example, position 10000 of a 10000 ms track ends the cycle.
     */
    private Runnable mUpdateTimeTaskFeedback = new Runnable() {
		public void run() {
			long totalDuration = mediaPlayerFeedback.getDuration();
			long currentDuration = mediaPlayerFeedback.getCurrentPosition();
			int progress = UiUtil.getProgressPercentage(currentDuration, totalDuration);
			if (progress >= 100) {
				progress = 0;
				mHandlerFeedback.removeCallbacks(mUpdateTimeTaskFeedback);
				try {
					mediaPlayerFeedback.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				playBtnFeedback.setBackgroundDrawable(null);
				playBtnFeedback.setImageDrawable(null);
				playBtnFeedback.setImageResource(R.drawable.img_player_play);
				isAudioFeedbackStoped = true;
			} else {
				mHandlerFeedback.postDelayed(this, 100);
			}
			
			seekBarFeedback.setProgress(progress);
		}
	};
	
	/**
	 * Same cycle as the feedback runnable, but for the thinking player, its handler and its seek
	 * bar.
	 */
	private Runnable mUpdateTimeTaskThinking = new Runnable() {
		public void run() {
			long totalDuration = mediaPlayerThinking.getDuration();
			long currentDuration = mediaPlayerThinking.getCurrentPosition();
			int progress = UiUtil.getProgressPercentage(currentDuration, totalDuration);
			if (progress >= 100) {
				progress = 0;
				mHandlerThinking.removeCallbacks(mUpdateTimeTaskThinking);
				try {
					mediaPlayerThinking.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				playBtnThinking.setBackgroundDrawable(null);
				playBtnThinking.setImageDrawable(null);
				playBtnThinking.setImageResource(R.drawable.img_player_play);
				isAudioThinkingStoped = true;
			} else {
				mHandlerThinking.postDelayed(this, 100);
			}
			
			seekBarThinking.setProgress(progress);
		}
	};
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}
	/**
	 * Polling pauses while the thumb is dragged so the runnable does not move it back. Any seek
	 * bar other than the feedback one is treated as the thinking bar.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(seekBar == seekBarFeedback){
			mHandlerFeedback.removeCallbacks(mUpdateTimeTaskFeedback);
		}else{
			mHandlerThinking.removeCallbacks(mUpdateTimeTaskThinking);
		}
	}
	/**
	 * The dropped percentage is turned into milliseconds by UiUtil.progressToTimer; the player
	 * seeks there and polling restarts after 100 ms.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBar == seekBarFeedback){
			mHandlerFeedback.removeCallbacks(mUpdateTimeTaskFeedback);
			int totalDuration = mediaPlayerFeedback.getDuration();
			int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(), totalDuration);
			mediaPlayerFeedback.seekTo(currentPosition);
			updateProgressBar(1);
		}else{
			mHandlerThinking.removeCallbacks(mUpdateTimeTaskThinking);
			int totalDuration = mediaPlayerThinking.getDuration();
			int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(), totalDuration);
			mediaPlayerThinking.seekTo(currentPosition);
			updateProgressBar(2);
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The player is identified by reference; a player that stopPlay has already released and
		// nulled matches neither branch.
		if(mp == mediaPlayerFeedback){
			loadingViewFeedback.clearAnimation();
			loadingViewFeedback.setVisibility(View.INVISIBLE);
			audioPlayerLayFeedback.setVisibility(View.VISIBLE);
			playBtnFeedback.setEnabled(true);
			seekBarFeedback.setEnabled(true);
			stopBtnFeedback.setEnabled(true);
			playBtnFeedback.setImageResource(R.drawable.img_player_pause);
			seekBarFeedback.setProgress(0);
			// The maximum is 100 to match the percentage produced by the polling runnable.
			seekBarFeedback.setMax(100);
			mediaPlayerFeedback.start();
	
			playBtnFeedback.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					if(mediaPlayerFeedback.isPlaying()){
						if(mediaPlayerFeedback != null){
							mediaPlayerFeedback.pause();
							playBtnFeedback.setBackgroundDrawable(null);
							playBtnFeedback.setImageDrawable(null);
							playBtnFeedback.setImageResource(R.drawable.img_player_play);
						}
					}else{
						if(mediaPlayerFeedback != null){
							mediaPlayerFeedback.start();
							playBtnFeedback.setBackgroundDrawable(null);
							playBtnFeedback.setImageDrawable(null);
							playBtnFeedback.setBackgroundResource(R.drawable.img_player_pause);
							// Polling is restarted only if it had stopped at the end of the track;
							// otherwise the existing chain is still running.
							if(isAudioFeedbackStoped){
								updateProgressBar(1);
							}
						}
					}
				}
			});
			
			stopBtnFeedback.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					stopPlay(1);
				}
			});
			updateProgressBar(1);
		}else if(mp == mediaPlayerThinking){
			loadingViewThinking.clearAnimation();
			loadingViewThinking.setVisibility(View.INVISIBLE);
			audioPlayerLayThinking.setVisibility(View.VISIBLE);
			playBtnThinking.setEnabled(true);
			seekBarThinking.setEnabled(true);
			stopBtnThinking.setEnabled(true);
			playBtnThinking.setImageResource(R.drawable.img_player_pause);
			seekBarThinking.setProgress(0);
			seekBarThinking.setMax(100);
			mediaPlayerThinking.start();
	
			playBtnThinking.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					if(mediaPlayerThinking.isPlaying()){
						if(mediaPlayerThinking != null){
							mediaPlayerThinking.pause();
							playBtnThinking.setBackgroundDrawable(null);
							playBtnThinking.setImageDrawable(null);
							playBtnThinking.setImageResource(R.drawable.img_player_play);
						}
					}else{
						if(mediaPlayerThinking != null){
							// Pending ticks are removed before restarting, so only one polling
							// chain runs for the thinking player.
							if(isAudioThinkingStoped){
								mHandlerThinking.removeCallbacks(mUpdateTimeTaskThinking);
							}
							mediaPlayerThinking.start();
							playBtnThinking.setBackgroundDrawable(null);
							playBtnThinking.setImageDrawable(null);
							playBtnThinking.setImageResource(R.drawable.img_player_pause);
							if(isAudioThinkingStoped){
								updateProgressBar(2);
							}
						}
					}
				}
			});
			
			stopBtnThinking.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					stopPlay(2);
				}
			});
			
			updateProgressBar(2);
		}
	}
	/**
	 * 1 selects the feedback player and 2 the thinking player; other values do nothing. The first
	 * tick comes after 100 ms.
	 */
	public void updateProgressBar(int n) {
		if(n == 1){
			mHandlerFeedback.postDelayed(mUpdateTimeTaskFeedback, 100);        
		}else if(n == 2){
			mHandlerThinking.postDelayed(mUpdateTimeTaskThinking, 100);
		}
	}  
	public void stopPlay(int n){
		if(n == 1){
			if (mediaPlayerFeedback != null) {
				// Polling is removed before release, so no tick reads a released player. The
				// player is then nulled and the play button brought back.
				mHandlerFeedback.removeCallbacks(mUpdateTimeTaskFeedback);
				mediaPlayerFeedback.stop();
				mediaPlayerFeedback.release();
				mediaPlayerFeedback = null;
				isAudioFeedbackShow = false;
				playerFeedback.setVisibility(View.INVISIBLE);
				audioPlayerLayFeedback.setVisibility(View.INVISIBLE);
				playerFeedback.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_replay));
				btnFeedbackPlayMp3.setVisibility(View.VISIBLE);
				btnFeedbackPlayMp3.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_answer));
			}	
		}else if(n == 2){
			if (mediaPlayerThinking != null) {
				mHandlerThinking.removeCallbacks(mUpdateTimeTaskThinking);
				mediaPlayerThinking.stop();
				mediaPlayerThinking.release();
				mediaPlayerThinking = null;
				isAudioThinkingShow = false;
				playerThinking.setVisibility(View.INVISIBLE);
				audioPlayerLayThinking.setVisibility(View.INVISIBLE);
				playerThinking.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_replay));
				btnThinkingPlayMp3.setVisibility(View.VISIBLE);
				btnThinkingPlayMp3.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_answer));
			}		
		}
		
	}

	
	/**
	 * True only between a recreation in onCreate and the next unit-info response.
	 */
	private Boolean isScreenOrientation = false;
	private void setScreenOrientation(){
		
		// Only template 4, the one rendered with the video view, follows the device sensor; every
		// other page is locked to portrait.
		if(curPage.templateType == 4)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else{
			Display getOrient = getWindowManager().getDefaultDisplay();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
