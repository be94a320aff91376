/*
 * Runs a course-unit test screen. It asks the bound service for the section's test data, builds
 * one intro page and then one page per question inside a ViewFlipper, and sends the learner's
 * answers back either as a save ("2") or as a final submission ("3"). The field currentIndex ties
 * the flow together: 0 is the intro page and k is question k, so navigation, updateBtn,
 * showWindowManager and the feedback request all read questions.get(currentIndex - 1). Plain
 * question types are read back from widgets whose ids equal each answer's integer id, while
 * matching and classify questions keep their choices in Item.stuAnswers through click handlers.
 * Every save or submit response calls reLoadData, which clears the pages and rebuilds them from a
 * fresh fetch; after a finished test a feedback dialog grades the current question locally and can
 * stream two audio clips with seek bars.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.AdvancedCountdownTimer;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.StudyCourseAnswerFeedbackResponse;
import cn.com.obdarix.meos.sdk.business.SubmitCourseUnitTestAnswersResponse;
import cn.com.obdarix.meos.sdk.business.TestSectionInfoResponse;
import cn.com.obdarix.meos.sdk.model.Answer;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.CourseSection;
import cn.com.obdarix.meos.sdk.model.Group;
import cn.com.obdarix.meos.sdk.model.Item;
import cn.com.obdarix.meos.sdk.model.TestSectionInfo;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.view.AnswerFeedbackDialog;
import cn.com.obdarix.meos.ui.view.ButtonsView;
import cn.com.obdarix.meos.util.HttpUtil;
import cn.com.obdarix.meos.util.UiUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener for the feedback dialog's two play buttons, its own prepared
 * listener for both MediaPlayers and its own seek bar listener. It tells the two audio players
 * apart by view id, or by comparing the player or seek bar reference.
 */
public class TakeTestAty extends MeosBindServiceAty implements OnClickListener,OnPreparedListener,OnSeekBarChangeListener {

	private static final String TAG = "TakeTestAty";
	public static final int RG_GORUP1 = -1627062269;
	private LayoutInflater mInflater;
	/**
	 * Static so the static helpers getView_PP and setSelectedOption can reach the pages. Child 0
	 * is the intro page and child k is question k.
	 */
	static ViewFlipper testFlipper;
	
	private String stuCourseID;
	/**
	 * Section whose test is shown. Its sectionType chooses the request type in onCreate, and a
	 * value of 3 enables the begin-study button once the test is finished.
	 */
	private CourseSection currentSection;
	/**
	 * Content section handed to CourseUnitListAty by the begin-study button.
	 */
	private CourseSection contentSection;
	private Course course;
	private String type;

	/**
	 * Container of the most recently built matching question; showWindowManager takes its context
	 * to show the floating answer panel.
	 */
	public static LinearLayout layout;
	/**
	 * Fixed ids and tags given to views created in code, so RelativeLayout rules and lookups can
	 * refer to them. Q_OPTIONS_BASIC is added to an answer's integer id to give that answer's
	 * option WebView its own id.
	 */
	public static final int Q_PP_Layout = 1627062255;
	public static final int Q_TITLE = -1627062268;
	private static final int Q_OPTIONS_BASIC = -1627062265;
	private static final int Q_ANSWER_VIEW = -1627062263;
	private static final int Q_ANSWER_TITLE = -1627062264;
    private static final int Q_ANSWER_BUTTON = -1627062256;
	
	public static final int QLAY_TYPE = -1627062267;
    public static final int QLAY_TYPE_ICON = -1627062266;
	
	private static final int TS_Title = 0x12;
	private static final int TS_QMINOPTION = 0xc;
	
	/**
	 * Set on each GetTestSectionInfo response and read by nearly every method, so handlers and
	 * page builders expect that first response to have arrived.
	 */
	private TestSectionInfo testSectionInfo;
	
	private Button prevBtn;
	private Button nextBtn;
	private Button beginTestBtn;
	private Button viewResultBtn;
	private Button beginStudyBtn;
	private Button submitBtn;
	private Button saveBtn;
	private Button courseSectionsBtn;
	private Button studyThinkingBtn;
	
	private TextView itemInfoText;
	
	private AdvancedCountdownTimer timer;
	/**
	 * Page index shared by navigation, updateBtn, showWindowManager and the feedback code. 0 is
	 * the intro page and k (1 to questions.size()) is question k, so the current item is
	 * questions.get(currentIndex - 1).
	 */
	private int currentIndex = 0;
	
	/**
	 * Pads minutes and seconds to two digits, so 5 becomes "05" and 605 seconds shows as "10:05".
	 */
	private static DecimalFormat df = new DecimalFormat("#00");
	
	/**
	 * Seconds counted by timer ticks since the test was begun on this screen. Each submission
	 * sends elapsedTime plus the server's useLongExamination as the total time used.
	 */
	private int elapsedTime = 0;   //以秒为单位
	/**
	 * True from the begin-test tap until reLoadData. While it is set, onPause auto-saves and the
	 * back key opens the save dialog.
	 */
	private boolean takingTestFlag = false;
	/**
	 * Set when the countdown ends, so the rebuilt result page shows the timeout prompt; cleared on
	 * each begin.
	 */
	private boolean testTimeoutFlag = false;
	/**
	 * Marks a save or submit as pending. The response then calls reLoadData, and onPause and
	 * onKeyDown skip their test-time handling while it is set.
	 */
	private boolean reloadDataFlag = false;
	
	private TextView remainedTimeTv;
	private ButtonsView myView;
	/**
	 * Maps each matching item to its ButtonsView, so getAnswers can read the pairing string for
	 * that item.
	 */
	private HashMap<Item, ButtonsView> matchViews = new HashMap<Item, ButtonsView>();
	public boolean isAudioFeedbackShow = false;    //第1个音频是否显示
	public boolean isAudioThinkingShow = false;
	
	/**
	 * When true, the next submit response shows the saved toast.
	 */
	private boolean savingFlag = false;   //表示提交保存
	/**
	 * Post the progress runnables every 100 ms, one handler for the feedback player and one for
	 * the thinking player.
	 */
	Handler mHandlerFeedback = new Handler();
	Handler mHandlerThinking = new Handler();
	MediaPlayer mediaPlayerFeedback = null;   //第1个音频播放控件
	RelativeLayout playerFeedback;   //第1个音频界面控制层
	ImageView loadingViewFeedback = null; 
	ImageButton stopBtnFeedback = null;   //第1个音频停止按钮
	ImageButton playBtnFeedback = null;
	String urlFeedback;   //第1个音频URL
	private String courseName;   //课程名称
	Button btnFeedbackPlayMp3;  //第1个音频播放
	
	String urlThinking;
	Button btnThinkingPlayMp3;
	MediaPlayer mediaPlayerThinking=null;
	RelativeLayout playerThinking;
	ImageView loadingViewThinking=null;
	ImageButton stopBtnThinking=null;
	ImageButton playBtnThinking=null;
	
	/**
	 * Set when a clip reaches its end. The next play tap then restarts progress polling, which the
	 * runnable had stopped.
	 */
	boolean isAudioFeedbackStoped = false;
	boolean isAudioThinkingStoped = false;
	SeekBar seekBarFeedback = null; //第1个音频
	SeekBar seekBarThinking = null;
	LinearLayout audioPlayerLayThinking = null;
	LinearLayout audioPlayerLayFeedback = null;
	/**
	 * Set when a save or submit confirm dialog is shown and cleared when the window regains focus,
	 * so a second tap cannot open a second dialog.
	 */
	private boolean hasDialog = false;
	/**
	 * Floating answer panel of the most recently built matching question.
	 * ButtonsView.createAnswerView shows it, and ButtonsView.wm removes it when the page changes,
	 * the screen pauses or a dialog opens.
	 */
	RelativeLayout layoutAnswers = null;
	
