/*
 * Presents the signed-in user's courses as a paged icon desktop, keeps a local database copy in
 * step with the server course list, and lets icons be grouped into folders that open in an overlay
 * grid. onCreate builds the views and four empty screens; initLoadData asks the service for the
 * list, and receiveResponse merges it into the database before addCourseInScreen places the icons.
 * Clicks route on the item type in each icon's tag: 0 opens a folder, 1 starts a course, 2 starts
 * a built-in screen. Opening a folder records mFolderView, mCurrentCellLayout and mMoveY, and
 * closing it reads those same fields to slide the rows back.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.common.NavigationMain;
import cn.com.obdarix.meos.dao.OnDeleteRefreshListener;
import cn.com.obdarix.meos.dao.OnDragOutFolderListener;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CourseListResponse;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.apps.AboutActivityNew;
import cn.com.obdarix.meos.ui.act.apps.AccountAty;
import cn.com.obdarix.meos.ui.act.apps.AppsHistoryAty;
import cn.com.obdarix.meos.ui.act.apps.AppsNewsAty;
import cn.com.obdarix.meos.ui.act.apps.DownloadManager;
import cn.com.obdarix.meos.ui.act.apps.FeedbackAty;
import cn.com.obdarix.meos.ui.act.apps.MyFavoritesAty;
import cn.com.obdarix.meos.ui.act.apps.MyOrdersAty;
import cn.com.obdarix.meos.ui.act.apps.OMCourseRestoreAty;
import cn.com.obdarix.meos.ui.act.apps.UploadManager;
import cn.com.obdarix.meos.ui.view.CellLayout;
import cn.com.obdarix.meos.ui.view.CellScrollView;
import cn.com.obdarix.meos.ui.view.DragLayer;
import cn.com.obdarix.meos.ui.view.FloatImageView;
import cn.com.obdarix.meos.ui.view.FolderLayer;
import cn.com.obdarix.meos.ui.view.IconView;
import cn.com.obdarix.meos.ui.view.MScreenIndicator;
import cn.com.obdarix.meos.ui.view.ScrollImageView;
import cn.com.obdarix.meos.ui.view.Workspace;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the launcher object handed to both workspaces, the folder layer and each icon view it
 * creates, so those views call back into its public methods such as createAndOpenFolder,
 * lockBackWorkspace and refreshFolderBackground.
 */
