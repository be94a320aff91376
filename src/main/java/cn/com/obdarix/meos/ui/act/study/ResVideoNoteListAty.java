/*
 * Shows the video notes of one video resource as a paged list, with a detail panel for the
 * selected note and dialogs that choose how the server sorts and filters the notes. initLoadData
 * asks the bound service for the first page and for a frame grab at the current playback time.
 * Every answer comes back through receiveResponse, which appends pages, rebuilds the detail panel
 * and updates counts. The rem* fields hold the note shown in leftBody and the action in flight, so
 * one evaluation or attention change is tracked at a time. Paging, the sort dialogs and
 * onActivityResult restart the list by resetting the page fields and calling loadService.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.DefaultDialog;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoPictureAtTimeResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourceNoteListResponse;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.sdk.model.VideoResourceItem;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 视频笔记列表
 */
public class ResVideoNoteListAty extends MeosBindServiceAty {

	private static final String TAG = "ResVideoNoteListAty";
	/**
	 * Ids for the managed dialogs opened through showDialog and built in onCreateDialog.
	 * TIME_SORT_DIALOG is the top-level sort screen; the other two are its sub-screens.
	 */
	private static final int TIME_SORT_DIALOG = 1;
	private static final int ITEM_TIME_DIALOG = 2;
	private static final int ITEM_SORT_DIALOG = 3;
	/**
	 * Request codes for startActivityForResult. Both lead onActivityResult to reload the list from
	 * page 1 when the child returns RESULT_OK.
	 */
	private static final int REFRESH_DATA = 10002;
	private static final int EDIT_PICTURE = 10001;

	private ListView noteListView;
	private Button backButton, sortButton;
	private LinearLayout leftBody, rightBody, showEmptyBody, belowBody;
	private Resource currentResource;
	private String playUrl, resourceId, courseId;
	private Long currentTime, totalTime;
	/**
	 * Total note count reported by the server for the current sort and filter. It decides whether
	 * another page is requested and whether the empty layout is shown.
	 */
	private int _TotalCount;
	/**
	 * Notes asked for per request; used with _CurrentPage to tell whether the server still has
	 * notes to send.
	 */
	private int _PageSize = 8;
	/**
	 * One-based page number sent with the next list request. It is reset to 1 whenever the list
	 * restarts.
	 */
	private int _CurrentPage = 1;
	private LayoutInflater mInflater = null;
	private ImageView emptyImageView, createNewLabel, createNewPicture,
			createNewVideo;
	private VideoNoteAdapter videoNoteAdapter;
	/**
	 * tempVideoResourceList holds the page just received; videoResourceList accumulates every page
	 * so far and backs the adapter.
	 */
	private List<VideoResourceItem> tempVideoResourceList, videoResourceList;
	/**
	 * The note shown in the left detail panel. Its counters and attention state are edited in
	 * place when the service confirms an action.
	 */
	private VideoResourceItem remResourceItem;
	/**
	 * remPosition is the list index of remResourceItem, used to write it back. remAttentionStatus
	 * is the attention value last requested for its author.
	 */
	private int remPosition, remAttentionStatus;
	/**
	 * remAgreeStatus and remOpposeStatus mark an evaluation sent and not yet answered.
	 * isShowContent tracks whether media text is expanded. isSortType is true when the default
	 * sort (create date, all notes) is active.
	 */
	private boolean remAgreeStatus, remOpposeStatus, isShowContent,isSortType;
	private TextView contentText;// 内容
	public ImageUtil imageUtil;
	/**
	 * Parts of currentTime filled in by getSplitTimeFormat and sent as strings with the frame-grab
	 * request.
	 */
	private int mHours;
	private int mMinutes;
	private int mSeconds;
	private int mMillSeconds;
	private Button hintButton;
	/**
	 * Dialog handles. itemTimeDialog stores its dialog in showItemSortDialog and itemSortDialog
	 * stores its own in showItemTimeDialog; mDownloadDialog is the loading indicator.
	 */
	private Dialog showTimeSortDialog, showItemSortDialog, showItemTimeDialog,
			mDownloadDialog;
	/**
	 * Labels of the current time and attribute choices, shown on the top sort screen. They are
	 * changed by the sub-screens.
	 */
	private String sort1ShowText, sort2ShowText;
	private SortFieldType sortFieldType1, sortFieldType2;
	private SortType sortType1;
	/**
	 * Value labels on the top sort screen, kept as fields so onPrepareDialog can refresh them each
	 * time the cached dialog is shown again.
	 */
	TextView textItem3, textItem4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws; the flag then
		// hides the status bar for a full-screen list.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.setCLassName(ResVideoNoteListAty.class.getName());
		setContentView(R.layout.res_video_note_list);
		// Field inherited from the base activity; set here so the base class does not show its
		// menu for this screen.
		isShowMenu = false;
		initView();