	/**
	 * Reads the course, sections and title from the intent, finds the views and wires the
	 * navigation and action buttons. Loading is left to initLoadData, so the question pages do not
	 * exist until the GetTestSectionInfo response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceData) {
		super.onCreate(savedInstanceData);
		setCLassName(TakeTestAty.class.getName());
		
		setContentView(R.layout.take_test);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Intent intent = getIntent();
		course = (Course) getIntent().getSerializableExtra("course");
		stuCourseID = intent.getStringExtra("stuCourseID");
		courseName=intent.getStringExtra("cTitle");
		currentSection = (CourseSection)intent.getSerializableExtra("SectionInfo");
		contentSection=(CourseSection)intent.getSerializableExtra("SectionInfo_KCNR");
		// Request type for getTestSectionInfo: "1" for section type 3 and "2" for every other
		// type.
		type = (currentSection.sectionType == 3) ? "1" : "2";
		
		testFlipper = (ViewFlipper) findViewById(R.id.items);
		
		TextView courseNameText = (TextView)findViewById(R.id.courseNameText);
		courseNameText.setText(courseName);
		
		beginTestBtn = (Button) findViewById(R.id.beginTestBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		prevBtn = (Button) findViewById(R.id.prevBtn);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		viewResultBtn = (Button) findViewById(R.id.viewResultBtn);
		beginStudyBtn = (Button) findViewById(R.id.beginStudyBtn);
		courseSectionsBtn = (Button) findViewById(R.id.courseSectionsBtn);
		studyThinkingBtn = (Button) findViewById(R.id.studyThinkingBtn);
		
		itemInfoText = (TextView) findViewById(R.id.itemInfoText);
		remainedTimeTv = (TextView) findViewById(R.id.remainedTimeTv);
		
		// Starts or resumes the test. It resets the per-session counters, moves from the intro
		// page to question 1 and starts the countdown when the test has a time limit.
		beginTestBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				takingTestFlag = true;
				elapsedTime = 0;
				testTimeoutFlag = false;
				// The limit is in minutes and usedTime in seconds. A 30-minute limit with 600 s
				// already used leaves 1800 - 600 = 1200 s, shown as "20:00".
				final int totalTime = testSectionInfo.longExamination * 60;
				final int usedTime = testSectionInfo.useLongExamination;

				showNextView();
				updateBtn();
				
				int remainTime = (totalTime - usedTime);
				String remainedTimeText = String.format(getString(R.string.remain_time),df.format(remainTime / 60) + ":"+ df.format(remainTime %60));
				remainedTimeTv.setText(Html.fromHtml(remainedTimeText));
				remainedTimeTv.setVisibility(View.VISIBLE);
				
				// With a limit of 0 no timer is created, so elapsedTime stays 0 and nothing
				// submits automatically.
				if (testSectionInfo.longExamination > 0) {
					// Counts down the remaining seconds in 1-second ticks. Each tick adds one to
					// elapsedTime instead of reading millisUntilFinished, so both the label and
					// the submitted time come from that counter.
					timer = new AdvancedCountdownTimer((totalTime - usedTime) * 1000, 1000) {
						public void onTick(long millisUntilFinished, int percent) {
							elapsedTime ++;
							int remainTime = (totalTime - usedTime - elapsedTime);
							String remainedTimeText = String.format(getString(R.string.remain_time),df.format(remainTime / 60) + ":"+ df.format(remainTime %60));
							remainedTimeTv.setText(Html.fromHtml(remainedTimeText));
						}
						// Time is up, so the current answers are submitted as final ("3") with
						// reloadDataFlag set. The response then rebuilds the pages, and the result
						// page shows the timeout prompt.
						public void onFinish() {
							testTimeoutFlag = true;
							HashMap<String, String> answers = getAnswers();
							showLoadingProcess(TakeTestAty.this, R.string.str_common_loaddata_message);
							savingFlag = false;
							reloadDataFlag = true;
							// Dropping the timer keeps onWindowFocusChanged from starting it
							// again.
							timer = null;
							mService.submitCourseUnitTestAnswers(TakeTestAty.class,testSectionInfo.userExamID,
									String.valueOf(testSectionInfo.snapshotId),
									String.valueOf(testSectionInfo.testticketId),
									String.valueOf(testSectionInfo.scoreId),
									"3",
									elapsedTime + testSectionInfo.useLongExamination,
									answers);
						}
					};
					timer.start();
				}
							
			}
			
		});
		
		// Shown only on a finished test's intro page; it moves to question 1 to review the
		// answers.
		viewResultBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showNextView();
				updateBtn();
			}
		});
		
		prevBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Stops at question 1, so prev never returns to the intro page.
				if (currentIndex>1) {
					showPrevView();
					updateBtn();
				}
			}
		});
		
		// With 10 questions, next works from index 0 up to 9 and stops once index 10, the last
		// question, is shown.
		nextBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				//当前不是最后一题
				if (currentIndex < testSectionInfo.questions.size()) {
					showNextView();
					updateBtn();
				}
			}
		});
		
		saveBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
		    	// Answers are captured before the dialog opens. The confirm handler sends that
		    	// snapshot.
		    	if (!hasDialog) {
					
					final HashMap<String, String> answers = getAnswers();
					WindowHelper.showAlertDialog(TakeTestAty.this, getString(R.string.remind), getString(R.string.save_test_confirm),new View.OnClickListener() {
						public void onClick(View v) {

							// A save ("2") keeps the test in progress. savingFlag makes the
							// response show the saved toast, and reloadDataFlag makes it rebuild
							// the pages.
							savingFlag = true;
							reloadDataFlag = true;
							if (!isFinishing())
								showLoadingProcess(TakeTestAty.this, R.string.str_common_loaddata_message);
							timer = null;
							mService.submitCourseUnitTestAnswers(TakeTestAty.class,testSectionInfo.userExamID,
									String.valueOf(testSectionInfo.snapshotId),
									String.valueOf(testSectionInfo.testticketId),
									String.valueOf(testSectionInfo.scoreId),
									"2",
									elapsedTime + testSectionInfo.useLongExamination,
									answers);
						}}, 
						new View.OnClickListener() {
							public void onClick(View v) {
								
								// Cancelling clears reloadDataFlag, so onPause and the back key
								// resume their in-test handling.
								reloadDataFlag = false;
							}});			
							
				  hasDialog = true;
				}
			}
		});
		
		submitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
		    	if (!hasDialog) {

					final HashMap<String, String> answers = getAnswers();
					
					// The prompt gets the number of questions and the number answered. getAnswers
					// leaves unanswered questions out, so 10 questions with 7 answered gives 10
					// and 7.
					String submitConfirm = String.format(getString(R.string.submit_test_confirm),testSectionInfo.questions.size(),answers.size());
					WindowHelper.showAlertDialog(TakeTestAty.this, getString(R.string.remind), Html.fromHtml(submitConfirm).toString(),new View.OnClickListener() {
						public void onClick(View v) {

								// Final submission ("3"), sent the same way as the timer's. The
								// rebuilt intro page then reflects the server's new state.
								savingFlag = false;
								reloadDataFlag = true;
								showLoadingProcess(TakeTestAty.this, R.string.str_common_loaddata_message);
								timer = null;
								mService.submitCourseUnitTestAnswers(TakeTestAty.class,testSectionInfo.userExamID,
										String.valueOf(testSectionInfo.snapshotId),
										String.valueOf(testSectionInfo.testticketId),
										String.valueOf(testSectionInfo.scoreId),
										"3",
										elapsedTime + testSectionInfo.useLongExamination,
										answers);					
						}}, 
						new View.OnClickListener() {
							public void onClick(View v) {
							}});			
							
				  hasDialog = true;
				  
				}
			}
		});
		
		beginStudyBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the unit list for the content section and closes this screen.
				Intent intent = new Intent(TakeTestAty.this, CourseUnitListAty.class);
				intent.putExtra("course", course);
				intent.putExtra("cTitle", courseName);
				intent.putExtra("stuCourseID", stuCourseID);
				intent.putExtra("SectionInfo", contentSection);
				System.out.println(contentSection.sectionType);
				startActivity(intent);
				finish();
				
			}
			
		});
		courseSectionsBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		// Visible only while reviewing a finished test; it asks the service for feedback on the
		// current question.
		studyThinkingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getAnswerFeedback();
			}
		});

	}
	
	/**
	 * Builds the answer map keyed by question id and encodes each question type as one string.
	 * Most types are read from the on-screen widgets, classify questions from stuAnswers;
	 * questions whose string stays empty are left out. Widgets are found with findViewById over
	 * the whole window, so every answer's integer id must be unique across all pages of the
	 * flipper.
	 */
	private HashMap<String, String> getAnswers()
	{
		HashMap<String, String> answers = new HashMap<String, String>();
		for (Item item: testSectionInfo.questions) {
			
			String result = "";
			//判断题目答案
			switch (item.itemType) {
			// Single choice and true/false send the id of the first checked option, for example
			// "a2".
			case 1: //单选
			case 4: //判断题
				for (Answer answer: item.answers) {
					RadioButton answerView = (RadioButton)findViewById(answer.getIntegerId());
					if (answerView == null) {
						Log.e(TAG, "单选项找不到对应的控件！answer.getIntegerId()="+ answer.getIntegerId());
					}
					else
					{
						if (answerView.isChecked()) {
							result = answer.getId();
							break;
						}						
					}
				}
				break;
				
			// Multiple choice joins the checked ids with commas in option order, for example
			// "a1,a3".
			case 2: //多选
				for (Answer answer: item.answers) {
					CheckBox answerView = (CheckBox)findViewById(answer.getIntegerId());
					if (answerView == null)
						Log.e(TAG, "多选项找不到对应的控件！answer.getIntegerId()=" + answer.getIntegerId());
					else
					{
						if (answerView.isChecked()) {
							if (!result.equals(""))
								result += ",";
							result += answer.getId();
						}
					}
				}
				break;
			
			// Each non-blank field is sent as answerId_text, comma-joined, for example
			// "a1_cat,a2_dog". A field holding only spaces is skipped, while other text is sent
			// untrimmed.
			case 3:  //填空
				for (Answer answer: item.answers) {
					EditText txtView = (EditText)findViewById(answer.getIntegerId());
					if (txtView == null)
						Log.e(TAG, "多选项找不到对应的控件！answer.getIntegerId()=" + answer.getIntegerId());
					else
					{
						if (!txtView.getText().toString().trim().equals("")) {
							if (!result.equals(""))
								result +=",";
							
							result += answer.getId() + "_" + txtView.getText();
						}
					}
				}
				break;
				
			// Short answer reads the single field whose id is the first answer's id, then hides
			// the soft keyboard.
			case 5:   //简答
				EditText answerView = (EditText)findViewById(item.answers.get(0).getIntegerId());
				if (answerView == null)
					Log.e(TAG, "简答框找不到对应的控件！answer.getIntegerId()=" + item.answers.get(0).getIntegerId());
				else
				{
					if (!answerView.getText().toString().trim().equals("")) {
						result += answerView.getText();
					}
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				//隐藏软键盘 
				imm.hideSoftInputFromWindow(answerView.getWindowToken(), 0);
				
				
				break;
				
			case 6:  //配配
				// Matching answers come from the ButtonsView built for this item.
				result = matchViews.get(item).getResultButtons();
				break;
				
			case 7:  //归类
				// Built from stuAnswers, which the classify buttons keep current: one
				// "groupId$answerIds" part per group, comma-joined. For groups g1 and g2 with
				// stuAnswers (a1,g1), (a3,g2) and (a2,g1), the result is "g1$a1_a2,g2$a3"; a group
				// with no answers still gives its bare "gN$" part.
				if (item.stuAnswers.size() > 0)
				{
					int i = 0;
					for (Group group: item.groups) {
						if(i > 0)
							result += ",";
						result += group.getId() + "$";
						int j = 0;
						for (Answer answer: item.stuAnswers){
							if (answer.groupId.equals(group.getId()))
							{
								if (j > 0)
									result += "_";
								result += answer.answerId;
								j++;
							}
						}
						i++;
					}
				}
				break;
			}
			// Keeping unanswered items out makes answers.size() the answered count used in the
			// submit prompt.
			if (!result.equals(""))
				answers.put(item.getId(), result);
		}
		return answers;
	}

	/**
	 * First load after the service binds: shows the loading indicator and requests the section,
	 * and receiveResponse then builds the pages.
	 */
	@Override
	public void initLoadData() {
		super.initLoadData();
		showLoadingProcess(this, R.string.str_common_loaddata_message);
		mService.getTestSectionInfo(TakeTestAty.class,stuCourseID, type);	
	}
	
	/**
	 * Resets the screen to a blank intro state and fetches again. The flipper is emptied first so
	 * receiveResponse can append fresh pages starting from index 0.
	 */
	public void reLoadData() {
		showLoadingProcess(this, R.string.str_common_loaddata_message);
		testFlipper.removeAllViews();
		remainedTimeTv.setVisibility(View.GONE);
		takingTestFlag = false;
		currentIndex = 0;
		hideButtons();
		mService.getTestSectionInfo(TakeTestAty.class,stuCourseID, type);
	}


	/**
	 * Dispatches service results by task type. Section info builds all pages, a save or submit
	 * result triggers the rebuild, and answer feedback opens the feedback dialog.
	 */
	@Override
	public void receiveResponse(Intent intent, TaskType taskType,String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		
		switch(taskType)  {
			case study_GetTestSectionInfo:
				
				TestSectionInfoResponse testSectionInfoResponse = (TestSectionInfoResponse)response;
				// Stored before the checks, so on an error testSectionInfo holds whatever the
				// response carried, possibly null.
				testSectionInfo = testSectionInfoResponse.testSectionInfo;

			
				//检查异常
				if(testSectionInfoResponse != null && testSectionInfoResponse.getCode().equals("BusinessException.Err_UserExam_OverExamTimes"))
				{
					// Too many attempts: the message is shown and no pages are built.
					dismissLoadingProcess();
					WindowHelper.showToast(this,null,getResources().getString(R.string.str_study_course_overexamtimes));					
					Log.d(TAG, testSectionInfoResponse.getMessage());
					return;
				}
				else if (testSectionInfo == null) {
					dismissLoadingProcess();
					WindowHelper.showToast(this,null,testSectionInfoResponse.getMessage());
					Log.d(TAG, testSectionInfoResponse.getMessage());
					return;
				} else {
					
					View childView;					
					// Chooses the intro page. An in-progress test shows its progress, a test
					// already taken shows past scores, and a first attempt shows the rules and
					// start button.
					if (testSectionInfo.isSaving()) {  //考试中
						childView = createTestSavingView(testFlipper);
					} else if (testSectionInfo.examUseNum > 0) { //不是首次答题
						childView = createTestResultView(testFlipper);
					} else {   //首次答题
						childView = createTestBeginView(testFlipper);
					}
					// The intro page goes in first so that question k lands at child k, matching
					// currentIndex.
					testFlipper.addView(childView);
					
					for (Item qItem: testSectionInfo.questions) {
						// Single choice, multiple choice and short answer use inflated layouts.
						// True/false, fill-in, matching and classify share the framed layout from
						// createTitleAndSubjectView.
						switch (qItem.itemType) {
						case 1: //单选
							childView = createRadioItemView(testFlipper, qItem);
							break;
						case 2: //多选
							childView = createCheckboxItemView(testFlipper, qItem);
							break;
						case 4: //判断
						case 3: //填空
						case 6: //配配
						case 7://归类
							childView = createTitleAndSubjectView(testFlipper.getContext(), qItem);
							break;
						case 5:  //简答
							childView = createInputItemView(testFlipper, qItem);
							break;
						}
						
						testFlipper.addView(childView);
						
						// myView is the ButtonsView that createMatchItemView just made for this
						// item. On a finished test its buttons show the learner's saved result,
						// and getView_PP then recolours and locks both the floating panel and the
						// page.
						if (qItem.itemType == 6) {
							Animation tempAnim = AnimationUtils.loadAnimation(childView.getContext(),R.anim.anim_answer);
							if(checkIsPaperFinish()) {
								myView.setButtons();
								myView.saveUserChangedButtons();
								myView.setResultButtons();
							}							
							else
							{
								myView.setButtons();
							}
							getView_PP(layoutAnswers,tempAnim,qItem,"finish","",checkIsPaperFinish());
							
							getView_PP(childView,tempAnim,qItem,"finish","",checkIsPaperFinish());
							
						} else if (qItem.itemType == 7) {
							// Classify pages first restore each option's chosen A/B image from
							// stuAnswers. getView_GL then settles the images and locks the buttons
							// when the test is finished.
							Animation tempAnim = AnimationUtils.loadAnimation(childView.getContext(),R.anim.anim_answer);
							setGLUserSelectedControls(qItem);
							getView_GL(childView,tempAnim,qItem,"finish",checkIsPaperFinish());
						}
						
					}
					
					updateBtn();
				}
			break;
			// A save or submit has finished. A save shows the saved toast, a requested reload
			// rebuilds the pages and resets currentIndex to 0, and the floating panel is removed.
			case study_SubmitCourseUnitTestAnswers:
				dismissLoadingProcess();
				if (savingFlag)
					WindowHelper.showToast(this, "",getString(R.string.test_save_promt));
				// 处理保存/提交试题后响应
				SubmitCourseUnitTestAnswersResponse submitResponse = (SubmitCourseUnitTestAnswersResponse)response;
				if(reloadDataFlag) {
					reLoadData();
					reloadDataFlag = false;
				}
				// Removal can throw when the panel is not attached, so the error is only logged.
				if (ButtonsView.wm != null && layoutAnswers != null ) {
						try { 
							ButtonsView.wm.removeView(layoutAnswers);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
					}					

			break;
			
			// Grades the current question locally against stuAnswers to choose the right or wrong
			// feedback text and audio, then shows both in a dialog with the thinking part hidden
			// behind a button.
			case study_GetStudyCourseAnswerFeedback:
				dismissLoadingProcess();
				StudyCourseAnswerFeedbackResponse temp = (StudyCourseAnswerFeedbackResponse) response;
				if (temp == null) {
					Log.e("TakeTestAty","StudyCourseAnswerFeedbackResponse = null");
					break;
				} else {
					
					Item currentItem = testSectionInfo.questions.get(currentIndex - 1);
					String strFeedback = "";
	
					final AnswerFeedbackDialog dialogAgreement = new AnswerFeedbackDialog(TakeTestAty.this,R.style.Dialog_FullScreen2, TakeTestAty.this);
					final View inflateView = mInflater.inflate(R.layout.study_answer_feedback_dialog, null);
	
					if (currentItem == null) {
						Log.e("TakeTestAty", "当前试题信息为null");
						return;
					} else {
						// Starts from the right-answer feedback and switches to wrong when a check
						// fails; an empty stuAnswers list means wrong.
						strFeedback = temp.rightFeedBack;
						urlFeedback = temp.rightAudioPath;
						urlThinking = temp.thinkingAudioPath;
						// Single choice and true/false: for each correct option (value "true") it
						// looks for a student answer with value "true" and the same answerId. A
						// correct option a2 with student answer (a2, true) gives right; a student
						// answer (a1, true) gives wrong.
						if (currentItem.itemType == 1 || currentItem.itemType == 4) {
							if (currentItem.stuAnswers.size() == 0) {
								strFeedback = temp.wrongFeedBack;
								urlFeedback = temp.wrongAudioPath;
							}
							for (Answer ans : currentItem.answers) {
								if (ans.value.equalsIgnoreCase("true")) {
									boolean tempB = false;
									for (Answer stuAns : currentItem.stuAnswers) {
										if (stuAns.value.equalsIgnoreCase("true")) {
											if (stuAns.answerId.equalsIgnoreCase(ans.answerId)) {
												strFeedback = temp.rightFeedBack;
												urlFeedback = temp.rightAudioPath;
												tempB = true;
												break;
											}
										}
									}
									if (tempB == true) {
										break;
									} else {
										strFeedback = temp.wrongFeedBack;
										urlFeedback = temp.wrongAudioPath;
									}
								}
							}
						} else if (currentItem.itemType == 2) {
							// Multiple choice: every option needs a student answer with the same
							// answerId and the same value, ignoring case. The first option without
							// one means wrong.
							if (currentItem.stuAnswers.size() == 0) {
								strFeedback = temp.wrongFeedBack;
								urlFeedback = temp.wrongAudioPath;
							}
							for (Answer ans : currentItem.answers) {
								boolean bTemp = false;
								for (Answer stuAns : currentItem.stuAnswers) {
									if (stuAns != null) {
										if (stuAns.answerId.equalsIgnoreCase(ans.answerId)) {
											if (ans.value.equalsIgnoreCase(stuAns.value)) {
												bTemp = true;
												break;
											}
										}
									}
								}
	
								if (bTemp == false) {
									strFeedback = temp.wrongFeedBack;
									urlFeedback = temp.wrongAudioPath;
									break;
								}
							}
	
						} else if (currentItem.itemType == 6) {
	
							// Matching: for every option, a student entry with the same answerId
							// must carry the same value as the option. Entries with a null value
							// never match.
							if (currentItem.stuAnswers.size() == 0) {
								strFeedback = temp.wrongFeedBack;
								urlFeedback = temp.wrongAudioPath;
							}
							for (Answer ans : currentItem.answers) {
								boolean bTemp = false;
								for (Answer stuAns : currentItem.stuAnswers) {
									if (stuAns != null && stuAns.value != null) {
										if (stuAns.answerId.equalsIgnoreCase(ans.answerId)) {
											if (stuAns.value.equalsIgnoreCase(ans.value)) {
												bTemp = true;
												break;
											}
										}
									}
								}
								if (bTemp == false) {
									strFeedback = temp.wrongFeedBack;
									urlFeedback = temp.wrongAudioPath;
									break;
								}
							}
						} else if (currentItem.itemType == 7) {
							// Classify: each option's student entry must hold that option's
							// groupId as its value, so option a1 in group g2 needs (a1, value g2).
							if (currentItem.stuAnswers.size() == 0) {
								strFeedback = temp.wrongFeedBack;
								urlFeedback = temp.wrongAudioPath;
							}
							for (Answer ans : currentItem.answers) {
								boolean bTemp = false;
								for (Answer stuAns : currentItem.stuAnswers) {
									if (stuAns.answerId.equalsIgnoreCase(ans.answerId)) {
										if (stuAns.value.equalsIgnoreCase(ans.groupId)) {
											bTemp = true;
											break;
										}
									}
								}
								if (bTemp == false) {
									strFeedback = temp.wrongFeedBack;
									urlFeedback = temp.wrongAudioPath;
									break;
								}
							}
						}
					}
					// Feedback HTML is loaded as data with no base URL. Wide viewport is off so
					// the text wraps to the dialog width.
					WebView webFeadback = (WebView) inflateView.findViewById(R.id.webFeedbackContext);
					webFeadback.getSettings().setUseWideViewPort(false);
					webFeadback.loadDataWithBaseURL(null, strFeedback,"text/html", "utf-8", null);
	
					WebView webThinking = (WebView) inflateView.findViewById(R.id.webThinkingContext);
					webThinking.getSettings().setUseWideViewPort(false);
					webThinking.loadDataWithBaseURL(null, temp.thinking,"text/html", "utf-8", null);
	
					// The thinking part stays hidden until its button is tapped, and the button
					// then hides itself.
					final LinearLayout layoutThinking = (LinearLayout) inflateView.findViewById(R.id.layoutThinking);
					Button btnShowThinking = (Button) inflateView.findViewById(R.id.btnShowThinking);
	
					btnShowThinking.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							layoutThinking.setVisibility(View.VISIBLE);
							v.setVisibility(View.GONE);
						}
					});
	
					Button btnClose = (Button) inflateView.findViewById(R.id.btnClose);
					btnClose.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Closing brings the floating matching panel back and stops any clip
							// that was opened.
							dialogAgreement.dismiss();
							showWindowManager();
							if(isAudioFeedbackShow)
								TakeTestAty.this.stopPlay(1);
							if(isAudioThinkingShow)
								TakeTestAty.this.stopPlay(2);
						}
					});
					
					btnFeedbackPlayMp3=(Button)inflateView.findViewById(R.id.btnFeedbackPlayMp3);
					btnThinkingPlayMp3=(Button)inflateView.findViewById(R.id.btnThinkingPlayMp3);
					// Both play buttons go to this activity's onClick, which picks the URL by view
					// id.
					btnFeedbackPlayMp3.setOnClickListener(this);
					btnThinkingPlayMp3.setOnClickListener(this);
					playerFeedback=(RelativeLayout)inflateView.findViewById(R.id.playerFeedback);
					playerThinking=(RelativeLayout)inflateView.findViewById(R.id.playerThinking);
					
					// A play button is hidden when the response has no audio path for it.
					if(urlFeedback.equals("")){
						btnFeedbackPlayMp3.setVisibility(View.GONE);
					}
					if(urlThinking.equals("")){
						btnThinkingPlayMp3.setVisibility(View.GONE);
					}
					dialogAgreement.setContentView(inflateView);
					dialogAgreement.show();
	
					// The floating matching panel is removed while the dialog is up, and closing
					// the dialog shows it again.
					if (ButtonsView.wm != null && layoutAnswers != null) {
						try {
							ButtonsView.wm.removeView(layoutAnswers);
						} catch (Exception ee) {
							Log.e("TakeTestAty", ee.getMessage(), ee);
						}
					}
					break;
				}
		}
		dismissLoadingProcess();
	}
	
	/**
	 * Brings back the floating matching panel when the current page is a matching question;
	 * onPause removes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showWindowManager();
	}

	/**
	 * Pauses the countdown whenever the window loses focus, as when a dialog opens or the screen
	 * is left, and calls start again on regaining it. Regaining focus also means any confirm
	 * dialog has closed, so hasDialog is cleared.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (timer != null){
			if(hasFocus)
				timer.start();
			else
				timer.pause();	
		}		
		if (hasFocus) {
			hasDialog = false;
		}
	}
	
	/**
	 * Removes the floating panel. During a test with no submit pending it also silently saves the
	 * current answers as in progress ("2"), so leaving the screen keeps them on the server.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		if(ButtonsView.wm != null && layoutAnswers != null) {
			try {
				ButtonsView.wm.removeView(layoutAnswers);
			} catch (Exception e) {
				Log.e("TakeTestAty", e.getMessage());
			}
		}
		
		if (takingTestFlag && !reloadDataFlag) {
			savingFlag = true;
			
			HashMap<String, String> answers = getAnswers();
			
			mService.submitCourseUnitTestAnswers(TakeTestAty.class,testSectionInfo.userExamID,
			String.valueOf(testSectionInfo.snapshotId),
			String.valueOf(testSectionInfo.testticketId),
			String.valueOf(testSectionInfo.scoreId),
			"2",
			elapsedTime + testSectionInfo.useLongExamination,
			answers);
		}
	}

	@Override
	protected void onDestroy() {
		// Players are released before the activity is torn down. stopPlay does nothing for a
		// player that was never created.
		stopPlay(1);
		stopPlay(2);
		super.onDestroy();
	}
	
	/**
	 * Intro page for a first attempt, showing the total and passing score, question count, time
	 * limit and attempt limit.
	 */
	private View createTestBeginView(ViewGroup parent) {

		View view = mInflater.inflate(R.layout.test_begin, parent, false);

		TextView testBeginTitleText = (TextView) view.findViewById(R.id.testBeginTitleText);
		testBeginTitleText.setText(currentSection.name);

		TextView totalScoreText = (TextView) view.findViewById(R.id.totalScoreText);
		totalScoreText.setText(testSectionInfo.totalScore+ getString(R.string.score_unit));

		TextView passScoreText = (TextView) view.findViewById(R.id.passScoreText);
		passScoreText.setText(testSectionInfo.passingScore+ getString(R.string.score_unit));

		TextView itemCountText = (TextView) view.findViewById(R.id.itemCountText);
		itemCountText.setText(testSectionInfo.questions.size()+ getString(R.string.item_unit));

		TextView timeLimitText = (TextView) view.findViewById(R.id.timeLimitText);
		// A limit of 0 minutes is shown as unlimited.
		if (testSectionInfo.longExamination > 0)
			timeLimitText.setText(testSectionInfo.longExamination+ getString(R.string.time_unit));			
		else
			timeLimitText.setText(getString(R.string.unlimited_time));

		TextView numLimitText = (TextView) view.findViewById(R.id.numLimitText);
		numLimitText.setText(testSectionInfo.examMaxNum+ getString(R.string.num_unit));

		// updateBtn runs after the pages are built and sets the begin button's label again from
		// its own rules while on the intro page.
		if (testSectionInfo.userExamStatus == 1 && testSectionInfo.lastItemIndex > 0) {
			beginTestBtn.setText(getString(R.string.continue_test));
			int ti = testSectionInfo.longExamination;
			int ui = testSectionInfo.useLongExamination / 60;
		}

		TextView testpromt1 = (TextView) view.findViewById(R.id.testpromt1);
		testpromt1.setText(String.format(getString(R.string.test_promt1),testSectionInfo.longExamination));			

		return view;	
	}

	/**
	 * Intro page for a test already taken, showing the last and best score, attempts used and
	 * left, and the timeout prompt after an automatic submission.
	 */
	private View createTestResultView(ViewGroup parent) {
		
		View view = mInflater.inflate(R.layout.test_result, parent, false);

		TextView testResultTitleText = (TextView) view.findViewById(R.id.testResultTitleText);
		testResultTitleText.setText(String.format(getString(R.string.test_result_title), currentSection.name));

		TextView lastScoreText = (TextView) view.findViewById(R.id.lastScoreText);
		lastScoreText.setText(testSectionInfo.lastScore+ getString(R.string.score_unit));
		
		TextView maxScoreText = (TextView) view.findViewById(R.id.maxScoreText);
		maxScoreText.setText(testSectionInfo.maxScore+ getString(R.string.score_unit));

		TextView usedNumText = (TextView) view.findViewById(R.id.usedNumText);
		usedNumText.setText(testSectionInfo.examUseNum+ getString(R.string.num_unit));

		TextView remainedNumText = (TextView) view.findViewById(R.id.remainedNumText);
		// Evaluated left to right, so the subtraction happens before the unit is appended: 3
		// allowed with 1 used shows "2" followed by the unit.
		remainedNumText.setText(testSectionInfo.examMaxNum - testSectionInfo.examUseNum+ getString(R.string.num_unit));

		if (testTimeoutFlag) {
			TextView timeoutPromtText = (TextView) view.findViewById(R.id.timeoutPromtText);
			timeoutPromtText.setVisibility(View.VISIBLE);
		}

		if (testSectionInfo.examUseNum > 0	&& testSectionInfo.examUseNum < testSectionInfo.examMaxNum) {
			beginTestBtn.setText(getString(R.string.again_test));
		}
		return view;
	}

	/**
	 * Intro page for an unfinished test, showing answered and remaining counts plus time used and
	 * left. With a 30-minute limit and 754 s used, it shows 12 min 34 s used and 1046 s left, that
	 * is 17 min 26 s. Minutes are not padded; seconds are.
	 */
	private View createTestSavingView(ViewGroup parent) {
		View view = mInflater.inflate(R.layout.test_saving, parent, false);

		TextView testBeginTitleText = (TextView) view.findViewById(R.id.testBeginTitleText);
		testBeginTitleText.setText(currentSection.name);

		TextView itemCountText = (TextView) view.findViewById(R.id.itemCountText);
		itemCountText.setText(testSectionInfo.questions.size()+ getString(R.string.item_unit));

		TextView finishedItemCountText = (TextView) view.findViewById(R.id.finishedItemCountText);
		finishedItemCountText.setText(testSectionInfo.finishedItemCount()+ getString(R.string.item_unit));

		TextView remainedItemCountText = (TextView) view.findViewById(R.id.remainedItemCountText);
		remainedItemCountText.setText(testSectionInfo.questions.size() - testSectionInfo.finishedItemCount()+ getString(R.string.item_unit));

		TextView testPromt2Text = (TextView) view.findViewById(R.id.testPromt2Text);

		int remainedTime = testSectionInfo.longExamination * 60 - testSectionInfo.useLongExamination;
		String testPromt2 = String.format(getString(R.string.test_promt2),testSectionInfo.useLongExamination / 60,df.format(testSectionInfo.useLongExamination % 60),
				remainedTime / 60,df.format(remainedTime %60));
		testPromt2Text.setText(Html.fromHtml(testPromt2));
		return view;
	}

	/**
	 * Single choice page. Each option becomes a RadioButton whose id is the answer's integer id,
	 * the same id getAnswers looks up later.
	 */
	private View createRadioItemView(ViewGroup parent, Item qItem) {
		
		View view = mInflater.inflate(R.layout.radio_item, testFlipper, false);
		
		WebView contextWebview = (WebView)view.findViewById(R.id.contextWebview);
		// The title is the question number, an ideographic comma and the HTML content.
		contextWebview.loadDataWithBaseURL(null,qItem.index + "、" + qItem.content, "text/html", "utf-8", null);
		RadioGroup answersView = (RadioGroup) view.findViewById(R.id.answers);
		for (Answer answer: qItem.answers) {
			RadioButton answerView = (RadioButton) mInflater.inflate(R.layout.radio_answer, answersView, false);
			answerView.setText(HttpUtil.stripHtmlTags(answer.content));
			answerView.setId(answer.getIntegerId());
			answersView.addView(answerView);
			
			//paperFinished 为true， 禁用所有radiobutton
			answerView.setClickable(checkIsPaperFinish() ? false : true);

			// Restores the saved choice: an option is checked when a student answer with its id
			// has value "true".
			if (checkIsShowUserAnswers()) { //显示作答情况时
				for (Answer stuAnswer: qItem.stuAnswers) {
					if (stuAnswer.getId().equalsIgnoreCase(answer.getId()) && stuAnswer.value.equalsIgnoreCase("true")) {
						answerView.setChecked(true);
						break;
					}
				}
			}
			
			// On a finished test the correct option gets the highlighted background.
			if (checkIsPaperFinish()) {
				if (answer.value.equalsIgnoreCase("true"))
					answerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_background));
			}
		}
	
		return view;
	}

	/**
	 * Multiple choice page, built like the single choice page but with CheckBoxes, so several
	 * stored answers can be restored as checked.
	 */
	private View createCheckboxItemView(ViewGroup parent, Item qItem) {
		
		View view = mInflater.inflate(R.layout.checkbox_item, testFlipper, false);
		
		WebView contextWebview = (WebView)view.findViewById(R.id.contextWebview);
		contextWebview.loadDataWithBaseURL(null,qItem.index + "、" + qItem.content, "text/html", "utf-8", null);
		LinearLayout answersView = (LinearLayout) view.findViewById(R.id.answers);
		for (Answer answer: qItem.answers) {
			CheckBox answerView = (CheckBox) mInflater.inflate(R.layout.checkbox_answer, answersView, false);
			answerView.setText(HttpUtil.stripHtmlTags(answer.content));
			answerView.setId(answer.getIntegerId());
			answersView.addView(answerView);
			
			//paperFinished 为true， 禁用所有checkbox
			answerView.setClickable(checkIsPaperFinish() ? false : true);

			if (checkIsShowUserAnswers()) { //显示作答情况时
				for (Answer stuAnswer: qItem.stuAnswers) {
					if (stuAnswer.getId().equalsIgnoreCase(answer.getId()) && stuAnswer.value.equalsIgnoreCase("true")) {
						answerView.setChecked(true);
						break;
					}
				}
			}
			
			if (checkIsPaperFinish()) {
				if (answer.value.equalsIgnoreCase("true"))
					answerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_background));
			}
		}
	
		return view;
	}
	
	/**
	 * Short answer page. The text field takes the first answer's integer id so getAnswers can find
	 * it, and its text is restored from the first stored answer.
	 */
	private View createInputItemView(ViewGroup parent, Item qItem) {
		
		View view = mInflater.inflate(R.layout.input_item, testFlipper, false);
		
		WebView contextWebview = (WebView)view.findViewById(R.id.contextWebview);
		contextWebview.loadDataWithBaseURL(null,qItem.index + "、" + qItem.content, "text/html", "utf-8", null);
		
		EditText answerText = (EditText) view.findViewById(R.id.answerEditText);
		answerText.setId(qItem.answers.get(0).getIntegerId());
		
		// Not clickable or focusable on a finished test, so the saved text is read only.
		answerText.setClickable(checkIsPaperFinish() ? false : true);
		answerText.setFocusable(checkIsPaperFinish() ? false : true);
		
		if (checkIsShowUserAnswers() && qItem.stuAnswers != null && qItem.stuAnswers.size() > 0){
			answerText.setText(qItem.stuAnswers.get(0).value);
		}
	
		return view;
	}
	
	/**
	 * Builds the framed page used by true/false, fill-in, matching and classify questions: a
	 * header with an icon and type label, the question HTML in a WebView, and a white body holding
	 * the type's answer views. Fill-in and classify rewrite qItem.content in place before it is
	 * shown.
	 */
	private View createTitleAndSubjectView(Context context, Item qItem) {
		
		LinearLayout qLayout = new LinearLayout(context);
		qLayout.setBackgroundResource(R.drawable.shape_test_border);
		qLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout.LayoutParams rllp = null;
		//类型按钮布局
		RelativeLayout qLayTop = new RelativeLayout(context);
		// Fixed ids let the icon and the label position themselves relative to the header with
		// RelativeLayout rules.
		qLayTop.setId(QLAY_TYPE);
		//图标
		ImageView imgV = new ImageView(context);
		imgV.setBackgroundResource(R.drawable.img_icon_01);
		imgV.setId(QLAY_TYPE_ICON);
		
		rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_LEFT, QLAY_TYPE);
		rllp.addRule(RelativeLayout.CENTER_VERTICAL, QLAY_TYPE);
		qLayTop.addView(imgV, rllp);
		
		//类型
		TextView qTypeTV = new TextView(context);
		qTypeTV.setTextColor(context.getResources().getColor(R.color.font_brown));
		qTypeTV.setTextSize(18);
		rllp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.leftMargin = 7;
		rllp.addRule(RelativeLayout.RIGHT_OF, QLAY_TYPE_ICON);
		rllp.addRule(RelativeLayout.CENTER_VERTICAL, QLAY_TYPE);
		qLayTop.addView(qTypeTV, rllp);
		rllp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		qLayTop.setPadding(10, 10, 10, 10);
		qLayTop.setBackgroundResource(R.drawable.shape_test_head);
		qLayout.addView(qLayTop, rllp);
		
		LinearLayout llay = new LinearLayout(context);
		llay.setOrientation(LinearLayout.VERTICAL);
		llay.setPadding(20, 20, 20, 60);
		
		
		
		//题目
		String content="";
		if(qItem.itemType==3){

			Answer tempAnswer=new Answer();
			content=qItem.content;
			Log.e(TAG, content);
			// Only content with input tags is rewritten; otherwise content keeps the original
			// text.
			if(qItem.content.toLowerCase().contains("<input "))
			{
			
				// serialNum supplies the markers. The fill-in rows in createSubfillItemView use
				// the same array, so marker k in the title matches row k.
				String[] strSerialNum =  context.getResources().getStringArray(R.array.serialNum);
				
				content = "";
				
				// Tags match in any case, and the question keeps its case. Example: "a<input
				// x>b<input y>c" splits into ["a","x>b","y>c"]. Each input gets its serialNum
				// marker, giving "a___" + serialNum[0] + "___b___" + serialNum[1] + "___c".
				// serialNum must have at least as many entries as there are inputs.
				String[] strTemp = qItem.content.split("(?i)<input ");
				int iIndex = 0;
				for(int j = 0; j < strTemp.length; j++)
				{
					if(j == 0){
						strTemp[0] += ("___" + strSerialNum[0] + "___");
					}
					else{
						iIndex++;
						// Drops the tag's remaining attributes up to the first ">". A part without
						// ">" gives -1, and substring(0) then keeps the whole part.
						int len = strTemp[j].indexOf(">",0);
						strTemp[j] = strTemp[j].substring(len + 1);
						
						if(j < strTemp.length - 1){
							strTemp[j] += ("___" + strSerialNum[j] + "___");
						}
					}
					content += strTemp[j];
				}
			}
			// The rewritten text replaces the item's content, which the title WebView below
			// displays.
			qItem.content=content;
		}else if(qItem.itemType==7)
		{
			//<UL>
			content=qItem.content;
			// Classify content gets a bulleted list of its groups, each shown as serialLetter[i]
			// followed by the group's content, with a line break between groups. The array needs
			// one entry per group.
			String[] strSerialNum =  context.getResources().getStringArray(R.array.serialLetter);
			for(int i=0;i<qItem.groups.size();i++)
			{
				
				if(i==0)
					content+="<ul>";
				else
				{
					content+="<br/>";
				}
				content+="<li style=\"font-weight:bold;\"><span style=\"font-size:16px;color:#ee33ee;\">";
				content+=strSerialNum[i]+"类=";
				content+=qItem.groups.get(i).content;
				content+="</span></li>";
			}
			content+="</ul>";
			qItem.content=content;
		}
		
		rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rllp.bottomMargin = 15;
		WebView webViewTitle = new WebView(context);
		webViewTitle.setId(Q_TITLE);
		webViewTitle.loadDataWithBaseURL(null,qItem.index + "、" + qItem.content, "text/html", "utf-8", null);
		webViewTitle.setPadding(20, 20, 20, 10);
		llay.addView(webViewTitle);
		
		//题目主体
		ScrollView scrollBody = new ScrollView(context);
		rllp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollBody.setPadding(20, 20, 20, 60);
		
		scrollBody.setScrollBarStyle( R.drawable.scrollbar_vertical);
		
		LinearLayout qLayoutBody = new LinearLayout(context);
        qLayoutBody.setBackgroundResource(0);
        qLayoutBody.setOrientation(LinearLayout.VERTICAL);
	    rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        llay.addView(qLayoutBody, rllp);
		
		//答案部分
		View viewContent=new View(context);
		// The header label and the answer view depend on the type; any other type leaves an empty
		// View in the body.
		switch (qItem.itemType) {
		case 3://填空
			qTypeTV.setText(R.string.qtype_tk);
			
			viewContent = createSubfillItemView(qLayoutBody, qItem);
			break;
		case 4://判断题
			qTypeTV.setText(R.string.qtype_pd);
			viewContent = createJudgeItemView(qLayoutBody, qItem);
			break;
		case 6://连线题
			qTypeTV.setText(R.string.qtype_pp);
			viewContent = createMatchItemView(qLayoutBody, qLayoutBody, qItem);
			break;
		case 7://归类题
			// Classify answers are kept in stuAnswers by the click handlers, so the list must
			// exist before any tap.
			if(qItem.stuAnswers==null)
				qItem.stuAnswers=new ArrayList<Answer>();
			qTypeTV.setText(R.string.qtype_gl);
			viewContent = createClassifyItemView2(qLayoutBody, qLayoutBody, qItem);
			break;
		}
		rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rllp.leftMargin = 1;
		rllp.rightMargin = 1;
		qLayoutBody.setBackgroundResource(R.color.white);//答案部分背景白色
		qLayoutBody.addView(viewContent, rllp);
	
		
		
		
		// Matching and classify bodies can be long, so they go inside a ScrollView with a 60-pixel
		// bottom margin; the other types are added directly.
		if(qItem.itemType == 6 || qItem.itemType == 7)
		{
			ScrollView scroll=new ScrollView(context);
			rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			scroll.addView(llay, rllp);
			
			rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rllp.setMargins(0, 0, 0, 60);
			qLayout.addView(scroll,rllp);
		}else {
			rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			qLayout.addView(llay,rllp);
		}
		return qLayout;
	}
	/**
	 * One row per fill-in answer: the serialNum label matching the marker in the title, then a
	 * single-line field 155 px wide. The field's id is the answer's integer id and its tag is the
	 * answer's string id; serialNum needs as many entries as the item has answers.
	 */
	private View createSubfillItemView(ViewGroup parent, Item qItem) {
		
		LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layoutBody = new LinearLayout(parent.getContext());
		layoutBody.setOrientation(LinearLayout.VERTICAL);
		
		int i = 0;

		LinearLayout layout ;
		EditText etBodyInput;

		RelativeLayout.LayoutParams rllp1;
		String[] serialNum =  parent.getResources().getStringArray(R.array.serialNum);

		for (Answer answer: qItem.answers) {
			
			layout = new LinearLayout(parent.getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(0, 5, 0, 5);
			
			rllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rllp.setMargins(10, 5, 2, 5);
			layoutBody.addView(layout,rllp);
			
			TextView sn = new TextView(parent.getContext());
			sn.setText(serialNum[i] + " ");
			rllp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rllp1.setMargins(10, 5, 2, 5);
			layout.addView(sn,rllp1);
			
			
			etBodyInput = new EditText(parent.getContext());
			etBodyInput.setSingleLine(true);
			etBodyInput.setId(answer.getIntegerId());
			etBodyInput.setTag(answer.getId());
			etBodyInput.setSingleLine(true);
			etBodyInput.setBackgroundResource(R.drawable.et_bg);
			rllp1 = new RelativeLayout.LayoutParams(155 , LayoutParams.WRAP_CONTENT);
			rllp1.setMargins(0, 15, 20, 5);
			layout.addView(etBodyInput,rllp1);
			

			etBodyInput.setClickable(checkIsPaperFinish() ? false : true);
			etBodyInput.setFocusable(checkIsPaperFinish() ? false : true);
			
			// Restores each field from the stored answer with the same id; if several match, the
			// last one wins.
			if (checkIsShowUserAnswers()) { //显示作答情况时
	
				for (Answer stuAnswer: qItem.stuAnswers) {
					if (stuAnswer.getId().equalsIgnoreCase(answer.getId())) {
						etBodyInput.setText(stuAnswer.value);
					}
				}
			}
			i++;
		}

		return layoutBody;
	}
	/**
	 * True/false page: a horizontal RadioGroup with one button per answer, each tagged with the
	 * answer's value. Buttons get wider padding on displays of at least 800 by 480.
	 */
	private View createJudgeItemView(ViewGroup parent, Item qItem){
		LinearLayout layout = new LinearLayout(parent.getContext());
		RadioGroup gp1=new RadioGroup(parent.getContext());
		gp1.setOrientation(LinearLayout.HORIZONTAL);
		gp1.setPadding(0, 0, 10, 20);

    	for (Answer answer: qItem.answers) {
    		RadioButton radioChoice1=new RadioButton(parent.getContext());
    		radioChoice1.setId(answer.getIntegerId());
    		radioChoice1.setText(HttpUtil.stripHtmlTags(answer.content));
    		radioChoice1.setTag(answer.value);
    		radioChoice1.setTextColor(parent.getContext().getResources().getColor(R.color.font_brown));
    		radioChoice1.setTextSize(14);
    		radioChoice1.setButtonDrawable(R.drawable.radiobutton);
    		
    		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		lp.setMargins(40, 0, 50, 0);
    		lp.leftMargin=20;
    		
    		Display display=((Activity) parent.getContext()).getWindowManager().getDefaultDisplay();
    		if(display.getHeight()>=800 && display.getWidth()>=480)
    		{
    			radioChoice1.setPadding(30, 0, 30, 0);
    			lp.setMargins(40, 0, 50, 0);
        		lp.leftMargin=20;
    		}
    		else
    		{
    			radioChoice1.setPadding(20, 0, 10, 0);
    		}

    		gp1.addView(radioChoice1,lp);
    		radioChoice1.setClickable(checkIsPaperFinish() ? false : true);
    		
    		// Checks the button whose stored answer has value "true".
    		if (checkIsShowUserAnswers()) { //显示作答情况时
    			for (Answer stuAnswer: qItem.stuAnswers) {
					if (stuAnswer.getId().equalsIgnoreCase(answer.getId())) {
					   if (stuAnswer.value.equalsIgnoreCase("true"))
						   radioChoice1.setChecked(true);
					}
				}
    		}
    		
			if (checkIsPaperFinish()) {
				if (answer.value.equalsIgnoreCase("true"))
					radioChoice1.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_background));
			}
    	}

    	LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	lp.setMargins(40, 0, 20, 0);
    	layout.addView(gp1,lp);
    	return layout;
	
	}
	/**
	 * Builds a matching question. Options are listed group by group: the first half are labelled
	 * with numbers, are clickable and carry "1_" tags, while the second half are labelled with
	 * letters, are not clickable and carry "2_" tags. A tap pairs the option with a pending option
	 * of the other side in stuAnswers and updates the ButtonsView in the floating panel
	 * layoutAnswers.
	 */
	private View createMatchItemView(ViewGroup parent, final ViewGroup parentF, final Item qItem) {
		layout = new LinearLayout(parent.getContext());
    	layout.setId(Q_PP_Layout);
    	layout.setTag(Q_PP_Layout);
    	
    	LinearLayout ppLayout = (LinearLayout)findViewById(Q_PP_Layout);
	    
		// The same ButtonsView is kept as myView, which receiveResponse sets up right after the
		// page is built, and in matchViews for getAnswers.
		final ButtonsView answersView=new ButtonsView(parentF.getContext(), qItem, testSectionInfo);
		myView = answersView;
		matchViews.put(qItem, answersView);
		
	    int length=qItem.answers.size();
    	String serial[]=new String[length];
    	
    	String[] serialNum = layout.getContext().getResources().getStringArray(R.array.serialNum);
		
    	String[] serialLetter = layout.getContext().getResources().getStringArray(R.array.serialLetter);
		
		//前一半为数字编号，后一半为字母编号
		for(int i=0;i<length;i++){
			// With 6 answers, serial is serialNum[0..2] followed by serialLetter[0..2]. With an
			// odd count such as 5, length/2 is 2, so only two options get numbers.
			if(i<length/2){
				serial[i] = serialNum[i];
			}
			else
			{
				serial[i] = serialLetter[i-length/2];
			}
		}
			
    	final Animation finishAnim=AnimationUtils.loadAnimation(layout.getContext(), R.anim.anim_answer);
    	int i=0;
    	LinearLayout layoutContent = new LinearLayout(layout.getContext());
    	layoutContent.setOrientation(LinearLayout.VERTICAL);

    	layoutAnswers = new RelativeLayout(layout.getContext());
    	layoutAnswers.setBackgroundResource(R.drawable.shape_study_gg_window_bg);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	// Options are laid out in group order, so label i goes to the i-th option met in that
    	// order. Answers whose groupId matches no group get no row.
    	for(Group group:qItem.groups){
    		for(Answer answer:qItem.answers){
    			if(answer.groupId.equals(group.getId())){
    				final RelativeLayout layoutOption = new RelativeLayout(layout.getContext());
    				RelativeLayout.LayoutParams rllpp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					rllpp.setMargins(10, 8, 100, 0);
					rllpp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
	    			
				
	    			Button btnOption=new Button(layout.getContext());
					btnOption.setId(answer.getIntegerId());
					btnOption.setText(serial[i]);

					if(i<length/2){
						btnOption.setClickable(true);
						// The tag "1_"+answerId or "2_"+answerId names the side and the answer,
						// and substring(2) recovers the answerId. The option WebView gets the same
						// tag so frames and buttons can be matched.
						btnOption.setTag("1_"+answer.answerId);
						btnOption.setBackgroundResource(R.drawable.img_study_pp_l_2);
						TextPaint tp = btnOption.getPaint(); 
						tp.setFakeBoldText(true);
					}else{
						btnOption.setClickable(false);
						btnOption.setTag("2_"+answer.answerId);
						btnOption.setBackgroundResource(R.drawable.img_study_pp_l_1);
					}
					
					layoutOption.addView(btnOption, rllpp);
					
					
					btnOption.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
		    				String bTag=((Button)v).getTag().toString();
		    				// parent is the column two levels above the button. Each of its rows
		    				// holds the button at child 0 and the option frame at child 1.
		    				View parent=(View)v.getParent().getParent();
		    				
		    				//已经连线过的按钮不再处理
		    				if(qItem.stuAnswers!=null){
		    					for(Answer answer:qItem.stuAnswers){
		    						if(answer.content.equals(bTag))
		    							return;
		    					}
		    				}
		    				
		    				// The new entry has the tag as content and the answerId as id. While
		    				// scanning the rows, a pending entry (null value) of the same side is
		    				// dropped. A pending entry of the other side gets this answerId as its
		    				// value, while the new entry takes that entry's answerId, forming the
		    				// pair.
		    				Answer userAnswer = new Answer();
		    				userAnswer.content=bTag;
		    				userAnswer.answerId=bTag.substring(2);
		    				
		    				for(int i = 0; i < ((ViewGroup)parent).getChildCount(); i++){
		    					View viewBtn = ((ViewGroup) ((ViewGroup) parent).getChildAt(i)).getChildAt(0);
		    					View viewForm = ((ViewGroup) ((ViewGroup) parent).getChildAt(i)).getChildAt(1);
		    					
		    					if(viewBtn instanceof Button && viewBtn.getTag() != null){
		    						String info = viewBtn.getTag().toString();
		    						if(bTag.startsWith("1")){
		    							if(qItem.stuAnswers != null){
		    								for(Answer answer:qItem.stuAnswers){
		    									if(answer.content.startsWith("1")){
		    										if(answer.value == null){
		    											// Breaking out right after the removal stops the
		    											// loop from continuing over the modified list.
		    											qItem.stuAnswers.remove(answer);
		    											break;
		    										}
		    									}else if(answer.value == null){
		    										answer.value = bTag.substring(2);
		    										userAnswer.value = answer.answerId;
		    									}
		    								}
		    							}
		    						}else if(qItem.stuAnswers != null){
		    							for(Answer answer:qItem.stuAnswers){
		    								if(answer.content.startsWith("2")){
		    									if(answer.value == null){
		    										qItem.stuAnswers.remove(answer);
		    										break;
		    									}
		    								}else if(answer.value == null){
		    									answer.value = bTag.substring(2);
		    									userAnswer.value = answer.answerId;
		    								}
		    							}
		    						}
		    						
		    						//已完成连线的按钮不可再点击
		    						if(qItem.stuAnswers != null){
		    							for(Answer ans:qItem.stuAnswers){
		    								if(ans.content.equals(info) && ans.value != null && !ans.value.equals("")){
		    									((Button)viewBtn).setClickable(false);
		    									break;
		    								}
		    							}
		    						}
		    					}
		    					
		    					// An option frame is highlighted when it belongs to the tapped
		    					// button or to an answer already paired (non-empty value), and
		    					// reset to the default background otherwise.
		    					if(viewForm instanceof FrameLayout && ((ViewGroup)viewForm).getChildAt(0) instanceof WebView){
		    						if(((ViewGroup)viewForm).getChildAt(0).getTag().equals(bTag)){
		    							viewForm.setBackgroundResource(R.drawable.answer_background_pp_option_selected);
		    						}else{
		    							String str = ((ViewGroup)viewForm).getChildAt(0).getTag().toString().substring(2);
		    							viewForm.setBackgroundResource(R.drawable.answer_background_pp_option_default);
		    							for(Answer ans:qItem.stuAnswers){
		    								if(ans.answerId.equals(str) && ans.value != null && !ans.value.equals("")){
		    									viewForm.setBackgroundResource(R.drawable.answer_background_pp_option_selected);
		    								}
		    							}
		    						}
		    					}
		    				}
		    				
		    				if(qItem.stuAnswers == null){
		    					qItem.stuAnswers = new ArrayList<Answer>();
		    				}
		    				// Any earlier entry for the same button is replaced, so stuAnswers
		    				// holds at most one entry per tag.
		    				for(int i = 0; i < qItem.stuAnswers.size(); i++){
		    					if(qItem.stuAnswers.get(i).content.equals(userAnswer.content)){
		    						qItem.stuAnswers.remove(i);
		    						break;
		    					}
		    				}
		    				qItem.stuAnswers.add(userAnswer);
		    				
		    				//连线后更新按钮面板
		    				answersView.setButtons(bTag.substring(2));
		    				v.startAnimation(finishAnim);
						}
					});

					RelativeLayout.LayoutParams rllpp1=new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					
					WebView viewOption=new WebView(layout.getContext());
					viewOption.loadDataWithBaseURL(null,answer.content, "text/html", "utf-8", null);
					viewOption.setTag(btnOption.getTag());
					
					FrameLayout tempFlay = new FrameLayout(layout.getContext());
					RelativeLayout.LayoutParams flpp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					tempFlay.setPadding(15, 15, 15, 15);
					tempFlay.setBackgroundResource(R.drawable.answer_background_pp_option_default);
					tempFlay.addView(viewOption, rllpp1);

					flpp.addRule(RelativeLayout.BELOW, btnOption.getId());
					flpp.setMargins(5, 0, 5, 5);
					layoutOption.addView(tempFlay, flpp);
					
					layoutOption.setBackgroundColor(layoutOption.getContext().getResources().getColor(R.color.color_answer_gray_bg)); // 答案块灰色背景
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					llp.setMargins(5, 0, 100, 0);
					layoutContent.addView(layoutOption,llp);//添加答案界面
					i++;
    			}
    		}
    	}

    	layout.addView(layoutContent);
    	
    	TextView txvAnswersTitle = new TextView(layout.getContext());
    	txvAnswersTitle.setId(Q_ANSWER_TITLE);
    	txvAnswersTitle.setText(layout.getContext().getResources().getString(R.string.str_study_answer_info));
    	txvAnswersTitle.setTextSize(12);
    	txvAnswersTitle.setBackgroundResource(R.drawable.img_study_pp_r_top);
    	txvAnswersTitle.setGravity(Gravity.CENTER);
    	RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
    	layoutAnswers.addView(txvAnswersTitle, rllp);
    	
    	
    	// Panel height in pixels. On displays of at most 320 by 240 it becomes half the answer
    	// count times answersView.unit, so 6 answers with a unit of 40 give 120.
    	int layout_height = 180;
    	
    	//获取分辨率
		Display display=getWindowManager().getDefaultDisplay();

		if(display.getHeight()<=320 && display.getWidth()<=240)
		{ //小屏幕时按题目多少调整答案区域高度
			layout_height = ((qItem.answers.size()/2) * answersView.unit);
		}
    	rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, layout_height);
    	rllp.addRule(RelativeLayout.BELOW, Q_ANSWER_TITLE);
    	rllp.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
    	rllp.setMargins(4, 5, 3, 0);
    	answersView.setId(Q_ANSWER_VIEW);
    	layoutAnswers.addView(answersView, rllp);

    	rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

    	rllp.setMargins(10, 0, 0, 10);
    	rllp.addRule(RelativeLayout.BELOW, Q_ANSWER_VIEW);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
		
		
		
    	Button btnCorrectAnswer = new Button(layout.getContext());
    	btnCorrectAnswer.setId(Q_ANSWER_BUTTON);
    	btnCorrectAnswer.setText(R.string.str_study_btn_correct);
    	btnCorrectAnswer.setTextSize(12);
    	btnCorrectAnswer.setTextColor(layout.getContext().getResources().getColor(R.color.white));
    	btnCorrectAnswer.setBackgroundResource(R.drawable.dark_brown_button_bg);
    	// The correct-answer toggle is visible only on a finished test.
    	if(checkIsPaperFinish())
    		btnCorrectAnswer.setVisibility(View.VISIBLE);
    	else
    		btnCorrectAnswer.setVisibility(View.INVISIBLE);
    	layoutAnswers.addView(btnCorrectAnswer, rllp);
    	
		
    	
    	
    	// Chooses the mode by comparing the button's text with the correct-answer label, then
    	// swaps the label.
    	btnCorrectAnswer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//在正确答案与用户答案之间切换
				if(((Button)v).getText().toString().equals(parentF.getContext().getResources().getString(R.string.str_study_btn_correct))){
					answersView.setCorrectButtons();
					((Button)v).setText(parentF.getContext().getResources().getString(R.string.str_study_btn_user));
				}
				else{
					answersView.setResultButtons();
					((Button)v).setText(parentF.getContext().getResources().getString(R.string.str_study_btn_correct));
				}
				
			}
    	});
    	
    	return layout;
	}

	/**
	 * Shows the floating matching panel when the current page is a matching question and removes
	 * it otherwise. The local counter starts at 1 to follow currentIndex's 1-based question
	 * numbering, so on the intro page no item matches and the panel is removed. The panel shown is
	 * layoutAnswers, the one built last.
	 */
	public void showWindowManager() {

		if (testSectionInfo != null) {
			int currentIndex = 1;
			for (Item item : testSectionInfo.questions) {
				if (TakeTestAty.this.currentIndex == currentIndex
						&& item.itemType == 6) { // 当前答题为配配

					if (layoutAnswers != null) {
						try {
							// Creation errors are only logged, and the page is then left without a
							// panel.
							ButtonsView.createAnswerView(layout.getContext(),item, layoutAnswers);
						} catch (Exception ee) {
							Log.e("TakeTestAty", ee.getMessage(), ee);
						}
					}
					return;
				}
				currentIndex++;
			}
			if (ButtonsView.wm != null && layoutAnswers != null) {
				try {

					ButtonsView.wm.removeView(layoutAnswers);

				} catch (Exception ee) {
					Log.e("TakeTestAty", ee.getMessage(), ee);
				}
			}
		}
	}
	
	private View createClassifyItemView(ViewGroup parent, ViewGroup parentF,final Item qItem) {
		RelativeLayout layout = new RelativeLayout(parent.getContext());
		RelativeLayout.LayoutParams rllp = null;
		rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		LinearLayout layoutBody = new LinearLayout(parent.getContext());
		layoutBody.setOrientation(LinearLayout.VERTICAL);
		int i = 0;
		ArrayList<Integer> answerIds = new ArrayList<Integer>();

		OnClickListener myOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				Button btn = (Button) v;

				String sCorrect = "";
				String sAnswerId = "";
				String sGroupId = "";

				LinearLayout layout = (LinearLayout) btn.getParent();
				int i = 0;
				for (i = 0; i < layout.getChildCount(); i++) {

					View vv = layout.getChildAt(i);

					if (vv instanceof Button && vv != btn) {
						String sTag = "";
						int iId = 0;
						for (Answer answer : qItem.answers) {
							if (vv.getTag() != null
									&& !vv.getTag().toString().equals("")) {
								sTag = vv.getTag().toString();
								iId = vv.getId();
							} else if (btn.getTag() != null
									&& !btn.getTag().toString().equals("")) {
								sTag = btn.getTag().toString();
								iId = btn.getId();
							}

							if (sTag != null && answer.groupId.equals(sTag)) {
								sGroupId = sTag;
							}

							if (iId != 0 && answer.getIntegerId() == iId) {
								sAnswerId = answer.answerId;
							}
						}
					}

					if (vv.getTag() != null && !vv.getTag().toString().equals("")) {
						sCorrect = String.valueOf(Q_OPTIONS_BASIC + vv.getId());
					}
				}

				Answer userAnswer = new Answer();
				userAnswer.content = sCorrect;
				userAnswer.value = v.getTag() == null ? "" : v.getTag().toString();
				userAnswer.answerId = sAnswerId;
				userAnswer.groupId = sGroupId;
				if (v.getTag() == null || v.getTag().toString().equals("")) {
					for (Group group : qItem.groups) {
						if (!userAnswer.groupId.equals(group.getId())) {
							userAnswer.groupId = group.getId();
							break;
						}
					}
				}
				if (qItem.stuAnswers == null) {
					qItem.stuAnswers = new ArrayList<Answer>();
				}
				for (i = 0; i < qItem.stuAnswers.size(); i++) {
					if (qItem.stuAnswers.get(i).answerId.equalsIgnoreCase(userAnswer.answerId)) {
						qItem.stuAnswers.remove(i);
						break;
					}
				}
				qItem.stuAnswers.add(userAnswer);
			}

		};

		for (Answer answer : qItem.answers) {
			rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.ABOVE, Q_OPTIONS_BASIC + answer.getIntegerId());

			LinearLayout layoutTemp = new LinearLayout(layoutBody.getContext());
			layoutTemp.setOrientation(LinearLayout.HORIZONTAL);
			layoutBody.addView(layoutTemp, rllp);

			String[] serialLetter = layoutBody.getContext().getResources().getStringArray(R.array.serialLetter);
			int iLetterIndex = 0;
			for (Group group : qItem.groups) {
				
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					
					
					Button btn = new Button(layoutBody.getContext());
                    if (answer.groupId.equals(group.getId())) {
                        btn.setId(answer.getIntegerId());
                        answerIds.add(answer.getIntegerId());
                    }
					btn.setText(serialLetter[iLetterIndex]);
					
					llp.weight = 1;
					
				    layoutTemp.addView(btn, llp);
			
					if (group.getId().equals(answer.value))
						btn.setTag(group.getId());
					else
						btn.setTag("");
					
					for (Answer stuAnswer: qItem.stuAnswers) {
						if (stuAnswer.answerId.equalsIgnoreCase(answer.answerId)) {
							stuAnswer.value.equalsIgnoreCase(answer.groupId);
						}
					}
					
				btn.setOnClickListener(myOnClickListener);
				
				iLetterIndex++;
			}
			
			WebView viewOption = new WebView(layoutBody.getContext());
	        viewOption.clearView();
            viewOption.setBackgroundColor(0x00000000);
            viewOption.setBackgroundDrawable(layoutBody.getBackground());
            WebSettings webSet = viewOption.getSettings();
            webSet.setDefaultTextEncodingName("utf-8");
			viewOption.loadDataWithBaseURL(null,answer.content, "text/html", "utf-8", null);
			viewOption.setTag(answer.value);
			viewOption.setPadding(10, 10, 10, 10);

			viewOption.setId(Q_OPTIONS_BASIC + answer.getIntegerId());
			layoutBody.addView(viewOption);
			
			
			i++;
		}

		layout.addView(layoutBody);

		return layout;

	}
	
	/**
	 * Builds a classify question. Each option row shows its HTML text and a frame of three stacked
	 * buttons: A and B for the groups, and a select button on top whose id is the answer's integer
	 * id. Tapping select fans out A and B; tapping A or B folds them back and records the choice
	 * through setGLUserAnswer.
	 */
	private View createClassifyItemView2(ViewGroup qbodyLay,ViewGroup qbodyLayF, final Item qItem) {
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);				
		
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
		
		LinearLayout linearLayoutContent = new LinearLayout(qbodyLay.getContext());
		linearLayoutContent.setBackgroundResource(R.color.color_list_white);
		linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
						
		for (final Answer answer : qItem.answers) {
			final RelativeLayout relativeLayoutOption = new RelativeLayout(qbodyLay.getContext());
			relativeLayoutOption.setBackgroundColor(0x00FFFFFF);
			rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			linearLayoutContent.addView(relativeLayoutOption,rllp);
			RelativeLayout relativeLayoutOptionContent = new RelativeLayout(qbodyLay.getContext());
			relativeLayoutOptionContent.setBackgroundResource(R.drawable.img_study_gl_option_bg);
			relativeLayoutOptionContent.setPadding(15, 15, 15, 15);
			rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.CENTER_VERTICAL,-1);
			rllp.setMargins(15, 15, 15, 15);
			relativeLayoutOption.addView(relativeLayoutOptionContent,rllp);
			
			WebView viewOption = new WebView(qbodyLay.getContext());
			viewOption.clearView();
			viewOption.setBackgroundColor(0x00000000);
			WebSettings webSet = viewOption.getSettings();	      
			webSet.setDefaultTextEncodingName("utf-8");       
			viewOption.loadDataWithBaseURL(null,answer.content, "text/html", "utf-8", null);          	
			viewOption.setTag(answer.value);
			// The option WebView's id is Q_OPTIONS_BASIC plus the answer's integer id, which keeps
			// it apart from the select button, whose id is the integer id itself.
			viewOption.setId(Q_OPTIONS_BASIC + answer.getIntegerId());
			
			relativeLayoutOptionContent.addView(viewOption);

			FrameLayout frameLayoutOption = new FrameLayout(qbodyLay.getContext());
			rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 110);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);

			relativeLayoutOption.addView(frameLayoutOption,rllp);
			
			final Button btnOptionA = new Button(qbodyLay.getContext());
			btnOptionA.setBackgroundResource(R.drawable.img_study_gl_btn_a_off);
			flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.TOP|Gravity.RIGHT;
			frameLayoutOption.addView(btnOptionA,flp);

			final Button btnOptionB = new Button(qbodyLay.getContext());
			btnOptionB.setBackgroundResource(R.drawable.img_study_gl_btn_b_off);
			flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.TOP|Gravity.RIGHT;
			frameLayoutOption.addView(btnOptionB,flp);

			final Button btnOption = new Button(qbodyLay.getContext());
			btnOption.setBackgroundResource(R.drawable.img_study_gl_btn_select);
			// The tag "btnOption" is how setGLUserSelectedControls and getView_GL tell the select
			// button from A and B.
			btnOption.setTag("btnOption");
			flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.TOP|Gravity.RIGHT;		
			btnOption.setId(answer.getIntegerId());
			frameLayoutOption.addView(btnOption,flp);
			
			btnOption.setTag("btnOption");
			
			
			
			// Tags encode the correct group: answer.value + "_", followed by the group id when
			// that button's group is the correct one. With groups [g1, g2] and correct value g2, A
			// is "g2_" and B is "g2_g2". Every group after the first writes B's tag, so with more
			// than two groups the last one decides B.
			for(int i = 0; i < qItem.groups.size(); i++){
				if(i==0){
					if(qItem.groups.get(i).getId().equals(answer.value))
						btnOptionA.setTag(new StringBuilder(String.valueOf(answer.value)).append("_").append(qItem.groups.get(i).getId()).toString());
					else
						btnOptionA.setTag(new StringBuilder(String.valueOf(answer.value)).append("_").toString());
				}else{
					if(qItem.groups.get(i).getId().equals(answer.value))
						btnOptionB.setTag(new StringBuilder(String.valueOf(answer.value)).append("_").append(qItem.groups.get(i).getId()).toString());
					else
						btnOptionB.setTag(new StringBuilder(String.valueOf(answer.value)).append("_").toString());
				}
			}			
			
			// The select button only animates; nothing is recorded until A or B is tapped.
			btnOption.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button)v;					
					setGLBtnAnimation(relativeLayoutOption.getContext(),btn,btnOption,btnOptionA,btnOptionB);
				}
			});	
			
			btnOptionA.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button)v;
					setGLBtnAnimation(relativeLayoutOption.getContext(),btn,btnOption,btnOptionA,btnOptionB);
					setGLUserAnswer(v,qItem,answer);
				}
			});	
			
			btnOptionB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button)v;
					setGLBtnAnimation(relativeLayoutOption.getContext(),btn,btnOption,btnOptionA,btnOptionB);
					setGLUserAnswer(v,qItem,answer);
				}
			});								
			
		}

		return linearLayoutContent;

	}

	
	/**
	 * Turns a tapped A/B tag into a student answer and replaces any earlier one for the same
	 * answerId. Java's split drops trailing empty strings, so "g2_" gives value "" and "g2_g2"
	 * gives value g2. An empty value takes as its group the first group that is neither empty nor
	 * the correct group: with groups [g1, g2] and correct g2, tapping "g2_" records group g1 with
	 * value "", and tapping "g2_g2" records g2.
	 */
	private static void setGLUserAnswer(View v, Item qItem, Answer answer) {
		Answer userAnswer = new Answer();
		if (v.getTag() != null && v.getTag().toString().contains("_"))
				userAnswer.content = v.getTag().toString().split("_")[0];

		if(v.getTag().toString().split("_").length >=2)
			userAnswer.value = v.getTag().toString().split("_")[1];
		else
			userAnswer.value="";
		
		userAnswer.answerId = answer.answerId;
		userAnswer.groupId = userAnswer.value;
		if (userAnswer.value.equals("")) {
			for (Group group : qItem.groups) {
				if (userAnswer.groupId.equals(group.getId()) || userAnswer.content.equals(group.getId()))
					continue;
				else {
					userAnswer.groupId = group.getId();
					break;
				}
			}
		}     
		if (qItem.stuAnswers == null) {
			qItem.stuAnswers = new ArrayList<Answer>();
		}
		
		// At most one entry per answerId stays in stuAnswers.
		for (int i = 0; i < qItem.stuAnswers.size(); i++) {
			if (qItem.stuAnswers.get(i).answerId.equals(userAnswer.answerId)) {
				qItem.stuAnswers.remove(i);
				break;
			}
		}
		qItem.stuAnswers.add(userAnswer);
	}

	/**
	 * Re-applies saved classify choices to rebuilt buttons. For each stored answer it finds the
	 * select button by the answer's integer id and scans its sibling A/B buttons. A sibling counts
	 * as chosen when the stored value equals both its tag prefix and its group part, or when its
	 * tag has no group part and the item's correct value for that answer differs from the stored
	 * one. That sibling is switched from its off image to its on image, and the select button
	 * takes the same background.
	 */
	private void setGLUserSelectedControls(Item qItem) {
		if(qItem.stuAnswers.size()>=1)
		{
			for(Answer stuAnswer:qItem.stuAnswers)
			{
				Button btnAnswerOption=(Button)findViewById(stuAnswer.getIntegerId());
				
				if(btnAnswerOption!= null)
				{
					//刷新被选择的归类按钮
					for(int n=0;n<((ViewGroup)btnAnswerOption.getParent()).getChildCount();n++)
					{
						View vChild=((ViewGroup)btnAnswerOption.getParent()).getChildAt(n);
						if(vChild instanceof Button && !vChild.getTag().toString().equals("btnOption") && vChild.getTag() != null){
				    		String sTag = vChild.getTag().toString();		    					    		
				    		Log.d("TakeTestAty","vChild.getTag="+sTag);
				    		Log.d("TakeTestAty","stuAnswer.value="+stuAnswer.value+" stuAnswer.groupId="+stuAnswer.groupId);
				    		
		    		    		
				    		boolean exist = false;
				    		if (stuAnswer.value.equals(sTag.split("_")[0])) //找到正确按钮
		    		    		{
		    		    			if((sTag.split("_").length >= 2) && stuAnswer.value.equals(sTag.split("_")[1])) //按钮为正确且选择
		    		    			{
		    		    				exist = true;
		    		    			}
		    		    			else if(sTag.split("_").length == 1) //判断逻辑处理
		    		    			{
		    		    				for(Answer answer: qItem.answers){
		    		    					if(answer.answerId.equals(stuAnswer.answerId) && !answer.value.equals(stuAnswer.value)) // 选择按钮为答案但不符合正确关系
		    		    					{
		    		    						exist = true;
		    		    						break;
		    		    					}
		    		    				}
		    		    			}
		    		    		}	
		    		    		else if(sTag.contains("_") && (sTag.split("_").length == 1))
		    		    		{
			    		    			for(Answer answer: qItem.answers){
			    		    				if(answer.answerId.equals(stuAnswer.answerId) && !answer.value.equals(stuAnswer.value)) // 选择按钮为答案但不符合正确关系
						    		    	{
			    		    					exist = true;
			    		    					break;
			    		    				}
			    		    			}
		    		    		}     		    		
				    		
				    		//当前answer中被选择控件Id和当前按钮选择的控件ID一样时，比较图片，将背景换为统一图案
				    		if(exist)
				    		{
				    			// Images are told apart by comparing drawable constant states, and
				    			// only a sibling still showing an off image is switched on.
				    			if(!((vChild.getBackground().getCurrent().getConstantState() == 
			    						btnAnswerOption.getResources().getDrawable(R.drawable.img_study_gl_btn_a_on).getConstantState()) ||
			    						(vChild.getBackground().getCurrent().getConstantState() == 
						    						btnAnswerOption.getResources().getDrawable(R.drawable.img_study_gl_btn_b_on).getConstantState()))){
				    						
				    					if(vChild.getBackground().getCurrent().getConstantState() == 
				    							btnAnswerOption.getResources().getDrawable(R.drawable.img_study_gl_btn_a_off).getConstantState()){//判断vchild图片状态
				    						vChild.setBackgroundResource(R.drawable.img_study_gl_btn_a_on);
				    					}
				    					else if(vChild.getBackground().getCurrent().getConstantState() == 
				    							btnAnswerOption.getResources().getDrawable(R.drawable.img_study_gl_btn_b_off).getConstantState()){
				    						vChild.setBackgroundResource(R.drawable.img_study_gl_btn_b_on);
				    					}else{
				    						Log.d("TakeTestAty", "vChild不是初始的背景 img_study_gl_btn_a_off 或 img_study_gl_btn_b_off");
				    					}
				    			}

				    			btnAnswerOption.setBackgroundDrawable(vChild.getBackground());
				    			break;
				    		}
					    			
								    			
						}
					}
				}
				else
				{
					Log.e("TakeTestAty", "归类题按钮控件btnOption找不到，通过Id"+stuAnswer.getIntegerId());
				}
				
			}
		}
	}
	
	/**
	 * The index and the flipper move together; a showPrevious or showNext call made elsewhere
	 * would let currentIndex drift from the shown page.
	 */
	private void showPrevView() {
		currentIndex--;
		testFlipper.setInAnimation(inFromLeftAnimation());
		testFlipper.setOutAnimation(outToRightAnimation());
		testFlipper.showPrevious();
	}
	
	private void showNextView() {
		
		currentIndex++;
		testFlipper.setInAnimation(inFromRightAnimation());
		testFlipper.setOutAnimation(outToLeftAnimation());
		testFlipper.showNext();
	}
	
	/**
	 * Each of the four slides moves by one parent width in 300 ms with acceleration. Next pairs
	 * in-from-right with out-to-left, and prev uses the mirror pair.
	 */
	protected Animation inFromRightAnimation() {
		
		Animation inFromRight = new TranslateAnimation(
	     		Animation.RELATIVE_TO_PARENT,   1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
	     		Animation.RELATIVE_TO_PARENT,   0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
         );
		
         inFromRight.setDuration(300);
         inFromRight.setInterpolator(new AccelerateInterpolator());
         return inFromRight;
	}

	protected Animation outToLeftAnimation() {
		
		Animation outtoLeft = new TranslateAnimation(
     		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
     		Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT,  0.0f
        );

        outtoLeft.setDuration(300);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
	}
	
	protected Animation inFromLeftAnimation() {
		
		Animation inFromLeft = new TranslateAnimation(
     		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
     		Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(300);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
	}

	protected Animation outToRightAnimation() {
		
		Animation outtoRight = new TranslateAnimation(
	     		Animation.RELATIVE_TO_PARENT,   0.0f, Animation.RELATIVE_TO_PARENT,  1.0f,
	     		Animation.RELATIVE_TO_PARENT,   0.0f,Animation.RELATIVE_TO_PARENT,   0.0f
        );
       
        outtoRight.setDuration(300);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
	}
	
	/**
	 * Sets every action button from currentIndex and the exam status, where status 2 is treated as
	 * finished. With 10 questions and status 1, index 0 shows begin, and index 10 shows prev, save
	 * and submit with next hidden. With status 2 at index 0, view-result shows, plus begin-study
	 * when the section type is 3. It ends by syncing the floating matching panel to the page.
	 */
	private void updateBtn() {
		
		prevBtn.setVisibility(currentIndex > 1 ? View.VISIBLE : View.GONE);
		nextBtn.setVisibility((currentIndex > 0 && currentIndex < testSectionInfo.questions.size()) ? View.VISIBLE : View.GONE);
		beginTestBtn.setVisibility((testSectionInfo.userExamStatus != 2 && currentIndex == 0) ? View.VISIBLE : View.GONE);
		
		
		if (currentIndex == 0) {
			// Label priority on the intro page: time already used means continue, past attempts
			// mean try again, and otherwise begin.
			if (testSectionInfo.useLongExamination > 0)
				beginTestBtn.setText(getString(R.string.continue_test));
			else if (testSectionInfo.examUseNum > 0)
				beginTestBtn.setText(getString(R.string.again_test));				
			else
				beginTestBtn.setText(getString(R.string.begin_test));				
		}
		
		viewResultBtn.setVisibility((testSectionInfo.userExamStatus == 2 && currentIndex == 0) ? View.VISIBLE : View.GONE);
		saveBtn.setVisibility((testSectionInfo.userExamStatus != 2 && currentIndex > 0) ? View.VISIBLE : View.GONE);
		submitBtn.setVisibility((testSectionInfo.userExamStatus != 2 && currentIndex == testSectionInfo.questions.size()) ? View.VISIBLE : View.GONE);
		beginStudyBtn.setVisibility((currentSection.sectionType == 3 && testSectionInfo.userExamStatus == 2 && currentIndex == 0) ? View.VISIBLE : View.GONE);
		// The back-to-sections button appears on the intro page once the test has been started or
		// taken, except for a finished section of type 3, which gets begin-study instead.
		courseSectionsBtn.setVisibility((currentIndex == 0 && (testSectionInfo.examUseNum > 0 || testSectionInfo.useLongExamination > 0) && (currentSection.sectionType != 3 || testSectionInfo.userExamStatus != 2)) ? View.VISIBLE : View.GONE);
		// Feedback is offered while reviewing a finished test, except on fill-in (3) and short
		// answer (5) questions.
		studyThinkingBtn.setVisibility((testSectionInfo.userExamStatus == 2 && currentIndex > 0 && testSectionInfo.questions.get(currentIndex - 1).itemType != 3 && testSectionInfo.questions.get(currentIndex - 1).itemType != 5) ? View.VISIBLE : View.GONE);
		
		// The item label is filled with the question number, that item's score and the question
		// count.
		itemInfoText.setVisibility((currentIndex > 0 && currentIndex <= testSectionInfo.questions.size()) ? View.VISIBLE : View.GONE);

		if (currentIndex > 0 && currentIndex <= testSectionInfo.questions.size())
			itemInfoText.setText(String.format(getString(R.string.item_info),currentIndex, testSectionInfo.questions.get(currentIndex - 1).score, testSectionInfo.questions.size()));			
		
		showWindowManager();
	}
	
	/**
	 * Hides everything while a reload runs; updateBtn shows the right set again once the new pages
	 * are built.
	 */
	private void hideButtons() {
		prevBtn.setVisibility(View.GONE);
		nextBtn.setVisibility(View.GONE);
		beginTestBtn.setVisibility(View.GONE);
		beginStudyBtn.setVisibility(View.GONE);
		submitBtn.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		studyThinkingBtn.setVisibility(View.GONE);
		courseSectionsBtn.setVisibility(View.GONE);
		viewResultBtn.setVisibility(View.GONE);
		itemInfoText.setVisibility(View.GONE);
	}
	
	/**
	 * Animates a classify option's buttons from the tapped button's hit rectangle. Tapping select
	 * places A 60 px to its left and B 40 px left and 45 px lower, so a left edge of 200 gives A a
	 * left margin of 140; both slide in after 200 ms over 400 ms, and select is locked. Tapping A
	 * or B gives it the on image and the other the off image, gives select the chosen image,
	 * slides both back, hides them and unlocks select.
	 */
	private static void setGLBtnAnimation(Context context, 
			Button v, Button btnOption,Button btnOptionA,Button btnOptionB) {
		FrameLayout.LayoutParams params;
		FrameLayout.LayoutParams paramsB;
		Animation an;
		Animation anB;
		
		Rect rect = new Rect();
		v.getHitRect(rect);
		Log.d("TakeTestAty",rect.left+" "+rect.top+" "+rect.right+" "+rect.bottom);
		
		if(v == btnOption){
			
			//展开A、B两个分类按钮
			params = (FrameLayout.LayoutParams)btnOptionA.getLayoutParams();
			params.setMargins(rect.left-60, rect.top, 60, btnOptionA.getBottom());
			btnOptionA.setLayoutParams(params);					    					

			an = new TranslateAnimation(60, 0, 0,0);   
			an.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.accelerate_interpolator));  
			an.setDuration(400); 
			an.setStartOffset(200);  
			btnOptionA.startAnimation(an);
			btnOptionA.setVisibility(View.VISIBLE);
			
			paramsB = (FrameLayout.LayoutParams)btnOptionB.getLayoutParams();
			paramsB.setMargins(rect.left-40, rect.top+45, 40, v.getBottom()-45);
			btnOptionB.setLayoutParams(paramsB);
			
			anB = new TranslateAnimation(40, 0,-45, 0);   
			anB.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.accelerate_interpolator));  
			anB.setDuration(400); 
			anB.setStartOffset(200);  
			btnOptionB.startAnimation(anB);
			btnOptionB.setVisibility(View.VISIBLE);
			
			v.setBackgroundResource(R.drawable.img_study_gl_btn_selected_press);
			v.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_answer));
			v.setClickable(false);
		}else{
			//按钮可用时的复位按钮
			params = (FrameLayout.LayoutParams)btnOptionA.getLayoutParams();
			params.setMargins(rect.left+60, rect.top, 0, btnOptionA.getBottom());
			btnOptionA.setLayoutParams(params);
			
			AnimationSet set = new AnimationSet(true);  
			an = new TranslateAnimation(0, 60, 0,0);   
			an.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.accelerate_interpolator));  
			an.setDuration(400); 
			an.setStartOffset(200);  
			set.addAnimation(an);   
			
			paramsB = (FrameLayout.LayoutParams)btnOptionB.getLayoutParams();
			paramsB.setMargins(rect.left, rect.top, rect.right, rect.bottom);
			btnOptionB.setLayoutParams(paramsB);	
			
			AnimationSet setB = new AnimationSet(true);  
			anB = new TranslateAnimation(0, 40,0, -45);   
			anB.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.accelerate_interpolator));  
			anB.setDuration(400); 
			anB.setStartOffset(200);  
			setB.addAnimation(anB);
			
			if (v == btnOptionA){	
				v.setBackgroundResource(R.drawable.img_study_gl_btn_a_on);
				set.addAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_answer));
				btnOptionB.setBackgroundResource(R.drawable.img_study_gl_btn_b_off);
				btnOption.setBackgroundResource(R.drawable.img_study_gl_btn_a_on);
				
			}else if(v == btnOptionB){
				v.setBackgroundResource(R.drawable.img_study_gl_btn_b_on);
				setB.addAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_answer));
				btnOptionA.setBackgroundResource(R.drawable.img_study_gl_btn_a_off);
				btnOption.setBackgroundResource(R.drawable.img_study_gl_btn_b_on);
				
			}
	
			btnOptionA.startAnimation(set);
			btnOptionB.startAnimation(setB);
			
			btnOptionA.setVisibility(View.GONE);
			btnOptionB.setVisibility(View.GONE);

		    btnOption.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_answer));	
		    btnOption.setClickable(true);
		    // Select returns to its corner with zero top and right margins.
		    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)btnOption.getLayoutParams();
		    p.rightMargin = 0;
		    p.topMargin = 0;
		    btnOption.setLayoutParams(p);
		    
		}
		
	}
	
	/**
	 * Walks a classify page recursively. For "finish" on a finished test it locks every tagged
	 * button and settles each select button's image from its siblings. A choice whose sibling tag
	 * has no group part shows that side's off image, a select still pressed with no chosen sibling
	 * goes back to the default image, and A/B buttons get their margins reset to the folded
	 * position.
	 */
	private static void getView_GL(View v,Animation tempAnim,Item qItem,String sType,boolean isPaperFinish) {
		
		if(sType.equals("finish"))
		{
			if (v instanceof ViewGroup){
				for(int i=0; i<((ViewGroup)v).getChildCount(); i++){
					View vv = ((ViewGroup)v).getChildAt(i);
					if(vv instanceof ViewGroup){
						getView_GL(vv,tempAnim,qItem,sType,isPaperFinish);
					}else if (vv instanceof Button){
						
						if(vv.getTag() != null && isPaperFinish){
							vv.setClickable(false);
							if(vv.getTag().toString().equals("btnOption")){		
								boolean isNotSelectedPress = false;
								if(vv.getBackground().getCurrent().getConstantState() == 
										vv.getResources().getDrawable(R.drawable.img_study_gl_btn_select).getConstantState())
								{
									isNotSelectedPress = true;
									Log.d("TakeTestAty", "true");
								}
								else
								{
									for(int n=0;n<((ViewGroup)vv.getParent()).getChildCount();n++)
									{
										View vChild=((ViewGroup)vv.getParent()).getChildAt(n);
										if(vChild instanceof Button && !vChild.getTag().toString().equals("btnOption"))
										{
											if((vChild.getBackground().getCurrent().getConstantState() == 
						    						vv.getBackground().getCurrent().getConstantState())){
												
												if(vChild.getTag().toString().contains("_"))
										    	{
										    		if(vChild.getTag().toString().split("_").length < 2)
										    		{
							    						if(vChild.getBackground().getCurrent().getConstantState() == 
						    										vv.getResources().getDrawable(R.drawable.img_study_gl_btn_a_on).getConstantState()){
							    						vv.setBackgroundResource(R.drawable.img_study_gl_btn_a_off);
							    					}else{
							    						vv.setBackgroundResource(R.drawable.img_study_gl_btn_b_off);
							    					}
										    		}
										    		vv.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.anim_answer));
										    	}
									    		isNotSelectedPress = true;
									    		Log.d("TakeTestAty", "true");					    		
						    				}
											else if(	(vv.getBackground().getCurrent().getConstantState() == 
															vv.getResources().getDrawable(R.drawable.img_study_gl_btn_selected_press).getConstantState())&&
														(vChild.getBackground().getCurrent().getConstantState() == 
														vv.getResources().getDrawable(R.drawable.img_study_gl_btn_a_on).getConstantState()||
														vChild.getBackground().getCurrent().getConstantState() == 
														vv.getResources().getDrawable(R.drawable.img_study_gl_btn_b_on).getConstantState())){
												if(vChild.getTag().toString().contains("_"))
										    	{
										    		if(vChild.getTag().toString().split("_").length >= 2)
										    		{
										    			vv.setBackgroundDrawable(vChild.getBackground());
										    		}
										    		else
										    		{
										    			if(vChild.getBackground().getCurrent().getConstantState() == 
											    					vv.getResources().getDrawable(R.drawable.img_study_gl_btn_a_on).getConstantState()){
											    						vv.setBackgroundResource(R.drawable.img_study_gl_btn_a_off);
											    			}else{
											    						vv.setBackgroundResource(R.drawable.img_study_gl_btn_b_off);
											    			}
										    		}
										    		vv.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.anim_answer));
										    	}
									    		
									    		isNotSelectedPress = true;
									    		Log.d("TakeTestAty", "true");					    		
						    				}
										}
									}
								}
								if(isNotSelectedPress == false &&
										vv.getBackground().getCurrent().getConstantState() == 
										vv.getResources().getDrawable(R.drawable.img_study_gl_btn_selected_press).getConstantState()
										)
					    		{
					    			vv.setBackgroundResource(R.drawable.img_study_gl_btn_select);
					    			Log.d("TakeTestAty", "false");	
					    		}
							}
							
							else
							{
								FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)vv.getLayoutParams();
								p.rightMargin = 0;
							    p.topMargin = 0;
							    vv.setLayoutParams(p);
							}
						}					
					}
				}
			}
		}		
	}
	
	/**
	 * Walks a matching page recursively in one of two modes. "replay" resets option frames to the
	 * default background: all of them when tempAnswerId is null or empty, otherwise only the frame
	 * whose tag minus its "1_"/"2_" prefix equals it. "finish" gives the answer background to
	 * every frame whose answerId appears in stuAnswers. Tagged buttons are made clickable on
	 * replay and locked on finish when the paper is finished.
	 */
	private static void getView_PP(View v,Animation tempAnim,Item qItem,String sType,String tempAnswerId,boolean isPaperFinish) {
		
		// A null animation is loaded from testFlipper's context, so testFlipper must already be
		// set by onCreate.
		if(tempAnim==null)
			tempAnim=AnimationUtils.loadAnimation(testFlipper.getContext(), R.anim.anim_answer);
	
		if(sType.equals("replay"))
		{
			if(v instanceof FrameLayout && ((ViewGroup)v).getChildAt(0) instanceof WebView){
				if(((ViewGroup)v).getChildAt(0).getTag() != null){
					if(tempAnswerId ==null || tempAnswerId.equals("")){//没有重新选择的按钮
						((ViewGroup)v).setBackgroundResource(R.drawable.answer_background_pp_option_default);
						
					}else if(((ViewGroup)v).getChildAt(0).getTag().toString().substring(2).equals(tempAnswerId)){
											
						((ViewGroup)v).setBackgroundResource(R.drawable.answer_background_pp_option_default);
					}
	
				}
			}
		}
		else if(sType.equals("finish"))
		{
			if(v instanceof FrameLayout && ((ViewGroup)v).getChildAt(0) instanceof WebView){
				WebView webOption = (WebView) ((ViewGroup)v).getChildAt(0);
				if(webOption.getTag() != null){
					boolean isCorrect = false;
					for(Answer stuAnswer:qItem.stuAnswers)
					{
						if(stuAnswer.answerId.equalsIgnoreCase(webOption.getTag().toString().substring(2)))
						{
							isCorrect = true;
							break;
						}
					}
					
					if(isCorrect){
						((ViewGroup)v).setBackgroundResource(R.drawable.answer_background);
					}
				
				}
			}
		}
		
		if (v instanceof ViewGroup){
			for(int i=0; i<((ViewGroup)v).getChildCount(); i++){
				View vv = ((ViewGroup)v).getChildAt(i);
				if(vv instanceof ViewGroup){
					getView_PP(vv,tempAnim,qItem,sType,tempAnswerId,isPaperFinish);
				}else if (vv instanceof Button){
					
					if(vv.getTag() != null && !vv.getTag().toString().equals("")){
						if(tempAnswerId ==null || tempAnswerId.equals(""))
						{
							vv.setClickable(true);
						}
						else if(vv.getTag().toString().substring(2).equals(tempAnswerId))
						{
							vv.setClickable(true);
						}
						if(sType.equals("replay"))
						{
							vv.setClickable(true);
						}
						else if(sType.equals("finish"))
						{
							if(isPaperFinish)
								vv.setClickable(false);
						}						
					}					
				}
			}
		}
		
	}
		
	/**
	 * For each given answerId, resets the matching option frames and re-enables buttons across the
	 * whole flipper, then removes the first stuAnswers entry with that answerId. A null entry
	 * makes getView_PP reset every frame but removes nothing.
	 */
	public static void setSelectedOption(Item qItem,String[] selectedAnswers) {
			
		for(String str:selectedAnswers)
		{
			getView_PP(testFlipper,null,qItem,"replay",str,false);
		}
			
		if(qItem.stuAnswers!=null)
		{
			for(String str:selectedAnswers)
			{
				if(str!=null)
				{
					for(Answer answer:qItem.stuAnswers)
					{
						if(answer.answerId.equals(str))
						{
							qItem.stuAnswers.remove(answer);
							break;
						}
					}
				}
			}	
		}
	}
	/**
	 * A test counts as finished once its attempts are used up. Used above the maximum is always
	 * finished, and used equal to it only with status 2: with a maximum of 3, used 3 with status 2
	 * gives true, used 3 with status 1 gives false, and used 2 gives false.
	 */
	public boolean checkIsPaperFinish() {
		
		return (testSectionInfo.examUseNum != testSectionInfo.examMaxNum || testSectionInfo.userExamStatus == 2)
				&& testSectionInfo.examUseNum >= testSectionInfo.examMaxNum;
	}
	
	/**
	 * Always true, so every page restores the stored answers.
	 */
	private boolean checkIsShowUserAnswers() {
		
		return true;		
	}
	/**
	 * Asks the service for feedback on the current question. It needs currentIndex of at least 1,
	 * which the button's visibility in updateBtn ensures.
	 */
	public void getAnswerFeedback() {
		showLoadingProcess(this, R.string.str_common_loaddata_message);
		String questionID = testSectionInfo.questions.get(currentIndex - 1).getId();
		Log.d("TakeTestAty","stuCourseID=" + stuCourseID + " questionId=" +questionID);
		mService.getStudyCourseAnswerFeedback(TakeTestAty.class,stuCourseID, questionID);
	}
	
	/**
	 * While a test is running with no submit pending, back opens the save dialog instead of
	 * leaving, and the key is reported as not handled. In every other case the default handling
	 * runs.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if (!takingTestFlag || reloadDataFlag)
	        	return super.onKeyDown(keyCode, event);
	        
	        if(keyCode == KeyEvent.KEYCODE_BACK){
				saveBtn.performClick();

			    return false;
			}
			
			return super.onKeyDown(keyCode, event);
			
	}  
	
	//停止播放，并重置播放框到缓冲状态
		public void stopPlay(int n)
		{
			// n is 1 for the feedback clip and 2 for the thinking clip. The progress callback is
			// removed before release so it cannot read a released player, and the play button then
			// reappears.
			if(n == 1)
			{
				if (mediaPlayerFeedback!=null){						
					mHandlerFeedback.removeCallbacks(mUpdateTimeTaskFeedback);									
					mediaPlayerFeedback.stop();										
					 mediaPlayerFeedback.release();
					 mediaPlayerFeedback=null;
					 isAudioFeedbackShow = false;		
					 playerFeedback.setVisibility(View.INVISIBLE);
					 audioPlayerLayFeedback.setVisibility(View.INVISIBLE);
					 playerFeedback.setAnimation(AnimationUtils.loadAnimation(TakeTestAty.this, R.anim.anim_replay));	
					 btnFeedbackPlayMp3.setVisibility(View.VISIBLE);
					 btnFeedbackPlayMp3.setAnimation(AnimationUtils.loadAnimation(TakeTestAty.this, R.anim.anim_answer));					 
				 }					 
			}
			else if(n == 2)
			{
				if (mediaPlayerThinking!=null){		
					mHandlerThinking.removeCallbacks(mUpdateTimeTaskThinking);						
					mediaPlayerThinking.stop();										
					 mediaPlayerThinking.release();
					 mediaPlayerThinking=null;
					 isAudioThinkingShow = false;	
					 playerThinking.setVisibility(View.INVISIBLE);
					 audioPlayerLayThinking.setVisibility(View.INVISIBLE);
					 playerThinking.setAnimation(AnimationUtils.loadAnimation(TakeTestAty.this, R.anim.anim_replay));	
					 btnThinkingPlayMp3.setVisibility(View.VISIBLE);
					 btnThinkingPlayMp3.setAnimation(AnimationUtils.loadAnimation(TakeTestAty.this, R.anim.anim_answer));				
				 }					
			}				
		}
		
		/**
		 * Runs when prepareAsync finishes. It hides the spinner, enables the controls, starts
		 * playback with the seek bar at 0 of 100, wires pause/resume and stop, and starts progress
		 * polling.
		 */
		@Override
		public void onPrepared(MediaPlayer mp) {
					if(mp==mediaPlayerFeedback)
					{
								loadingViewFeedback.clearAnimation();
								loadingViewFeedback.setVisibility(View.INVISIBLE);
								audioPlayerLayFeedback.setVisibility(View.VISIBLE);
								playBtnFeedback.setEnabled(true);
								seekBarFeedback.setEnabled(true);
								stopBtnFeedback.setEnabled(true);
								playBtnFeedback.setImageResource(R.drawable.img_player_pause);
								seekBarFeedback.setProgress(0);
								seekBarFeedback.setMax(100);
								mediaPlayerFeedback.start();
								 

								 playBtnFeedback.setOnClickListener(new OnClickListener() {
										public void onClick(View arg0) {
										if(mediaPlayerFeedback.isPlaying()){
											if(mediaPlayerFeedback!=null){
												mediaPlayerFeedback.pause();
												playBtnFeedback.setBackgroundDrawable(null);
												playBtnFeedback.setImageDrawable(null);
												playBtnFeedback.setImageResource(R.drawable.img_player_play);
											}
										}else{
											if(mediaPlayerFeedback!=null){
												mediaPlayerFeedback.start(); 
												playBtnFeedback.setBackgroundDrawable(null);
												playBtnFeedback.setImageDrawable(null);
												playBtnFeedback.setBackgroundResource(R.drawable.img_player_pause);		
												
												// After a clip ends the runnable has stopped itself,
												// so resuming playback must post it again.
												if(isAudioFeedbackStoped){
													updateProgressBar(1);
												}												 
											}
										}								
										}
									});
								 
								 stopBtnFeedback.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											stopPlay(1);
										}
									});
								 
								 updateProgressBar(1);
					} 
					else if(mp==mediaPlayerThinking)
					{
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
						
						 playBtnThinking.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
								if(mediaPlayerThinking.isPlaying()){
									if(mediaPlayerThinking!=null){
										mediaPlayerThinking.pause();
										playBtnThinking.setBackgroundDrawable(null);
										playBtnThinking.setImageDrawable(null);
										playBtnThinking.setImageResource(R.drawable.img_player_play);
									}
								}else{
									if(mediaPlayerThinking!=null){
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
						 
						 stopBtnThinking.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									stopPlay(2);
								}
							});
						 updateProgressBar(2);	
					}	
		}

		
		/**
		 * Schedules the next progress update 100 ms later, for player 1 (feedback) or player 2
		 * (thinking).
		 */
		public void updateProgressBar(int n) {
			if(n == 1)
			{
				mHandlerFeedback.postDelayed(mUpdateTimeTaskFeedback, 100);
			}
			else if(n == 2)
			{
				mHandlerThinking.postDelayed(mUpdateTimeTaskThinking, 100);
			}
		}

		/**
		 * Polls the feedback player every 100 ms; the seek bar's max is 100, so progress is a
		 * percentage. At 100 it stops polling, prepares the player again so play can restart it,
		 * switches the icon to play and marks the clip stopped, and the bar then reads 0.
		 */
		private Runnable mUpdateTimeTaskFeedback = new Runnable() {
			public void run() {
				long totalDuration = mediaPlayerFeedback.getDuration();
				long currentDuration = mediaPlayerFeedback.getCurrentPosition();
				int progress = UiUtil.getProgressPercentage(currentDuration, totalDuration);
				if(progress >=100){
					progress=0;
					//停止更新进度条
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
				}
				else
				{
					mHandlerFeedback.postDelayed(this, 100);
				}
				
			 	seekBarFeedback.setProgress(progress);	
			}
		};
		
		/**
		 * Same polling as the feedback runnable, for the thinking player.
		 */
		private Runnable mUpdateTimeTaskThinking = new Runnable() {
			public void run() {
				long totalDuration = mediaPlayerThinking.getDuration();
				long currentDuration = mediaPlayerThinking.getCurrentPosition();
				int progress = UiUtil.getProgressPercentage(currentDuration, totalDuration);	
				
				if(progress >=100){
					progress=0;
					//停止更新进度条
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
				}
				else
				{
					mHandlerThinking.postDelayed(this, 100);
				}
				
			 	seekBarThinking.setProgress(progress);
			}
		};
		
		/**
		 * Polling stops while the user drags, so updates do not move the thumb under the finger.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// remove message Handler from updating progress bar
			if(seekBar == seekBarFeedback)
			{
				mHandlerFeedback.removeCallbacks(mUpdateTimeTaskFeedback);
			}
			else
			{
				mHandlerThinking.removeCallbacks(mUpdateTimeTaskThinking);
			}			
		}

		/**
		 * Converts the percent position to milliseconds with UiUtil.progressToTimer, seeks there
		 * and resumes polling.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(seekBar == seekBarFeedback)
			{
				mHandlerFeedback.removeCallbacks(mUpdateTimeTaskFeedback);
				int totalDuration = mediaPlayerFeedback.getDuration();
				int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(), totalDuration);
			 	// forward or backward to certain seconds
			 	mediaPlayerFeedback.seekTo(currentPosition);
			 	// update timer progress again
			 	updateProgressBar(1);
			}
			else
			{
				mHandlerThinking.removeCallbacks(mUpdateTimeTaskThinking);
				int totalDuration = mediaPlayerThinking.getDuration();
				int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(), totalDuration);
			 	// forward or backward to certain seconds
			 	mediaPlayerThinking.seekTo(currentPosition);
			 	// update timer progress again
			 	updateProgressBar(2);
			}					
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
		}

		/**
		 * Only the two play buttons of the feedback dialog use this listener; other ids are
		 * ignored.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {  
               case R.id.btnFeedbackPlayMp3:		
            	   AudioBtnClick(v,urlFeedback);
                   break;
   
               case R.id.btnThinkingPlayMp3:
            	   AudioBtnClick(v,urlThinking);
                   break;
   
           }
		}
		
		/**
		 * Replaces the tapped play button with its player, creates a MediaPlayer with this
		 * activity as prepared listener, sets the URL and prepares it asynchronously. The controls
		 * stay disabled and a spinner turns once every 500 ms until onPrepared runs. Errors from
		 * setDataSource and prepareAsync are only printed, and if preparation never completes the
		 * controls stay disabled.
		 */
		private void AudioBtnClick(View v,String url)
		{

			Log.d(TAG,"show audio start!");
			Log.d(TAG,"音频url=" + url);
			
			v.setVisibility(View.GONE); 
			v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_replay));
			
			switch (v.getId())
			{
			case R.id.btnFeedbackPlayMp3: 
				isAudioFeedbackShow = true;						
				
				playerFeedback.setVisibility(View.VISIBLE);
				playerFeedback.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_answer));
		    				
				mediaPlayerFeedback=new MediaPlayer();
				mediaPlayerFeedback.setOnPreparedListener(this);
				mediaPlayerFeedback.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    			      
		    	try {
		    		mediaPlayerFeedback.setDataSource(url);
		    	} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
				    e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
		    	}
		    						  	
		    	try {
		    		mediaPlayerFeedback.prepareAsync();
		    	} catch (IllegalStateException e) {
		    		e.printStackTrace();
		    	}
		    			
		    	loadingViewFeedback=(ImageView)playerFeedback.findViewById(R.id.audioLoadingView);
		    				
		    	// Animation（旋转动画）
				Animation rotateAnimation = new RotateAnimation (0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				rotateAnimation.setDuration(500);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				loadingViewFeedback.startAnimation(rotateAnimation);
		    			
		    	playBtnFeedback=(ImageButton)playerFeedback.findViewById(R.id.imgBtnPause);
		    	audioPlayerLayFeedback = (LinearLayout)playerFeedback.findViewById(R.id.audioPalyerLay);
		    	stopBtnFeedback=(ImageButton)playerFeedback.findViewById(R.id.imgBtnStop);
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
					
				mediaPlayerThinking=new MediaPlayer();
				mediaPlayerThinking.setOnPreparedListener(this);
				mediaPlayerThinking.setAudioStreamType(AudioManager.STREAM_MUSIC);
			   	       
			   	try {
			   		mediaPlayerThinking.setDataSource(url);
			   	} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
					    e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
			   	}
			   					  	
			   	try {
			   		mediaPlayerThinking.prepareAsync();
			   	} catch (IllegalStateException e) {
			   		e.printStackTrace();
			   	}
			   		 
			   	loadingViewThinking=(ImageView)playerThinking.findViewById(R.id.audioLoadingView);
			   				
			   	// Animation（旋转动画）
				Animation rotateAnimation2 = new RotateAnimation (0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation2.setRepeatCount(Animation.INFINITE);
				rotateAnimation2.setDuration(500);
				rotateAnimation2.setInterpolator(new LinearInterpolator());
				loadingViewThinking.startAnimation(rotateAnimation2);
			   	
				playBtnThinking=(ImageButton)playerThinking.findViewById(R.id.imgBtnPause);
				audioPlayerLayThinking = (LinearLayout)playerThinking.findViewById(R.id.audioPalyerLay);
				stopBtnThinking=(ImageButton)playerThinking.findViewById(R.id.imgBtnStop);
				seekBarThinking = (SeekBar)playerThinking.findViewById(R.id.seekbarProgress);
				seekBarThinking.setEnabled(false);
				playBtnThinking.setEnabled(false);
				stopBtnThinking.setEnabled(false);
			   				
				seekBarThinking.setOnSeekBarChangeListener(TakeTestAty.this);
			   	break;
			}
			Log.d(TAG,"show audio end!");
		}
	}
