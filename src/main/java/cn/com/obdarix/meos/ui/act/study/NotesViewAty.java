/*
 * Shows one course-unit note with its audio clips and a paged list of discussion replies. It also
 * lets the user collect or uncollect the note and delete their own replies. onCreate takes the
 * note from saved state or intent extras and fills the list header. onResume clears the list and
 * asks for page 1 when the service is bound. initLoadData(int, int) sends paged requests, and
 * receiveResponse handles each result by its TaskType: it appends rows, updates counters or flips
 * the collected state. loadedPageIndex and totalDataCount are shared between the scroll, click and
 * response paths, and together they decide which page to request next.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.AddNoteCollectResponse;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CourseUnitNoteDiscussesListResponse;
import cn.com.obdarix.meos.sdk.business.CourseUnitNoteInfoResponse;
import cn.com.obdarix.meos.sdk.model.CourseUnitNote;
import cn.com.obdarix.meos.sdk.model.CourseUnitNoteDiscusses;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.view.AudioPlayView;
import cn.com.obdarix.meos.util.HttpUtil;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NotesViewAty extends MeosBindServiceAty implements
		OnClickListener, OnScrollListener {

	private static final String TAG = "NotesViewAty";
	/**
	 * Number of replies asked for in each page request; it is also used to work out whether a page
	 * lies past the known total.
	 */
	static final int DEFAULT_PAGESIZE = 8;
	private CustomAdapter adapter;
	View headerView;

	/**
	 * Index of the most recently requested page. The next page is this value plus one. It is reset
	 * to -1 when the list is cleared and lowered by one when a page request fails.
	 */
	private int loadedPageIndex = 0;

	/**
	 * Total number of replies reported by the server, or -1 while unknown. While it is -1,
	 * initLoadData will request any page.
	 */
	private int totalDataCount = -1;

	private ListView listView;

	private CourseUnitNote courseUnitNote;

	private Button mResponseImgView;

	private LayoutInflater mInflater;

	private ImageView mUserImageView;

	private TextView readernum;

	private TextView responsenumView;

	private ImageView mAudioImageView;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private TextView responsenumView2;

	/**
	 * Reply count as shown on screen. It is adjusted locally after a reply is deleted or a new one
	 * is posted, without asking the server again.
	 */
	private int responsenum;

	/**
	 * Message code that respondHandler treats as a tap on the favorite control.
	 */
	public static final int CLICK_RESPONES = 800008;

	private ImageView mFavoriteImageView;

	private int favoriteNum;

	private TextView collectnumView;

	/**
	 * Whether the current user has collected this note. It decides between the add request and the
	 * delete request, and changes only after a successful response.
	 */
	private boolean noteCollected;

	private int mReadNumber;

	private LinearLayout audioList = null;

	/**
	 * One AudioPlayView per sound of the note, added in the same order as courseUnitNote.sounds.
	 */
	private ArrayList<AudioPlayView> audioPlayList = new ArrayList<AudioPlayView>();

	/**
	 * Repeats the favorite-icon click path for CLICK_RESPONES messages. The icon is switched
	 * before the server answers, and receiveResponse switches it back if the request fails.
	 */
	Handler respondHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLICK_RESPONES:
				showLoadingProcess(NotesViewAty.this,
						R.string.str_common_loaddata_message);
				if (!noteCollected) {
					mService.addNoteCollect(NotesViewAty.class,
							courseUnitNote.getId());
					mFavoriteImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.img_note_favorite));
				} else {
					mService.delNoteCollect(NotesViewAty.class,
							courseUnitNote.noteCollectID);
					mFavoriteImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.note_no_favorite));
				}
				break;
			}
		}
	};

	public ArrayList<AudioPlayView> getAudioPlayList() {
		return audioPlayList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate, so the flag is already in place while the base class
		// creates itself.
		isCheckLogin = true;
		super.onCreate(savedInstanceState);
		setCLassName(NotesViewAty.class.getName());
		setContentView(R.layout.notes_view);
		// A note saved in the instance state takes priority. The intent extras are read only when
		// no saved note was found.
		if (savedInstanceState != null) {
			courseUnitNote = (CourseUnitNote) savedInstanceState
					.getSerializable("courseUnitNote");
			noteCollected = savedInstanceState.getBoolean("noteCollected");
		}

		if (courseUnitNote == null) {
			Intent dintent = getIntent();
			courseUnitNote = (CourseUnitNote) dintent.getExtras().get(
					"courseUnitNote");
			// The extra must be present, because unboxing a null Boolean throws
			// NullPointerException.
			noteCollected = (Boolean) dintent.getExtras().get(
					"noteCollected");
		}
		mResponseImgView = (Button) findViewById(R.id.imageView2);
		mResponseImgView.setOnClickListener(this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		List<CourseUnitNoteDiscusses> data = new ArrayList<CourseUnitNoteDiscusses>();
		// The adapter starts with an empty list; reply rows are appended as page responses arrive.
		adapter = new CustomAdapter(this, R.layout.notes_view_item,
				R.id.content, data);
		listView = (ListView) findViewById(R.id.listNote);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.notes_view_header, null);
		mUserImageView = ((ImageView) headerView.findViewById(R.id.userImage));
		if (courseUnitNote.postUserImage != null) {
			ImageUtil.getInstance(this).displayImage(mUserImageView,
					courseUnitNote.postUserImage);
		}
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		// 设置文本过滤
		listView.setTextFilterEnabled(true);

		mAudioImageView = (ImageView) headerView
				.findViewById(R.id.video_Image_tag);
		audioList = (LinearLayout) headerView.findViewById(R.id.AudioNotesList);

		// The audio section replaces the placeholder image only when the note has at least one
		// sound.
		if (courseUnitNote.sounds != null) {
			if (courseUnitNote.sounds.size() != 0) {
				mAudioImageView.setVisibility(View.INVISIBLE);
				audioList.setVisibility(View.VISIBLE);
				String rescourUrl = null;
				for (int i = 0; i < courseUnitNote.sounds.size(); i++) {
					LinearLayout.LayoutParams tvLLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Inflated without attaching to the parent, then added below with explicit
					// fill-width layout parameters.
					AudioPlayView audioPlayView = (AudioPlayView) mInflater
							.inflate(R.layout.audio_play, audioList, false);
					rescourUrl = courseUnitNote.sounds.get(i).soundUrl;
					audioPlayView.setMediaShowTime(formatPlayTime(
							courseUnitNote.sounds.get(i).soundTime));
					audioPlayView.setPlayposition(i);
					/* 设置音频 */
					audioPlayView.showAudio(rescourUrl);
					String soundName = courseUnitNote.sounds.get(i).soundName;
					// The shown name is the file name without its extension, so "lesson1.mp3"
					// becomes "lesson1". The name must contain a dot, because a missing dot gives
					// substring(0, -1), which throws.
					String newurl = soundName.substring(0,
							soundName.lastIndexOf('.'));
					audioPlayView.setAudioName(newurl);
					audioPlayList.add(audioPlayView);
					audioList.addView(audioPlayView, tvLLP);
				}
			}
		}
		mFavoriteImageView = (ImageView) headerView
				.findViewById(R.id.image_note_favorite);
		mFavoriteImageView.setOnClickListener(this);
		// Users cannot collect their own note, so the favorite icon is hidden when the poster's
		// name matches the current user's name.
		if (courseUnitNote.postUserName.equals(((MyApp) getApplication()).currentUser
				.getName())) {
			mFavoriteImageView.setVisibility(View.GONE);
		} else {
			if (noteCollected) {
				mFavoriteImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.img_note_favorite));
			} else {
				mFavoriteImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.note_no_favorite));
			}
		}
		TextView notetitle = (TextView) headerView.findViewById(R.id.notetitle);
		notetitle.setText(courseUnitNote.title);

		TextView poster = (TextView) headerView.findViewById(R.id.textposter);
		boolean isMe = (((MyApp) getApplicationContext()).currentUser.getName()
				.equals(courseUnitNote.postUserName));
		// Shows "我" ("me") instead of the poster's name when the current user wrote the note.
		poster.setText(isMe ? "我" : courseUnitNote.postUserName);

		TextView postdate = (TextView) headerView
				.findViewById(R.id.notepostdate);
		postdate.setText(dateFormat.format(courseUnitNote.postUserTime));

		TextView content = (TextView) findViewById(R.id.notecontent);
		content.setText(HttpUtil.stripHtmlTags(courseUnitNote.content));
		mReadNumber = courseUnitNote.viewNum;

		readernum = (TextView) headerView.findViewById(R.id.notereadernum);
		readernum.setText(String.valueOf(mReadNumber));
		favoriteNum = courseUnitNote.favoriteNum;

		collectnumView = (TextView) headerView
				.findViewById(R.id.notecollectnum);
		collectnumView.setText(String.valueOf(favoriteNum));

		// The reply count appears in two views. Deletes and new replies update responsenumView,
		// while page loads refresh responsenumView2.
		responsenum = courseUnitNote.responseNum;
		responsenumView = (TextView) headerView
				.findViewById(R.id.noteresponsenum);
		responsenumView.setText(String.valueOf(responsenum));

		responsenumView2 = (TextView) headerView.findViewById(R.id.responsenum2);
		responsenumView2.setText(String.valueOf(responsenum));
	}

	/**
	 * Turns a clip length into display text. Null or empty gives "00:00:00". A value with a colon
	 * after position 0 is returned unchanged. A value with no colon is read as whole seconds, so
	 * "75" becomes 75 seconds. A non-numeric value without a colon makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private String formatPlayTime(String time) {

		String newTime = "00:00:00";
		if (time != null && !time.equals("")) {

			if (time.indexOf(":") > 0) {
				newTime = time;
			} else {
				if (time.indexOf(":") == -1 ) {
					newTime = timeFormat(this,Integer.valueOf(time));
				}
			}
		}
		return newTime;
	}
	   /**
	    * Splits seconds into hours, minutes and seconds for the timer_format_full pattern. For
	    * 3725: hours 3725/3600 = 1, minutes 3725/60 − 1·60 = 62 − 60 = 2, seconds 3725 % 60 = 5.
	    * Zero or negative input keeps "00:00:00".
	    */
	   private String timeFormat(Context context,int time) {
	        String textTime = "00:00:00";
	        String mTimerFormatFull = context.getResources().getString(R.string.timer_format_full);
	        if (time > 0) {
	                textTime = String.format(mTimerFormatFull, time / 3600, 
	                time / 60 - (time / 3600)*60, time % 60);
	        }
	        return textTime;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stores the note and its collected flag so that onCreate and onRestoreInstanceState can
		// rebuild the screen.
		savedInstanceState.putSerializable("courseUnitNote", courseUnitNote);
		savedInstanceState.putBoolean("noteCollected", noteCollected);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		courseUnitNote = (CourseUnitNote) savedInstanceState
				.getSerializable("courseUnitNote");
		noteCollected = savedInstanceState.getBoolean("noteCollected");
	}

	@Override
	public void onStart() {
		setConnectionInited(false);
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including the return from the reply screen, drops the shown replies and
		// the known total, then reloads from page 1.
		adapter.clear();
		loadedPageIndex = -1;
		totalDataCount = -1;
		if (mBound) {
			initLoadData(1, DEFAULT_PAGESIZE);
		}
		if (audioList != null) {
			if (courseUnitNote.sounds != null && courseUnitNote.sounds.size() != 0) {
				// i counts only AudioPlayView children, so the n-th player maps to sounds index i
				// − 1. Players whose media player was released in onPause get their source loaded
				// again.
				int i = 0;
				for (int n = 0; n < audioList.getChildCount(); n++) {
					View childView = audioList.getChildAt(n);
					if (childView instanceof AudioPlayView) {
						AudioPlayView playerView = (AudioPlayView) childView;
						i++;
						if (playerView.getmMediaPlayer() == null) {
							if (courseUnitNote.sounds.size() >= i) {
								playerView
										.showAudio(courseUnitNote.sounds
												.get(i - 1).soundUrl);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases each clip's media player while the screen is paused; onResume loads the sources
		// again.
		if (audioList != null) {

			for (int n = 0; n < audioList.getChildCount(); n++) {
				View childView = audioList.getChildAt(n);

				if (childView instanceof AudioPlayView) {
					AudioPlayView playerView = (AudioPlayView) childView;
					if (playerView.getmMediaPlayer() != null) {
						playerView.deleteMediaplayer();
					}
				}
			}
		}
	}

	@Override
	public void initLoadData() {
		super.initLoadData();
		mService.getCourseUnitNoteInfo(NotesViewAty.class,
				courseUnitNote.getId());
		initLoadData(1, DEFAULT_PAGESIZE);
		listView.setOnScrollListener(this);
	}

	public void initLoadData(int pageIndex, int pageSize) {
		// A page is requested when the total is unknown or the page's first item falls within the
		// total. With a total of 20 and a page size of 8, page 3 starts at item 17 and is
		// requested, while page 4 starts at item 25 and is skipped.
		if (totalDataCount == -1 || totalDataCount >= ((pageIndex - 1) * pageSize + 1)) {
			showLoadingProcess(this, R.string.str_common_loaddata_message);
			mService.getNoteDiscussesByNoteId(NotesViewAty.class,
					courseUnitNote.getId(), pageSize, pageIndex);
			// Recorded at request time, before any response arrives; the failure branch in
			// receiveResponse undoes this.
			loadedPageIndex = pageIndex;
		}
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		switch (taskType) {
		case study_getNoteDiscussesByNoteId:
			CourseUnitNoteDiscussesListResponse discussesListResponse = (CourseUnitNoteDiscussesListResponse) response;
			// Rows are appended rather than replaced, so pages accumulate in request order.
			if (discussesListResponse.getStatus()) {
				Log.d("--------------", discussesListResponse.unitNoteDiscussesList
						.size() + "    ==========     " + this.responsenum);
				for (CourseUnitNoteDiscusses unitNoteDiscusses : discussesListResponse.unitNoteDiscussesList) {
					adapter.add(unitNoteDiscusses);
				}
				totalDataCount = discussesListResponse.totalCount;
				adapter.notifyDataSetChanged();
				// Computed from the note's original viewNum, so loading more pages shows viewNum +
				// 1 every time instead of counting upward.
				mReadNumber = courseUnitNote.viewNum + 1;
				readernum.setText(String.valueOf(mReadNumber));
				responsenumView2.setText(Integer.toString(responsenum));
			} else {
				// The failed page was not loaded, so the next request asks for it again.
				loadedPageIndex--;
			}
			dismissLoadingProcess();
			break;
		case study_GetCourseUnitNoteInfo:
			CourseUnitNoteInfoResponse noteInfoResponse = (CourseUnitNoteInfoResponse) response;
			if (noteInfoResponse.getStatus()) {
			}
			break;
		case study_deleteNote:
			dismissLoadingProcess();
			if (response.getStatus()) {
				// Leaves the screen once the note itself is deleted, then shows the confirmation
				// toast.
				finish();
				WindowHelper.showToast(this, getResources().getString(R.string.remind), 
						getResources().getString(R.string.note_delete_success));
			}
			break;
		case study_delNoteDiscuss:
			dismissLoadingProcess();
			if (response.getStatus()) {
				WindowHelper.showToast(this, getResources().getString(R.string.remind), 
						getResources().getString(R.string.discuss_delete_success));
				// Removing a reply shifts the rows of later pages, so the counter is lowered and
				// the whole list is reloaded from page 1.
				responsenum--;
				responsenumView.setText(String.valueOf(responsenum));
				adapter.clear();
				loadedPageIndex = -1;
				totalDataCount = -1;
				initLoadData(1, DEFAULT_PAGESIZE);
			}
			break;
		case study_addNoteCollect:
			AddNoteCollectResponse noteCollectResponse = (AddNoteCollectResponse) response;
			dismissLoadingProcess();
			if (noteCollectResponse.getStatus()) {
				WindowHelper.showToast(this, getResources().getString(R.string.remind), 
						getResources().getString(R.string.collect_success));
				// XOR with true flips the flag. The new collect id is kept because delNoteCollect
				// needs it to undo the collect. On failure the icon is set back to the uncollected
				// image.
				noteCollected = noteCollected ^ true;
				courseUnitNote.noteCollectID = noteCollectResponse.noteCollectId;
				favoriteNum++;
				collectnumView.setText(String.valueOf(favoriteNum));
			} else {
				mFavoriteImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.note_no_favorite));
			}
			break;
		case study_delNoteCollect:
			dismissLoadingProcess();
			if (response.getStatus()) {
				WindowHelper.showToast(this, getResources().getString(R.string.remind), 
						getResources().getString(R.string.cannel_collect_success));
				// Flips the flag back to uncollected. On failure the icon is restored to the
				// collected image.
				noteCollected = noteCollected ^ true;
				favoriteNum--;
				collectnumView.setText(String.valueOf(favoriteNum));
			} else {
				mFavoriteImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.img_note_favorite));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView2:
			Intent intent = new Intent(NotesViewAty.this,
					NotesResponseAty.class);
			intent.putExtra("courseUnitNote", courseUnitNote);
			// Opens the reply screen. A RESULT_OK coming back raises the local reply count in
			// onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.layer_3:
			// Loads the next page only when the total is known and fewer rows are shown than that
			// total.
			if (totalDataCount != -1 && adapter.getCount() < totalDataCount) {
				initLoadData(loadedPageIndex + 1, DEFAULT_PAGESIZE);
			}
			break;
		case R.id.image_note_favorite:
			showLoadingProcess(this, R.string.str_common_loaddata_message);
			// The icon is switched right away; receiveResponse switches it back if the request
			// fails.
			if (!noteCollected) {
				mService.addNoteCollect(NotesViewAty.class,
						courseUnitNote.getId());
				mFavoriteImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.img_note_favorite));
			} else {
				mService.delNoteCollect(NotesViewAty.class,
						courseUnitNote.noteCollectID);
				mFavoriteImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.note_no_favorite));
			}
			break;
		}
	}

	/**
	 * 处理返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			responsenum++;
			responsenumView.setText(String.valueOf(responsenum));
			break;
		}
	}

	private class CustomAdapter extends ArrayAdapter<CourseUnitNoteDiscusses> {
		private Context mContext;
		private int[][] colors = { { 0xd3, 0xc8, 0xa1 }, { 0xe3, 0xd8, 0xbc } };

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<CourseUnitNoteDiscusses> objects) {
			super(context, resource, textViewResourceId, objects);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CourseUnitNoteDiscusses rowData = getItem(position);
			// A new row and its holder are built only when there is no recycled view; otherwise
			// the view found through the holder is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.notes_view_item, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// A row is treated as the current user's own when its poster name matches. That row
			// shows "我" and a delete button.
			boolean showBtn = rowData.postUserName.equals(((MyApp) mContext
					.getApplicationContext()).currentUser.getName());
			ImageView postUserImage = holder.getUserImageView();
			if (rowData.postUserImage != null
					&& !rowData.postUserImage.equals("")) 
			{
				ImageUtil.getInstance(mContext).displayImage(postUserImage,
						rowData.postUserImage);
			} else {
				// Clears the avatar so a recycled row does not keep the image of the reply it
				// showed before.
				postUserImage.setImageDrawable(null);
			}
			TextView postUserName = holder.getPostUserName();
			postUserName.setText(showBtn ? "我" : rowData.postUserName);

			TextView postContent = holder.getPostContent();
			postContent.setText(HttpUtil.stripHtmlTags(rowData.content));

			TextView postUserTime = holder.getPostUserTime();
			postUserTime.setText(dateFormat.format(rowData.postUserTime));
			convertView.findViewById(R.id.deleteResponseBtn).setVisibility(showBtn ? View.VISIBLE : View.GONE);
			// A fresh listener is set on each bind, so a recycled row deletes the reply it
			// currently shows.
			convertView.findViewById(R.id.deleteResponseBtn).setOnClickListener(new DelDiscussesListener(rowData));

			return convertView;
		}

		/**
		 * Asks for confirmation before sending the delete request. The result is handled in the
		 * study_delNoteDiscuss case of receiveResponse.
		 */
		class DelDiscussesListener implements OnClickListener {
			private CourseUnitNoteDiscusses rowData;

			DelDiscussesListener(CourseUnitNoteDiscusses mRowDate) {
				this.rowData = mRowDate;
			}

			@Override
			public void onClick(View v) {
				WindowHelper.showAlertDialog(NotesViewAty.this,
						getString(R.string.confirm),
						getString(R.string.confirm_delete_discuss),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								showLoadingProcess(NotesViewAty.this,
										R.string.str_common_loaddata_message);
								mService.delNoteDiscuss(NotesViewAty.class,
										rowData.getId());
							}
						});
			}
		}

		/**
		 * Looks up each child view the first time it is needed and caches it for later binds of
		 * the same row.
		 */
		private class ViewHolder {
			private View mRow;
			private TextView postContent = null;
			private TextView postUserName = null;
			private TextView postUserTime = null;
			private ImageView imageView = null;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView getPostContent() {
				if (postContent == null) {
					postContent = (TextView) mRow
							.findViewById(R.id.postContent);
				}
				return postContent;
			}

			public ImageView getUserImageView() {
				if (imageView == null) {
					imageView = (ImageView) mRow
							.findViewById(R.id.userImageItem);
				}
				return imageView;
			}

			public TextView getPostUserName() {
				if (postUserName == null) {
					postUserName = (TextView) mRow
							.findViewById(R.id.postUserName);
				}
				return postUserName;
			}

			public TextView getPostUserTime() {
				if (postUserTime == null) {
					postUserTime = (TextView) mRow
							.findViewById(R.id.postUserTime);
				}
				return postUserTime;
			}

		}
	}

	@Override
	public synchronized void onScroll(AbsListView view, int firstVisible,
			int visibleCount, int totalCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// When scrolling stops with the last position visible, the next page is requested.
			// getCount includes the header row. initLoadData skips pages that lie past the known
			// total.
			if ((listView.getLastVisiblePosition() == (listView.getCount() - 1))) 
			{
				initLoadData(loadedPageIndex + 1, DEFAULT_PAGESIZE);
			}
			break;
		}
	}
}