		// Default sort: newest created first, no attribute filter. loadService reads these fields,
		// so they must be set before the first list request.
		sort1ShowText = getResources().getString(R.string.video_note_sort_time2);
		sort2ShowText = getResources().getString(R.string.video_note_sort_sort1);
		sortFieldType1 = SortFieldType.CREATE_DATE;
		sortFieldType2 = SortFieldType.ALL;
		sortType1 = SortType.DESC;

	}
	/**
     * 分类按钮监听和返回按钮监听
     */
    private void initView() {
    	backButton = (Button)findViewById(R.id.video_list_back);
    	backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ResVideoNoteListAty.this.finish();
			}
    		
    	});
    	// Opens the top sort screen; the sub-screens are reached from it.
    	sortButton = (Button)findViewById(R.id.video_list_sort);
    	sortButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog(TIME_SORT_DIALOG);
			}
    		
    	});
    	// The hint button closes the screen, the same as the back button.
    	hintButton = (Button)findViewById(R.id.video_list_hint);
    	hintButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ResVideoNoteListAty.this.finish();
			}
    		
    	});
		belowBody = (LinearLayout) findViewById(R.id.video_list_below);
		noteListView = (ListView) findViewById(R.id.video_list_item);
		leftBody = (LinearLayout) findViewById(R.id.video_list_below_left);
		// Alpha 0 keeps the detail panels' background drawables in place but makes them fully
		// transparent.
		leftBody.getBackground().setAlpha(0);
		rightBody = (LinearLayout) findViewById(R.id.video_list_below_right);
		rightBody.getBackground().setAlpha(0);
		showEmptyBody = (LinearLayout) findViewById(R.id.video_list_right_empty);
		emptyImageView = (ImageView) findViewById(R.id.video_list_empty_show);
		createNewLabel = (ImageView) findViewById(R.id.video_list_new_label);
		createNewPicture = (ImageView) findViewById(R.id.video_list_new_picture);
		createNewVideo = (ImageView) findViewById(R.id.video_list_new_video);
		// The launching intent must carry a Resource under "resource" plus courseId, currentTime
		// and totalTime. Without the resource, getId below throws a NullPointerException.
		Bundle listBundle = this.getIntent().getExtras();
		currentResource = (Resource) listBundle.get("resource");
		resourceId = currentResource.getId();
		playUrl = currentResource.url;
		courseId = listBundle.getString("courseId");
		currentTime = listBundle.getLong("currentTime");
		totalTime = listBundle.getLong("totalTime");
		// The inflater is reused by the adapter rows and by the three detail-panel builders.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageUtil = ImageUtil.getInstance(this);
		// Both lists start empty and non-null so the first response can append to
		// videoResourceList straight away.
		tempVideoResourceList = new ArrayList<VideoResourceItem>();
		videoResourceList = new ArrayList<VideoResourceItem>();
	}

	@Override
	public void initLoadData() {
		// Starts two requests: the first page of notes, then a frame of the video at currentTime.
		// The frame's time parts are computed just before the call.
		loadService();
		getSplitTimeFormat(currentTime);
		mService.getVideoPictureByTime(ResVideoNoteListAty.class, playUrl,
				String.valueOf(mHours), String.valueOf(mMinutes),
				String.valueOf(mSeconds), String.valueOf(mMillSeconds));
	}

	/**
	 * 把毫秒数拆分成时、分、秒、毫秒
	 * 
	 * @param time
	 *            时间(毫秒)
	 */
	public void getSplitTimeFormat(long time) {
		// Splits milliseconds into parts. For 3,723,456 ms: 3723 seconds give hours 1, minutes 62
		// - 60 = 2, seconds 3723 % 60 = 3, and milliseconds 3,723,456 % 1000 = 456.
		mHours = (int) (time / 1000 / 3600);
		mMinutes = (int) ((time / 1000 / 60) - mHours * 60);
		mSeconds = (int) ((time / 1000) % 60);
		mMillSeconds = (int) ((time) % 1000);
	}

	/**
	 * False before the first page and after a scroll has claimed the next page; set true once a
	 * page has been appended. loadService runs only while it is false, and the scroll listener
	 * asks for a page only while it is true.
	 */
	boolean isLoading = false;

	/**
	 * 获取视频笔记列表,数据服务
	 */
	private void loadService() {
		// Each request opens a fresh loading dialog, closed by dismissDialog when the list answer
		// arrives.
		if (!isLoading) {
			showDownloadDialog();
			// Remembers whether the default sort is active when the request leaves, so an empty
			// answer can offer the create buttons instead of the "no results for this sort" image.
			if (sortFieldType1.compareTo(SortFieldType.CREATE_DATE) == 0&&sortFieldType2.compareTo(SortFieldType.ALL) == 0)
			{
				isSortType=true;
			}
			else
			{
				isSortType=false;
			}
			// The answer arrives later in receiveResponse under video_GetVideoResourceNoteList;
			// the sort and page fields are read now, when the request is sent.
			mService.getVideoResourceNoteList(ResVideoNoteListAty.class,
					courseId, resourceId, sortFieldType1, sortType1,
					sortFieldType2, _CurrentPage, _PageSize);
		}
	}

	/**
	 * 取得服务端返回内容，更新videoResourceList数据，并绑定到View，实现点击功能
	 */
	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		// The base class handles the response first; the switch then handles the task types this
		// screen starts.
		super.receiveResponse(intent, taskType, action, response);
		switch (taskType) {
		// 解析视频笔记列表数据
		case video_GetVideoResourceNoteList: {
			// The total is stored before the empty check, so the scroll listener's page test uses
			// the latest count.
			_TotalCount = ((GetVideoResourceNoteListResponse) response)
					.getTotal();
			// Zero notes: hide the list, show the empty layout, close the loading dialog and
			// return without setting isLoading or touching the adapter.
			if (_TotalCount == 0) {
				showEmptyBody.setVisibility(View.VISIBLE);
				noteListView.setVisibility(View.GONE);
				// With the default sort the user is offered ways to create a note (label, picture,
				// video clip). With a custom sort only the empty-sort image is shown.
				if (isSortType) {
					emptyImageView
							.setImageResource(R.drawable.img_video_stu_nodata_tip);
					createNewLabel.setVisibility(View.VISIBLE);
					createNewLabel.setOnClickListener(labelButtonListener);
					createNewPicture.setVisibility(View.VISIBLE);
					createNewPicture.setOnClickListener(pictureButtonListener);
					createNewVideo.setVisibility(View.VISIBLE);
					createNewVideo.setOnClickListener(videoButtonListener);
				} else {
					emptyImageView
							.setImageResource(R.drawable.video_list_sort_empty);
					createNewLabel.setVisibility(View.GONE);
					createNewPicture.setVisibility(View.GONE);
					createNewVideo.setVisibility(View.GONE);
				}
				dismissDialog();
				return;
			}
			showEmptyBody.setVisibility(View.GONE);
			noteListView.setVisibility(View.VISIBLE);
			// A partly opaque list background, alpha 200 of 255, once there are notes to show.
			noteListView.getBackground().setAlpha(200);
			// A null page list becomes empty so the loop below adds nothing and cannot throw.
			tempVideoResourceList = ((GetVideoResourceNoteListResponse) response)
					.getVideoResourceItems();
			if (tempVideoResourceList == null) {
				tempVideoResourceList = new ArrayList<VideoResourceItem>();
			}
			// Appends rather than replaces, so videoResourceList grows page by page until the list
			// is restarted.
			for (VideoResourceItem cov : tempVideoResourceList) {
				videoResourceList.add(cov);
			}
			dismissDialog();

			// Lets the scroll listener ask for the next page once the user reaches the last row.
			isLoading = true;

			// Later pages reuse the adapter, which already holds videoResourceList. Page 1 builds
			// a new adapter and attaches fresh item and scroll listeners.
			if (_CurrentPage > 1) {
				videoNoteAdapter.notifyDataSetChanged();
			} else {
				// The adapter is given videoResourceList itself, so rows added later appear after
				// notifyDataSetChanged.
				videoNoteAdapter = new VideoNoteAdapter(this,
						R.layout.video_list_note_item, R.id.item_agress_text,
						videoResourceList);
				noteListView.setAdapter(videoNoteAdapter);

				noteListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Guards against a click that lands after the list was cleared for a
						// reload; such clicks are logged and ignored.
						if (position < videoResourceList.size() && position >= 0) {
							remPosition = position;
							remResourceItem = videoResourceList.get(position);
							VideoResourceItem item = videoResourceList
									.get(position);
							if (leftBody != null) {
								// The panel holds one detail view at a time; it is emptied before
								// the view for the clicked note is added.
								leftBody.removeAllViews();
								// Type 1 is a label note, 3 a picture note and 2 a video clip.
								// Each tells the service to count one more view of that kind, then
								// shows the matching detail layout; other types leave the panel
								// empty.
								if (item.Type == 1) {
									mService.UpdateVideoLabelBrowseNum(
											ResVideoNoteListAty.class,
											remResourceItem.getId());
									leftBody.addView(findLabelView());
								} else if (item.Type == 3) {
									mService.UpdateVideoDrawBrowseNum(
											ResVideoNoteListAty.class,
											remResourceItem.getId());
									leftBody.addView(findPictureView());
								} else if (item.Type == 2) {
									mService.UpdateVideoCuttingBrowseNum(
											ResVideoNoteListAty.class,
											remResourceItem.getId());
									leftBody.addView(findMediaView());
								}
							

							}
						} else {
							Log.e(TAG, ">>>>点击太快导致数组索引越界： position="
									+ position + " CourseListStore.size()="
									+ videoResourceList.size());
						}
					}
				});

				// 给listview 添加滚动事件
				noteListView.setOnScrollListener(new OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						// 当不滚动时
						case OnScrollListener.SCROLL_STATE_IDLE: {
							// 判断滚动到底部
							if (view.getLastVisiblePosition() == view
									.getCount() - 1) {
								// Reached when scrolling stops with the last row visible.
								// isLoading is true only after a page has arrived, so repeated
								// stops do not ask twice for the same page.
								if (isLoading) {
									// Example with 20 notes and 8 per page: stops at the bottom
									// move the page to 2 (8 < 20, load), 3 (16 < 20, load), then 4
									// (24 is not < 20, no request). From then on isLoading stays
									// false and no more pages are asked for.
									_CurrentPage++;
									isLoading = false;
									// 页面数据是否已经加载完
									if ((_CurrentPage - 1) * _PageSize < _TotalCount) {
										// 加载分页数据
										loadService();
									}
								}
							}
							break;
						}
						default:
							break;
						}

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});

			}
			break;
		}
		// 评价返回
		case video_CreateVideoNotesEvaluation: {
			// On success the count for the side the user chose grows by one and IsEvaluation
			// becomes 1, which stops further evaluation of this note.
			if (((CommonNotDataResponse) response).getStatus() == true) {
				if (remAgreeStatus) {
					// 赞同+1
					remResourceItem.NoteValueZ = remResourceItem.NoteValueZ + 1;
					remResourceItem.IsEvaluation = 1;
				}
				if (remOpposeStatus) {
					// 不同意+1
					remResourceItem.NoteValueC = remResourceItem.NoteValueC + 1;
					remResourceItem.IsEvaluation = 1;
				}
				// The detail view is rebuilt from the updated note to show the new counts. The
				// rebuild resets remAgreeStatus and remOpposeStatus to false.
				if (leftBody != null) {
					leftBody.removeAllViews();
					if (remResourceItem.Type == 1) {
						leftBody.addView(findLabelView());
					} else if (remResourceItem.Type == 3) {
						leftBody.addView(findPictureView());
					} else if (remResourceItem.Type == 2) {
						leftBody.addView(findMediaView());
					}
				}
				// Writes the note back at its index and refreshes the rows, so the list shows the
				// same counts as the panel.
				videoResourceList.set(remPosition, remResourceItem);
				videoNoteAdapter.notifyDataSetChanged();
			} else {
				// A failed evaluation clears the in-flight flags so the user may try again.
				remAgreeStatus = false;
				remOpposeStatus = false;
				Toast.makeText(
						this,
						getResources().getString(
								R.string.video_note_advise_error), 0).show();
			}

			break;
		}
		case user_changeAttentionStatus: {
			// On success the note takes the requested attention value and its detail view is
			// rebuilt to show the matching button label.
			if (((CommonNotDataResponse) response).getStatus() == true) {
				if (remAttentionStatus == 1) {
					remResourceItem.AttentionStatus = 1;
				} else if (remAttentionStatus == 2) {
					remResourceItem.AttentionStatus = 2;
				}
				if (leftBody != null) {
					leftBody.removeAllViews();
					if (remResourceItem.Type == 1) {
						leftBody.addView(findLabelView());
					} else if (remResourceItem.Type == 3) {
						leftBody.addView(findPictureView());
					} else if (remResourceItem.Type == 2) {
						leftBody.addView(findMediaView());
					}
				}
				// When the list is filtered by attention, a change of attention can add or remove
				// notes, so the list is restarted from page 1 and the panel emptied.
				if (sortFieldType2.compareTo(SortFieldType.ATTENTION) == 0) {
					dismissLoadingProcess();
					_CurrentPage = 1;
					_TotalCount = 0;
					isLoading = false;
					videoResourceList.clear();
					if (videoNoteAdapter != null) {
						videoNoteAdapter.notifyDataSetChanged();
					}
					if (leftBody != null) {
						leftBody.removeAllViews();
					}
					loadService();
				} else {
					// Under other filters the list stays, but every note whose CreateUserID equals
					// this note's author takes the new attention value. Notes with a null author
					// id are skipped.
					for (int i = 0; i < videoResourceList.size(); i++) {
						VideoResourceItem item = videoResourceList.get(i);
						if (item.CreateUserID != null && item.CreateUserID.equals(remResourceItem.CreateUserID)) {
							item.AttentionStatus = remAttentionStatus;
							videoResourceList.set(i, item);
						}
					}
					videoNoteAdapter.notifyDataSetChanged();

					dismissLoadingProcess();
				}

			} else {

				dismissLoadingProcess();
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.video_note_Attention_error), 0).show();
				// A failed change puts the requested value back to the note's stored state.
				remAttentionStatus = remResourceItem.AttentionStatus;
			}

			break;
		}
		// 获取视频指定时间的截图
		case video_getVideoPictureAtTime: {
			// On success the frame at currentTime is drawn into belowBody through ImageUtil, with
			// a default drawable as fallback. On failure a reminder toast is shown.
			if (((GetVideoPictureAtTimeResponse) response).getStatus() == true) {
				GetVideoPictureAtTimeResponse res = (GetVideoPictureAtTimeResponse) response;
				imageUtil.displayVideoList(belowBody, res.getmImagePath(),
						R.drawable.img_video_big_default);
			} else {
				WindowHelper.showToast(
						this,
						getResources().getString(R.string.remind),
						getResources().getString(
								R.string.video_get_picture_fail));
			}
			break;
		}
		case video_updateLabelBrowseNum: {
			// The view-count updates need nothing on success; only a failure is reported to the
			// user.
			if (((CommonNotDataResponse) response).getStatus() == true) {

			} else {
				WindowHelper.showToast(
						this,
						getResources().getString(R.string.remind),
						getResources().getString(
								R.string.str_common_show_hint));
			}
			break;
		}
		case video_updateCuttingBrowseNum: {
			if (((CommonNotDataResponse) response).getStatus() == true) {

			} else {
				WindowHelper.showToast(
						this,
						getResources().getString(R.string.remind),
						getResources().getString(
								R.string.str_common_show_hint));
			}
			break;
		}
		case video_updateDrawBrowseNum: {
			if (((CommonNotDataResponse) response).getStatus() == true) {

			} else {
				WindowHelper.showToast(
						this,
						getResources().getString(R.string.remind),
						getResources().getString(
								R.string.str_common_show_hint));
			}
			break;
		}

		// Task types this screen does not handle are only logged.
		default:
			Log.d(TAG, "视频笔记获取资源失败 taskType：" + taskType);
			break;
		}
	}

	/**
	 * listview适配器
	 * */
	private class VideoNoteAdapter extends
			ArrayAdapter<VideoResourceItem> {
		/**
		 * Holds the list given to the constructor, which is videoResourceList, so getCount follows
		 * its current size.
		 */
		private List<VideoResourceItem> List;
		private int mResource;
		private Context mContext;
		private View view = null;

		/**
		 * textViewResourceId is passed on to ArrayAdapter, but getView inflates and fills each row
		 * itself.
		 */
		public VideoNoteAdapter(Context context, int resource,
				int textViewResourceId, List<VideoResourceItem> objects) {
			super(context, resource, textViewResourceId, objects);
			mContext = context;
			mResource = resource;
			this.List = objects;
		}

		@Override
		public int getCount() {
			return List.size();
		}

		@Override
		public VideoResourceItem getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is null when the ListView has no recycled row to offer; a new row and
			// its holder are made then.
			view = convertView;
			VideoResourceItem rowData = getItem(position);
			if (view == null) {
				convertView = mInflater.inflate(R.layout.video_list_note_item,
						null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			// Recycled rows carry their ViewHolder as the tag, so child lookups are not repeated
			// on each bind.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			TextView textAgree = holder.getTextAgree();
			textAgree.setText(String.valueOf(rowData.NoteValueZ));

			TextView textOppose = holder.getTextOppose();
			textOppose.setText(String.valueOf(rowData.NoteValueC));

			TextView textContent = holder.getTextContent();
			textContent.setText(String.valueOf(rowData.content));

			ImageView videoTag = holder.getImageTag();
			// Picks the type badge with the same codes used elsewhere: 1 label, 2 clip, 3 picture.
			// Any other value leaves the badge a recycled row already had.
			switch (rowData.Type) {
			case 1:
				videoTag.setImageResource(R.drawable.img_video_list_label);
				break;
			case 2:
				videoTag.setImageResource(R.drawable.img_video_list_media);
				break;
			case 3:
				videoTag.setImageResource(R.drawable.img_video_list_picture);
				break;
			}

			holder.getImageAgree().setImageResource(
					R.drawable.img_video_list_agree);

			holder.getImageOppose().setImageResource(
					R.drawable.img_video_list_oppose);

			RelativeLayout videoBack = holder.getImageBack();
			// Label rows get a fixed background. Clip and picture rows load the note's ResourceUrl
			// into the background through ImageUtil, with a default picture as fallback.
			switch (rowData.Type) {
			case 1:videoBack.setBackgroundResource(R.drawable.img_video_back_label);
			break;
			case 2:
				imageUtil.displayVideoList(videoBack,
						rowData.ResourceUrl, R.drawable.img_video_back_picture);
				break;
			case 3:
				imageUtil.displayVideoList(videoBack,
						rowData.ResourceUrl, R.drawable.img_video_back_picture);
				break;
			}

			// Makes the row's own background transparent so the list's background shows through.
			convertView.getBackground().setAlpha(0);
			return convertView;
		}

		/**
		 * Finds each child view the first time its getter is called and caches it, so each row
		 * does the lookups once.
		 */
		private class ViewHolder {
			private RelativeLayout image_back = null;
			private ImageView image_tag = null;
			private ImageView image_agree = null;
			private ImageView image_oppose = null;

			private TextView text_agree = null;
			private TextView text_oppose = null;
			private TextView text_content = null;

			private View mRow;

			public ViewHolder(View row) {
				this.mRow = row;
			}

			public RelativeLayout getImageBack() {
				if (null == image_back) {
					image_back = (RelativeLayout) mRow
							.findViewById(R.id.item_back_image);
				}
				return image_back;
			}

			public ImageView getImageTag() {
				if (null == image_tag) {
					image_tag = (ImageView) mRow
							.findViewById(R.id.item_type_tag);
				}
				return image_tag;
			}

			public ImageView getImageAgree() {
				if (null == image_agree) {
					image_agree = (ImageView) mRow
							.findViewById(R.id.item_agree_img);
				}
				return image_agree;
			}

			public ImageView getImageOppose() {
				if (null == image_oppose) {
					image_oppose = (ImageView) mRow
							.findViewById(R.id.item_oppose_img);
				}
				return image_oppose;
			}

			public TextView getTextAgree() {
				if (null == text_agree) {
					text_agree = (TextView) mRow
							.findViewById(R.id.item_agress_text);
				}
				return text_agree;
			}

			public TextView getTextOppose() {
				if (null == text_oppose) {
					text_oppose = (TextView) mRow
							.findViewById(R.id.item_aoppose_text);
				}
				return text_oppose;
			}

			public TextView getTextContent() {
				if (null == text_content) {
					text_content = (TextView) mRow
							.findViewById(R.id.item_content_text);
				}
				return text_content;
			}
		}

	}

	/**
	 * Opens the label editor with the course, resource, playback URL and times as strings.
	 * REFRESH_DATA makes a RESULT_OK return reload the list.
	 */
	private OnClickListener labelButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent labelIntent = new Intent(ResVideoNoteListAty.this,
					ResVideoNewLabel.class);
			labelIntent.putExtra("isfrom", 2);
			labelIntent.putExtra("courseId", courseId);
			labelIntent.putExtra("recourseId", resourceId);
			labelIntent.putExtra("playUrl", playUrl);
			labelIntent.putExtra("currentTime", String.valueOf(currentTime));
			labelIntent.putExtra("totalTime", String.valueOf(totalTime));
			startActivityForResult(labelIntent, REFRESH_DATA);
		}
	};
	/**
	 * Opens the screenshot editor for a new picture note with the same context strings. A
	 * RESULT_OK return reloads the list.
	 */
	private OnClickListener pictureButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent pictureIntent = new Intent(ResVideoNoteListAty.this,
					ResVideoScrshotAty.class);
			pictureIntent.putExtra("courseId", courseId);
			pictureIntent.putExtra("recourseId", resourceId);
			pictureIntent.putExtra("playUrl", playUrl);
			pictureIntent.putExtra("currentTime", String.valueOf(currentTime));
			pictureIntent.putExtra("totalTime", String.valueOf(totalTime));
			startActivityForResult(pictureIntent, REFRESH_DATA);
		}
	};
	/**
	 * Opens the clip editor. Unlike the other two, it passes the whole Resource and the playback
	 * time as a long in a Bundle.
	 */
	private OnClickListener videoButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent videoIntent = new Intent(ResVideoNoteListAty.this,
					ResVideoClipAty.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("resource", currentResource);
			bundle.putString("courseId", courseId);
			bundle.putLong("playTime", currentTime);
			videoIntent.putExtras(bundle);
			startActivityForResult(videoIntent, REFRESH_DATA);
		}
	};

	/**
	 * 标签布局
	 * */
	private View findLabelView() {
		// Each detail view starts with no evaluation in flight; the clicks below set these flags
		// when they send a request.
		remAgreeStatus = false;
		remOpposeStatus = false;
		View view = mInflater
				.inflate(R.layout.video_note_detail_label, null);
		// Fields are filled only when a note is selected; otherwise the bare layout is returned.
		if (remResourceItem != null) {
			TextView contentView = (TextView) view
					.findViewById(R.id.video_label_context_text);
			contentView.setText(remResourceItem.content);
			ImageView userImage = (ImageView) view
					.findViewById(R.id.video_label_user);
			imageUtil.displayImageAccount(userImage,
					remResourceItem.CreateUserImage,
					R.drawable.img_accout_logo);

			TextView userName = (TextView) view
					.findViewById(R.id.video_label_user_name);
			userName.setText(remResourceItem.CreateUser);

			TextView createTime = (TextView) view
					.findViewById(R.id.video_label_user_date);
			createTime.setText(remResourceItem.CreateTime);

			TextView browerCount = (TextView) view
					.findViewById(R.id.video_label_user_number);
			// View count cut to int, followed by the video_note_list_view suffix string.
			browerCount.setText(new StringBuilder(String
					.valueOf(String.valueOf((int) remResourceItem.ViewNum)))
					.append(getResources().getString(
							R.string.video_note_list_view)).toString());

			TextView agreeView = (TextView) view
					.findViewById(R.id.video_label_agress_text);
			agreeView.setText(String.valueOf(remResourceItem.NoteValueZ));

			TextView opposeView = (TextView) view
					.findViewById(R.id.video_label_oppose_text);
			opposeView.setText(String.valueOf(remResourceItem.NoteValueC));

			ImageView agreeImage = (ImageView) view
					.findViewById(R.id.video_label_agree_img);
			agreeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Evaluation is sent only when the server says the note is not yet evaluated
					// (IsEvaluation 0) and no request is in flight. Otherwise the same advice
					// toast is shown.
					if (remResourceItem.IsEvaluation == 1) {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					} else if (remResourceItem.IsEvaluation == 0 && !remAgreeStatus && !remOpposeStatus) {
						// Agree is sent as "1", oppose as "0". The flag set after the call tells
						// the response handler which counter to raise.
						mService.evaluateVideoNote(ResVideoNoteListAty.class,
								remResourceItem.getId(),
								String.valueOf(remResourceItem.Type),
								String.valueOf(1));
						remAgreeStatus = true;
					} else {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					}
				}
			});

			ImageView opposeImage = (ImageView) view
					.findViewById(R.id.video_label_oppose_img);
			opposeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (remResourceItem.IsEvaluation == 1) {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					} else if (remResourceItem.IsEvaluation == 0 && !remAgreeStatus && !remOpposeStatus) {
						mService.evaluateVideoNote(ResVideoNoteListAty.class,
								remResourceItem.getId(),
								String.valueOf(remResourceItem.Type),
								String.valueOf(0));
						remOpposeStatus = true;
					} else {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					}
				}
			});
			TextView labelPostiton = (TextView) view
					.findViewById(R.id.video_label_play_message);
			// labelTime is in seconds; timeFormat turns it into hours, minutes and seconds for
			// display.
			labelPostiton.setText(timeFormat(this, remResourceItem.labelTime));

			LinearLayout playLayout = (LinearLayout) view
					.findViewById(R.id.video_label_user_play);
			playLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent playIntent = new Intent(ResVideoNoteListAty.this,
							ResSimpleVideoAty.class);
					playIntent.putExtra("simpleUrl", playUrl);
					// The player takes its start position in milliseconds as a string, hence the
					// factor of 1000. "default" is passed as the end time.
					playIntent.putExtra("startTime",
							String.valueOf(remResourceItem.labelTime * 1000));
					playIntent.putExtra("endTime", "default");
					startActivity(playIntent);
				}
			});
			Button attention = (Button) view
					.findViewById(R.id.video_label_user_attention);
			// Only for userType 2. The button is shown when the author id, with hyphens removed,
			// is non-empty and differs from the signed-in user's id.
			if (remResourceItem.userType == 2) {
				String newUserId = "";
				if (remResourceItem.CreateUserID != null
						&& !remResourceItem.CreateUserID.trim().equals("")) {
					newUserId = remResourceItem.CreateUserID.replace("-", "");
				}
				// The id with hyphens removed is compared with the current user's id; an empty id
				// hides the button.
				if (!newUserId.equals(((MyApp) getApplicationContext()).currentUser
						.getId()) && !newUserId.equals("")) {
					attention.setVisibility(View.VISIBLE);
					if (remResourceItem.AttentionStatus == 2) {
						attention.setText(getResources().getString(
								R.string.video_note_list_attention));
					} else if (remResourceItem.AttentionStatus == 1) {
						attention.setText(getResources().getString(
								R.string.video_note_list_cancel));
					} else {
						attention.setText(getResources().getString(
								R.string.video_note_list_attention));
					}
				} else {
					attention.setVisibility(View.INVISIBLE);
				}
				attention.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Toggles between the two states: status 2 sends "1" and status 1 sends
						// "2". The requested value is kept in remAttentionStatus for the response
						// handler; any other status sends nothing.
						if (remResourceItem.AttentionStatus == 2) {
							showLoadingProcess(ResVideoNoteListAty.this,
									R.string.str_common_change_attention);
							mService.changeAttentionStatus(
									ResVideoNoteListAty.class,
									remResourceItem.CreateUserID, courseId,
									String.valueOf(1));
							remAttentionStatus = 1;
						} else if (remResourceItem.AttentionStatus == 1) {
							showLoadingProcess(ResVideoNoteListAty.this,
									R.string.str_common_change_attention);
							mService.changeAttentionStatus(
									ResVideoNoteListAty.class,
									remResourceItem.CreateUserID, courseId,
									String.valueOf(2));
							remAttentionStatus = 2;
						}
					}
				});

			} else {
				attention.setVisibility(View.INVISIBLE);
			}

		}
		// Returned unattached; the caller adds it to leftBody.
		return view;
	}

	/**
	 * 把总的秒数转换成时分秒。
	 * 
	 * @param context
	 *            上下文
	 * @param time
	 *            时间(秒)
	 * 
	 * @return string 格式化后的时间
	 */
	private String timeFormat(Context context, int time) {
		// Returned unchanged for zero or negative times.
		String textTime = "00:00:00";
		String mTimerFormatFull = context.getResources().getString(
				R.string.timer_format_full);
		// Example: 3725 seconds gives 3725 / 3600 = 1 hour, 62 - 60 = 2 minutes, 3725 % 60 = 5
		// seconds, formatted with the timer_format_full resource.
		if (time > 0) {
			textTime = String.format(
					mTimerFormatFull,
					time / 3600,
					time / 60 - time / 3600 * 60,
					// 秒
					time % 60);
		}

		return textTime;
	}

	/**
	 * 视频草图
	 * */
	private View findPictureView() {
		// Builds the picture-note detail: author, counts, attention, evaluation, play position, an
		// edit action and the full image.
		remAgreeStatus = false;
		remOpposeStatus = false;
		View view = mInflater.inflate(R.layout.video_note_detail_picture,
				null);
		if (remResourceItem != null) {
			ImageView userImage = (ImageView) view
					.findViewById(R.id.video_picture_user);
			imageUtil.displayImageAccount(userImage,
					remResourceItem.CreateUserImage,
					R.drawable.img_accout_logo);

			TextView userName = (TextView) view
					.findViewById(R.id.video_picture_user_name);
			userName.setText(remResourceItem.CreateUser);

			TextView createTime = (TextView) view
					.findViewById(R.id.video_picture_user_date);
			createTime.setText(remResourceItem.CreateTime);

			TextView browerCount = (TextView) view
					.findViewById(R.id.video_picture_user_number);
			browerCount.setText(new StringBuilder(String
					.valueOf(String.valueOf((int) remResourceItem.ViewNum)))
					.append(getResources().getString(
							R.string.video_note_list_view)).toString());

			TextView agreeView = (TextView) view
					.findViewById(R.id.video_picture_agress_text);
			agreeView.setText(String.valueOf(remResourceItem.NoteValueZ));

			TextView opposeView = (TextView) view
					.findViewById(R.id.video_picture_oppose_text);
			opposeView.setText(String.valueOf(remResourceItem.NoteValueC));

			Button attention = (Button) view
					.findViewById(R.id.video_picture_user_attention);
			if (remResourceItem.userType == 2) {
				String newUserId = "";
				if (remResourceItem.CreateUserID != null
						&& !remResourceItem.CreateUserID.trim().equals("")) {
					newUserId = remResourceItem.CreateUserID.replace("-", "");
				}
				if (!newUserId.equals(((MyApp) getApplicationContext()).currentUser
						.getId()) && !newUserId.equals("")) {
					attention.setVisibility(View.VISIBLE);
					if (remResourceItem.AttentionStatus == 2) {
						attention.setText(getResources().getString(
								R.string.video_note_list_attention));
					} else if (remResourceItem.AttentionStatus == 1) {
						attention.setText(getResources().getString(
								R.string.video_note_list_cancel));
					} else {
						attention.setText(getResources().getString(
								R.string.video_note_list_attention));
					}
				} else {
					attention.setVisibility(View.INVISIBLE);
				}
				attention.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (remResourceItem.AttentionStatus == 2) {
							showLoadingProcess(ResVideoNoteListAty.this,
									R.string.str_common_change_attention);
							mService.changeAttentionStatus(
									ResVideoNoteListAty.class,
									remResourceItem.CreateUserID, courseId,
									String.valueOf(1));
							remAttentionStatus = 1;
						} else if (remResourceItem.AttentionStatus == 1) {
							showLoadingProcess(ResVideoNoteListAty.this,
									R.string.str_common_change_attention);
							mService.changeAttentionStatus(
									ResVideoNoteListAty.class,
									remResourceItem.CreateUserID, courseId,
									String.valueOf(2));
							remAttentionStatus = 2;
						}
					}
				});

			} else {
				attention.setVisibility(View.INVISIBLE);
			}

			ImageView agreeImage = (ImageView) view
					.findViewById(R.id.video_picture_agree_img);
			agreeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (remResourceItem.IsEvaluation == 1) {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					} else if (remResourceItem.IsEvaluation == 0 && !remAgreeStatus && !remOpposeStatus) {
						mService.evaluateVideoNote(ResVideoNoteListAty.class,
								remResourceItem.getId(),
								String.valueOf(remResourceItem.Type),
								String.valueOf(1));
						remAgreeStatus = true;
					} else {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					}
				}
			});

			ImageView opposeImage = (ImageView) view
					.findViewById(R.id.video_picture_oppose_img);
			opposeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (remResourceItem.IsEvaluation == 1) {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					} else if (remResourceItem.IsEvaluation == 0 && !remAgreeStatus && !remOpposeStatus) {
						mService.evaluateVideoNote(ResVideoNoteListAty.class,
								remResourceItem.getId(),
								String.valueOf(remResourceItem.Type),
								String.valueOf(0));
						remOpposeStatus = true;
					} else {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					}
				}
			});
			TextView labelPostiton = (TextView) view
					.findViewById(R.id.video_picture_play_message);
			labelPostiton.setText(timeFormat(this, remResourceItem.labelTime));

			LinearLayout playLayout = (LinearLayout) view
					.findViewById(R.id.video_picture_user_play);
			playLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent playIntent = new Intent(ResVideoNoteListAty.this,
							ResSimpleVideoAty.class);
					playIntent.putExtra("simpleUrl", playUrl);
					playIntent.putExtra("startTime",
							String.valueOf(remResourceItem.labelTime * 1000));
					playIntent.putExtra("endTime", "default");
					startActivity(playIntent);
				}
			});
			// Asks through DefaultDialog which picture to open in the screenshot editor; the
			// screen reloads on RESULT_OK under EDIT_PICTURE.
			Button editButton = (Button) view
					.findViewById(R.id.video_picture_edit_button);
			editButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The title is null. The two listeners and two strings after them are passed
                    // to DefaultDialog, which decides how they map to its buttons.
                    DefaultDialog pictureDialog = new DefaultDialog(ResVideoNoteListAty.this,
                            null,
                            getResources()
                                    .getString(R.string.video_picture_history_save),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent editIntent = new Intent(ResVideoNoteListAty.this,
                                            ResVideoScrshotAty.class);
                                    editIntent.putExtra("isFrom", 2);
                                    editIntent.putExtra("courseId", courseId);
                                    editIntent.putExtra("recourseId", resourceId);
                                    editIntent.putExtra("currentTime",
                                            String.valueOf(remResourceItem.labelTime));
                                    // The first choice prefers ResourceSourceUrl and falls back to
                                    // ResourceUrl when the source URL is null or empty.
                                    if (remResourceItem.ResourceSourceUrl != null
                                            && !remResourceItem.ResourceSourceUrl.equals("")) {
                                        editIntent.putExtra("drawSourceUrl",
                                                remResourceItem.ResourceSourceUrl);
                                    } else {
                                        editIntent.putExtra("drawSourceUrl",
                                                remResourceItem.ResourceUrl);
                                    }
                                    editIntent.putExtra("playUrl", playUrl);
                                    startActivityForResult(editIntent, EDIT_PICTURE);
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The second choice always edits ResourceUrl.
                                    Intent editIntent = new Intent(ResVideoNoteListAty.this,
                                            ResVideoScrshotAty.class);
                                    editIntent.putExtra("isFrom", 2);
                                    editIntent.putExtra("courseId", courseId);
                                    editIntent.putExtra("recourseId", resourceId);
                                    editIntent.putExtra("currentTime",
                                            String.valueOf(remResourceItem.labelTime));
                                    editIntent.putExtra("drawSourceUrl",
                                            remResourceItem.ResourceUrl);
                                    editIntent.putExtra("playUrl", playUrl);
                                    startActivityForResult(editIntent, EDIT_PICTURE);
                                }
                            },
                            getResources()
                                    .getString(R.string.video_picture_history_no),
                            getResources()
                                    .getString(R.string.video_picture_history_yes));

                    pictureDialog.show();

                }
            });
		
			final ImageView showBigImg = (ImageView) view
					.findViewById(R.id.video_picture_big_img);
			// The full picture is loaded from ResourceUrl into the large image view.
			imageUtil.displayImage(showBigImg,remResourceItem.ResourceUrl);
		}
		return view;
	}

	/**
	 * 视频剪切
	 * */
	private View findMediaView() {
		remAgreeStatus = false;
		remOpposeStatus = false;
		// A new media view starts with its text collapsed, so the toggle state is reset here.
		isShowContent = false;
		View view = mInflater.inflate(R.layout.video_note_detail_media,
				null);
		if (remResourceItem != null) {
			ImageView userImage = (ImageView) view
					.findViewById(R.id.video_media_user);
			imageUtil.displayImageAccount(userImage,
					remResourceItem.CreateUserImage,
					R.drawable.img_accout_logo);

			TextView userName = (TextView) view
					.findViewById(R.id.video_media_user_name);
			userName.setText(remResourceItem.CreateUser);

			TextView createTime = (TextView) view
					.findViewById(R.id.video_media_user_date);
			createTime.setText(remResourceItem.CreateTime);

			TextView browerCount = (TextView) view
					.findViewById(R.id.video_media_user_number);
			browerCount.setText(new StringBuilder(String
					.valueOf(String.valueOf((int) remResourceItem.ViewNum)))
					.append(getResources().getString(
							R.string.video_note_list_view)).toString());

			TextView agreeView = (TextView) view
					.findViewById(R.id.video_media_agress_text);
			agreeView.setText(String.valueOf(remResourceItem.NoteValueZ));

			TextView opposeView = (TextView) view
					.findViewById(R.id.video_media_oppose_text);
			opposeView.setText(String.valueOf(remResourceItem.NoteValueC));

			Button attention = (Button) view
					.findViewById(R.id.video_media_user_attention);
			if (remResourceItem.userType == 2) {
				String newUserId = "";
				if (remResourceItem.CreateUserID != null
						&& !remResourceItem.CreateUserID.trim().equals("")) {
					newUserId = remResourceItem.CreateUserID.replace("-", "");
				}
				if (!newUserId.equals(((MyApp) getApplicationContext()).currentUser
						.getId()) && !newUserId.equals("")) {
					attention.setVisibility(View.VISIBLE);
					if (remResourceItem.AttentionStatus == 2) {
						attention.setText(getResources().getString(
								R.string.video_note_list_attention));
					} else if (remResourceItem.AttentionStatus == 1) {
						attention.setText(getResources().getString(
								R.string.video_note_list_cancel));
					} else {
						attention.setText(getResources().getString(
								R.string.video_note_list_attention));
					}
				} else {
					attention.setVisibility(View.INVISIBLE);
				}
				attention.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (remResourceItem.AttentionStatus == 2) {
							showLoadingProcess(ResVideoNoteListAty.this,
									R.string.str_common_change_attention);
							mService.changeAttentionStatus(
									ResVideoNoteListAty.class,
									remResourceItem.CreateUserID, courseId,
									String.valueOf(1));
							remAttentionStatus = 1;

						} else if (remResourceItem.AttentionStatus == 1) {
							showLoadingProcess(ResVideoNoteListAty.this,
									R.string.str_common_change_attention);
							mService.changeAttentionStatus(
									ResVideoNoteListAty.class,
									remResourceItem.CreateUserID, courseId,
									String.valueOf(2));
							remAttentionStatus = 2;
						}
					}
				});
			} else {
				attention.setVisibility(View.INVISIBLE);
			}
			ImageView agreeImage = (ImageView) view
					.findViewById(R.id.video_media_agree_img);
			agreeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (remResourceItem.IsEvaluation == 1) {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					} else if (remResourceItem.IsEvaluation == 0 && !remAgreeStatus && !remOpposeStatus) {
						mService.evaluateVideoNote(ResVideoNoteListAty.class,
								remResourceItem.getId(),
								String.valueOf(remResourceItem.Type),
								String.valueOf(1));
						remAgreeStatus = true;
					} else {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					}
				}
			});

			ImageView opposeImage = (ImageView) view
					.findViewById(R.id.video_media_oppose_img);
			opposeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (remResourceItem.IsEvaluation == 1) {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					} else if (remResourceItem.IsEvaluation == 0 && !remAgreeStatus && !remOpposeStatus) {
						mService.evaluateVideoNote(ResVideoNoteListAty.class,
								remResourceItem.getId(),
								String.valueOf(remResourceItem.Type),
								String.valueOf(0));
						remOpposeStatus = true;
					} else {
						Toast.makeText(
								ResVideoNoteListAty.this,
								getResources().getString(
										R.string.video_note_list_advise), 0)
								.show();
					}
				}
			});
			TextView labelPostiton = (TextView) view
					.findViewById(R.id.video_media_play_message);
			// Clip notes show a begin-end range, both in seconds and formatted by timeFormat.
			labelPostiton.setText(timeFormat(this, remResourceItem.beginTime)
					+ "-"
					+ timeFormat(this, remResourceItem.endTime));
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.video_media_user_play);

			Button editButton = (Button) view
					.findViewById(R.id.video_media_play_edit);
			// Plays only the clip's span: begin and end times are turned from seconds into
			// millisecond strings for the player.
			editButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent playIntent = new Intent(ResVideoNoteListAty.this,
							ResSimpleVideoAty.class);
					playIntent.putExtra("simpleUrl", playUrl);
					playIntent.putExtra("startTime",
							String.valueOf(remResourceItem.beginTime * 1000));
					playIntent.putExtra("endTime",
							String.valueOf(remResourceItem.endTime * 1000));
					startActivity(playIntent);
				}
			});
			LinearLayout mediaShow = (LinearLayout) view
					.findViewById(R.id.video_media_show_content);
			// The clip preview is loaded from ResourceUrl through ImageUtil.
			imageUtil.displayVideoList(mediaShow, remResourceItem.ResourceUrl,
					R.drawable.img_accout_logo);
			// 文本内容
			contentText = (TextView) view
					.findViewById(R.id.video_media_text_content);
			ImageButton showMore = (ImageButton) view
					.findViewById(R.id.video_media_button_more);
			// Text over 50 characters starts collapsed to its first 49 characters plus "..." and
			// gets a toggle button. Shorter or null text is shown as is and the button is hidden.
			if (remResourceItem.content != null
					&& remResourceItem.content.length() > 50) {
				showMore.setVisibility(View.VISIBLE);
				showMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Expands by removing the ellipsis and setting the full text; a second tap
						// collapses it again. contentText is a field, so the toggle acts on the
						// most recently built media view.
						if (!isShowContent) {
							contentText.setEllipsize(null);
							if (remResourceItem.content != null)
								contentText.setText(remResourceItem.content);
							else
								Toast.makeText(ResVideoNoteListAty.this,
										"remResourceItem.content = null",
										Toast.LENGTH_SHORT).show();
							v.setBackgroundResource(R.drawable.img_video_show_less);
							isShowContent = true;
						} else {
							if (remResourceItem.content != null) {
								String cutIntro = remResourceItem.content
										.substring(0, 49) + "...";
								contentText.setText(cutIntro);
							} else
								Toast.makeText(ResVideoNoteListAty.this,
										"remResourceItem.content = null",
										Toast.LENGTH_SHORT).show();
							v.setBackgroundResource(R.drawable.img_video_show_more);
							isShowContent = false;
						}
					}
				});
				showMore.setBackgroundResource(R.drawable.img_video_show_more);
				// Initial collapsed text, e.g. a 60-character note shows characters 0 to 48
				// followed by "...".
				String cutIntro = remResourceItem.content.substring(0, 49) + "...";
				contentText.setText(cutIntro);
			} else {
				contentText.setText(remResourceItem.content);
				showMore.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the list on RESULT_OK by resetting paging and clearing the
		// list before loadService. Unlike the sort dialog's finish, this path leaves leftBody as
		// it was.
		if (requestCode == EDIT_PICTURE) {
            if (resultCode == this.RESULT_OK) {
             // 更新列表
                _CurrentPage = 1;
                _TotalCount = 0;
                isLoading = false;
                videoResourceList.clear();
                if (videoNoteAdapter != null) {
                    videoNoteAdapter.notifyDataSetChanged();
                }
                loadService();
            }
        } else if (requestCode == REFRESH_DATA) {
            // Returns from the new-note editors; a RESULT_OK return restarts the list from page 1.
            if (resultCode == this.RESULT_OK) {
				// 更新列表
				_CurrentPage = 1;
				_TotalCount = 0;
				isLoading = false;
				videoResourceList.clear();
				if (videoNoteAdapter != null) {
					videoNoteAdapter.notifyDataSetChanged();
				}
				loadService();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Called once per id by the framework; the dialog is then cached and shown again by later
		// showDialog calls.
		Dialog dialog = null;
		switch (id) {
		case TIME_SORT_DIALOG:
			dialog = showTimeSort();
			break;
		case ITEM_TIME_DIALOG:
			dialog = itemTimeDialog();
			break;
		case ITEM_SORT_DIALOG:
			dialog = itemSortDialog();
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing of a cached dialog. The top sort screen's labels are refreshed
		// here because the sub-screens may have changed them since it was built.
		switch (id) {
		case TIME_SORT_DIALOG:
			textItem3.setText(sort1ShowText);
			textItem4.setText(sort2ShowText);
			break;

		}
		super.onPrepareDialog(id, dialog);
	}
	/**
	 * 排序方式选择对话框(时间排序和属性排序)
	 * */
	private Dialog showTimeSort() {
		// Builds the top sort screen showing the current time choice and attribute choice. Its
		// finish button applies them.
		showTimeSortDialog = new Dialog(this, R.style.Dialog_Fullscreen1);
		showTimeSortDialog.setContentView(R.layout.video_note_catgory_sort);
		TextView titleView = (TextView) showTimeSortDialog
				.findViewById(R.id.video_sort_titel);
		titleView.setText(new StringBuilder(getResources().getString(
				R.string.video_note_sort_title1)).append("&")
				.append(getResources().getString(R.string.video_note_sort_title2))
				.toString());
		Button finishButton = (Button) showTimeSortDialog
				.findViewById(R.id.video_sort_finish);
		// Applying a sort restarts the list: first page, count cleared, rows removed, panel
		// emptied, then a new request with the chosen fields.
		finishButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimeSortDialog.dismiss();
				_CurrentPage = 1;
				_TotalCount = 0;
				isLoading = false;
				videoResourceList.clear();
				if (videoNoteAdapter != null) {
					videoNoteAdapter.notifyDataSetChanged();
				}
				if (leftBody != null) {
					leftBody.removeAllViews();
				}
				loadService();
			}
		});
		TextView textItem1 = (TextView) showTimeSortDialog
				.findViewById(R.id.video_sort_item1_first);
		textItem1.setText(getResources().getString(
				R.string.video_note_sort_time_first));
		// Kept in a field so onPrepareDialog can refresh it each time the dialog is shown again.
		textItem3 = (TextView) showTimeSortDialog
				.findViewById(R.id.video_sort_item1_second);
		textItem3.setText(sort1ShowText);
		
		TextView textItem2 = (TextView) showTimeSortDialog
				.findViewById(R.id.video_sort_item2_first);
		textItem2.setText(getResources().getString(
				R.string.video_note_sort_sort_first));
		textItem4 = (TextView) showTimeSortDialog
				.findViewById(R.id.video_sort_item2_second);
		textItem4.setText(sort2ShowText);
		LinearLayout sortItem1 = (LinearLayout) showTimeSortDialog
				.findViewById(R.id.video_sort_middle);
		// Opens a sub-screen and hides this one; the sub-screen brings this screen back through
		// its back button or the back key.
		sortItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(ITEM_TIME_DIALOG);
				showTimeSortDialog.dismiss();
			}
		});
		LinearLayout sortItem2 = (LinearLayout) showTimeSortDialog
				.findViewById(R.id.video_sort_bottom);
		sortItem2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(ITEM_SORT_DIALOG);
				showTimeSortDialog.dismiss();
			}
		});

		return showTimeSortDialog;
	}
