/*
 * Shows a course's notes as a list loaded page by page from the bound service, lets a dialog
 * change which notes are requested, and plays a note's attached sounds in a full-screen dialog.
 * Requests go out through initLoadData, replies come back in receiveResponse and are appended to
 * the adapter, and stopping at the list's end asks for the next page until totalDataCount is
 * covered. Any filter change clears the adapter, resets the paging fields to -1 and starts again
 * from page 1. Playback walks courseUnitNote.sounds through the MediaPlayer callbacks, polls
 * progress every 100 ms, pauses for ringing calls, and stopPlay releases the player and closes the
 * dialog.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CourseUnitNoteListsResponse;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.CourseUnitInfo;
import cn.com.obdarix.meos.sdk.model.CourseUnitNote;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.HttpUtil;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.LoadImgThreadUtils;
import cn.com.obdarix.meos.util.UiUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表
 */
public class NotesListAty extends MeosBindServiceAty implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MediaPlayer.OnPreparedListener, DialogInterface.OnKeyListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
	/**
	 * Number of notes asked for per request; also used to work out whether a further page can
	 * exist.
	 */
	static final int DEFAULT_PAGESIZE = 8;
	
    private static final String TAG = "NotesListAty";
    
	private LayoutInflater mInflater;
	
	private ListView listView;
	private TextView searchScope;
	private TextView notesCount;
	private Course course;
	//存放目录
	private ArrayList<CourseUnitInfo> unitList;
	private CustomAdapter adapter;
	/**
	 * Last page requested, set when the request is sent rather than when it answers; -1 marks a
	 * freshly cleared list.
	 */
	private int loadedPageIndex = 0;
	/**
	 * Total note count from the last successful reply; -1 means unknown, which lets initLoadData
	 * request any page.
	 */
	private int totalDataCount = -1;
	
	/**
	 * Note kind sent with each request as a string; the scope dialog sets it to 1, 2 or 3, and 3
	 * also makes onItemClick mark every opened note as collected.
	 */
	private int noteKind = 2;
	
	/**
	 * Unit and page the screen was opened for, taken from saved state or the intent and replaced
	 * by "" when absent, so the empty checks in onCreate and the scope dialog work.
	 */
	private String curUnitId = "";
	private String curPageId = "";
	
    /**
     * Call-state listener currently registered with TelephonyManager; stopPlay and reStartPlayCall
     * unregister this exact instance, so the reference must be kept.
     */
    private ListenMp3Player phoneStateListener;
    /**
     * isMp3Player is true once a sound has been prepared and gates the ringing pause;
     * isStopMp3Player is cleared only by that pause, so the next idle state knows to resume.
     */
    private boolean isMp3Player;
    private boolean isStopMp3Player;

    /**
     * String-array resource for the scope dialog's items, chosen in onCreate; its item order fixes
     * the meaning of whichButton in onCreateDialog.
     */
    private int mDialogResourseID = 0;
        
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int FILTER_BY_SCOPE = 1;
    private static final int FILTER_BY_UNIT = 2;
    
    /**
     * Unit and page ids actually sent with each request; they stay null until onCreate or the
     * scope dialog assigns them.
     */
    private String mSetUnitId;
    private String mSetPageId;
    
    /**
     * Note whose sounds are played; set by a row's sound icon before showAudio (and by
     * onItemClick), and read by every playback callback.
     */
    private CourseUnitNote courseUnitNote = null;
    
    MediaPlayer mediaPlayerAudio = null;
    ImageView loadingView = null;
    ImageButton stopBtn = null;
    ImageButton playBtn= null;
    TextView curDur = null;
    TextView totalDur = null;
    SeekBar seekBar = null;
    RelativeLayout audioPlayerLay = null;
    RelativeLayout audioDialogLay = null;
    boolean isAudioDialogShow = false;
    Dialog dialog = null;
    
    /**
     * mPlayTotal counts finished prepares since showAudio and selects the start path in
     * onPrepared; mCurrentPlay indexes courseUnitNote.sounds; isLoopPlay marks a wrap back to the
     * first sound and isLoopNum counts wraps; isFirstPrePare turns true at the first prepare and
     * routes onCompletion.
     */
    private int mCurrentPlay = 0; 
    private int mPlayTotal = 0;
    boolean isLoopPlay = false;
    private int isLoopNum = 0;
    private boolean isFirstPrePare = false;
    
    /**
     * Both handlers are created with the activity on the main thread, so the runnables posted to
     * them touch views on that thread; firstHandler only carries the delayed first start.
     */
    Handler mHandler = new Handler();
    Handler firstHandler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	/**增加登陆判断**/
		isCheckLogin = true;
		
		super.onCreate(savedInstanceState);
		
		setCLassName(NotesListAty.class.getName());
		
		setContentView(R.layout.notes_list);
		
		// Saved state wins over the intent; the intent is read only when no course was restored.
		if(savedInstanceState != null) {
			course = (Course)savedInstanceState.getSerializable("course");
			curUnitId = savedInstanceState.getString("curUnitId");
			curPageId = savedInstanceState.getString("curPageId");
			
			if(curUnitId == null) {
				curUnitId = "";
			}
			
			if(curPageId == null) {
				curPageId = "";
			}
			
			unitList = (ArrayList<CourseUnitInfo>)savedInstanceState.getSerializable("unitList");
		}
		
		if(course == null) {
			// Requires launch extras holding "course"; unitList may be absent and is only read by
			// the unit dialog.
			course = (Course)getIntent().getExtras().get("course");
			curUnitId = getIntent().getExtras().getString("curUnitId");
			curPageId = getIntent().getExtras().getString("curPageId");
			if(curUnitId == null) {
				curUnitId = "";
			}
			
			if(curPageId == null) {
				curPageId = "";
			}
			
			unitList = (ArrayList<CourseUnitInfo>) getIntent().getExtras().get("unitList");
		}
		
		if(course.getCourseType() != 1 ) {
			if(curPageId != null) {
				if("".equals(curPageId)) {
					//在目录界面
				}
			}
		}
		

		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		List<CourseUnitNote> data = new ArrayList<CourseUnitNote>();
		// The adapter starts empty; rows arrive only through receiveResponse.
		adapter = new CustomAdapter(this, R.layout.notes_list_item, R.id.content, data);
		
		listView = (ListView)findViewById(R.id.listNote);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
		
		searchScope = (TextView)findViewById(R.id.search_scope);
		notesCount = (TextView)findViewById(R.id.notescount);
		
		ImageButton radioButton = (ImageButton)findViewById(R.id.radio_button);
		radioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog(FILTER_BY_SCOPE);
			}
		});
		
		//文本的初始化
		if(course.getCourseType() == 2 
				&& curPageId != null && !"".equals(curPageId)) {
			//旁听生
			mDialogResourseID = R.array.notetype_list_owner;//旁听生
			// For course type 2 opened on a specific page, the owner option list is used and the
			// search starts limited to the current unit and page; otherwise the resource list is
			// used, the scope reads all, and mSetUnitId and mSetPageId stay null.
			searchScope.setText(R.string.note_current);
			mSetUnitId = curUnitId;
			mSetPageId = curPageId;
		} else {
			mDialogResourseID = R.array.notetype_list_resource;//课程资源
			searchScope.setText(R.string.note_all);
		}
		
		
	}
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		// The four values saved here are what onCreate and onRestoreInstanceState read back under
		// the same keys.
		outState.putSerializable("course", course);
		outState.putString("curUnitId", curUnitId);
		outState.putString("curPageId", curPageId);
		outState.putSerializable("unitList", unitList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		course = (Course)savedInstanceState.getSerializable("course");
		curUnitId = savedInstanceState.getString("curUnitId");
		curPageId = savedInstanceState.getString("curPageId");
		unitList = (ArrayList<CourseUnitInfo>)savedInstanceState.getSerializable("unitList");
	}



	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Opens NotesViewAty for the tapped note, passing the note, the current total count and a
		// collected flag.
		Intent intent = new Intent(NotesListAty.this, NotesViewAty.class);
		
		courseUnitNote = (CourseUnitNote)adapterView.getItemAtPosition(position);
		
		// The note counts as collected when the server flags it with isCollect 1 or when the list
		// is filtered to kind 3; for example isCollect 0 with noteKind 3 still passes true.
		intent.putExtra("noteCollected", courseUnitNote.isCollect == 1 ? true : (noteKind == 3));
		
		intent.putExtra("totalDataCount", totalDataCount);
		
		intent.putExtra("courseUnitNote", courseUnitNote);
		startActivity(intent);
	}
	
	public void onStart() {
		super.setConnectionInited(false);
		super.onStart();
	}

    @Override
    public void onResume() {
        super.onResume();
        
        adapter.clear();
        // Every return to the screen discards the rows and paging state and reloads from page 1;
        // when mBound is false nothing is requested here.
        loadedPageIndex = -1;
        totalDataCount = -1;
        
        if(mBound == true) {
        	  initLoadData(1, DEFAULT_PAGESIZE);
		}
      
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Playback is torn down only if the audio dialog is still open.
		if(isAudioDialogShow) {
			stopPlay();
		}
		super.onDestroy();
	}
	// 初始化屏幕控件数据
	public void initLoadData() {
		// Runs the base hook, then requests page 1; the scroll listener is attached only here, so
		// paging by scrolling starts once this has been called.
		super.initLoadData();
		
		initLoadData(1, DEFAULT_PAGESIZE);
		listView.setOnScrollListener(this);
    }
	
	public void initLoadData(int pageIndex,int pageSize) {
		// A page is requested only when the total is unknown or its first item exists. With 17
		// notes and size 8, page 3 starts at item 17 and is loaded, while page 4 would start at
		// item 25 and is skipped.
		if(totalDataCount == -1 || totalDataCount >= (pageIndex-1)*pageSize + 1) {
			showLoadingProcess(this, R.string.str_common_loaddata_message);
			mService.getCourseUnitNoteLists(NotesListAty.class, course.getId(), mSetUnitId, mSetPageId, String.valueOf(noteKind), "2", pageIndex, pageSize);
			// Because the index advances before the reply, the next scroll asks for the page after
			// this one.
			loadedPageIndex = pageIndex;
		}
	}
	
	@Override
	public void receiveResponse(Intent intent, TaskType mMessageType,String type, BusinessResponse response) {
		super.receiveResponse(intent, mMessageType, type, response);

		switch(mMessageType) {
		case study_GetCourseUnitNoteLists:
			// The loading dialog opened in initLoadData is closed whether or not the request
			// succeeded.
			dismissLoadingProcess();
			CourseUnitNoteListsResponse noteListsResponse = (CourseUnitNoteListsResponse)response;
			if(noteListsResponse.getStatus() == true) {
				List<CourseUnitNote> courseUnitNotesList = noteListsResponse.courseUnitNotesList;
				// Rows are appended, so pages accumulate in the order they arrive; totalDataCount
				// then bounds further paging.
				for(CourseUnitNote unitNote : courseUnitNotesList) {
					//显示某一笔记
					adapter.add(unitNote);
				}
				totalDataCount = noteListsResponse.totalCount;
				notesCount.setText(String.valueOf(totalDataCount));
				adapter.notifyDataSetChanged();
			} else {
				// The failed page was not loaded, so the next request asks for it again.
				loadedPageIndex--;
			}
			
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		AlertDialog.Builder builder = null;
		
        switch (id) {
        // showDialog builds each id's dialog once through this method and reuses it, so the item
        // list comes from mDialogResourseID as set in onCreate.
        case FILTER_BY_SCOPE:
        	builder = new AlertDialog.Builder(this)
        	.setTitle(R.string.note_scope_choice)
        	.setItems(mDialogResourseID, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {  
                	// whichButton indexes the same array the dialog shows, so searchScope shows
                	// the label of the picked item.
                	String[] tmpList = getResources().getStringArray(mDialogResourseID);
                	searchScope.setText(tmpList[whichButton]);            	
                	
                	// With the owner list, 0 keeps the current unit and page with kind 2, 1 widens
                	// to the whole course with kind 2, 2 selects kind 1 and any other index kind
                	// 3; every choice but 0 clears the unit and page.
                	if(course.getCourseType() == 2 
            				&& curPageId != null && !"".equals(curPageId)) {
                		//旁听生
                		if(whichButton == 1) {
                			//全课
                			noteKind = 2;
                			mSetUnitId = "";
                    		mSetPageId = "";
                		} else if(whichButton == 0) {
                			//本课
                			noteKind = 2;
                			mSetUnitId = curUnitId;
                    		mSetPageId = curPageId;
                		} else if(whichButton == 2) {
                			noteKind = 1;
                			mSetUnitId = "";
                    		mSetPageId = "";
                		} else {
                			noteKind = 3;
                			mSetUnitId = "";
                    		mSetPageId = "";
                		}
                			
            		} else {
            			//课程资源  0 全部  1 我的笔记 2 收藏
            			if(whichButton == 0) {
            				// With the resource list, 0 selects kind 2, 2 selects kind 3 and any
            				// other index kind 1; the unit and page filter is left as it was.
            				noteKind = 2;
            			} else if(whichButton == 2) {
            				noteKind = 3;
            			} else {
            				noteKind = 1;
            			}
            		}
            		
                	// Setting both counters to -1 before requesting page 1 drops the old filter's
                	// rows and makes initLoadData skip its range check.
                	adapter.clear();
                    totalDataCount = -1;
        			loadedPageIndex = -1;
        			initLoadData(1, DEFAULT_PAGESIZE);
                }
                	
        	})
        	.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
        	});
        	
        	dialog = builder.create();
        	break;
        case FILTER_BY_UNIT:
        	//加载目录
        	String[] names = new String[unitList.size()];
        	// Names are built in unitList order, so whichButton maps straight back to unitList in
        	// the click handler; unitList must be non-null when this dialog is first shown.
        	for(int i = 0; i < unitList.size(); i++) {
        		names[i] = unitList.get(i).unitName;
        	}
        	builder = new AlertDialog.Builder(this)
        	.setTitle(R.string.note_unit_choice)
        	.setItems(names, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {   
                	// Stores the chosen unit in curUnitId and restarts paging from page 1.
                	curUnitId = unitList.get(whichButton).unitId;
                	adapter.clear();
                    totalDataCount = -1;
        			loadedPageIndex = -1;
        			initLoadData(1, DEFAULT_PAGESIZE);
                }
            });
        	dialog = builder.create();
        	
        	break;
        }
        
		return dialog;
	}
	
	/**
	 * Binds note rows through a ViewHolder kept in each row's tag; a row's sound icon starts
	 * playback in the activity's audio dialog.
	 */
	private class CustomAdapter extends ArrayAdapter<CourseUnitNote> {

		String formatString = "yyyy-MM-dd";
        /**
         * Formats each note's posting time as a four-digit year, month and day joined by hyphens.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
        
        LoadImgThreadUtils threadUtils = LoadImgThreadUtils.getInstance();
        
        private View view = null;
        
        private Context mContext;
        
        public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<CourseUnitNote> objects) {
			super(context, resource, textViewResourceId, objects);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ViewHolder in the tag, so a new holder is made
			// only when a row is inflated.
			view = convertView;

			final CourseUnitNote rowData = getItem(position);
			
			if (null == view) {
				// 如果没有缓存，从layout文件中获得布局
				view = mInflater.inflate(R.layout.notes_list_item, null);
				// 把里面的控件赋值到一个类变量中
				ViewHolder holder = new ViewHolder(view);
				// 一个Viewholder关联一个View
				view.setTag(holder);
			}
			
			// 根据tag找到相应的ViewHolder
			ViewHolder holder = (ViewHolder) view.getTag();
			
			//主贴人头像
			ImageView userImg = holder.getUserIcon();
			String imgUrl = rowData.postUserImage;
            // A non-empty image URL is loaded through ImageUtil; otherwise the placeholder
            // background is set and the image cleared, so a recycled row does not keep another
            // user's avatar.
            if (imgUrl != null && !imgUrl.equals("")) {
            	ImageUtil.getInstance(mContext).displayImage(userImg, imgUrl);
            } else {
            	userImg.setBackgroundResource(R.drawable.course_note_content_bg); 
            	userImg.setImageDrawable(null);
            }
            
	        //留言内容
            TextView content = holder.getContent();
            String contenttext = HttpUtil.stripHtmlTags(rowData.content);
            // Text longer than 150 characters after stripping tags is cut to its first 149 and
            // followed by "..."; a 200-character note shows 149 characters plus the dots, while a
            // 150-character one is shown whole.
            if(contenttext.length()>150){
            	String ocontenttext=contenttext.substring(0, 149);
            	 content.setText(ocontenttext+"...");
            }else{
            	content.setText(HttpUtil.stripHtmlTags(rowData.content));
            }


	        //主贴人姓名
	        TextView name = holder.getNameView();
	        name.setText(rowData.postUserName);
	        
	        //视频图片显示与否
	        ImageView videoImage = holder.getVideoIcon();
	        // The sound icon appears only for notes with at least one sound; its listener captures
	        // this row's note, so showAudio plays that note.
	        if(rowData.sounds!=null && rowData.sounds.size()!=0){
	        	videoImage.setVisibility(View.VISIBLE);
	        	// 监听器
	        	videoImage.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {						
						courseUnitNote = rowData;  
						showAudio();						
					}
				});
	        }else{
	        	videoImage.setVisibility(View.GONE);
	        }
	        
	        //用户图片
	        ImageView userIcon = holder.getUserIcon();
	        
	        TextView title = holder.getTitle();
	        //标题
	        title.setText(rowData.title);
	        
	        //主贴时间
	        TextView postdate = holder.getPostDate();
	        postdate.setText(dateFormat.format(rowData.postUserTime));
	        
	        //姓名显示
	        name.setText(((MyApp)getApplicationContext()).currentUser.getName().equals(rowData.postUserName) ? "我" : rowData.postUserName);
	        
	        //回复
	        TextView responsenum = holder.getResponseNum();
	        responsenum.setText(String.valueOf(rowData.responseNum));
	        
	        //收藏
	        TextView collectnum = holder.getCollectNum();
	        collectnum.setText(String.valueOf(rowData.favoriteNum));
	        
	        //阅读
	        TextView readernum = holder.getReaderNum();
	        readernum.setText(String.valueOf(rowData.viewNum));
	        
			// Even and odd positions get different background selectors so rows alternate.
			if(position%2==0){
				  view.setBackgroundResource(R.drawable.shape_common_adapter_selector);
			  }else{
				  view.setBackgroundResource(R.drawable.shape_common_adapter_selector1);
			  } 

			return view;
	    }
		

		/**
		 * 问答  视图 
		 */
		private class ViewHolder
		{
			/**
			 * Holds one inflated row; each getter looks its view up by id on first use and returns
			 * the cached view afterwards.
			 */
			private View mRow;
			private ImageView u_icon = null,video_icon = null ;
			private TextView u_name = null, content = null,title=null,poster=null, postdate = null,responsenum = null,collectnum = null, readernum = null;
			
		    public ViewHolder(View row)
	        {
		      mRow= row;
	          
		    }
		    
		    /**
		     * 用户图片
		     */
		    public ImageView getUserIcon()
		    {
		    	if( u_icon== null )
		    	{
		    		u_icon =(ImageView) mRow.findViewById(R.id.userImages);
		    	}
		        return u_icon;
		    }
		    
		    /**
		     * 视频图片
		     */
		    public ImageView getVideoIcon()
		    {
		    	if( video_icon== null )
		    	{
		    		video_icon =(ImageView) mRow.findViewById(R.id.videoImage);
		    	}
		        return video_icon;
		    }
		    
		    /**
		     * 主贴人姓名显示
		     */
		    public TextView getNameView()
		    {
		    	if( u_name== null )
		    	{
		    		u_name =(TextView)mRow.findViewById(R.id.noteName);
		    	}
		        return u_name;
		    }
		    
		    /**
		     * 内容显示
		     */
		    public TextView getContent()
		    {
		    	if( content== null )
		    	{
		    		content =(TextView)mRow.findViewById(R.id.note_content);
		    	}
		        return content;
		    }
		    
		    /**
		     * 标题显示
		     */
		    public TextView getTitle()
		    {
		    	if( title== null )
		    	{
		    		title =(TextView)mRow.findViewById(R.id.noteTitle);
		    	}
		        return title;
		    }
		    
		    /**
		     * 发帖时间显示
		     */
		    public TextView getPostDate()
		    {
		    	if( postdate== null )
		    	{
		    		postdate =(TextView)mRow.findViewById(R.id.noteTime);
		    	}
		        return postdate;
		    }

		    
		    /**
		     * 收藏显示
		     */
		    public TextView getCollectNum()
		    {
		    	if( collectnum== null )
		    	{
		    		collectnum =(TextView)mRow.findViewById(R.id.collectnum);
		    	}
		        return collectnum;
		    }
		    
		    /**
		     * 回复显示
		     */
		    public TextView getResponseNum()
		    {
		    	if( responsenum== null )
		    	{
		    		responsenum =(TextView)mRow.findViewById(R.id.responsenum);
		    	}
		        return responsenum;
		    }
		    
		    /**
		     * 阅读显示
		     */
		    public TextView getReaderNum()
		    {
		    	if( readernum== null )
		    	{
		    		readernum =(TextView)mRow.findViewById(R.id.readernum);
		    	}
		        return readernum;
		    }

		}

	}
	
	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int vs) {
		switch (vs) {
		// At rest with the last row visible, the page after loadedPageIndex is requested;
		// initLoadData drops the call once totalDataCount is covered.
		case SCROLL_STATE_IDLE:
			if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
				initLoadData(loadedPageIndex+1, DEFAULT_PAGESIZE);
			}
			break;
		}
		
	}
	
	/**
	 * 音频资源
	 */
	public void showAudio(){
		 // Opens the full-screen player for courseUnitNote, resets the playback counters and
		 // starts an asynchronous prepare of the first sound; the controls stay disabled and a
		 // spinner turns until onPrepared enables them.
		 Log.d(TAG ,"show audio start!");
		 
		// 布局文件  
        dialog = new Dialog(NotesListAty.this, R.style.Dialog_Fullscreen1);  
        dialog.setContentView(R.layout.study_resource_audio_design);  
               
        dialog.show();
        isAudioDialogShow = true;
        audioDialogLay = (RelativeLayout)dialog.findViewById(R.id.audioDialogLay);
        // The dialog layout's background is drawn partly transparent, at 200 out of 255.
        audioDialogLay.getBackground().setAlpha(200);
        mediaPlayerAudio = new MediaPlayer();

        mediaPlayerAudio.setOnPreparedListener(this);
        mediaPlayerAudio.setOnCompletionListener(this);
        mediaPlayerAudio.setOnErrorListener(this);
        mediaPlayerAudio.setLooping(false);
        mediaPlayerAudio.setAudioStreamType(AudioManager.STREAM_MUSIC);
        isLoopPlay = false;
        isLoopNum = 0;
        mPlayTotal = 0;
        mCurrentPlay = 0;
        isFirstPrePare = false;
        
        try {
			// Errors from setting or preparing the source are only printed; the dialog stays open
			// and the spinner still starts below.
			mediaPlayerAudio.setDataSource(courseUnitNote.sounds.get(mCurrentPlay).soundUrl);
			mediaPlayerAudio.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		/**
		 * 监听电话的来电 和通话事件
		 * **/
		TelephonyManager telephonyManagerAudio = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new  ListenMp3Player();
        // Call-state events now reach ListenMp3Player; isStopMp3Player starts true, so an idle
        // event before any pause does not start playback.
        telephonyManagerAudio.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        isMp3Player = false;
        isStopMp3Player = true;
        
		loadingView = (ImageView)dialog.findViewById(R.id.audioLoadingView);
		// The spinner turns a full circle every 500 ms around its own centre and repeats until
		// clearAnimation.
		Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		anim.setRepeatCount(Animation.INFINITE); 
		anim.setDuration(500); 
		anim.setInterpolator(new LinearInterpolator());
		loadingView.startAnimation(anim);
  
        playBtn = (ImageButton)dialog.findViewById(R.id.btnPlay);
        audioPlayerLay = (RelativeLayout)dialog.findViewById(R.id.audioPalyerLay);
        dialog.setOnKeyListener(this);
        stopBtn = (ImageButton)dialog.findViewById(R.id.btnStop);
        curDur = (TextView)dialog.findViewById(R.id.curAudioDuration);
        totalDur = (TextView)dialog.findViewById(R.id.totalAudioDuration);
        seekBar = (SeekBar) dialog.findViewById(R.id.audioProgressBar);
        seekBar.setEnabled(false);
        playBtn.setEnabled(false);
        stopBtn.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(this);
  
        Log.d(TAG ,"show audio end!");
	}
	
	public void stopPlayCall() {
		// Pauses only a playing player and swaps the button to the play icon; the player stays
		// prepared, so reStartPlayCall can continue from the same spot.
		if(mediaPlayerAudio != null && mediaPlayerAudio.isPlaying()) {
			mediaPlayerAudio.pause();
			playBtn.setImageResource(R.drawable.img_player_play);
		}
    }
    public void reStartPlayCall() {
        if(mediaPlayerAudio != null) {
        	// Resumes the player, then replaces the call listener with a fresh instance after
        	// unregistering the old one.
        	mediaPlayerAudio.start();
        	
        	/**
    		 * 监听电话的来电 和通话事件
    		 * **/
    		TelephonyManager telephonyManagerAudio = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            telephonyManagerAudio.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = new  ListenMp3Player();
            telephonyManagerAudio.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
            isMp3Player = true;
        	 playBtn.setImageResource(R.drawable.img_player_pause);
        }
    }
    /**
	 * 准备完成回调
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The first prepare is discarded and the same sound prepared again, so playback comes from
		// the second prepare on. With two sounds: prepare 1 of sound 0 is dropped, prepare 2
		// starts sound 0 after 5 s, prepare 3 starts sound 1 at once, and after the wrap prepare 4
		// loads sound 0 but waits for the play button.
		mPlayTotal ++;
		isMp3Player = true;  //开始播放可以显示进度条 
		if(mPlayTotal == 1) {
			isFirstPrePare = true;
			 mediaPlayerAudio.stop();
	    	 mediaPlayerAudio.reset();
	    	 mediaPlayerAudio.setAudioStreamType(AudioManager.STREAM_MUSIC);
	 		 mediaPlayerAudio.setOnPreparedListener(this);
	 		 mediaPlayerAudio.setOnCompletionListener(this);
	 		 mediaPlayerAudio.setLooping(false);
	 		 mediaPlayerAudio.setOnErrorListener(this);
	 		try {
				mediaPlayerAudio.setDataSource(courseUnitNote.sounds.get(mCurrentPlay).soundUrl);
				mediaPlayerAudio.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	 		mCurrentPlay = 0;
			isLoopPlay = false;
		}
		
		if(mPlayTotal > 1) {
			// From the second prepare on, the controls are enabled and the bar is reset to a 0 to
			// 100 scale.
			audioPlayerLay.setVisibility(View.VISIBLE);
			playBtn.setEnabled(true);
			seekBar.setEnabled(true);
			stopBtn.setEnabled(true);
        	seekBar.setProgress(0);
        	seekBar.setMax(100);
			if(mPlayTotal > 2 && !isLoopPlay ) {
				/**
				 * 非第一次准备且不是循环播放 则直接开始播放
				 * **/
				loadingView.clearAnimation();
				loadingView.setVisibility(View.INVISIBLE);
				playBtn.setImageResource(R.drawable.img_player_pause);
				mediaPlayerAudio.start();
			}
			
			// The first real start is delayed 5000 ms through mFirstPlayer.
			if(mPlayTotal == 2) {
				firstHandler.postDelayed(mFirstPlayer, 5000);
			}
			// 播放图片的点击事件
			playBtn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						 // Toggles between pause and start on the current player and keeps the
						 // button icon in step; these listeners are set again on every prepare.
						 if(mediaPlayerAudio.isPlaying()) {
							if(mediaPlayerAudio != null){
								mediaPlayerAudio.pause();
								playBtn.setImageResource(R.drawable.img_player_play);
							}
						 } else {
							 if(mediaPlayerAudio != null) {
								 mediaPlayerAudio.start();
								 playBtn.setImageResource(R.drawable.img_player_pause);
							 }
						 }
						
					}
			});
			
			//停止播放
			stopBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {	
					stopPlay();
				}
				
			 });
			
			// Progress polling starts after 4500 ms on the first real prepare and after 100 ms
			// otherwise, including a looped prepare that has not started.
			if(mPlayTotal == 2 && !isLoopPlay) {
				mHandler.postDelayed(mUpdateTimeTask, 4500);
			} else {
				mHandler.postDelayed(mUpdateTimeTask, 100);
			}
		}

	}
	
	/**
	 * Starts the first real playback once its delay ends and hides the spinner; stopPlay removes
	 * this runnable if the dialog closes first.
	 */
	private Runnable mFirstPlayer = new Runnable() {
		public void run() {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.INVISIBLE);
			playBtn.setImageResource(R.drawable.img_player_pause);
			mediaPlayerAudio.start();
			
		}
   };

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// The error is handled here: progress updates stop and the player is reset, so
		// onCompletion is not called and the failing sound is not loaded again.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.reset();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
        
		// isFirstPrePare is false only until the first prepare finishes, and a completion in that
		// window reloads the current sound without advancing. Real completions move to the next
		// sound and wrap after the last: with 3 sounds, finishing index 2 gives 3, which resets to
		// 0, sets isLoopPlay and raises isLoopNum.
		if(isFirstPrePare) {
			//正常的Completion  
			Log.d(TAG ,"the player Completion" + isLoopPlay);
			
			int num = courseUnitNote.sounds.size();
	        mCurrentPlay ++; 
			if(mCurrentPlay >= num) {
				//全部播放完毕 从头开始
	          	 mCurrentPlay = 0;
				 isLoopPlay = true;
				 isLoopNum ++;
			} 
			
			 // An index above 0 means no wrap happened this time, so looping is cleared.
			 if(mCurrentPlay > 0) {
				 isLoopPlay = false;
	         
			}
		
			 // The player is stopped, polling halted and the player reset before the next URL is
			 // set, because MediaPlayer accepts setDataSource only in its idle state.
			 mediaPlayerAudio.stop();
			 mHandler.removeCallbacks(mUpdateTimeTask);
			 mediaPlayerAudio.reset();
			 mediaPlayerAudio.setAudioStreamType(AudioManager.STREAM_MUSIC);
			 mediaPlayerAudio.setOnPreparedListener(this);
			 mediaPlayerAudio.setOnCompletionListener(this);
			 mediaPlayerAudio.setLooping(false);
			 mediaPlayerAudio.setOnErrorListener(this);
			try {
				mediaPlayerAudio.setDataSource(courseUnitNote.sounds.get(mCurrentPlay).soundUrl);
				mediaPlayerAudio.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// After a wrap the button shows play, because onPrepared does not start a looped sound
			// by itself.
			if(isLoopPlay) {
				playBtn.setImageResource(R.drawable.img_player_play);
			}
			
			// The spinner is restarted only during the first pass through the sounds.
			if(isLoopNum == 0 && !isLoopPlay) {
				Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		        anim.setRepeatCount(Animation.INFINITE); 
		        anim.setDuration(500); 
		        anim.setInterpolator(new LinearInterpolator());
			    loadingView.startAnimation(anim);
			}
		} else {
			Log.d(TAG, "The empty completion finish");
				mediaPlayerAudio.stop();
				mHandler.removeCallbacks(mUpdateTimeTask);
				
				mediaPlayerAudio.reset();
				mediaPlayerAudio.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayerAudio.setOnPreparedListener(this);
				mediaPlayerAudio.setOnCompletionListener(this);
				mediaPlayerAudio.setLooping(false);
				mediaPlayerAudio.setOnErrorListener(this);
				
			   	
				try {
					mediaPlayerAudio.setDataSource(courseUnitNote.sounds.get(mCurrentPlay).soundUrl);
					mediaPlayerAudio.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
		}
	}
	
	/**
	 * 定时更新播放进度
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	
			 // Reads duration and position on each tick; a duration of 0 falls back to the note's
			 // soundTime text with a duration label.
			 long totalDuration = mediaPlayerAudio.getDuration();
	         long currentDuration = mediaPlayerAudio.getCurrentPosition();
	         if (totalDuration == 0L) {
	        	 totalDur.setText("时长：" + courseUnitNote.sounds.get(mCurrentPlay).soundTime);

	         } else {
	        	 totalDur.setText(UiUtil.milliSecondsToTimer(totalDuration));
	         }
	         
			 curDur.setText(UiUtil.milliSecondsToTimer(currentDuration));
			
			
			// The task keeps reposting itself until stopPlay, onCompletion, onError or a seek
			// touch removes it.
			int progress = UiUtil.getProgressPercentage(currentDuration, totalDuration);
			seekBar.setProgress(progress);
			
			// Run again after 100 milliseconds
			mHandler.postDelayed(this, 100);
        }
     };
     
     /**
	  *  停止播放
	  */
	 public void stopPlay(){
		 ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		 
		 if(mediaPlayerAudio == null) {
				mHandler.removeCallbacks(mUpdateTimeTask);
				firstHandler.removeCallbacks(mFirstPlayer);
				 isAudioDialogShow = false;
				dialog.dismiss();
		 } else {
				mediaPlayerAudio.stop();
				mHandler.removeCallbacks(mUpdateTimeTask);
				firstHandler.removeCallbacks(mFirstPlayer);
				
				mediaPlayerAudio.release();
				mediaPlayerAudio = null;
				mCurrentPlay = 0; 
				isLoopPlay = false;
				isLoopNum = 0;
				isAudioDialogShow = false;
				dialog.dismiss();
		 }

	 }
	 
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean r = false;
		// Back closes the player while the audio dialog is open and is consumed; any other key
		// goes on to the dialog's default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && isAudioDialogShow){
			stopPlay();
			r = true;
		}	
		return r;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Polling is paused while the thumb is dragged, so the task does not move the bar under
		// the finger.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
        // The dropped position is turned into milliseconds by UiUtil against the current duration,
        // the player seeks there, and polling restarts after 100 ms through updateProgressBar.
        int totalDuration = mediaPlayerAudio.getDuration();
        int currentPosition = UiUtil.progressToTimer(seekBar.getProgress(), totalDuration);
        mediaPlayerAudio.seekTo(currentPosition);
        updateProgressBar();
	}
	
	public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    } 
	 
	
	 
	 /**
	  * Pauses playback when a call rings and resumes it when the line goes idle; off-hook changes
	  * nothing, so an answered call keeps the sound paused until it ends.
	  */
	 private class ListenMp3Player extends  PhoneStateListener {  
	        @Override  
	        public void onCallStateChanged(int state, String incomingNumber){  
	              
	            switch(state){  
	                case TelephonyManager.CALL_STATE_IDLE:  
	                    // Resumes only if the ringing branch paused playback, then sets the flag
	                    // back so later idle events do nothing.
	                    if(isStopMp3Player == false) {
	                    	reStartPlayCall();
	                    }
	                    isStopMp3Player = true;
	                    break;  
	                case TelephonyManager.CALL_STATE_OFFHOOK:  
	                	break;  
	                case TelephonyManager.CALL_STATE_RINGING:  
	                    // Pauses only while audio is playing. Clearing isStopMp3Player
	                    // lets the next idle state resume it.
	                    if(isMp3Player && mediaPlayerAudio != null && mediaPlayerAudio.isPlaying()) {
	                    	Log.d(TAG ,"the ring is stop");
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
}