public class MyCoursesAty extends MeosBindServiceAty implements
		View.OnClickListener, View.OnLongClickListener,View.OnTouchListener,IconView.DeleteRefreshBackground,OnDragOutFolderListener {

	/**
	 * Workspace
	 */
	private Workspace mWorkspace;
	/**
	 * Second workspace, holding the grid of the open folder; it shares the drag layer with
	 * mWorkspace but has no drag-out listener set here.
	 */
	private Workspace mWorkspace2;
	
	public static final int MSG_SCR_INDICATOR_DECAY = 0; // 消息
	
	private DragLayer mDragLayer;
	
	/**
	 * 设置文件夹的状态 STATE_ANIM_ICON_MOVE_OPEN:展开文件夹。 怎个 CellLayout进行展开。
	 * STATE_ANIM_ICON_MOVE_CLOSE：收起多余展开的 CellLayout，并且进行关闭文件夹操作。
	 * STATE_ANIM_DISPLAY_FOLDER：显示出文件夹，显示透明层
	 * STATE_ANIM_HIDE_FOLDER_LAYER：隐藏掉文件夹。
	 */
	private ShowAnimation mShowAnimation;
	/**
	 * State values for the shared ShowAnimation listener; onAnimationStart and onAnimationEnd
	 * switch on whichever value was set last before the callback fires.
	 */
	private static final int STATE_ANIM_ICON_MOVE_OPEN = 0;
	private static final int STATE_ANIM_ICON_MOVE_CLOSE = 2;
	private static final int STATE_ANIM_DISPLAY_FOLDER = 1;
	private static final int STATE_ANIM_HIDE_FOLDER_LAYER = 3;

	/**
	 * 指示器
	 */
	private MScreenIndicator mIndicator;

	private AnimationManage mAnimationManage;
	private static final Object sLock = new Object();
	private static int sScreen = 1;

	private static final int DEFAULT_SCREN = 1;

	/**
	 * Shared helper from DBUtils.getInstance; course, folder, screen and user records are read and
	 * written through it.
	 */
	private DBUtils mDbUtils;
	/**
	 * Static and public, so it outlives this activity instance. checkUser sets it from the
	 * database user matching the application's current user name, and receiveResponse stops early
	 * while it is null.
	 */
	public static DBUtils.UserLocal mUser;
	/**
	 * Set once handleAddMoreApp finds extras, so later course list replies do not add the
	 * requested built-in app again.
	 */
	private boolean isHandAddMyCourse;
	/**
	 * Set by handleMyOrder when the launch extras carry a positive from value or a course;
	 * showNewCourseProgress acts only while it is true.
	 */
	private boolean isBuy;//是否是剛購買

	/**
	 * Direction codes for operationFolder: TOP slides the rows at and above the clicked folder
	 * before opening, DOWN slides them back after closing.
	 */
	private static final int MOVE_ICON_TARGET_TOP = 1001; //移动到顶部
	private static final int MOVE_ICON_TARGET_DOWN = 1002; //移动到底部

	/**
	 * Course list of the screen being filled during the last addCourseInScreen pass; reassigned
	 * for each screen.
	 */
	private List<CourseInfo> mItemList;
	

	private CellLayout.LayoutParams mParams;

	/**
	 * 展开课程的背景
	 */
	private FolderLayer mFolderMainLayout;
	private ScrollImageView mScrollView;
	private CellLayout mFolderCellLayout;
	private LayoutInflater mInflater;

	private FloatImageView mUserInfoImageView;
	
	private ViewGroup mFootButton;
	
	//如果是点击文件夹展开，那么预先记录下需要移动的view的Y轴相对位置
	private int mMoveY;

	/**
	 * Folder icon last opened through clickFolder; renaming, refreshing and closing the folder all
	 * act on it, and it is not cleared when the folder closes.
	 */
	private View mFolderView;

	/**
	 * Grid params and index handed in by createAndOpenFolder; when a drag-created folder finishes
	 * closing or ends up empty, childMoveOut is called with mMoveIndex - 1 and these params.
	 */
	public CellLayout.LayoutParams mDragInFolderParams;
	private FrameLayout mFolderShowLayout;
	private RelativeLayout mEditFolderNameLayout;
	private SoftInputUtils mSoftInputUtils;
	/**
	 * Main-grid cell manager built with 4 and 4; refreshLocation maps list positions to cells
	 * through it.
	 */
	private CellManager mMainCellManager;
	public int mMoveIndex;
	private IconView mLightFolderView; //在展开文件夹时进行项目操作时显示的翻滚文件夹
	private EditText mFolderNameEdit;
	private CellLayout mCurrentCellLayout;
	/**
	 * True from closeFolderChildLayout until the next openFolder; read by others through
	 * getIsColseFolder.
	 */
	private boolean isClosedFolder;
	private ImageView mFolderNameEditSubmit;
	/**
	 * Set in onSaveInstanceState so the next onResume unlocks the main workspace and footer, which
	 * the folder display locks.
	 */
	private boolean isSaveInstanceState;
	private boolean isPreformOnLongClick;
	/**
	 * Pending delayed long-press runnable from onTouch; removed on ACTION_UP or ACTION_CANCEL so a
	 * touch released before the long-press timeout does not trigger it.
	 */
	private OnLongClickThread mLongClickThread;
	private int mMoveCount;
	private CellScrollView mCellScrollView;
	/**
	 * Not changed in this class, so isWorkspaceLocked always returns true.
	 */
	private boolean mDesktopLocked = true;
	/**
	 * Icons created for items that addCourseInScreen moved out of the unplaced pool;
	 * createShortcut fills this for infos found in mCurLayoutNewInfo, and showNewCourseProgress
	 * clears both lists when isBuy is set.
	 */
	private ArrayList<IconView> mNewAddView = new ArrayList<IconView>();
	private ArrayList<CourseInfo> mCurLayoutNewInfo = new ArrayList<CourseInfo>();
	/**
	 * Scratch list reused by openFolder to build the panel's move-and-fade set; cleared before
	 * each use and in closeFolder.
	 */
	private List<Animation> mAnimaList = new ArrayList<Animation>();
	/**
	 * True while the open folder was created by a drag through createAndOpenFolder; the close
	 * animation and the empty-folder paths call childMoveOut on the main grid only when it is set,
	 * then reset it.
	 */
	private boolean isNewFolder = false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_mycourse);
        setCLassName(MyCoursesAty.class.getName());    
        isCheckLogin = true;
        // onInitInstance must run before checkUser, which needs mDbUtils, and before
        // onInitBaseData, which clears and fills mWorkspace and mFolderCellLayout.
        onInitInstance();
        checkUser();
        onInitBaseData();
        isRetToIndex = true;
    }

    
    /**
     * 初始化所有控件
     */
    private void onInitInstance(){
	    mInflater = LayoutInflater.from(this);
	    mAnimationManage =  AnimationManage.getInstance();
	    mShowAnimation = new ShowAnimation();
	    mDbUtils = DBUtils.getInstance(this);
	    mMainCellManager = new CellManager(4,4);
	    mSoftInputUtils = new SoftInputUtils(this);
	    mDragLayer = (DragLayer) findViewById(R.id.drag_layer4);
		mWorkspace = (Workspace) mDragLayer.findViewById(R.id.workspace3);
		mWorkspace2  = (Workspace) mDragLayer.findViewById(R.id.workspace);
		mWorkspace.setLauncher(this);
		mWorkspace.setDragger(mDragLayer);
		mWorkspace.setOnLongClickListener(this);
		// Only the main workspace gets the drag-out listener; items leaving a folder are reported
		// through onDragOutRefreshFolder.
		mWorkspace.setOnDragOutFolderListener(this);
		
		mWorkspace2.setLauncher(this);
		mWorkspace2.setDragger(mDragLayer);
		// Marks this workspace as the folder grid; handleLongClick and onKeyDown still tell the
		// two workspaces apart by identity.
		mWorkspace2.setIsFolderChildLayout(true);
		mWorkspace2.setOnLongClickListener(this);
		mIndicator = (MScreenIndicator) mDragLayer.findViewById(R.id.myscreen_indicator3);

		mIndicator.setWorkspace(mWorkspace);

		
		/*************************************************/
		mFolderMainLayout = (FolderLayer)findViewById(R.id.layerLinear);
		mFolderMainLayout.setmLauncher(this);
		// Hidden until openFolder; getIsFolderLayoutDisplay reports whether it is visible.
		mFolderMainLayout.setVisibility(View.GONE);
		mFolderShowLayout = (FrameLayout)findViewById(R.id.folderShow);
		mEditFolderNameLayout = (RelativeLayout) findViewById(R.id.editFolderLayout);
		mScrollView = (ScrollImageView)findViewById(R.id.folderScroll);
		mCellScrollView = (CellScrollView)findViewById(R.id.courseScrollView);
		mFolderCellLayout = (CellLayout)findViewById(R.id.cell);
		
		mFolderNameEdit = (EditText)findViewById(R.id.folderName);
		mFolderNameEdit.setTextColor(Color.DKGRAY);
		mFolderNameEditSubmit = (ImageView)findViewById(R.id.updateFolderSubmit);
		mFolderNameEditSubmit.setOnClickListener(this);
		// The focus listener is given the submit button; setEditFolderNameState and
		// updateFolderName also toggle that button's visibility.
		FolderEditFoucsChangeListner changeListner = new FolderEditFoucsChangeListner();
		changeListner.setView(mFolderNameEditSubmit);
		mFolderNameEdit.setOnFocusChangeListener(changeListner);
		// Copy of the opened folder's icon drawn above the overlay; setFolderLoaction places it
		// over the folder, and tapping it closes the folder.
		mLightFolderView = (IconView)findViewById(R.id.folderIconView);
		mLightFolderView.setOnClickListener(this);
		/************************************************/
		
		
		mFootButton = (ViewGroup)findViewById(R.id.footButton);
		mUserInfoImageView = (FloatImageView)findViewById(R.id.userInfoImg);
		mUserInfoImageView.setOnClickListener(this);
		mUserInfoImageView.setActivity(this);
		
		mDragLayer.setDragScoller(mWorkspace);
    }
    
	@Override
    public void onSaveInstanceState(Bundle stateB){
    	super.onSaveInstanceState(stateB);
    	isSaveInstanceState = true;
    }
    
    @Override
    protected void onResume() {
    	// Runs once after a saved-state pass: the desktop and footer are re-enabled, then the flag
    	// is cleared so later resumes skip this.
    	if(isSaveInstanceState){
    		unlockBackWorkspace();
    		isSaveInstanceState = false;
    	}
    	// Reads the same launch intent on every resume, so purchase extras set isBuy again each
    	// time.
    	handleMyCourseDownload(getIntent());
        super.onResume();
        
        onInitView();
        
       
        // Refreshes the badge of every main-grid icon on each resume.
        refreshDownloadOrUploadTipNum();
        
    }
    
  
   

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any move or fade still running on the folder panel and overlay.
		clearScreenAnimation();
		
	}


	@Override
	protected void onStop() {
		super.onStop();
		clearScreenAnimation();
		
	}


	/**
	 * Walks every screen of the main workspace and asks each icon to refresh its badge; the cast
	 * assumes every child of a screen is an IconView, and icons inside folders are not reached.
	 */
	public void refreshDownloadOrUploadTipNum() {
		int count = mWorkspace.getChildCount();
		for(int i=0; i< count; i++){
			View view = mWorkspace.getChildAt(i);
			if(view instanceof CellLayout){
				CellLayout layout = (CellLayout)view;
				
				for(int j=0; j< layout.getChildCount(); j++){
					IconView  v = (IconView)layout.getChildAt(j);
					v.setDownloadOrUploadTip();
				}
			}
		}
	}


	/**
	 * Intents without extras are ignored; otherwise handleMyOrder only decides the isBuy flag.
	 */
	public void handleMyCourseDownload(Intent i) {
        Bundle bundle = i.getExtras();
        if(bundle !=null){
        	handleMyOrder(bundle);
        }
        
	}
	
	/**
	 * Called from receiveResponse after the desktop is rebuilt, so the requested app joins screens
	 * that already hold the loaded icons; the flag then blocks repeat additions on later replies.
	 */
	public void handleAddMoreApp(Intent i){
		 Bundle bundle = i.getExtras();
	        if(bundle !=null){
	        	handleMoreApp(bundle);
	        	isHandAddMyCourse = true;
	        }
	}


	/**
	 * 
	 * @param bundle
	 */
	private void handleMyOrder(Bundle bundle) {
		// getInt gives 0 when the key is absent, so only an explicit positive value counts.
		int from = bundle.getInt("from");
	
		if(from > 0){
			isBuy = true;
		}
		// Either a positive from value or a course object marks the visit as a fresh purchase.
		Product c = (Product) bundle.get("course");
		if(c !=null){
			isBuy = true;
		}
		
	
	}
	
	private void handleMoreApp(Bundle bundle){
		//需要在桌面增加应用程序
		String appName = bundle.getString("appName");
		// Missing or empty app names are ignored.
		if(appName != null && !"".equals(appName)){
			
			// getApplicationInfo picks the target screen before the row is written, so the insert
			// records that screen.
			CourseInfo courseInfo = getApplicationInfo(appName);
			long id = mDbUtils.addCourse(courseInfo);
			courseInfo.id = id;
			// No icon is added when the insert returns 0.
			if(id !=0){
				if(courseInfo != null)
				addCourse(courseInfo);
			}
			
		}
		
	}
	

	/**
	 * Builds a type-1 info aimed at the first screen with room and shows it without writing it to
	 * the database.
	 */
	public void addCourse(Product course) {
		CourseInfo courseInfo = getApplicationInfo(course);
		addCourse(courseInfo);
	

	}
	/**
	 * 
	 * @param courseInfo
	 */
	public  void addCourse(CourseInfo courseInfo){
		IconView iconView = (IconView)mInflater.inflate(R.layout.course_iconview, null);
		iconView.setTag(courseInfo);
		iconView.setText(courseInfo.course.getName());
		iconView.setIcon(courseInfo.icon);
		iconView.setLauncher(this);
		iconView.setWorkspace(mWorkspace);
		iconView.setOnLongClickListener(this);
		iconView.setOnClickListener(this);
		iconView.setdeleteRefreshBackgroundListener(this);
		iconView.setOnDragOutFolderListener(this);
		iconView.showProgress();
	
		iconView.startAnimation(getAlphaAnimation(0, 1, 1000));
		CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(courseInfo.screen);
		int index  = cellLayout.getIndexParams(courseInfo.cellX, courseInfo.cellY);
		setDownloadOrUploadTip(iconView, courseInfo);
		mWorkspace.addInScreen(iconView, courseInfo.screen, courseInfo.cellX, courseInfo.cellY, courseInfo.spanX, courseInfo.spanY, index);
		mWorkspace.setCurrentScreenShowing(courseInfo.screen);
		
	
	}
	
	
	/**
	 * Only type-2 items named like entries 8 and 9 of moreapp_list get a badge; handClickApp opens
	 * those same entries as UploadManager and DownloadManager. The count is a database total for
	 * the current user minus the records returned by the second query called with 3; for example 5
	 * records with 2 counted by that query show 3. The icon then registers its broadcast receiver.
	 */
	public void setDownloadOrUploadTip(IconView iconView,CourseInfo courseInfo) {
		String[] array  = getResources().getStringArray(R.array.moreapp_list);
		if(courseInfo.itemType == 2){
			if (courseInfo.course.getName().equals(array[8])){
			int ploadCount =mDbUtils.queryUploadAudioAccount(mUser.user_id) - mDbUtils.querySecondStatusAccount(3, mUser.user_id);//显示上传录音的数目
			iconView.setDownLoadORUploadTipNumber(ploadCount);
			iconView.registerBroadCastReceiver();
		} else if (courseInfo.course.getName().equals(array[9])){
			int downloadCount= mDbUtils.queryDownloadAudioAccount(mUser.user_id)-mDbUtils.querySecondStatusNum(3, mUser.user_id);//显示下载录音的数目
			iconView.setDownLoadORUploadTipNumber(downloadCount);
			iconView.registerBroadCastReceiver();
			}
		}
		
		
	}

	/**
	 * 获取当前课程列表
	 * @return
	 */
	public CourseInfo getApplicationInfo(Product course) {
		
		CourseInfo courseInfo = new CourseInfo();
        Drawable drawableImg = CourseInfoBind.getPic(course);
        if (drawableImg == null) {
            courseInfo.icon = PictureManage.getDefaultIcon(this);
        }else{
           courseInfo.icon= drawableImg;
        }
        courseInfo.course.setPic(course.getPic());
        courseInfo.course.setName(course.getName());
        courseInfo.itemType = 1;
        courseInfo.displayStatus = 0;
		courseInfo.screen = getAddScreen();
		return courseInfo;

	}
	

	/**
	 * Builds a type-2 info for a built-in app, owned by the current user and outside any folder;
	 * mUser must be set.
	 */
	public CourseInfo getApplicationInfo(String appName) {
		
		CourseInfo courseInfo = new CourseInfo();
		Drawable drawable = PictureManage.getMoreAppDrawable(appName, this);
		courseInfo.icon = drawable;
        courseInfo.course.setName(appName);
        courseInfo.itemType = 2;
		courseInfo.screen = getAddScreen();
		courseInfo.user_id = mUser._id;
		courseInfo.folder_id = 0;
		return courseInfo;

	}
	
	/**
	 * 需要找到可用的桌面位置
	 */
	public int getAddScreen(){
		int screen = -1;
		for(int i=0; i< mWorkspace.getChildCount(); i++){
			int count = mDbUtils.queryAppCountAtScreen(i);
			if(count != 16){
				screen = i;
				break;
			}
		}
		if(screen == -1){
			mWorkspace.addCellLayoutToWorkspace();
			screen = mWorkspace.getChildCount() -1;
		}
		return screen;
	}
	
	/**
	 * Delegates to that screen's grid; screen must be a valid index.
	 */
	public int[] getViewVisibleLoaction(int screen){
		CellLayout cellLayout = (CellLayout)mWorkspace.getChildAt(screen);
		return cellLayout.getVisibleLocation();
	}
	
	
	/**
	 * Null ids are skipped; otherwise the deletion is requested tagged with this class, as
	 * initLoadData tags its request.
	 */
	public void delCourseFormServer(String studentCourseID){
		if(studentCourseID !=null)
		mService.deleteStudentCourse(MyCoursesAty.class, studentCourseID);
	}
	

	
	@Override
	public void receiveResponse(Intent intent, TaskType taskType,String action,BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response); 
		
		String thisName = this.getClass().getName();
		// Checked before the action match, so any reply while no user is known only dismisses the
		// dialog.
		if(mUser == null){
			dismissLoadingProcess();
			return;
		}
		if (action.equals(thisName)
				&& taskType == TaskType.study_UserCourseList) {
			CourseListResponse courseListResponse = (CourseListResponse)response;
			if (courseListResponse == null) {
				dismissLoadingProcess();
				return;
			} else {
				
				List<Course> courses = courseListResponse.getCourses();
				// An empty server list clears the stored courses. A non-empty list fills an empty
				// store at screen -1, or is merged into the stored layout.
				if(courses == null || courses.size() ==0){
					mDbUtils.deleteAllCourse();
				}
				if (courses != null && courses.size() > 0) {
					if(mDbUtils.getCourseCount() ==0){
						addNetDataIntoDataBase(courses);
					}else{
						syncNetAndLocalData(courses);
					}
					
				}
				// Runs for empty and non-empty lists alike, so the desktop is rebuilt from the
				// database after every matching reply.
				addCourseInScreen();
				dismissLoadingProcess();
				showNewCourseProgress();
				if(!isHandAddMyCourse){//如果不是從更多應用里面返回
					handleAddMoreApp(getIntent());
				}
			}
		} 

	}

	/**
	 * Rebuilds the first four screens from the database. Items stored at screen -1 are unplaced;
	 * they top up any screen holding fewer than 16 items, each being moved in the database before
	 * it joins that screen's list. Cells are then assigned by list order, so each screen is packed
	 * from its first cell; for example a screen with 14 items takes two unplaced ones and lays out
	 * 16.
	 */
	private void addCourseInScreen() {
		mFolderMainLayout.setVisibility(View.GONE);
		List<CourseInfo>  newAddCousrse = mDbUtils.queryScreenCourses(-1);
		for(int i=0; i<4; i++){
			((CellLayout)mWorkspace.getChildAt(i)).removeAllViews();
			mItemList = mDbUtils.queryScreenCourses(i);
			if(mItemList != null){
				boolean isAdd = false;
				if(mItemList.size() < 16){
					// New items are recorded in mCurLayoutNewInfo only while that list was empty
					// as this screen began, so only the first screen that receives unplaced items
					// has them marked for progress.
					if(mCurLayoutNewInfo.size() != 0)
						isAdd = true;
					
					for(int j=0; j< newAddCousrse.size(); j++){
						CourseInfo courseInfo = newAddCousrse.get(0);
						// The row moves to screen i with cells -1, -1; refreshLocation then sets
						// cells on the info objects.
						int change = mDbUtils.updateCourseScreen(courseInfo.id, i, -1,-1);
						if(change > 0){
							courseInfo.screen = i;
							mItemList.add(courseInfo);
							if(!isAdd){
								mCurLayoutNewInfo.add(courseInfo);
							}
							newAddCousrse.remove(0);
							j--;
						}
						if(newAddCousrse.size() ==0 || mItemList.size() >= 16)
							break;
					}
					
				}
				refreshLocation(mItemList);
				for(int j=0; j< mItemList.size(); j++){
					CourseInfo courseInfo = mItemList.get(j);
					addDataInScreen(courseInfo);
				}
			}
		}
		
		
	}

	/**
	 * Assigns cells by list index through the main cell manager, so the item at index i gets the
	 * cell for index i whatever cell it had stored.
	 */
	private void refreshLocation(List<CourseInfo> itemList) {
		for(int i=0; i< itemList.size(); i++){
			CourseInfo courseInfo = itemList.get(i);
			int[] cell = mMainCellManager.getIndexParamsFromIndex(i);
			courseInfo.cellX = cell[0];
			courseInfo.cellY = cell[1];
		}
		
	}


	/**
	 * Only when isBuy is set: turns on progress for each icon made for a newly placed item, shows
	 * the screen of the first one, then clears both lists.
	 */
	private void showNewCourseProgress() {
		
		
		if(isBuy ){
			int currentScreen = -1;
			for(IconView view : mNewAddView){
				CourseInfo courseInfo = (CourseInfo)view.getTag();
				if(currentScreen == -1)
					currentScreen = courseInfo.screen;
				view.showProgress();
				// Called for each icon, but always with the first icon's screen.
				mWorkspace.setCurrentScreenShowing(currentScreen);
				
			}
			mNewAddView.clear();
			mCurLayoutNewInfo.clear();
			
		}
			
			
	}


	/**
	 * Matches each server course to a local record by course id; matched rows are updated, and
	 * unmatched server courses are inserted through getCourseInfoFromCourse. Local records left
	 * over had no match in the server list and are deleted, except folders that still hold
	 * children.
	 */
	public void syncNetAndLocalData(List<Course> courses ) {
		List<CourseInfo> localCourseList = mDbUtils.queryAllCourse();
		
		for(int i=0; i< courses.size(); i++){
			boolean isExits = false;
			Course course = courses.get(i);
			CourseInfo exitsCourseInfo = null;
			for(int j=0,size = localCourseList.size(); j< size; j++){
				
				CourseInfo courseInfo = localCourseList.get(j);
				
				// A matched local record is removed from the list, so each can match at most one
				// server course and is not deleted later.
				if(course.getId().equals(courseInfo.course.getId())){
					localCourseList.remove(j);
					isExits = true;
					exitsCourseInfo = courseInfo;
					break;
				}
			}
			
			if(!isExits){
				CourseInfo info = getCourseInfoFromCourse(course);
				mDbUtils.addCourse(info);
				
			}else{
				if(exitsCourseInfo != null)
				mDbUtils.updateCourse(course, exitsCourseInfo.id);
			}
			
		}
		
		//剩下的就是云端上删除掉的。那么需要把对应的课程从本地删除掉。
		for(CourseInfo courseInfo : localCourseList){
			// Folders with children are kept even though no server course matches them; empty
			// folders are deleted like other leftovers.
			if(courseInfo.itemType == 0 ){
				List<CourseInfo> mInfo = mDbUtils.queryFolderChildInfo(courseInfo.id);
				if(mInfo.size() != 0)
					continue;
			}
			mDbUtils.deleteCourseById(courseInfo.id);
		}
	}

	
	/**
	 * Sets only type, course and owner; other fields keep whatever CourseInfo starts with.
	 */
	public CourseInfo getCourseInfoFromCourse(Course course) {
		CourseInfo courseInfo = new CourseInfo();
		courseInfo.itemType = 1;
		courseInfo.course = course;
		courseInfo.user_id = mUser._id;
		return courseInfo;
	}


	/**
	 * Used only when the local table is empty: every course is stored at screen -1 outside any
	 * folder, so addCourseInScreen spreads them over screens with room.
	 */
	private void addNetDataIntoDataBase(List<Course> courses) {
		List<CourseInfo> courseInfos = getAllAppAplicationInfo(courses);
		mDbUtils.insertCourses(courseInfos);
		
		
	}

	
	public List<CourseInfo> getAllAppAplicationInfo(List<Course> courses) {
		List<CourseInfo> appInfos = new ArrayList<CourseInfo>();
		for (int j = 0; j < courses.size(); j++) {
			Course course = courses.get(j);
			CourseInfo info = new CourseInfo();
			info.screen = -1;
			info.itemType = 1;
			info.displayStatus = 0;
			info.folder_id = 0;
			info.course = course;
			info.user_id = mUser._id;
			appInfos.add(info);
		}
		
		return appInfos;
	}
	

	@Override
    public void initLoadData() {
        showLoadingProcess(this, R.string.get_data_dialog_msg);
		mService.getStudyUserCourseList(MyCoursesAty.class,-1,SortFieldType.CREATE_DATE,SortType.ASC,0,10000);
    }
	

	
	

	/**
	 * Creates a NavigationMain for this activity on every resume and gives focus to button_01.
	 */
	private void onInitView() {
		new NavigationMain(this);
		Button btnNavigation = (Button) findViewById(R.id.button_01);
		btnNavigation.requestFocus();
	}

	/**
	 * 初始化数据
	 */
	private void onInitBaseData() {
		initScreenData();
		
	}

	/**
	 * 初始化桌面数据，固定四屏
	 */
	public void initScreenData(){
		mWorkspace.removeAllViews();
		mFolderCellLayout.removeAllViews();
		
		mIndicator.setScreenNum(4);
		addScreenInWorkSpace(4);
	}

	/**
	 * 
	 * @param info
	 */
	public void addDataInScreen(CourseInfo info){
			
			View itemView = createShortcut(R.layout.course_iconview,((ViewGroup) mWorkspace.getChildAt(info.screen)), info, mWorkspace);
			setDownloadOrUploadTip((IconView) itemView, info);
			mWorkspace.addInScreen(itemView, info.screen,info.cellX,info.cellY, 1, 1,false) ;
			itemView.setOnClickListener(this);
		
	}

	/**
	 * 添加屏幕-----动态桌面 n屏
	 * @param screen
	 */
	public void addScreenInWorkSpace(int screen) {
		for (int j = 0; j < screen; j++) {
			mWorkspace.addCellLayoutToWorkspace();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return handleLongClick(v);
	}
	
	/**
	 * Looks up the local user row by the application's current user name and hands it to the
	 * database helper; with no current user, mUser keeps its previous value.
	 */
	public void checkUser() {
		User user = ((MyApp)getApplication()).currentUser;
		if(user !=null){
			String userName = user.getName();
			mUser = mDbUtils.queryUserByName(userName);
			if(mUser != null){
				mDbUtils.setUserInfo(mUser);
			}
		}
		
	}

	public static void setScreen(int screen) {
		synchronized (sLock) {
			sScreen = screen;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		
		View view = (View)v.getParent();
		switch(action){
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:{
				if(mLongClickThread != null){
					v.removeCallbacks(mLongClickThread);
				}
				break;
			}
			case MotionEvent.ACTION_DOWN:{
				if(view instanceof CellLayout){
					//处理workspace3 中的
					if(mWorkspace.indexOfChild(view) != -1){
						if(mWorkspace.getShakeState() == 100001){
							handleLongClick(view);
						}else{
							mLongClickThread = new OnLongClickThread(v);
							v.postDelayed(mLongClickThread, ViewConfiguration.getLongPressTimeout());
						}
					}else if(mWorkspace2.indexOfChild(view) != -1){
						//处理workspace2中的。
						if(mWorkspace2.getShakeState() == 100001){
							handleLongClick(view);
						}else{
							mLongClickThread = new OnLongClickThread(v);
							
							v.postDelayed(mLongClickThread, ViewConfiguration.getLongPressTimeout());
						}
					}
					
					
				}
				mMoveCount = 0;
			
				break;
			
			}
		}
		return false;
	}

	/**
	 * Used only as a Runnable posted with postDelayed, so run executes on the view's thread after
	 * the long-press timeout; it forwards the view through handler message 10001 rather than
	 * calling handleLongClick directly.
	 */
	private class OnLongClickThread extends Thread{
		private View mView;

		public OnLongClickThread(View v){
			mView = v;
		}
		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage(10001, mView));
		}
	}
	
	/**
	 * Accepts a grid or one of its children and works on the grid, whose tag must be a
	 * CellLayout.CellInfo and whose parent must be one of the two workspaces. An empty cell
	 * consumes the event with no action. A main-desktop grid starts a drag there; a folder grid
	 * turns on name editing, starts the drag and sets the main workspace to 100002. The owning
	 * workspace is then set to 100001.
	 */
	public boolean handleLongClick(View v){
		Log.d("------------", "handleLongClick--------------");
		if (!(v instanceof CellLayout)) {
			v = (View) v.getParent();
		}
		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) v.getTag();
	
		if (cellInfo.getCell() == null) {
			return true;
		} else {
			Workspace workspace = null;
			if(v.getParent() == mWorkspace){
				workspace = mWorkspace;
				
				mWorkspace.startDrag(v, cellInfo);
			}
			
			if(v.getParent() == mWorkspace2){
				workspace = mWorkspace2;
				setEditFolderNameState(true);
				mWorkspace2.startDrag(v, cellInfo);	
				mWorkspace.setShakeState(100002);
			}

			workspace.setShakeState(100001);
			return true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
            if(mWorkspace2.getShakeState() == 100001){
            	mWorkspace2.setShakeState(100003);
            	setEditFolderNameState(false);
            	mFolderNameEdit.clearFocus();
            	return false;
            }
			
			if(mWorkspace2.getShakeState() == 100003){
				closeFolderChildLayout();
				return false;
			}
			
			if(mWorkspace.getShakeState() == 100001){
				mWorkspace.setShakeState(100003);
				return false;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		CourseInfo info = (CourseInfo) v.getTag();
		
		switch (v.getId()) {
		case R.id.folderIconView:
			closeFolderChildLayout();
			break;
		case R.id.updateFolderSubmit:
			updateFolderName();
			break;
		case R.id.userInfoImg:
			startUserInfo();
			break;
		default: 
			
			if(info == null){
				return;
			}else{
				if(info.itemType == 0){
					clickFolder(v);
				}else
					if(info != null){
						if(info.itemType == 1){
							int state = getCurrentAnimationState(v);
							if(state != 100003 && state != 100000){
								return;
							}
								handleClickCourseStatus(info);
						}else if(info.itemType == 2){
							int state = getCurrentAnimationState(v);
							if(state != 100003 && state != 100000){
								return;
							}
							handClickApp(info.course.getName());
						}
					}
				 
			}
			
		}

	}
	
	/**
	 * Reads the shake state of the workspace that owns the view's grid; 0 when the view is not two
	 * levels under a Workspace.
	 */
	public int getCurrentAnimationState(View v){
		 ViewParent view = v.getParent();
		 if(view instanceof CellLayout){
			 CellLayout cellLayout = (CellLayout)view;
			 ViewParent parent = cellLayout.getParent();
			 if(parent instanceof Workspace){
				 Workspace workspace = (Workspace)parent;
				 return workspace.getShakeState();
			 }
		 }
		 return 0;
	 }
	
	/**
	 * Maps the name to its position in moreapp_list and opens the screen for that position, so
	 * reordering that array changes which screen each name opens; names not in the array do
	 * nothing.
	 */
	private void handClickApp(String appName) {
		String[] appNames = this.getResources().getStringArray(R.array.moreapp_list);
		
		for(int i=0; i< appNames.length; i++){
			String name = appNames[i];
			if(appName.equals(name)){
				
				Intent intent = new Intent();
				switch(i){
					case 0:
						intent.setClass(this, AccountAty.class);
						startActivity(intent);
						break;
					case 1:
						intent.setClass(this, MyOrdersAty.class);
						startActivity(intent);
						break;
					case 2:
						intent.setClass(this, MyFavoritesAty.class);
						startActivity(intent);
						break;
					case 3:
						intent.setClass(this, AppsNewsAty.class);
						startActivity(intent);
						break;
					case 4:
						intent.setClass(this, FeedbackAty.class);
						startActivity(intent);
						break;
					case 5: 
						intent.setClass(this, AppsHistoryAty.class);
						startActivity(intent);
						break;
					case 6:
						intent.setClass(this,OMCourseRestoreAty.class);
						startActivity(intent);
						break;
					case 7:
						 intent.setClass(this, AboutActivityNew.class);
						 startActivity(intent);
						 break;
					case 8:
						intent.setClass(this,UploadManager.class);
						startActivity(intent);
						break;
					case 9:
						intent.setClass(this,DownloadManager.class);
						startActivity(intent);
						break;
				}
				
			}
			
		}
	}
	
	/**
	 * 
	 * @param courseInfo
	 * @description		根据课程的学习状态
	 * 	是否已过期状态：0，课程未过期但尚未购买，1-课程未过期已购买，2-课程未过期但已过有效使用期，3，开通体验
	 * 未过期,
	 */
	public void handleClickCourseStatus(CourseInfo courseInfo){
		if(courseInfo.course.getStudyStatus() == 2){//过期
			WindowHelper.showToast(this, null, getResources().getString(R.string.course_study_status_info));
		}else{
			handleClickCourseType(courseInfo);
		}
	}
	/**
	 * 
	 * @param courseInfo
	 * @description	处理不同类型的课程跳转逻辑
	 * 	courseType  课程类型： 0-体验课程  1-直播课程 2-录播课程
	 */
	private void handleClickCourseType(CourseInfo courseInfo) {
		Course course = courseInfo.course;
		int type = course.getCourseType();
		switch(type){
			case 0:
			case 4:
				WindowHelper.showToast(this, null, getResources().getString(R.string.str_study_course_tip));
				break;
			case 1:
			case 2:
				//进入直播或者视频课程
				if(course.getStudyStatus() == 0){
					mService.setCourseStudyStatus(MyCoursesAty.class, courseInfo.course.getStudentCourseID());
				}
				Intent  intent1 = new Intent(this,CourseStudyAty.class);
				intent1.putExtra("course", course);
				startActivity(intent1);
				break;
			case 3:
				//进入视频课程
				Intent  intent = new Intent(this,CourseStudyAty.class);
				intent.putExtra("course", course);
				startActivity(intent);
				break;
				
		}
		
	}
	
	
	/**
	 * Renames only when the last opened view is a folder and the text is not empty. The database
	 * is updated first; the desktop icon, the overlay copy and the cached name change only when it
	 * reports at least one changed row, while the keyboard is hidden and the submit button removed
	 * either way.
	 */
	public void updateFolderName(){
		if(mFolderView != null && (mFolderView instanceof IconView)){
			IconView iconView = (IconView)mFolderView;
			CourseInfo courseInfo = (CourseInfo)iconView.getTag();
			if(courseInfo.itemType == 0){
				String folderName = mFolderNameEdit.getText().toString();
				if(!folderName.equals("")){
					int flag = DBUtils.getInstance(this).updateFolderName(courseInfo.id, folderName);
					if(flag >0){
						iconView.setText(folderName);
						mLightFolderView.setText(folderName);//修改灯光文件夹对应的名称
						courseInfo.course.setName(folderName);//修改文件夹的名称
					}
					mSoftInputUtils.hideSoftInput(mFolderNameEdit);
					mFolderNameEditSubmit.setVisibility(View.GONE);
					// Focus moves to the surrounding name bar so the edit field loses it.
					mEditFolderNameLayout.setFocusable(true);
					mEditFolderNameLayout.setFocusableInTouchMode(true);
					mEditFolderNameLayout.requestFocus();
				}
			}
		}
		
	}
	
	
	/**
	 * 在文件夹活动中进行子项目拖拽后刷新文件夹的图标。
	 */
	public void refreshFolderBackground() {
		
		if(mFolderView != null && (mFolderView instanceof IconView)){
			IconView iconView = (IconView)mFolderView;
			CourseInfo courseInfo = (CourseInfo)iconView.getTag();
			
			if(courseInfo.itemType == 0){
				List<CourseInfo> courseList =  mDbUtils.queryFolderChildInfo(courseInfo.id);
				
				if(courseList.size() == 0){
					iconView.deleteCourseOrFolder();	
				}else{
				
					iconView.startGetFolderIconThread(courseInfo);
				}
			}
		}
		
		
	}
	
	/**
	 * 启动用户信息界面
	 */
	public void startUserInfo(){
		Intent i = new Intent(this,AccountAty.class);
		startActivity(i);
	}
	
	/**
	 * The folder view and current screen are stored and mMoveY measured before the folder grid is
	 * filled and the rows slide, because closing reads the same fields.
	 */
	public void clickFolder(View v){
		mFolderView = v;
		CourseInfo courseInfo = (CourseInfo)v.getTag();
		int currentScreen = mWorkspace.getCurrentScreen();
		mCurrentCellLayout = (CellLayout)mWorkspace.getChildAt(currentScreen);
		mMoveY = getMoveSpace(v,mCurrentCellLayout);
		initFolderData(courseInfo.id);
		operationFolder(v,mCurrentCellLayout,MOVE_ICON_TARGET_TOP);		
	}
	
	public Animation getAlphaAnimation(int form,int to, long time){
		AlphaAnimation alphaAnimation = new AlphaAnimation(form, to);
		alphaAnimation.setDuration(time);
		return alphaAnimation;
	}
	
	/**
	 * 点击文件夹，则已字段形式展，出文件夹的数据显示。
	 * @param id
	 */
	public void initFolderData(long id){
		removeViewChild(mFolderCellLayout);
		List<CourseInfo> childInfos = mDbUtils.queryFolderChildInfo(id);
		int count = childInfos.size();
		int folderChildRow = Utils.getScreenRow(count);
		setScrollViewChildHeight(mFolderCellLayout.getCellHeight(),folderChildRow<2?2:folderChildRow);
		mFolderCellLayout.initChildLocation(4, folderChildRow);
		List<CourseInfo> newAddList = new ArrayList<CourseInfo>();
		for(int i=0; i < childInfos.size(); i++){
			CourseInfo info = childInfos.get(i);
			View v = createShortcut(R.layout.course_iconview, null, info, mWorkspace2);
			int[] cell = mFolderCellLayout.getCellParamsFromIndex(i);
			if(info.cellX == -1 && info.cellY == -1){
				newAddList.add(info);
				childInfos.remove(i);
				i--;
			}else{
				mWorkspace2.addInScreen(v, mFolderCellLayout, cell[0], cell[1], 1, 1,false);
				v.setOnClickListener(this);
			}
		}
		
		for(int i=0; i< newAddList.size(); i++){
			CourseInfo info = newAddList.get(i);
			View v = createShortcut(R.layout.course_iconview, null, info, mWorkspace2);
			mWorkspace2.addInScreen(v, mFolderCellLayout, -1, -1, 1, 1,false);
			v.setOnClickListener(this);
		}
		
	}
	
	public void removeViewChild(ViewGroup viewGroup){
		viewGroup.removeAllViews();
	}
	
	/**
	 * Sets the scroll content height to cell height times rows and scrolls back to the top; for
	 * example 120-pixel cells and 3 rows give 360.
	 */
	public void setScrollViewChildHeight(int height,int row){
		//计算CellLayout的总高度
		int workSpaceHeight = height * row;
		mCellScrollView.invalidateChildHeight(workSpaceHeight);
		mCellScrollView.scrollTo(0, 0);
		mCellScrollView.requestLayout();
	}

	
	//---------------桌面文件夹操作逻辑 
	public View createShortcut(int layoutResId, ViewGroup parent, CourseInfo info, Workspace workspace) {
		 IconView favorite = (IconView) mInflater.inflate(layoutResId, parent, false);
		 if(mCurLayoutNewInfo.contains(info)){
			 mNewAddView.add(favorite);
		 }
		 info.icon = getViewDrwable(info,favorite);
		 favorite.setLauncher(this);
		 favorite.setdeleteRefreshBackgroundListener(this);
		 favorite.setOnDragOutFolderListener(this);
	     favorite.setText(info.course.getName());
	     favorite.setIcon(info.icon);
	     favorite.setTag(info);
	     favorite.setWorkspace(workspace);
	     return favorite;
	}
	
	
	/**
	 * Returns a placeholder at once for folders and courses while the icon view loads the real
	 * image; built-in apps get their drawable directly, and other types get null.
	 */
	public Drawable getViewDrwable(CourseInfo info,IconView iconView ) {
		Drawable drawable  = null;
		//情况一 文件夹类型 
		if(info.itemType == 0 ){
			drawable = PictureManage.getDefaultFolderIcon(this);
			iconView.startGetFolderIconThread(info);
		}else if(info.itemType == 1){
			drawable = PictureManage.getDefaultIcon(this);
			iconView.startDownLoadImg(info);
		}else if(info.itemType == 2){
			drawable = PictureManage.getMoreAppDrawable(info.course.getName(), this);
		}
		return drawable;
    }
	
	
	public boolean isWorkspaceLocked() {
		return mDesktopLocked;
	}	
	
	/**
	 * 显示当前屏幕是多少
	 */
	public void indicateScreen(int screen) {
		if (mIndicator != null) {
			mIndicator.setScreen(screen, mWorkspace.getChildCount());		
			mIndicator.setVisibility(View.VISIBLE);
			
		}
	}
	
	public Workspace getWorkspace(){
		return mWorkspace;
	}
	
	
	
	/**
	 * Locks the main desktop, disables every footer control and stops it accepting drops;
	 * unlockBackWorkspace reverses all three.
	 */
	public void lockBackWorkspace(){
		mWorkspace.lock();
		setFootViewState(mFootButton,false);
		mWorkspace.mAppectDrop = false;
	}
	
	public void unlockBackWorkspace(){
		setFootViewState(mFootButton,true);
		mWorkspace.unlock();
		mWorkspace.mAppectDrop = true;
	}
	
	/**
	 * Recurses into nested groups before setting each view, so every descendant gets the same
	 * enabled state.
	 */
	public void setFootViewState(ViewGroup group, boolean state){
		for(int i=0; i< group.getChildCount(); i++){
			View v = group.getChildAt(i);
			if(v instanceof ViewGroup){
				setFootViewState ((ViewGroup)v, state);
			}
			v.setEnabled(state);
		}
	}
	
	/**
	 * Clears the drag view, stores the drop params and index for a later childMoveOut, then opens
	 * the folder the way a click does.
	 */
	public void createAndOpenFolder(View view,CellLayout.LayoutParams params,int index,boolean isNewFolder){
		this.isNewFolder = isNewFolder;
		mDragLayer.cleanDragView();
		mDragInFolderParams = params;
		mMoveIndex = index;
		clickFolder(view);
		
	}
	
	/**
	 * Marks the folder closed before the close animation starts, so getIsColseFolder is already
	 * true during it.
	 */
	public void closeFolderChildLayout(){
		isClosedFolder = true;
		closeFolder();
	}
	
//--------------------------文件夹 View点击逻辑操作---拖拽->非文件夹进入文件夹----------------
	public void operationFolder(View v,CellLayout cellLayout,int witchTarget){
		if(v == null || cellLayout == null)
			return;
		
		// The row decides whether other rows must move before the folder opens.
		int count = getCellYCount(v,(View)cellLayout);
		switch(witchTarget){
			case MOVE_ICON_TARGET_TOP:
				if(count > 1){
					moveFolder(v,cellLayout,count,MOVE_ICON_TARGET_TOP);
				}else{
					openFolder(v);
				}
				break;
			case MOVE_ICON_TARGET_DOWN:
				moveFolder(v,cellLayout,count,MOVE_ICON_TARGET_DOWN);
				break;
		}
	}
	/**
	 * 获得view距离在cellLayout中的 y轴上的位置与在另一行个view距离cellLayout中的y轴位置的差值
	 * @param v
	 * @param cellLayout
	 * @return
	 */
	public int getMoveSpace(View v,CellLayout cellLayout){
		int vIndex = cellLayout.indexOfChild(v);
		View targetView = cellLayout.getChildAt(vIndex % 4);
		getViewRect(v);
		CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams)v.getLayoutParams();
		Rect targetRect = getViewRect(targetView);
		return  layoutParams.getY() - targetRect.top;
	}
	
	/**
	 * Only the first count rows, count times 4 children capped at the child count, are examined,
	 * and each one in a row at or above the folder's row moves; its grid coordinates change at
	 * once and it gets a move animation. For example a folder in row 3 examines 12 children. Only
	 * the folder's own animation carries the listener, so the follow-up runs once.
	 */
	public void moveFolder(View v,CellLayout cellLayout,int count,int whichTarget){
		CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) v.getLayoutParams();
		int moveCount = 0;
		if(count > 1){
			moveCount = count * 4;
		}else{
			//遍历屏幕中的所有View
			moveCount = cellLayout.getChildCount();
		}
		
		if(moveCount > cellLayout.getChildCount() ){
			moveCount = cellLayout.getChildCount();
		}
		
		for(int i=0; i< moveCount; i++){
			View childView = cellLayout.getChildAt(i);
			CellLayout.LayoutParams rectLayout = (CellLayout.LayoutParams) childView.getLayoutParams();
			if(rectLayout.cellY <= layoutParams.cellY ){//如果是同一行的话，比如第一行中的三个view
				switch(whichTarget){
					case MOVE_ICON_TARGET_TOP:
						resetMoveIconCoordinate(cellLayout, childView, rectLayout.getX(), rectLayout.getY() - mMoveY, true);
						Animation a = mAnimationManage.createMoveAnimation(0, 0, mMoveY, 0, 400);
						if(v == childView ){
							mShowAnimation.setState(STATE_ANIM_ICON_MOVE_OPEN);
							mShowAnimation.setView(childView);
							a.setAnimationListener(mShowAnimation);
						}
						childView.startAnimation(a);
						break;
					case MOVE_ICON_TARGET_DOWN:
						resetMoveIconCoordinate(cellLayout, childView, rectLayout.getX(), rectLayout.getY() + mMoveY, false);
						Animation animation = mAnimationManage.createMoveAnimation(0, 0,-mMoveY, 0, 400);
						if( v == childView && isNewFolder){
							mShowAnimation.setState(STATE_ANIM_ICON_MOVE_CLOSE);
							mShowAnimation.setView(childView);
							animation.setAnimationListener(mShowAnimation);
						}
						childView.startAnimation(animation);
						break;
				}
			}
		}
	}
	
	/**
	 * Writes the new coordinates into the view's grid params through the grid and sets isChange,
	 * true for the opening move and false for the return.
	 */
	public void resetMoveIconCoordinate(CellLayout cellLayout,View v,int fromY,int toY,boolean isChange){
		CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) v.getLayoutParams();
		cellLayout.setLayoutParamsCoordinate(layoutParams, fromY, toY);
		layoutParams.isChange = isChange;
		v.setLayoutParams(layoutParams);
	}
	
	/**
	 * Hit rectangle in the parent's coordinates.
	 */
	public Rect getViewRect(View v){
		Rect rect = new Rect();
		v.getHitRect(rect);
		return rect;
	}
	
	/**
	 * Clears running overlay animations before the hide starts, since the shared listener's state
	 * is overwritten here. The main workspace returns to 100001 if it was set to 100002 while the
	 * folder was open, otherwise to 100003; the folder grid goes to 100000.
	 */
	public void closeFolder(){
		mSoftInputUtils.hideSoftInput(mEditFolderNameLayout);
		Rect rect = getViewRect(mFolderShowLayout);
		clearScreenAnimation();
		mShowAnimation.setState(STATE_ANIM_HIDE_FOLDER_LAYER);
		
		// Moves the folder panel by its bottom edge; when that ends, the listener slides the
		// desktop rows back, hides the overlay and empties the folder grid.
		Animation b = mAnimationManage.createMoveAnimation(0,0,0,-rect.bottom,400);
		b.setAnimationListener(mShowAnimation);
		mFolderShowLayout.startAnimation(b);

		mAnimaList.clear();
		
		if(mWorkspace.getShakeState() == 100002){
			
			mWorkspace.setShakeState(100001);
		}else{
			
			mWorkspace.setShakeState(100003);
		}
		
		mWorkspace2.setShakeState(100000);
	}
	
	
	/**
	 * 需要打开的文件夹View
	 * @param v
	 */
	public void openFolder(View v){
		isClosedFolder = false;
		// Drops onto the desktop stop as soon as opening begins, before lockBackWorkspace clears
		// the same flag.
		mWorkspace.mAppectDrop = false;
		clearScreenAnimation();
		CourseInfo courseInfo = (CourseInfo)v.getTag();
		mFolderNameEdit.setText(courseInfo.course.getName());
		Rect folderRect = getViewRect(mFolderShowLayout);
		setFolderLoaction(v);
		setFolderChildrenLocation(v);
		mFolderShowLayout.setBackgroundDrawable(PictureManage.getFolderChildBackground(v,
				mFolderShowLayout.getLayoutParams().height, this));
		Animation b = mAnimationManage.createMoveAnimation(0,0,-folderRect.bottom,0,400);
		Animation foloderAlpha = getAlphaAnimation(0, 1,400);
		mAnimaList.clear();
		mAnimaList.add(b);
		mAnimaList.add(foloderAlpha);
		mFolderShowLayout.startAnimation(addAnimation(mAnimaList,false));
		
		//进行文件夹显示透明处理
		Animation a = getAlphaAnimation(0,1,400);
		mShowAnimation.setState(STATE_ANIM_DISPLAY_FOLDER);
		mShowAnimation.setView(v);
		a.setAnimationListener(mShowAnimation);
		mFolderMainLayout.setVisibility(View.VISIBLE);
		mFolderMainLayout.startAnimation(a);
		if(mWorkspace.getShakeState()  == 100001){
			mWorkspace2.setShakeState(100001);
			mWorkspace.setShakeState(100002);
			setEditFolderNameState(true);
		}else{
			mWorkspace2.setShakeState(100003);
			setEditFolderNameState(false);
		}
	}
	
	public void clearScreenAnimation(){
		mFolderShowLayout.clearAnimation();
		mFolderMainLayout.clearAnimation();
	}

	
	/**
	 * The flag is passed as AnimationSet's shareInterpolator argument.
	 */
	public AnimationSet addAnimation(List<Animation> animationList,boolean isInterpolator){
		AnimationSet sBSet = new AnimationSet(isInterpolator);
		for(Animation animation : animationList){
			sBSet.addAnimation(animation);
		}
		return sBSet;
	}
	
	/**
	 * Pushes the panel down by the folder icon's height and pins the name bar and folder grid to
	 * the top-left.
	 */
	public void setFolderChildrenLocation(View v){
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFolderShowLayout.getLayoutParams();
		lp.setMargins(0, v.getLayoutParams().height, 0, 0);
		mFolderShowLayout.setLayoutParams(lp);
		
		FrameLayout.LayoutParams folderNameParams = (FrameLayout.LayoutParams) mEditFolderNameLayout.getLayoutParams();
		FrameLayout.LayoutParams workspaceParams = (FrameLayout.LayoutParams) mWorkspace2.getLayoutParams();
		folderNameParams.gravity = Gravity.TOP | Gravity.LEFT;
		workspaceParams.gravity =  Gravity.TOP | Gravity.LEFT;
		mEditFolderNameLayout.setLayoutParams(folderNameParams);
		mWorkspace2.setLayoutParams(workspaceParams);
	}


	/**
	 * Gives the overlay icon the folder's size, horizontal offset, text and drawable so it covers
	 * the folder icon; the top margin is zero.
	 */
	public void setFolderLoaction(View v) {
		FrameLayout.LayoutParams fLayoutParams  = (FrameLayout.LayoutParams) mLightFolderView.getLayoutParams();
		CellLayout.LayoutParams params = (CellLayout.LayoutParams)v.getLayoutParams();
		fLayoutParams.width = params.width;
		fLayoutParams.height = params.height;
		fLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		fLayoutParams.setMargins(params.getX(), 0, 0, 0);
		mLightFolderView.setLayoutParams(fLayoutParams);
		mLightFolderView.setText(((IconView)v).getText());
		mLightFolderView.setIcon(((IconView)v).getDrawable());
		
	}
	
	/**
	 * Row of the view counted from 1 with four icons per row; for example index 9 gives 9 / 4 + 1
	 * = 3.
	 */
	public int getCellYCount(View view,View parentView){
		int i = ((CellLayout)parentView).indexOfChild(view) ;
		int count  = 0;
		if(i < 4){
			count = 1;
		}else{
			 count = (i /  4)+1;
			
		}
		return count;
	}
	
	/**
	 * One listener serves all folder animations; the state and view set just before an animation
	 * decide what its callbacks do, so setting a new state also changes the callbacks of any
	 * animation still running with this listener.
	 */
	private class ShowAnimation implements Animation.AnimationListener{
		
		private int mState;
		private View mAnimView;
		
		public ShowAnimation(){
			
		}
		
		public void setState(int state){
			mState = state;
		}
		public void setView(View v){
			mAnimView = v;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			switch( mState ){
				case STATE_ANIM_ICON_MOVE_OPEN:
					openFolder(mAnimView);
					break;
				case STATE_ANIM_ICON_MOVE_CLOSE:
					// Resets the drag-created flag and has the current screen shift children from
					// mMoveIndex - 1 using the stored drop params.
					isNewFolder = false;
					CellLayout cellLayout = mWorkspace.getCurrentCellLayout();
					cellLayout.childMoveOut(mMoveIndex-1, cellLayout.getChildCount()-1, mDragInFolderParams);
					break;
				case STATE_ANIM_HIDE_FOLDER_LAYER:
					// Uses the fields recorded by clickFolder; mMoveY is the same distance used on
					// opening.
					operationFolder(mFolderView, mCurrentCellLayout, MOVE_ICON_TARGET_DOWN);
					mFolderMainLayout.setVisibility(View.GONE);
					mFolderCellLayout.removeAllViews();
					unlockBackWorkspace();
					break;
			}
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			switch(mState){
				case STATE_ANIM_ICON_MOVE_OPEN:
					
					// Drops any leftover overlay animation before the rows start moving.
					mFolderMainLayout.clearAnimation();
					break;
				case STATE_ANIM_ICON_MOVE_CLOSE:
					break;
				case STATE_ANIM_DISPLAY_FOLDER:
					lockBackWorkspace();
					break;
				case STATE_ANIM_HIDE_FOLDER_LAYER:
					// Makes the folder icon visible again as the panel starts to hide.
					if(mFolderView != null){
						mFolderView.setVisibility(View.VISIBLE);
					}
					break;
			}
			
		}
	}
	
	/**
	 * Shows the submit button only while the name field has focus, then allows or blocks focusing
	 * the field by touch.
	 */
	public void setEditFolderNameState(boolean isEnable){
		if(mFolderNameEdit.isFocused()){
			mFolderNameEditSubmit.setVisibility(View.VISIBLE);
		}else{
			mFolderNameEditSubmit.setVisibility(View.GONE);
		}
		if(isEnable){
			mFolderNameEdit.setFocusableInTouchMode(true);
		}else{
			mFolderNameEdit.setFocusableInTouchMode(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearScreenAnimation();
	}


	//删除后文件夹内容为空时，对该文件夹进行退出。
	// 对详细的课程内容进行删除操作时，触发的方法。帮助更新文件夹图标。
	@Override
	public void doRefreshBackgoundAfterDelete(View v) {
	
		if(mFolderView != null && (mFolderView instanceof IconView)){
			IconView folderView = (IconView)mFolderView;
			((IconView)mFolderView).setOnDeleteRefreshListener(listener);
			CourseInfo folderInfo = (CourseInfo)mFolderView.getTag();
			if(folderInfo.itemType == 0){
				List<CourseInfo> infos =  mDbUtils.queryFolderChildInfo(folderInfo.id);
				int size = infos.size();
				if(size != 0){
					refreshFolderImage((IconView)mFolderView);
				}else{
					//删除该文件夹。
					closeFolderChildLayout();
					folderView.deleteCourseOrFolder();
					if(isNewFolder){
						CellLayout cellLayout = mWorkspace.getCurrentCellLayout();
						cellLayout.childMoveOut(mMoveIndex-1, cellLayout.getChildCount()-1, mDragInFolderParams);
						isNewFolder = false;
					}
				}
			}
		}
		
	}
	
	/**
	 * View.VISIBLE is 0, so this is true only while the overlay is visible.
	 */
	public boolean getIsFolderLayoutDisplay(){
		int value = mFolderMainLayout.getVisibility();
		return value == 0 ? true:false;
	}
	
	
	public boolean getIsColseFolder(){
		return isClosedFolder ;
	}
	
	public void refreshFolderImage(IconView view){
		CourseInfo courseInfo = (CourseInfo)view.getTag();
		view.startGetFolderIconThread(courseInfo);
	}
	
	/**
	 * Keeps the overlay copy's icon in step with the folder icon after a deletion.
	 */
	private OnDeleteRefreshListener listener = new OnDeleteRefreshListener() {

		@Override
		public void onDeleteUpdateDrawable(Drawable d) {
			mLightFolderView.setIcon(d);
		}
	};

	public void setLightFolderBackground(Drawable drawable){
		mLightFolderView.setIcon(drawable);
	}

	/**
	 * 文件夹中的项目拖拽到非文件夹区域，需要对该项目的folder_id更新，并且更新该项目原来的文件夹图标。
	 */
	@Override
	public void onDragOutRefreshFolder(View v) {
		IconView iconView = (IconView)v;
		CourseInfo courseInfo = (CourseInfo)iconView.getTag();
		courseInfo.folder_id = 0;
		courseInfo.displayStatus = 0;
		mDbUtils.updateFolderId(courseInfo.id,0,0);
		if(mFolderView != null && (mFolderView instanceof IconView)){
			IconView folderView = (IconView)mFolderView;
			CourseInfo folderInfo = (CourseInfo)mFolderView.getTag();
			if(folderInfo.itemType == 0){
				List<CourseInfo> infos =  mDbUtils.queryFolderChildInfo(folderInfo.id);
				int size = infos.size();
				if(size != 0){
					refreshFolderImage((IconView)mFolderView);
				}else{
					//删除该文件夹。
					folderView.deleteCourseOrFolder();
					if(isNewFolder){
						CellLayout cellLayout = mWorkspace.getCurrentCellLayout();
						cellLayout.childMoveOut(mMoveIndex-1, cellLayout.getChildCount()-1, mDragInFolderParams);
						isNewFolder = false;
					}
					
				}
			}
		}
	}
	
	/**
	 * Creates a fresh NavigationMain on each call to refresh its tip.
	 */
	public void updateNavigationBarTip(){
		NavigationMain navMian = new NavigationMain(this);
		navMian.setDownloadOrUploadTip();
	}

	/**
	 * Created with the activity on the main thread, so message 10001 runs handleLongClick there
	 * and records that a long press fired.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
				case 10001:
					isPreformOnLongClick = true;
					handleLongClick((View)msg.obj);
					break;
			}
		}
	};
    
}