/**
 * 时间排序二级界面
 * */
	private Dialog itemTimeDialog() {
		// Time sub-screen. Each row sets sortFieldType1, sortType1 and the label, and moves the
		// check mark; the list is not reloaded until finish on the top screen.
		showItemSortDialog = new Dialog(this, R.style.Dialog_Fullscreen1);
		showItemSortDialog.setContentView(R.layout.video_note_catgory_item);
		TextView itemTitle = (TextView) showItemSortDialog
				.findViewById(R.id.video_item_title);
		itemTitle.setText(getResources().getString(
				R.string.video_note_sort_title1));
		Button backButton = (Button) showItemSortDialog
				.findViewById(R.id.video_item_finish);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the top screen, where onPrepareDialog shows the possibly changed
				// label.
				showDialog(TIME_SORT_DIALOG);
				showItemSortDialog.dismiss();
			}
		});
		TextView sortText1 = (TextView) showItemSortDialog
				.findViewById(R.id.video_item_text1);
		sortText1.setText(getResources().getString(
				R.string.video_note_sort_time1));
		TextView sortText2 = (TextView) showItemSortDialog
				.findViewById(R.id.video_item_text2);
		sortText2.setText(getResources().getString(
				R.string.video_note_sort_time2));
		TextView sortText3 = (TextView) showItemSortDialog
				.findViewById(R.id.video_item_text3);
		sortText3.setText(getResources().getString(
				R.string.video_note_sort_time3));
		TextView sortText4 = (TextView) showItemSortDialog
				.findViewById(R.id.video_item_text4);
		sortText4.setText(getResources().getString(
				R.string.video_note_sort_time4));
		// Check marks start on the second row, which matches the default newest-first sort. The
		// dialog is cached, so marks set later stay for the next showing.
		final ImageButton sortButton1 = (ImageButton) showItemSortDialog
				.findViewById(R.id.video_item_finish1);
		sortButton1.setVisibility(View.INVISIBLE);
		final ImageButton sortButton2 = (ImageButton) showItemSortDialog
				.findViewById(R.id.video_item_finish2);
		sortButton2.setVisibility(View.VISIBLE);
		final ImageButton sortButton3 = (ImageButton) showItemSortDialog
				.findViewById(R.id.video_item_finish3);
		sortButton3.setVisibility(View.INVISIBLE);
		final ImageButton sortButton4 = (ImageButton) showItemSortDialog
				.findViewById(R.id.video_item_finish4);
		sortButton4.setVisibility(View.INVISIBLE);
		LinearLayout sortItem1 = (LinearLayout) showItemSortDialog
				.findViewById(R.id.video_item_item1);
		// Rows 1 and 2 sort by creation date ascending or descending; rows 3 and 4 sort by view
		// count ascending or descending.
		sortItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortFieldType1 = SortFieldType.CREATE_DATE;
				sortType1 = SortType.ASC;
				sort1ShowText = getResources().getString(
						R.string.video_note_sort_time1);
				sortButton1.setVisibility(View.VISIBLE);
				sortButton2.setVisibility(View.INVISIBLE);
				sortButton3.setVisibility(View.INVISIBLE);
				sortButton4.setVisibility(View.INVISIBLE);
			}
		});
		LinearLayout sortItem2 = (LinearLayout) showItemSortDialog
				.findViewById(R.id.video_item_item2);
		sortItem2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortFieldType1 = SortFieldType.CREATE_DATE;
				sortType1 = SortType.DESC;
				sort1ShowText = getResources().getString(
						R.string.video_note_sort_time2);
				sortButton1.setVisibility(View.INVISIBLE);
				sortButton2.setVisibility(View.VISIBLE);
				sortButton3.setVisibility(View.INVISIBLE);
				sortButton4.setVisibility(View.INVISIBLE);
			}
		});
		LinearLayout sortItem3 = (LinearLayout) showItemSortDialog
				.findViewById(R.id.video_item_item3);
		sortItem3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortFieldType1 = SortFieldType.BROWSENUM;
				sortType1 = SortType.ASC;
				sort1ShowText = getResources().getString(
						R.string.video_note_sort_time3);
				sortButton1.setVisibility(View.INVISIBLE);
				sortButton2.setVisibility(View.INVISIBLE);
				sortButton3.setVisibility(View.VISIBLE);
				sortButton4.setVisibility(View.INVISIBLE);
			}
		});
		LinearLayout sortItem4 = (LinearLayout) showItemSortDialog
				.findViewById(R.id.video_item_item4);
		sortItem4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortFieldType1 = SortFieldType.BROWSENUM;
				sortType1 = SortType.DESC;
				sort1ShowText = getResources().getString(
						R.string.video_note_sort_time4);
				sortButton1.setVisibility(View.INVISIBLE);
				sortButton2.setVisibility(View.INVISIBLE);
				sortButton3.setVisibility(View.INVISIBLE);
				sortButton4.setVisibility(View.VISIBLE);
			}
		});
        // Back reopens the top screen before closing this one. Returning false lets the key go on
        // to the dialog's own handling.
        showItemSortDialog.setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    showDialog(TIME_SORT_DIALOG);
                    showItemSortDialog.dismiss();
                }
                return false;
            }
            
        });
		return showItemSortDialog;
	}
	/**
	 * 按属性排序二级界面
	 * */
	private Dialog itemSortDialog() {
		// Attribute sub-screen. Each row sets sortFieldType2 (ALL, TEACHER, ATTENTION or FIELD)
		// and its label; the first row is checked to match the default ALL.
		showItemTimeDialog = new Dialog(this, R.style.Dialog_Fullscreen1);
		showItemTimeDialog.setContentView(R.layout.video_note_catgory_item1);
		TextView itemTitle = (TextView) showItemTimeDialog
				.findViewById(R.id.video_time_title);
		itemTitle.setText(getResources().getString(
				R.string.video_note_sort_title2));
		Button backButton = (Button) showItemTimeDialog
				.findViewById(R.id.video_time_finish);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showItemTimeDialog.dismiss();
				showDialog(TIME_SORT_DIALOG);
			}
		});
		TextView sortText1 = (TextView) showItemTimeDialog
				.findViewById(R.id.video_time_text1);
		sortText1.setText(getResources().getString(
				R.string.video_note_sort_sort1));
		TextView sortText2 = (TextView) showItemTimeDialog
				.findViewById(R.id.video_time_text2);
		sortText2.setText(getResources().getString(
				R.string.video_note_sort_sort2));
		TextView sortText3 = (TextView) showItemTimeDialog
				.findViewById(R.id.video_time_text3);
		sortText3.setText(getResources().getString(
				R.string.video_note_sort_sort3));
		TextView sortText4 = (TextView) showItemTimeDialog
				.findViewById(R.id.video_time_text4);
		sortText4.setText(getResources().getString(
				R.string.video_note_sort_sort4));
		final ImageButton sortButton1 = (ImageButton) showItemTimeDialog
				.findViewById(R.id.video_time_finish1);
		// The marks are set only when the dialog is built. The cached dialog keeps whatever row
		// was tapped last.
		sortButton1.setVisibility(View.VISIBLE);
		final ImageButton sortButton2 = (ImageButton) showItemTimeDialog
				.findViewById(R.id.video_time_finish2);
		sortButton2.setVisibility(View.INVISIBLE);
		final ImageButton sortButton3 = (ImageButton) showItemTimeDialog
				.findViewById(R.id.video_time_finish3);
		sortButton3.setVisibility(View.INVISIBLE);
		final ImageButton sortButton4 = (ImageButton) showItemTimeDialog
				.findViewById(R.id.video_time_finish4);
		sortButton4.setVisibility(View.INVISIBLE);
		LinearLayout sortItem1 = (LinearLayout) showItemTimeDialog
				.findViewById(R.id.video_time_item1);
		sortItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortFieldType2 = SortFieldType.ALL;
				sort2ShowText = getResources().getString(
						R.string.video_note_sort_sort1);
				sortButton1.setVisibility(View.VISIBLE);
				sortButton2.setVisibility(View.INVISIBLE);
				sortButton3.setVisibility(View.INVISIBLE);
				sortButton4.setVisibility(View.INVISIBLE);
			}
		});
		LinearLayout sortItem2 = (LinearLayout) showItemTimeDialog
				.findViewById(R.id.video_time_item2);
		sortItem2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortFieldType2 = SortFieldType.TEACHER;
				sort2ShowText = getResources().getString(
						R.string.video_note_sort_sort2);
				sortButton1.setVisibility(View.INVISIBLE);
				sortButton2.setVisibility(View.VISIBLE);
				sortButton3.setVisibility(View.INVISIBLE);
				sortButton4.setVisibility(View.INVISIBLE);
			}
		});
		LinearLayout sortItem3 = (LinearLayout) showItemTimeDialog
				.findViewById(R.id.video_time_item3);
		sortItem3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortFieldType2 = SortFieldType.ATTENTION;
				sort2ShowText = getResources().getString(
						R.string.video_note_sort_sort3);
				sortButton1.setVisibility(View.INVISIBLE);
				sortButton2.setVisibility(View.INVISIBLE);
				sortButton3.setVisibility(View.VISIBLE);
				sortButton4.setVisibility(View.INVISIBLE);
			}
		});
		LinearLayout sortItem4 = (LinearLayout) showItemTimeDialog
				.findViewById(R.id.video_time_item4);
		sortItem4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortFieldType2 = SortFieldType.FIELD;
				sort2ShowText = getResources().getString(
						R.string.video_note_sort_sort4);
				sortButton1.setVisibility(View.INVISIBLE);
				sortButton2.setVisibility(View.INVISIBLE);
				sortButton3.setVisibility(View.INVISIBLE);
				sortButton4.setVisibility(View.VISIBLE);
			}
		});
        // Back reopens the top screen before closing this one, the same as the back button above.
        showItemTimeDialog.setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    showDialog(TIME_SORT_DIALOG);
                    showItemTimeDialog.dismiss();
                }
                return false;
            } 
        });
		return showItemTimeDialog;
	}

	/**
	 * 显示加载对话框
	 */
	private void showDownloadDialog() {
		// Swallows HOME and SEARCH while loading; all other keys, back included, pass through.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		};
		// A new dialog is made on every call and replaces mDownloadDialog, so dismissDialog closes
		// the most recent one.
		mDownloadDialog = new AlertDialog.Builder(this).create();
		mDownloadDialog.setOnKeyListener(keyListener);
		Window dialogWindow = mDownloadDialog.getWindow();
		WindowManager.LayoutParams dialogLay = dialogWindow.getAttributes();
		// Moves the dialog window 280 pixels along x from its default position.
		dialogLay.x = 280;
		dialogWindow.setAttributes(dialogLay);
		mDownloadDialog.show();
		// The layout is set after show() so it replaces the content the alert dialog builds when
		// it is first shown.
		mDownloadDialog.setContentView(R.layout.video_list_loading_dialog);
	}

	private void dismissDialog() {
		// Closes the dialog from the most recent showDownloadDialog call; it is called when a list
		// answer arrives.
		mDownloadDialog.dismiss();
	}
}
