/*
 * Records audio notes for one course page, keeps them in an in-memory list where each can be
 * played, renamed or removed, and queues the whole list for upload. The record button opens
 * NotesAudioAty for a result. Each returned bundle becomes a map at the head of audioList, and
 * bindAudioData rebuilds the list view from it. Playback runs in a full-screen dialog: a
 * MediaPlayer is prepared asynchronously, a Handler task refreshes the seek bar every 100 ms, and
 * a call-state listener pauses playback on ringing and resumes it after hang-up. Uploading writes
 * one UploadAudio row per entry through DBUtils, starts UploadAudioService and UploadManager, and
 * closes the screen.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CatgoryListAdapter;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.CourseUnitInfo;
import cn.com.obdarix.meos.sdk.model.UploadAudio;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.apps.UploadManager;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.UiUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功 能：学习笔记列表（包括录音机与播放）
 */
public class NotesAudioList extends MeosBindServiceAty implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, MediaPlayer.OnPreparedListener, DialogInterface.OnKeyListener,
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener
{
	private final static String TAG = "NotesAudioList";
	/**
	 * Request code given to startActivityForResult for the recorder; onActivityResult acts only on
	 * this code.
	 */
	private final static int REQUEST_RECORDER = 1;// 录音的请求码
	/**
	 * Stored as the permission of every UploadAudio row written by the upload button.
	 */
	private final static int PERMISSION_PUBLIC = 2; // 音频默认权限
	// 录音机
	private TextView audioTitle = null;// 录音笔记标题
	private Button submitButton = null;// 确认上传按钮
	private ImageButton audioRecorder = null;// 录音按钮
	/**
	 * Recordings waiting for upload, newest at index 0. Each map holds audioname, fullname,
	 * audiodate, audiolong, fulldate and audioLength, and feeds the list view, the size total and
	 * the upload rows.
	 */
	private List<Map<String, Object>> audioList = null;// 录音机显示
	private CatgoryListAdapter simpleAdapter = null; // 录音机的适配器
	private ListView audioListView = null; // 笔记列表
	private int audioListNum;// audioList长度
	private Course course = null; // 课程对象
	private String curUnitId = ""; // 当前单元id
	private String curPageId = ""; // 当前页面id
	private String courseName = "";// 课程名字
	private String courseFullName = "";// 课程笔记名名字
	private int mDialogResourseID = 0;// 对话框数组id
	String audioFullName = "";// 音频文件全名字
	String audioName = "";// 音频显示的名字
	String audioLongSize = "";// 音频的时间长度
	String audioDate = "";// 音频的日期
	/**
	 * Index of the item last tapped. Both the delete option and the rename dialog use it, so it
	 * must still point at that item when a rename is confirmed.
	 */
	private int deletePosition = -1;// 删除页面的position
	/**
	 * Counter appended to the suggested recording name. It runs from 1 to 99; the hundredth press
	 * resets it to 0 and launches nothing.
	 */
	private int recordNum = 0;// 区别音频名字的ID
	/**
	 * Extension added back to the typed name when a file is renamed.
	 */
	private String fileFormat = ".amr";// 音频格式
	private ArrayList<CourseUnitInfo> unitList;
	/**
	 * Duration text of the entry being played; the progress task shows it as the total time.
	 */
	private String currentPlayTotal = "";// 总时间
	private String userId = null;
	DBUtils dbUtil;
	/**
	 * True once playback has been prepared or restarted after a call. The ringing branch pauses
	 * only while this is true.
	 */
	private boolean isMp3Player;
	/**
	 * False only between a ring-triggered pause and the next idle report, which tells the idle
	 * branch to resume.
	 */
	private boolean isStopMp3Player;
	/**
	 * Each registration site calls stopListenCall first, so at most one call listener is
	 * registered at a time.
	 */
	private ListenMp3Player phoneStateListener;

	/**
	 * Pauses playback when the phone rings and resumes it when the call ends, coordinating through
	 * isMp3Player and isStopMp3Player.
	 */
	private class ListenMp3Player extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			switch (state)
			{
				// 响铃
				case TelephonyManager.CALL_STATE_RINGING:
					// Pauses only audio that is actually playing. Clearing isStopMp3Player marks
					// this pause as call-caused, and clearing isMp3Player keeps a second ring from
					// acting.
					if (isMp3Player && mediaPlayer != null && mediaPlayer.isPlaying())
					{
						Log.d(TAG, "the ring is stop");
						stopPlayCall();
						isMp3Player = false;
						isStopMp3Player = false;
					}
					break;
				// 挂断
				case TelephonyManager.CALL_STATE_IDLE:
					// Resumes only after a ring-caused pause; an idle report while nothing was
					// paused by a call leaves the player alone.
					if (!isStopMp3Player)
					{
						reStartPlayCall();
					}
					// Reset so later idle reports do nothing until another ring pauses playback.
					isStopMp3Player = true;
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				default:
					Log.e(TAG, "Unknown call state");
					break;
			}
		}
	}

	// 音频播放页面的参数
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
	Handler mHandler = new Handler();
	/**
	 * Path of the file being played; onCompletion prepares this same file again.
	 */
	private String currentUrl = "";
	/**
	 * Set by onCompletion so the next onPrepared leaves the re-prepared file paused instead of
	 * starting it; onPrepared clears it.
	 */
	private boolean isPlayed = false;
	Dialog uploadDialog;
	/**
	 * Boxed flag, null until the upload dialog is first shown. It is true while the dialog is
	 * open.
	 */
	Boolean isUploadDialog;

	/**
	 * Requires the launching intent to carry the extras course, defaultNoteName, curUnitId,
	 * curPageId and unitList. Without extras, getExtras returns null and the first lookup throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so the parent's onCreate already sees true.
		isCheckLogin = true;
		super.onCreate(savedInstanceState);
		this.setCLassName(NotesAudioList.class.getName());
		setContentView(R.layout.notes_audio_list);

		// 接收上个笔记列表传过来的值
		course = (Course) getIntent().getExtras().get("course"); // 课程对象
		courseFullName = getIntent().getExtras().getString("defaultNoteName");// 课程笔记名名字
		curUnitId = getIntent().getExtras().getString("curUnitId");// 当前单元id
		curPageId = getIntent().getExtras().getString("curPageId");// 当前页面id
		unitList = (ArrayList<CourseUnitInfo>) getIntent().getExtras().get("unitList");// 单元列表
		// Keeps the text before the first full-width opening parenthesis, e.g. 'Physics（2）' gives
		// 'Physics'. If that character is absent, indexOf returns -1 and substring throws.
		courseName = courseFullName.substring(0, courseFullName.indexOf("（"));

		audioTitle = (TextView) findViewById(R.id.audioedit);
		audioTitle.setText(courseFullName); // 录音笔记标题
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		submitButton = (Button) findViewById(R.id.audio_submit_button); // 确认上传按钮
		audioRecorder = (ImageButton) findViewById(R.id.buttonrecord);// 录音按钮

		submitButton.setOnClickListener(this);
		audioRecorder.setOnClickListener(this);

		// Starts empty on every creation; recordings live only in this list until uploaded.
		audioList = new ArrayList<Map<String, Object>>();

		dbUtil = DBUtils.getInstance(this);
		userId = ((MyApp) getApplicationContext()).currentUser.getId();

		// 设置屏蔽功能菜单
		this.isShowMenu = false;
	}

	/**************************************
	 * 重载父类方法
	 **************************************/

	@Override
	public void receiveResponse(Intent requestIntent, TaskType state, String flag, BusinessResponse resp)
	{
		super.receiveResponse(requestIntent, state, flag, resp);

		switch (state)
		{

		}
	}

	/**************************************
	 * 录音机
	 **************************************/
	 // 录音机接收传过来的值
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)// startActivityForResult(intent);必须以此方式接收回传数据
	{
		// Only REQUEST_RECORDER with RESULT_OK adds an entry; a cancelled recording leaves the
		// list untouched.
		switch (requestCode)
		{
			case REQUEST_RECORDER: // 录音完成，把name和path加入列表
				switch (resultCode)
				{
					case RESULT_OK:
						// A missing filelength reads as 0, and a missing string key reads as null.
						Bundle bundleOK = data.getExtras(); // 拿到数据
						String filePath = bundleOK.getString("filepath");
						String filename = bundleOK.getString("filename");
						String filetime = bundleOK.getString("filetime");
						String filedate = bundleOK.getString("filedate");
						String fulldate = bundleOK.getString("fulldate");
						long fileLength = bundleOK.getLong("filelength");
						Map<String, Object> audioMap = new HashMap<String, Object>();
						audioMap.put("audioname", filename); // 音频显示名字
						audioMap.put("fullname", filePath); // 音频文件路径
						audioMap.put("audiodate", filedate); // 音频日期
						// Stored as display text with the sound_recorder_time label in front. The
						// upload code strips the first three characters of this text to get the
						// bare time.
						audioMap.put("audiolong", getResources().getString(R.string.sound_recorder_time) + filetime); // 音频长度
						audioMap.put("fulldate", fulldate);// 音频上传日期显示

						// Kept as a Long. showUploadDialog unboxes it for every entry, so each
						// entry must carry this key.
						audioMap.put("audioLength", fileLength);// 音频长度long类型
						/**
						 * 添加到 audioList
						 */
						if (audioMap != null)
						{
							// Inserted at index 0 so the newest recording is listed first.
							audioList.add(0, audioMap);
						}
						bindAudioData();// 绑定listView数据
						break;
					default:
						break;
				}
			default:
				break;
		}
	}

	/* 点击事件处理 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.audio_submit_button:
				// Short-circuit && skips isCheckFile when the title check fails, so only one
				// message shows at a time.
				if (validate() && isCheckFile())
				{
					showUploadDialog();
				}
				break;
			case R.id.buttonrecord:
				Intent intent = new Intent(this, NotesAudioAty.class);
				// Incremented before the limit check. The 100th press is refused and resets the
				// counter, so the next press names its file with 1 again.
				recordNum++;
				if (recordNum >= 100)
				{
					Toast.makeText(this, "一次录制音频不能超过100个", Toast.LENGTH_SHORT).show();
					recordNum = 0;
				}
				else
				{
					intent.putExtra("filename", getResources().getString(R.string.sound_recorder_name) + recordNum);
					startActivityForResult(intent, REQUEST_RECORDER);
				}
				break;
		}
	}

	/*********************************************************
	 * 录音机的音频列表
	 *********************************************************/
	private void bindAudioData()
	{
		// Sets the inherited isRecordAudio from whether anything is waiting, then builds a new
		// adapter over audioList. It is called after every add, rename, delete and clear, because
		// the list is changed in place without a change notification.
		audioListNum = audioList.size();
		Log.d(TAG, "The new bind audioList is size" + audioListNum);
		if (audioListNum > 0)
		{
			isRecordAudio = true;
		}
		else if (audioListNum == 0)
		{
			isRecordAudio = false;
		}

		// 为AdapterView绑定一个适配器
		simpleAdapter = new CatgoryListAdapter(this, audioList,

		R.layout.audio_index_item, new String[]
		{ "audioname", "audiolong", "audiodate" }, new int[]
		{ R.id.audioname, R.id.audiolong, R.id.audiodate });

		// Listeners are set again on each call; the new ones replace the previous ones on the same
		// ListView.
		audioListView = (ListView) findViewById(R.id.notesAudiolist);
		audioListView.setAdapter(simpleAdapter);
		audioListView.setOnScrollListener(this); // 列表滚动监听
		audioListView.setOnItemClickListener(this); // 列表项目监听

	}

	/**
	 * Required by the scroll interface; no scroll handling is done.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	/**
	 * Copies the tapped entry into the audioName, audioFullName, audioLongSize and audioDate
	 * fields, which the option handlers read. The options are chosen by index: 0 plays, 1 renames,
	 * 2 deletes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The cast holds because onActivityResult stores every entry as a HashMap.
		HashMap<String, Object> map = (HashMap<String, Object>) audioList.get(position);
		audioName = (String) map.get("audioname");
		audioFullName = (String) map.get("fullname");
		audioLongSize = (String) map.get("audiolong");
		audioDate = (String) map.get("audiodate");
		currentPlayTotal = audioLongSize;// 总时间
		deletePosition = position; // 拿到要进行操作的item的id
		mDialogResourseID = R.array.audioArray;// 菜单内容对应的array
		Dialog dialog = new AlertDialog.Builder(NotesAudioList.this).setTitle(R.string.audio_select) // 录音菜单
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).setItems(mDialogResourseID, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (whichButton == 0)// 查看音频
						{
							showAudio(audioFullName);

						}
						else if (whichButton == 1)
						{
							renameDialog();
						}
						else if (whichButton == 2)// 删除
						{
							// Removes only the list entry; the recorded file stays on disk.
							audioList.remove(deletePosition);
							bindAudioData();
						}
					}
				}).create();
		dialog.show();
	}

	/*************************************
	 * 音频重命名
	 *************************************/
	private void renameDialog()
	{
		// The user types only the name; renameFile adds the fileFormat extension.
		final EditText renameText = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(NotesAudioList.this).setTitle("重命名").setIcon(android.R.drawable.ic_dialog_info).setView(renameText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						audioName = renameText.getText().toString();
						// 隐藏输入法
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(renameText.getWindowToken(), 0);
						// renameFile
						audioFullName = renameFile(audioName, fileFormat, audioFullName);// 录音文件完整路径
						// On failure the list entry keeps its old name and path.
						if (audioFullName == null)
						{
							Toast.makeText(NotesAudioList.this, "命名不成功，请返回", Toast.LENGTH_SHORT).show();
							return;
						}
						/**
						 * 重命名后更新audioList
						 */
						HashMap<String, Object> map = (HashMap<String, Object>) audioList.get(deletePosition);
						// Writes the new name and path into the entry at deletePosition, the index
						// saved when the item was tapped.
						map.put("audioname", audioName); // 音频显示名字
						map.put("fullname", audioFullName);
						audioList.set(deletePosition, map);
						bindAudioData();

						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/*************************************
	 * renameFile 重命名文件
	 * @param fileName 文件显示的名字
	 * @param fileFormat 文件的格式 如 ".png"
	 * @param absSrcPath 文件的完整路径
	 * @return 新文件的完整路径，源文件不存在或重命名失败时为null
	 *************************************/
	public String renameFile(String fileName, String fileFormat, String absSrcPath)
	{
		// Keeps the source directory and replaces only the file name. For example, /x/rec/old.amr
		// with name 'talk' and format '.amr' becomes /x/rec/talk.amr.
		String absFilePath;
		// 获取该文件
		File srcFile = new File(absSrcPath);
		// 判断文件是否存在
		if (!srcFile.exists())
		{
			absFilePath = null;
		}
		else
		{
			String tempAbsolute = srcFile.getAbsolutePath();
			// 截取前面部分；
			String tempAbsolutePrefix = tempAbsolute.substring(0, tempAbsolute.lastIndexOf("/"));
			// 建立新的文件
			String fullName = fileName + fileFormat;
			File mFileRename = new File(tempAbsolutePrefix, fullName);
			// 返回文件的完整地址
			absFilePath = srcFile.renameTo(mFileRename) ? mFileRename.getAbsolutePath() : null;

		}
		return absFilePath;
	}

	/**
	 * Fails only when the note title is blank after trimming; the message is shown and hidden two
	 * seconds later.
	 */
	private boolean validate()
	{
		boolean valid = true;

		String title = audioTitle.getText().toString(); // 笔记标题输入框
		if (title.trim().length() == 0) // 判断笔记标题输入框是否为空
		{
			showDialogMessage(getResources().getString(R.string.note_title_empty)); // 提示笔记名不能为空
			audioTitle.requestFocus();
			valid = false;
		}

		if (!valid)
		{
			dismissDialogMessage();
		}

		return valid;
	}

	/**
	 * Fails when no recording is waiting, so the upload dialog never opens for an empty list.
	 */
	private boolean isCheckFile()
	{
		boolean valid = true;
		if (audioList.size() == 0)
		{
			showDialogMessage(getResources().getString(R.string.note_audio_empty));
			valid = false;
		}
		if (!valid)
		{
			dismissDialogMessage();
		}

		return valid;
	}

	/**
	 * 功能：显示提示窗
	 * @param msg
	 */
	private void showDialogMessage(String msg)
	{
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutDialogMessage);
		layout.setVisibility(View.VISIBLE);

		TextView txtMessage = (TextView) findViewById(R.id.txt_dialog_Msg);
		txtMessage.setText(msg);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 功能：提示窗处理，2秒后自动关闭
	 */
	private void dismissDialogMessage()
	{
		// Each call posts its own two-second hide, so a message shown soon after another may
		// disappear early.
		Handler hander = new Handler();
		hander.postDelayed(new Runnable()
		{
			public void run()
			{
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutDialogMessage);
				layout.setVisibility(View.GONE);
			}
		}, 2000);
	}

	/**
	 * 批量上传音频Dialog窗口显示
	 **/
	public void showUploadDialog()
	{
		// The count and size shown are computed once, when the dialog opens.
		uploadDialog = new Dialog(NotesAudioList.this, R.style.Dialog_Fullscreen1);
		uploadDialog.setContentView(R.layout.custom_upload_dialog);
		// 显示上传的音频个数
		TextView totalNumber = (TextView) uploadDialog.findViewById(R.id.actualNumber);
		totalNumber.setText(getString(R.string.upload_total_pri) + audioList.size() + getString(R.string.upload_total_end));
		// 计算上传总大小
		TextView totalValue = (TextView) uploadDialog.findViewById(R.id.actualValue);
		long totalSize = 0;
		for (int i = 0; i < audioList.size(); i++)
		{
			totalSize += (Long) audioList.get(i).get("audioLength");
		}

		// Converts bytes to megabytes. For example, 1,000,000 bytes gives 0.95367431640625, which
		// changePoint rounds to 0.954.
		double totalSizeM = totalSize / (1024.0 * 1024.0);
		totalSizeM = changePoint(totalSizeM);
		totalValue.setText(String.valueOf(totalSizeM) + getString(R.string.upload_value_unit));

		// 开始上传按钮
		Button uploadButton = (Button) uploadDialog.findViewById(R.id.startUpload);
		uploadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cleared so the back-key listener no longer dismisses this dialog.
				isUploadDialog = false;
				// One timestamp covers the whole batch: uploadData and teamId (truncated to int)
				// are identical for every row written by this click.
				long uploadTime = System.currentTimeMillis();

				// Walks from the end of the list, so rows are written oldest recording first.
				for (int i = audioList.size() - 1; i > -1; i--)
				{
					String time = (String) audioList.get(i).get("audiolong");
					// Drops the first three characters of the display text, which relies on the
					// sound_recorder_time label added in onActivityResult being three characters
					// long.
					time = time.substring(3, time.length());
					UploadAudio uploadAudio = new UploadAudio();
					uploadAudio.audioName = (String) audioList.get(i).get("audioname");
					uploadAudio.audioPath = (String) audioList.get(i).get("fullname");
					// Unboxes the Long and narrows it to int; a length above Integer.MAX_VALUE
					// would wrap.
					uploadAudio.storeSize = (int) (long) (Long) audioList.get(i).get("audioLength");
					uploadAudio.noteName = audioTitle.getText().toString();
					uploadAudio.recordTime = (String) audioList.get(i).get("fulldate");
					uploadAudio.uploadProgress = 0;
					uploadAudio.uploadStatus = 1;
					uploadAudio.uploadData = uploadTime;
					uploadAudio.uploadingCurrent = 1;
					uploadAudio.teamId = (int) uploadTime;
					uploadAudio.courseId = course.getId();
					uploadAudio.unitId = curUnitId;
					uploadAudio.pageId = curPageId;
					uploadAudio.permission = PERMISSION_PUBLIC;
					uploadAudio.courseNoteType = 1;
					uploadAudio.audioTime = time;
					uploadAudio.userId = userId;
					uploadAudio.noteId = "default";
					// Every row is in the local database before the upload service is started
					// below.
					dbUtil.addUploadAudio(uploadAudio);
				}

				// 关闭dialog，清空audioList，绑定数据
				uploadDialog.dismiss();
				// Clearing and rebinding empties the list view before the activity finishes.
				audioList.clear();
				Log.d(TAG, "The audioList size is" + audioList.size());
				bindAudioData();
				// finish only schedules the close, so the service and UploadManager are still
				// started from this activity.
				finish();

				Intent startServiceIntent = new Intent(NotesAudioList.this, UploadAudioService.class);
				startServiceIntent.putExtra("tasktype", "uploadTask");
				startService(startServiceIntent);
				Intent uploadIntent = new Intent(NotesAudioList.this, UploadManager.class);
				startActivity(uploadIntent);
			}
		});

		uploadDialog.show();
		// Set after show, so the back-key listener acts only on an open dialog.
		isUploadDialog = true;

		// 设置背景半透
		LinearLayout dialogBack = (LinearLayout) uploadDialog.findViewById(R.id.layout_root);
		// Alpha 200 of 255 keeps the background partly see-through.
		dialogBack.getBackground().setAlpha(200);
		// Dialog的事件监听
		uploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK && isUploadDialog)
				{
					// 点击返回键 退出对话框
					isUploadDialog = false;
					uploadDialog.dismiss();
				}

				// Returning false lets the dialog's default back handling run as well.
				return false;
			}
		});

	}

	/**
	 * 上传----保留三位小数后返回double值
	 **/
	private double changePoint(double num)
	{
		// new BigDecimal(double) takes the exact binary value and rounds it half up to three
		// places, e.g. 0.95367431640625 becomes 0.954.
		double newNum = new BigDecimal(num).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		return newNum;
	}

	private String timeFormat(long currentDate)
	{
		Date date = new Date(currentDate);
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formats with a fixed pattern, then removes spaces, dashes and colons, leaving fourteen
		// digits in yyyyMMddHHmmss order.
		return simpleFormat.format(date).toString().replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");
	}

	/*************************************
	 * 显示音频的Dialog
	 * @param resource 音频文件的地址
	 **************************************/
	public void showAudio(final String resource)
	{
		Log.d(TAG, "show audio start!");
		dialog = new Dialog(NotesAudioList.this, R.style.Dialog_Fullscreen1);
		dialog.setContentView(R.layout.study_resource_audio);
		// The dismiss listener is attached before anything can fail, so every path that dismisses
		// the dialog also releases the player and the call listener.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				releasePlayer();
			}
		});
		dialog.show();
		// Lets onKey stop playback on the back key.
		isAudioDialogShow = true;
		audioDialogLay = (RelativeLayout) dialog.findViewById(R.id.audioDialogLay);
		// 设置背景半透
		audioDialogLay.getBackground().setAlpha(200);
		// 播放音频文件
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setLooping(false);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		currentUrl = resource;
		// A newly opened file always starts playing once prepared.
		isPlayed = false;
		boolean sourceSet = false;
		try
		{
			mediaPlayer.setDataSource(resource);
			sourceSet = true;
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// If the path cannot be set, dismissing triggers releasePlayer, and the method returns
		// before any call listener is registered.
		if (!sourceSet)
		{
			dialog.dismiss();
			return;
		}
		// Preparation completes later in onPrepared; the controls below stay disabled until then.
		mediaPlayer.prepareAsync();

		// TelephonyManager用于管理通话状态;
		stopListenCall();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new ListenMp3Player();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Nothing is playing yet, so a ring before onPrepared pauses nothing, and idle reports
		// stay ignored until a ring pauses playback.
		isMp3Player = false;
		isStopMp3Player = true;

		loadingView = (ImageView) dialog.findViewById(R.id.audioLoadingView);
		Animation rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		// A repeat count of -1 spins the icon without end, one turn per 500 ms, until onPrepared
		// clears the animation.
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setDuration(500L);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		loadingView.startAnimation(rotateAnimation);

		// 设置播放器的事件监听
		playBtn = (ImageButton) dialog.findViewById(R.id.btnPlay);
		audioPlayerLay = (RelativeLayout) dialog.findViewById(R.id.audioPalyerLay);
		dialog.setOnKeyListener(this);
		stopBtn = (ImageButton) dialog.findViewById(R.id.btnStop);

		curDur = (TextView) dialog.findViewById(R.id.curAudioDuration);
		totalDur = (TextView) dialog.findViewById(R.id.totalAudioDuration);
		seekBar = (SeekBar) dialog.findViewById(R.id.audioProgressBar);
		// The controls stay disabled until onPrepared, so no button reaches an unprepared player.
		seekBar.setEnabled(false);
		playBtn.setEnabled(false);
		stopBtn.setEnabled(false);
		seekBar.setOnSeekBarChangeListener(this);
		Log.d(TAG, "show audio end!");
	}

	/**
	 * 暂停音频播放
	 */
	public void stopPlayCall()
	{
		// Pauses only while playing, so calling it twice is harmless.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			playBtn.setImageResource(R.drawable.img_player_play);
		}
	}

	/**
	 * 重新播放音频
	 */
	public void reStartPlayCall()
	{
		if (mediaPlayer != null)
		{
			// Resumes from the paused position, replaces the call listener with a fresh one, and
			// marks playback active so a later ring can pause it again.
			mediaPlayer.start();
			stopListenCall();
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phoneStateListener = new ListenMp3Player();
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			isMp3Player = true;
			playBtn.setImageResource(R.drawable.img_player_pause);
		}
	}

	private void stopListenCall()
	{
		if (phoneStateListener != null)
		{
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// LISTEN_NONE unregisters the listener, and nulling the field makes repeated calls do
			// nothing.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
	}

	private void releasePlayer()
	{
		// Removed first, so the progress task cannot run after mediaPlayer becomes null.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		stopListenCall();
	}

	@Override
	protected void onDestroy()
	{
		// Releases before dismissing, so the onDismiss call to releasePlayer finds nothing left
		// and its null-checked steps do nothing more.
		releasePlayer();
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		super.onDestroy();
	}

	// 准备处理
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Runs for the first preparation and for each re-preparation after onCompletion; isPlayed
		// tells the two apart.
		loadingView.clearAnimation();
		isMp3Player = true;
		loadingView.setVisibility(View.INVISIBLE);
		audioPlayerLay.setVisibility(View.VISIBLE);
		playBtn.setEnabled(true);
		seekBar.setEnabled(true);
		stopBtn.setEnabled(true);
		seekBar.setProgress(0);
		// The bar works in percent out of 100. mUpdateTimeTask and onStopTrackingTouch translate
		// between it and player time through UiUtil.
		seekBar.setMax(100);
		if (!isPlayed)
		{
			playBtn.setImageResource(R.drawable.img_player_pause);
			mediaPlayer.start();
		}
		else
		{
			isPlayed = false;
		}

		// Set again on each preparation; the new listeners replace the earlier ones.
		playBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (mediaPlayer.isPlaying())
				{
					if (mediaPlayer != null)
					{
						mediaPlayer.pause();
						playBtn.setImageResource(R.drawable.img_player_play);
					}
				}
				else
				{
					if (mediaPlayer != null)
					{
						mediaPlayer.start();
						playBtn.setImageResource(R.drawable.img_player_pause);
					}
				}
			}
		});

		stopBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stopPlay();
			}
		});
		// Restarts the progress task even when the re-prepared file stays paused, so the bar shows
		// the start position.
		updateProgressBar();
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar()
	{
		// The first update runs 100 ms from now, and each run posts the next one.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Refreshes the playback time and seekbar every 100 ms
	 * */
	private Runnable mUpdateTimeTask = new Runnable()
	{
		public void run()
		{
			// Runs every 100 ms until removed in onCompletion, stopPlay, onStartTrackingTouch or
			// when the player is released.
			// The total time shown is the stored text, not getDuration.
			long totalDuration = mediaPlayer.getDuration();
			long currentDuration = mediaPlayer.getCurrentPosition();
			// Displaying Total Duration time
			totalDur.setText(currentPlayTotal);
			// Displaying time completed playing
			curDur.setText(UiUtil.milliSecondsToTimer(currentDuration));
			// Updating progress bar
			int progress = UiUtil.getProgressPercentage(currentDuration, totalDuration);
			seekBar.setProgress(progress);
			// Running this task again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Instead of staying in the completed state, the player is reset and prepared again with
		// the same file so Play works once more. The stream type, listeners and looping are
		// applied again after the reset.
		mediaPlayer.stop();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setLooping(false);
		try
		{
			mediaPlayer.setDataSource(currentUrl);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Set after prepareAsync but before its onPrepared callback arrives, so the re-prepared
		// file is not started automatically.
		if (!isPlayed)
		{
			playBtn.setImageResource(R.drawable.img_player_play);
			isPlayed = true;
		}
	}

	public void stopPlay()
	{
		// Stops and releases the player, then dismisses the dialog. The dismiss listener's
		// releasePlayer then finds mediaPlayer null and only unregisters the call listener.
		mediaPlayer.stop();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mediaPlayer.release();
		mediaPlayer = null;
		isAudioDialogShow = false;
		dialog.dismiss();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean result = false;
		// Consumes the back key while the player dialog is shown; returning true keeps the dialog
		// from handling it too.
		if (keyCode == KeyEvent.KEYCODE_BACK && isAudioDialogShow)
		{
			// 点击返回键 退出对话框
			stopPlay();
			result = true;
		}
		return result;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	/**
	 * Halts bar updates while the thumb is dragged, so the task does not pull it back.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mediaPlayer.getDuration();
		// Converts the 0–100 bar position back to a time using the player's duration, seeks there,
		// then resumes updates.
		int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(), totalDuration);

		// forward or backward to certain seconds
		mediaPlayer.seekTo(currentPosition);
		// update timer progress again
		updateProgressBar();
	}

}
