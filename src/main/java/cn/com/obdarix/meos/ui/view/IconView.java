/*
 * Shows one course, app or folder icon in a workspace screen made of CellLayout pages, and acts as
 * a drop target while icons are dragged. A drag that rests on the icon's centre shows a folder
 * highlight, and a drop there merges the two icons into a folder. A drag that rests on either side
 * moves icons along the grid, and any overflow goes on to later screens. Every new position is
 * written both to the CourseInfo tag and to the DBUtils database. Icons are built on worker
 * threads and reach the view through mHandler on the UI thread. After inflation, callers must set
 * the CourseInfo tag and call setLauncher and setWorkspace before drags or clicks reach the view.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.dao.IDragIconListener;
import cn.com.obdarix.meos.dao.IDragSource;
import cn.com.obdarix.meos.dao.IDropTarget;
import cn.com.obdarix.meos.dao.OnDeleteRefreshListener;
import cn.com.obdarix.meos.dao.OnDragOutFolderListener;
import cn.com.obdarix.meos.ui.act.userspace.AnimationManage;
import cn.com.obdarix.meos.ui.act.userspace.CourseInfo;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;
import cn.com.obdarix.meos.ui.act.userspace.PictureManage;
import cn.com.obdarix.meos.ui.act.userspace.Utils;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.LoadImgThreadUtils;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.List;

/**
 * Plays three roles: drop target for the workspace's drags, click listener for the kill button,
 * and IDragIconListener. setWorkspace registers it with the workspace's setOnDragListener.
 */
public class IconView extends RelativeLayout implements IDropTarget,
        View.OnClickListener, IDragIconListener {
    public static final String TAG = "mIconView";

    private Context mContext;

    private ImageView mIconView;

    private ProgressBar mProgressBar;

    private TextView mTitleView;

    private DBUtils mDbUtils;

    private Workspace mWorkspace;

    private TextView mTipCount;

    private ImageView mOperView;

    private MyCoursesAty mMAty;

    /**
     * Starts at 0. ProgressThread raises it by one every 30 ms until it reaches 100, which takes
     * about three seconds, and the UI-thread handler reads it to fill the bar.
     */
    public int mProgress;

    private CellLayout.LayoutParams mParams;

    private BroadcastReceiver mReceiver;

    private CourseInfoBind mCoursePicOperate;

    private CourseInfo mThisCourseInfo;

    /**
     * Grid of slot rectangles for the icon's measured size, returned by
     * PictureManage.getDrawIconArea. preformDropOperation flattens it so the slot for the n-th
     * child icon can be picked by index.
     */
    private Rect[][] mRect;

    /**
     * Set to true when a centre dwell shows the folder highlight, and set to false when the
     * pointer moves out of the centre square.
     */
    private boolean isDrop = false;

    private AnimationManage mAnimationManage;

    /**
     * Time in milliseconds of the latest drag-over event. onDragOver subtracts enterIconTime from
     * it to measure how long the drag has rested on this icon.
     */
    private long stayOnIconTime;

    private long enterIconTime;

    private ImageView mFolderBgView;

    /**
     * Icon size captured by dragOnView to size the highlight. createImageView also writes
     * mAnimHeight, using the frame layout's width.
     */
    private int mAnimWidth;

    private int mAnimHeight;

    private FrameLayout mFrameLayout;

    private DeleteRefreshBackground mDBackground;

    private OnDragOutFolderListener mDragOutFolderListener;

    private OnDeleteRefreshListener mDeListener;

    /**
     * Receives icon results from worker threads. Because it is built without a Looper argument, it
     * binds to the thread that creates the view, so these UI updates run there. Code 0 is a
     * downloaded icon, code 1 falls back to the default icon, and code 2 is a folder collage that
     * is also passed to the delete-refresh listener.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 0:
                Drawable drawable = (Drawable) msg.obj;
                if (drawable != null) {
                    // Stores the drawable on the course info and sets it again as the tag, so
                    // later getTag readers such as the drag and drop code see the new icon.
                    // startDownLoadImg must have set mThisCourseInfo first.
                    mThisCourseInfo.icon = drawable;
                    IconView.this.setTag(mThisCourseInfo);
                    setIcon(drawable);
                }
                break;
            case 1:
                setIcon(PictureManage.getDefaultIcon(mContext));
                break;
            case 2:
                Drawable dra = (Drawable) msg.obj;
                setIcon(dra);
                mThisCourseInfo.icon = dra;
                IconView.this.setTag(mThisCourseInfo);
                if (mDeListener != null) {
                    mDeListener.onDeleteUpdateDrawable(dra);
                }
                break;
            }
        }
    };

    /**
     * Drives the progress bar. Code 1 copies mProgress into the bar, and code 0 hides the bar and
     * shows the title again.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                mTitleView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                break;
            case 1:
                mProgressBar.setProgress(mProgress);
            }
        }
    };

    public IconView(Context context) {
        super(context);
        init(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public boolean isDrop() {
        return isDrop;
    }

    public void setDrop(boolean isDrop) {
        this.isDrop = isDrop;
    }

    /**
     * The tag must already be a CourseInfo; a null tag throws a NullPointerException here.
     */
    public void setType(int type) {
        CourseInfo info = (CourseInfo) getTag();
        info.itemType = type;
    }

    public void setLauncher(MyCoursesAty aty) {
        mMAty = aty;
    }

    /**
     * Shared by both constructors. DBUtils and AnimationManage come from getInstance, so the
     * values are fetched from shared providers rather than built here.
     */
    private void init(Context context) {
        mContext = context;
        mDbUtils = DBUtils.getInstance(mContext);
        mCoursePicOperate = new CourseInfoBind();
        mAnimationManage = AnimationManage.getInstance();
    }

    public Resources getResource() {
        return mContext.getResources();
    }

    /**
     * The child views exist only after inflation, so the find calls are done here. Methods other
     * than setText and setIcon use the found fields with no fallback lookup.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildrenView();
    }

    /**
     * Unregisters the receiver only when registerBroadCastReceiver created one, and nulls it so a
     * later detach skips this step. It needs setLauncher to have been called.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mReceiver != null) {
            mMAty.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public void findChildrenView() {
        mIconView = (ImageView) findViewById(R.id.icon);
        mOperView = (ImageView) findViewById(R.id.kill);
        mFolderBgView = (ImageView) findViewById(R.id.folderBg);
        mTitleView = (TextView) findViewById(R.id.title);
        mProgressBar = (ProgressBar) findViewById(R.id.iconProgressbar);
        mFrameLayout = (FrameLayout) findViewById(R.id.ImageShow);
        mTipCount = (TextView) findViewById(R.id.moreAppTip);
        // Only the kill button gets this view as its click listener, and onClick reacts only to
        // that button's id.
        mOperView.setOnClickListener(this);

    }

    /**
     * The title goes through Utils.formatCourseName; a null title throws a NullPointerException
     * when toString is called.
     */
    public void setText(CharSequence title) {
        if (mTitleView == null) {
            mTitleView = (TextView) findViewById(R.id.title);
        }
        mTitleView.setText(Utils.formatCourseName(title.toString()));
    }
    /**
     * Returns an empty string when the title view has not been found yet.
     */
    public String getText(){
	return mTitleView ==null ? "":mTitleView.getText().toString();
        
    }
    
    /**
     * A count of zero or less hides the badge; a count of 3 shows the text "3". valueOf is the
     * static String.valueOf, so the new String instance plays no part in the result.
     */
    public void setDownLoadORUploadTipNumber(int count) {
        if (count > 0) {
            mTipCount.setVisibility(View.VISIBLE);
            mTipCount.setText(new String().valueOf(count));
        } else {
            mTipCount.setVisibility(View.GONE);
        }
    }

    /**
     * Listens for two broadcast actions, accepting only senders that hold
     * MyApp.BROADCAST_PERMISSION. Each broadcast recomputes this icon's badge and asks the
     * activity to refresh its navigation bar tip, so setLauncher must have been called first.
     */
    public void registerBroadCastReceiver() {
        IntentFilter filter = new IntentFilter("cn.com.obdarix.meos.logic.thread.success");
        filter.addAction("cn.com.obdarix.meos.logic.thread.upload");
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                setDownloadOrUploadTip();
                mMAty.updateNavigationBarTip();
            }
        };
        mContext.registerReceiver(mReceiver, filter, MyApp.BROADCAST_PERMISSION, null);
    }

    public Drawable getDrawable() {
        return mIconView == null ? null : mIconView.getDrawable();
    }

    /**
     * Must run before drags begin. Without a workspace, onDrop and onDragEnter do nothing and
     * acceptDrop returns false.
     */
    public void setWorkspace(Workspace space) {
        mWorkspace = space;
        mWorkspace.setOnDragListener(this);
    }

    public void setIcon(Drawable icon) {
        if (mIconView == null) {
            mIconView = (ImageView) findViewById(R.id.icon);
        }
        mIconView.setImageDrawable(icon);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * mThisCourseInfo is set before the thread is queued because mHandler's code 0 writes the
     * downloaded icon into it. The thread reports back through setHandler(mHandler).
     */
    public void startDownLoadImg(CourseInfo info) {
        mThisCourseInfo = info;
        LoadImgThreadUtils.DownloadImgThread downloadImgThread = LoadImgThreadUtils.getInstance()
                .getThread(info, mContext);
        downloadImgThread.setHandler(mHandler);
        LoadImgThreadUtils.getInstance().addThread(downloadImgThread);
    }

    /**
     * Runs on a plain thread that first waits for the icon to have a nonzero size, because
     * createFolderBackground sizes its bitmap from the measured width. When the bitmap cannot be
     * built, no message is posted and the icon stays as it was.
     */
    public void startGetFolderIconThread(final CourseInfo info) {
        mThisCourseInfo = info;
        new Thread(new Runnable() {
            public void run() {
                // wait until the icon view has been measured
                while (!(mIconView.getWidth() > 0) || !(mIconView.getHeight() > 0)) {
                }
                Drawable drawable = createFolderBackground(mThisCourseInfo.id);
                if (drawable != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(2, drawable));
                }
            }
        }).start();
    }

    /**
     * Loads the folder's child courses from the database and asks PictureManage for a square
     * collage whose sides are the icon's measured width. Any exception is printed and the method
     * returns null.
     */
    public Drawable createFolderBackground(long id) {
        List<CourseInfo> list = mDbUtils.queryFolderChildInfo(id);
        Bitmap mFolderBitmap;
        try {
            mFolderBitmap = PictureManage.getFolderDrawable(list,
                    mIconView.getMeasuredWidth(),
                    mIconView.getMeasuredWidth(), mContext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new BitmapDrawable(mFolderBitmap);
    }

    /**
     * The merge runs only while the folder highlight is visible; isFolderBgViewHide returns true
     * when it is VISIBLE. So a drop merges only after a centre dwell has shown the highlight.
     * Exceptions from the merge are printed and swallowed, and the highlight is cleared in every
     * case.
     */
    public void onDrop(IDragSource source, View view, int x, int y, int xOffset,
            int yOffset, Object dragView) {
        if (mWorkspace != null) {
            if (isFolderBgViewHide()) {
                try {
                    preformDropOperation(source, view, x, y, xOffset, yOffset,
                            dragView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cleanAminView();
        }
    }

    /**
     * Records when the drag arrived for the dwell test in onDragOver. When the drag comes from a
     * source other than this workspace and its parent CellLayout is not one of the workspace's
     * screens, the view is removed there and inserted at this icon's position (10006). The dragged
     * view's parent must be a CellLayout, or the cast fails.
     */
    public void onDragEnter(IDragSource source, View dragView, int x, int y,
            int xOffset, int yOffset, Object dragInfo) {
        enterIconTime = System.currentTimeMillis();
        Log.i("DragIconTime","Drag Icon enter icon time is "+enterIconTime);

        if (mWorkspace != null && source != mWorkspace) {
            CellLayout cellLy = (CellLayout) dragView.getParent();
            if (cellLy != null) {
                int index = mWorkspace.indexOfChild(cellLy);
                if (index == -1) {
                    Log.d(TAG, "move to the diffrent workspace");
                    cellLy.removeView(dragView);
                    cellLy.refreshLayout();
                    moveIcon(dragView, 10006);
                }
            }
        }
    }

    public void onDragExit(IDragSource source, View dragView, int x, int y,
            int xOffset, int yOffset, Object dragInfo) {
        cleanAminView();
    }

    /**
     * Does nothing until the drag has rested at least 500 ms since onDragEnter. After that, the
     * pointer (x, y) is tested against three zones built around (xOffset, yOffset): a centre
     * square, a left band and a right band.
     */
    public void onDragOver(IDragSource source, View dragView, int x, int y,
            int xOffset, int yOffset, Object dragInfo) {
        stayOnIconTime = System.currentTimeMillis();
        Log.i("DragIconTime", "Drag Icon stay icon time is "+(stayOnIconTime-enterIconTime));
        if ((stayOnIconTime-enterIconTime)>=500) {     //判断用户在view上的停留时间
            CourseInfo dragInfo1 = (CourseInfo) dragInfo;
            if (mWorkspace != null) {
                if (source != mWorkspace) {
                    int currentScreenIndex = mWorkspace
                            .indexOfChild((View) dragView.getParent());
                    if (currentScreenIndex == -1) {
                        Log.d(TAG, "move to the diffrent workspace");
                        moveIcon(dragView, 10006);
                    }
                }
                // Half the side of the centre square is two sevenths of the icon width, using
                // integer division. For a 140 px icon this is 140/7*2 = 40, so the centre square
                // is 80 px wide.
                int contrastImgWidth = mIconView.getMeasuredWidth() / 7 * 2;
                Log.d(TAG, "move to the same workspace");
                if (isContainCenterCoordinate(x, y, xOffset, yOffset,
                        contrastImgWidth)) {
                    // Dropping a folder onto an icon never shows the highlight, and nothing is
                    // highlighted inside an open folder layout. The visibility check stops the
                    // enter animation from restarting on each drag-over event.
                    if (!dragInfo1.isFolderType()) {
                        if (!mWorkspace.getIsFolderChildLayout()) {
                            if (!isFolderBgViewHide()) {
                                setDrop(true);
                                dragOnView();
                            }
                        }
                    }
                } else {
                    // Outside the centre, a left hit moves icons with action 10003 and a right hit
                    // with action 10004. In both cases the highlight is cleared, so a later drop
                    // will not merge.
                    setDrop(false);
                    if (isContainLeftCoordinate(x, y, xOffset, yOffset,
                            contrastImgWidth)) {
                        intercpteDragOperation(dragView, 10003);
                    } else if (isContainRightCoordinate(x, y, xOffset,
                            xOffset, contrastImgWidth)) {
                        intercpteDragOperation(dragView, 10004);
                    }
                    cleanAminView();
                }
            }
        }
    }

    /**
     * Returns false when there is no workspace. When the drag comes from another source while the
     * activity says a folder layout is shown and not being closed, the folder is closed and the
     * drag-out listener refreshes it. That requires setOnDragOutFolderListener to have been
     * called. Otherwise the result is the workspace's shared mAppectDrop flag.
     */
    public boolean acceptDrop(IDragSource source, View view, int x, int y,
            int xOffset, int yOffset, Object dragInfo) {
        if (mWorkspace == null) {
            return false;
        }
        if (source != mWorkspace) {
            if (mMAty.getIsFolderLayoutDisplay()) {
                if (!mMAty.getIsColseFolder()) {
                    mMAty.closeFolderChildLayout();
                    mDragOutFolderListener.onDragOutRefreshFolder(view);
                }
            }
        }

        return mWorkspace.mAppectDrop;
    }

    public void intercpteDragOperation(View dragView, int dragAction) {
        moveIcon(dragView, dragAction);
    }

    /**
     * Returns -1 when the view's parent is not a CellLayout or is not one of the workspace's
     * screens.
     */
    private int getParentViewScreenIndex(View v) {
        ViewParent parent = v.getParent();
        CellLayout cellLayout;
        int thisViewParentIndex = -1;
        if (parent instanceof CellLayout) {
            cellLayout = (CellLayout) parent;
            thisViewParentIndex = mWorkspace.indexOfChild(cellLayout);
        }
        return thisViewParentIndex;
    }

    /**
     * ViewGroup.getChildAt returns null for an out-of-range index, so an index of -1 from
     * getParentViewScreenIndex gives -1 here as well.
     */
    private int getViewIndex(int index, View view) {
        CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(index);
        if (cellLayout == null) {
            return -1;
        }
        return cellLayout.indexOfChild(view);
    }

    // drag actions: 10003 left, 10004 right, 10005 center, 10006 from another screen
    public void moveIcon(View dragView, int dragAction) {
        // This icon's screen and position are found before dispatch. Action 10006 is skipped when
        // this icon cannot be found in any screen.
        int thisViewParentIndex = getParentViewScreenIndex(this);
        int thisViewIndex = getViewIndex(thisViewParentIndex, this);
        switch (dragAction) {
        case 10003:
        case 10004:
        case 10005:
            moveIconInWorkspace(dragView, dragAction);
            break;
        case 10006:
            if (thisViewIndex != -1) {
                moveAddIconViewToScreen(dragView, thisViewParentIndex,
                        thisViewIndex);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Tests only the page at getCurrentScreen, so a dragged view on any other page gives false.
     */
    public boolean isDragInCurrentScreen(View dragView) {
        int current = mWorkspace.getCurrentScreen();
        CellLayout ll = (CellLayout) mWorkspace.getChildAt(current);
        return ll.indexOfChild(dragView) != -1;
    }

    private void moveIconInWorkspace(View dragView, int dragAction) {
        switch (dragAction) {
        case 10003:
            moveOverToLeftSide(dragView, dragAction);
            break;
        case 10004:
            moveOverToRightSide(dragView, dragAction);
            break;
        case 10005:
            moveOverToCenter(dragView);
            break;
        default:
            break;
        }
    }

    /**
     * Keeps the in-memory tag and the database row in step. Every move in this class that changes
     * screen or cell goes through here or through updateCourseCell.
     */
    public void changeViewScreen(View dropView, int screen, int cellX, int cellY) {
        CourseInfo dropInfo = (CourseInfo) dropView.getTag();
        dropInfo.screen = screen;
        dropInfo.cellX = cellX;
        dropInfo.cellY = cellY;
        mDbUtils.updateCourseScreen(dropInfo.id, screen, cellX, cellY);
    }

    /**
     * Appends dropView to cellLayout. When that layout is full, dropView takes the last view's
     * place and the displaced view cascades to index 0 of each later screen. For example, with
     * screens 0 and 1 full and screen 2 holding 3 icons, the last view of screen 0 goes to screen
     * 1, screen 1's last view goes to screen 2, and the cascade stops with 4 icons on screen 2.
     */
    public void moveIconFromdropFullScreen(View dropView, CellLayout cellLayout) {
        int dragScreenIndex = mWorkspace.indexOfChild(cellLayout);
        int nextScreenIndex = dragScreenIndex;
        // A view can have only one parent, so dropView is detached from its old CellLayout before
        // it is added again.
        if (dropView.getParent() != null) {
            ViewParent parent = dropView.getParent();
            if (parent instanceof CellLayout) {
                CellLayout cellLy = (CellLayout) parent;
                cellLy.removeView(dropView);
                cellLy.refreshLayout();
            }
        }
        if (cellLayout.isFull()) {
            View v = cellLayout.getLastView();
            CellLayout.LayoutParams params = (CellLayout.LayoutParams) v.getLayoutParams();
            int dropIndex = cellLayout.indexOfChild(v);
            CellLayout.LayoutParams dragParams = cellLayout
                    .getCopyLayoutParams(params);
            dropView.setLayoutParams(dragParams);
            int[] cell = cellLayout.getCellParamsFromIndex(cellLayout
                    .getNextAddIndex());
            changeViewScreen(dropView, nextScreenIndex, cell[0], cell[1]);
            cellLayout.addChildView(dropView, dropIndex);
            v.clearAnimation();
            cellLayout.removeView(v);
            // When the overflow starts on the last screen, an empty screen is added so the loop
            // has a place for the pushed view.
            if (nextScreenIndex == mWorkspace.getLastViewIndex()) {
                mWorkspace.addCellLayoutToWorkspace();
            }
            for (int i = nextScreenIndex + 1; i < mWorkspace.getChildCount(); i++) {
                nextScreenIndex++;
                CellLayout next = (CellLayout) mWorkspace.getChildAt(i);
                if (next.isFull()) {
                    next.addChildView(v, 0);
                    changeViewScreen(v, nextScreenIndex, 0, 0);
                    v = next.getLastView();
                    next.removeView(v);
                    next.refreshLayout();
                    next.invalidate();
                    if (nextScreenIndex == mWorkspace.getLastViewIndex()) {
                        mWorkspace.addCellLayoutToWorkspace();
                    }
                } else {
                    next.addChildView(v, 0);
                    changeViewScreen(v, nextScreenIndex, 0, 0);
                    next.refreshLayout();
                    next.invalidate();
                    break;
                }
            }
        } else {
            // When there is room, dropView takes the cell after the current last child and is
            // appended at the end.
            int[] cell = cellLayout.getCellParamsFromIndex(cellLayout
                    .getChildCount());
            dropView.setLayoutParams(cellLayout.createCellLayoutLayoutParams(cell));
            cellLayout.addChildView(dropView, cellLayout.getChildCount());
            changeViewScreen(dropView, mWorkspace.indexOfChild(cellLayout),
                    cell[0], cell[1]);
        }
    }

    /**
     * Inserts dropView at this icon's index on its screen, and moveForAddIcon shifts the icons
     * from that index one cell forward. On a full screen the last view is pushed out and cascades
     * to index 0, cell (0,0), of each later screen, and a full screen passes its own last view on.
     * An empty screen is added whenever the cascade reaches the last screen.
     */
    private void moveAddIconViewToScreen(View dropView,
            int currentScreenIndex, int thisViewIndex) {
        int initCellLayoutIndex = currentScreenIndex;
        CellLayout cellLy = (CellLayout) mWorkspace
                .getChildAt(currentScreenIndex);
        View view = cellLy.getChildAt(thisViewIndex);
        // dropView is removed from its old layout before the target layout is read, so its removal
        // cannot change the indices that follow.
        if (dropView.getParent() != null) {
            ViewParent parent = dropView.getParent();
            if (parent instanceof CellLayout) {
                CellLayout fCellLy = (CellLayout) parent;
                fCellLy.removeView(dropView);
                fCellLy.refreshLayout();
            }
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        if (cellLy.isFull()) {
            View lastView = cellLy.getLastView();
            CellLayout.LayoutParams lastLp;
            if (thisViewIndex == -1) {
                lastLp = (CellLayout.LayoutParams) lastView.getLayoutParams();
            } else {
                lastLp = cellLy.getCopyLayoutParams(lp);
            }
            dropView.setLayoutParams(lastLp);
            // The copy of this icon's params seeds moveForAddIcon, so the shift makes a free slot
            // at this icon's index, which dropView fills.
            CellLayout.LayoutParams newLp = cellLy.getCopyLayoutParams(lp);
            moveForAddIcon(cellLy, thisViewIndex, newLp);
            dropView.setLayoutParams(lastLp);
            cellLy.addChildView(dropView, thisViewIndex);
            changeViewScreen(dropView, mWorkspace.indexOfChild(cellLy),
                    lastLp.cellX, lastLp.cellY);
            // lastView is removed from this screen after the insert, because the screen cannot
            // hold one more child than when it was full.
            cellLy.removeView(lastView);
            if (initCellLayoutIndex == mWorkspace.getLastViewIndex()) {
                mWorkspace.addCellLayoutToWorkspace();
            }
            for (int i = initCellLayoutIndex + 1; i < mWorkspace.getChildCount(); i++) {
                initCellLayoutIndex++;
                CellLayout nextCellLy = (CellLayout) mWorkspace.getChildAt(i);
                nextCellLy.addChildView(lastView, 0);
                changeViewScreen(lastView, initCellLayoutIndex, 0, 0);
                if (nextCellLy.isFull()) {
                    lastView = nextCellLy.getLastView();
                    nextCellLy.removeView(lastView);
                    nextCellLy.refreshLayout();
                    nextCellLy.requestLayout();
                    if (initCellLayoutIndex == mWorkspace.getLastViewIndex()) {
                        mWorkspace.addCellLayoutToWorkspace();
                    }
                } else {
                    nextCellLy.refreshLayout();
                    nextCellLy.invalidate();
                    changeViewScreen(lastView, initCellLayoutIndex, 0, 0);
                    break;
                }
            }
        } else {
            int[] cell = cellLy.getCellParamsFromIndex(cellLy
                    .getNextAddIndex());
            // On a screen with room, the next free cell seeds the shift, so the last child moves
            // into it. dropView then takes this icon's original params, because the shift frees
            // that slot.
            CellLayout.LayoutParams params = cellLy
                    .getCalculateCoordinateLayoutParams(cell);
            dropView.setLayoutParams(lp);
            moveForAddIcon(cellLy, thisViewIndex, params);
            cellLy.addChildView(dropView, thisViewIndex);
            changeViewScreen(dropView, mWorkspace.indexOfChild(cellLy),
                    lp.cellX, lp.cellY);
        }
    }

    /**
     * Walks from the last child back to thisViewIndex, giving each view the params of the view
     * after it, with newLp going to the last child. For example, with children A, B and C in cells
     * 0, 1 and 2, thisViewIndex 1 and newLp at cell 3, C moves to cell 3 and B to cell 2, leaving
     * cell 1 free. Each move is saved with updateCourseCell and gets a 400 ms animation built from
     * the old-minus-new offsets, except at index 15.
     */
    public void moveForAddIcon(CellLayout cellLy, int thisViewIndex,
            CellLayout.LayoutParams newLp) {
        CellLayout.LayoutParams nextLp = newLp;
        for (int i = cellLy.getChildCount() - 1; i >= thisViewIndex; i--) {
            View view = cellLy.getChildAt(i);
            CourseInfo info = (CourseInfo) view.getTag();
            CellLayout.LayoutParams oldLp = (CellLayout.LayoutParams) view
                    .getLayoutParams();
            view.setLayoutParams(nextLp);
            mDbUtils.updateCourseCell(info.id, nextLp.cellX,
                    nextLp.cellY);
            if (i != 15) {
                view.startAnimation(getAnimation(oldLp.x - nextLp.x, 0,
                        oldLp.y - nextLp.y, 0, 400L));
            }
            nextLp = oldLp;
        }
    }

    /**
     * True only when v is the CellLayout of the current screen.
     */
    public boolean isInCurrentScreen(View v) {
        return v == mWorkspace.getChildAt(mWorkspace.getCurrentScreen());
    }

    /**
     * Returns quietly when the dragged view is not in a workspace screen. Otherwise it passes the
     * last child index and the dragged view's index to CellLayout.childMoveOut. It is used after
     * an icon joins an existing folder and after a delete.
     */
    public void moveOverToCenter(View dragView) {
        int dragScreenIndex = getParentViewScreenIndex(dragView);
        if (dragScreenIndex == -1) {
            return;
        }
        int dragViewIndex = getViewIndex(dragScreenIndex, dragView);
        if (dragViewIndex != -1) {
            CellLayout cellLy = (CellLayout) mWorkspace
                    .getChildAt(dragScreenIndex);
            cellLy.childMoveOut(dragView, cellLy.getChildCount() - 1,
                    dragViewIndex);
        }
    }

    /**
     * Both views must have CellLayout parents. When they share a layout, the shift runs only if
     * isExitsView finds the dragged view after this icon in that screen. When the parents differ,
     * the move is treated as a cross-screen insert (10006) and the source layout is laid out
     * again.
     */
    public void moveOverToLeftSide(View dragView, int dragAction) {
        CellLayout currentCellLayout = (CellLayout) getParent();
        CellLayout dragCellLy = (CellLayout) dragView.getParent();
        int dragIndex = dragCellLy.indexOfChild(dragView);
        int dropIndex = currentCellLayout.indexOfChild(this);
        if (dragView.getParent() == this.getParent()) {
            int currentScreen = mWorkspace.indexOfChild(currentCellLayout);
            boolean isExits = isExitsView(currentScreen, currentScreen,
                    dragView, dragAction);
            if (isExits) {
                moveInCurrentToLeftSide(currentCellLayout, dragIndex,
                        dropIndex, dragView);
            }

        } else {
            moveIcon(dragView, 10006);
            dragCellLy.refreshLayout();
            dragCellLy.invalidate();
        }
    }

    /**
     * Acts only when the dragged view is on the current screen and isExitsView finds it before
     * this icon.
     */
    public void moveOverToRightSide(View dragView, int dragAction) {
        int currentScreen = mWorkspace.getCurrentScreen();
        CellLayout cellLy = getCurrentLayout(mWorkspace.getCurrentScreen());
        int dragIndex = cellLy.indexOfChild(dragView);
        int dropIndex = cellLy.indexOfChild(this);
        if (isDragInCurrentScreen(dragView)
                && isExitsView(currentScreen, currentScreen, dragView,
                        dragAction)) {
            moveInCurrentToRightSide(cellLy, dragIndex, dropIndex, dragView);
        }

    }

    /**
     * The dragged view takes this icon's params and is added at dropIndex, and its new cell is
     * saved.
     */
    public void moveInCurrentToRightSide(CellLayout cellLy, int dragIndex,
            int dropIndex, View dragView) {
        CellLayout.LayoutParams dragParams = (CellLayout.LayoutParams) this
                .getLayoutParams();
        cellLy.childMoveOut(dragView, dropIndex, dragIndex);
        dragView.setLayoutParams(dragParams);
        cellLy.addView(dragView, dropIndex);
        changeViewScreen(dragView, mWorkspace.indexOfChild(cellLy),
                dragParams.cellX, dragParams.cellY);
    }

    /**
     * Goes from dragIndex-1 down to dropIndex, giving each view the cell of the next higher index,
     * starting with the dragged view's cell. For example, with this icon at index 1 and the drag
     * at index 4, the views at 3, 2 and 1 take the cells of 4, 3 and 2. The dragged view then
     * takes the cell freed at index 1, which matches lp, the value saved to the database.
     */
    public void moveInCurrentToLeftSide(CellLayout cellLy, int dragIndex,
            int dropIndex, View dragView) {

        CellLayout.LayoutParams nextLp = cellLy.getCellLayoutLayoutParams(dragView);

        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) this.getLayoutParams();
        for (int i = dragIndex - 1; i >= dropIndex; i--) {
            
            View view = cellLy.getChildAt(i);
            CourseInfo info = (CourseInfo) view.getTag();
            CellLayout.LayoutParams oldLp = cellLy.getCellLayoutLayoutParams(view);
            view.setLayoutParams(nextLp);
            mDbUtils.updateCourseCell(info.id, nextLp.cellX,
                    nextLp.cellY);

                view.startAnimation(getAnimation(oldLp.x - nextLp.x, 0,
                        oldLp.y - nextLp.y, 0, 400L));

            nextLp = oldLp;

        }
  
        cellLy.removeView(dragView);
        dragView.setLayoutParams(nextLp);
        cellLy.addView(dragView, dropIndex);
        changeViewScreen(dragView, mWorkspace.indexOfChild(cellLy), lp.cellX,
                lp.cellY);
    }

    public CellLayout getCurrentLayout(int currentIndex) {
        return (CellLayout) mWorkspace.getChildAt(currentIndex);
    }

    /**
     * Scans screens start through end in child order. For 10003 it returns true only when dragView
     * appears after this icon; for 10004 it returns true only when dragView appears before it. Any
     * other action returns false.
     */
    public boolean isExitsView(int start, int end, View dragView, int dropAction) {
        boolean isSearch = false;
        for (int i = start; i <= end; i++) {
            CellLayout cellLy = (CellLayout) mWorkspace.getChildAt(i);
            for (int j = 0; j < cellLy.getChildCount(); j++) {
                View view = cellLy.getChildAt(j);
                switch (dropAction) {
                case 10003:
                    if (this == view) {
                        isSearch = true;
                    }
                    if (isSearch && dragView == view) {
                        return true;
                    }
                    break;
                case 10004:
                    if (view == dragView) {
                        return true;
                    } else if (view == this) {
                        return false;
                    }
                    break;
                default:
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Plays the exit animation and hides the highlight only when it is visible; a hidden highlight
     * is left alone.
     */
    public void cleanAminView() {
        if (isFolderBgViewHide()) {
            mFolderBgView.startAnimation(mAnimationManage
                    .getDragExitAnimation());
            mFolderBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the folder highlight is VISIBLE.
     */
    public boolean isFolderBgViewHide() {
        return mFolderBgView.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Builds a square centred on (xOffset, yOffset) with half-side contrastImgWidth. With (70, 70)
     * and 40, the square spans 30 to 110, so (50, 60) is inside. Rect.contains counts the left and
     * top edges and excludes the right and bottom edges.
     */
    public boolean isContainCenterCoordinate(int x, int y, int xOffset,
            int yOffset, int contrastImgWidth) {
        Rect rect = new Rect();
        rect.left = xOffset - contrastImgWidth;
        rect.top = yOffset - contrastImgWidth;
        rect.right = xOffset + contrastImgWidth;
        rect.bottom = yOffset + contrastImgWidth;
        return rect.contains(x, y);
    }

    /**
     * The right band runs from xOffset + contrastImgWidth to the view's width, over its full
     * height.
     */
    public boolean isContainRightCoordinate(int x, int y, int xOffset,
            int yOffset, int contrastImgWidth) {
        Rect rect = new Rect();
        rect.left = xOffset + contrastImgWidth;
        rect.top = 0;
        rect.right = this.getWidth();
        rect.bottom = this.getHeight();
        return rect.contains(x, y);
    }

    /**
     * The left band runs from 0 to xOffset - contrastImgWidth, over the view's full height. A
     * negative right edge makes the band empty.
     */
    public boolean isContainLeftCoordinate(int x, int y, int xOffset,
            int yOffset, int contrastImgWidth) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = xOffset - contrastImgWidth;
        rect.bottom = this.getHeight();
        return rect.contains(x, y);
    }

    /**
     * Sizes the highlight 10% larger than the icon, so a 100×100 icon gives 110×110, and centres
     * it in the frame. The folder background is drawn at alpha 100 out of 255, so it stays
     * translucent.
     */
    private void dragOnView() {
        mAnimWidth = mIconView.getWidth();
        mAnimHeight = mIconView.getHeight();
        int width = (int) (mAnimWidth*0.1+mAnimWidth);
        int height = (int) (mAnimHeight*0.1)+mAnimHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        mFolderBgView.setLayoutParams(params);
        mFolderBgView.setVisibility(View.VISIBLE);
        Drawable _folder = this.getResource().getDrawable(R.drawable.img_course_folder_back);
        _folder.setAlpha(100);
        mFolderBgView.setBackgroundDrawable(_folder);
        AnimationSet _animationSet = mAnimationManage.getDragEnterAnimation();
        mFolderBgView.startAnimation(_animationSet);
    }

    public ImageView createImageView() {
        // The new view fills the parent's width, and its height equals the frame layout's width.
        mAnimHeight = mFrameLayout.getWidth();
        ImageView img = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, mAnimHeight);
        params.gravity = Gravity.CENTER;
        img.setLayoutParams(params);
        return img;
    }

    /**
     * Handles a drop on the centre in one of two ways, depending on this icon's item type. On a
     * single icon, it draws a two-icon folder image, inserts a folder row, marks both courses as
     * its children, puts a new folder IconView in this icon's place and index, and removes the
     * dragged view. On an existing folder, it joins the dragged course to the folder and closes
     * the gap it left.
     */
    public void preformDropOperation(IDragSource dragSource, View viewChild,
            int x, int y, int xOffset, int yOffset, Object dragInfo)
            throws Exception {
        CourseInfo info = (CourseInfo) dragInfo;
        CourseInfo thisInfo = (CourseInfo) this.getTag();
        int allWidth = mIconView.getMeasuredWidth();
        int allHeight = mIconView.getMeasuredHeight();
        Rect hitRect = new Rect();
        mIconView.getHitRect(hitRect);
        mRect = PictureManage.getDrawIconArea(mContext, allWidth, allHeight);
        Rect[] rect = PictureManage.getArrayFrom2Array(mRect);
        // item types 1 and 2 are single icons; anything else is a folder
        if (thisInfo.itemType == 2
                || thisInfo.itemType == 1) {
            Bitmap[] chunk_bp = new Bitmap[2];
            chunk_bp[0] = PictureManage.getCourseBitmap(thisInfo, mContext);
            chunk_bp[1] = PictureManage.getCourseBitmap(info, mContext);
            Bitmap bp = PictureManage.drawFolderIcon(chunk_bp, PictureManage
                    .getResourceBitmap(mContext, R.drawable.course_folder_bg),
                    allWidth, allHeight, rect);
            BitmapDrawable icon = new BitmapDrawable(bp);
            CourseInfo folderInfo = getCreateFolderCourseInfo(thisInfo);
            // The folder row is inserted first because both child updates need its generated id.
            long folderId = mDbUtils.addCourse(folderInfo);
            mDbUtils.updateAddToFolderStatus(thisInfo.id, -1, -1, folderId);
            mDbUtils.updateAddToFolderStatus(info.id, -1, -1, folderId);
            // The folder is read back by id, so fInfo carries the values stored in the database,
            // before the runtime icon and cell are copied onto it.
            CourseInfo fInfo = mDbUtils.queryCousreInfoByID(folderId);
            fInfo.icon = icon;
            fInfo.cellX = thisInfo.cellX;
            fInfo.cellY = thisInfo.cellY;
            CellLayout currentCellLy = (CellLayout) mWorkspace
                    .getChildAt(mWorkspace.getCurrentScreen());
            CellLayout.LayoutParams params = (CellLayout.LayoutParams) this
                    .getLayoutParams();
            View item = addFolderView(fInfo);
            item.setLayoutParams(params);
            currentCellLy
                    .addChildView(item, currentCellLy.indexOfChild(this));
            currentCellLy.removeView(this);
            setIcon(icon);
            // When the dragged view is on the current screen, its params and index are passed to
            // the activity. Otherwise null and 0 are passed, and the view is removed from its own
            // layout here.
            CellLayout dragCellLayout = mWorkspace.getCellLayoutByView(viewChild);
            if (dragCellLayout != null) {
                CellLayout.LayoutParams dragParams = (CellLayout.LayoutParams) viewChild
                        .getLayoutParams();
                if (dragCellLayout == mWorkspace.getCurrentCellLayout()) {
                    int in = dragCellLayout.indexOfChild(viewChild);
                    mWorkspace.getCurrentCellLayout().removeView(viewChild);
                    mMAty.createAndOpenFolder(item, dragParams, in, true);
                } else {
                    mMAty.createAndOpenFolder(item, null, 0, false);
                    dragCellLayout.removeView(viewChild);
                    dragCellLayout.refreshLayout();
                }
            }
        } else {
            // The folder's icon must be a BitmapDrawable, or the cast fails.
            Bitmap src = ((BitmapDrawable) thisInfo.icon).getBitmap();
            List<CourseInfo> childItem = mDbUtils.queryFolderChildInfo(thisInfo.id);
            // The dragged icon is drawn into the slot numbered by the current child count. With 3
            // children it goes into rect[3], the fourth slot. With 9 or more children the image is
            // left as it is, but the course still joins the folder.
            if (childItem.size() < 9) {
                Bitmap dragBp = PictureManage.getCourseBitmap(info, mContext);
                Bitmap bp = PictureManage.drawIconToFolder(src, dragBp,
                        allWidth, allHeight, rect[childItem.size()]);
                BitmapDrawable icon = new BitmapDrawable(bp);
                thisInfo.icon = icon;
                setIcon(icon);
            }
            mDbUtils.updateAddToFolderStatus(info.id, -1, -1, thisInfo.id);
            moveIcon(viewChild, 10005);
        }
    }

    /**
     * Builds a top-level folder record (item type 0, folder_id 0) that takes over the target
     * icon's screen, order, cell and user, so the folder fills the icon's slot.
     */
    public CourseInfo getCreateFolderCourseInfo(CourseInfo info) {
        CourseInfo folderInfo = new CourseInfo();
        folderInfo.course.setName(Utils.getString(mContext, R.string.mycourse_folder_name));
        folderInfo.displayStatus = 0;
        folderInfo.itemType = 0;
        folderInfo.folder_id = 0;
        folderInfo.screen = info.screen;
        folderInfo.order_index = info.order_index;
        folderInfo.cellX = info.cellX;
        folderInfo.cellY = info.cellY;
        folderInfo.user_id = info.user_id;
        return folderInfo;
    }

    /**
     * Inflates a fresh IconView and wires it like the others, with the activity as its launcher
     * and click, long-click and drag-out listener, and the same workspace. It also copies this
     * icon's layout params.
     */
    public View addFolderView(CourseInfo folderInfo) {
        IconView item = (IconView) LayoutInflater.from(mContext).inflate(
                R.layout.course_iconview, null);
        item.setTag(folderInfo);
        item.setText(folderInfo.course.getName());
        item.setIcon(folderInfo.icon);
        item.setLauncher(mMAty);
        item.setOnClickListener(mMAty);
        item.setOnLongClickListener(mMAty);
        item.setOnDragOutFolderListener(mMAty);
        item.setWorkspace(mWorkspace);
        item.setLayoutParams(this.getLayoutParams());
        return item;
    }

    public Animation getAnimation(int x, int y, int xx, int yy, long time) {
        return mAnimationManage.createMoveAnimation(x, y, xx, yy, time);
    }

    /**
     * Reacts only to the kill button. startShakeAnimation hides that button for type 0, so the
     * message is chosen only for types 1 and 2. On confirmation the course is deleted locally and
     * on the server. For a course inside a folder, the folder background is refreshed through
     * mDBackground, which must be set, and its cached drawable is cleared.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.kill) {
            final CourseInfo courseInfo = (CourseInfo) getTag();
            String contentString = null;
            if (courseInfo.itemType == 2) {
                contentString = Utils.getString(mContext, R.string.app_delete_info);
            } else if (courseInfo.itemType == 1) {
                contentString = Utils.getString(mContext, R.string.course_delete_info);
            }
            String ensure =Utils.getString(mContext, R.string.remind);
            WindowHelper.showAlertDialog(mMAty, ensure,contentString, new View.OnClickListener() {
                public void onClick(View v) {
                    deleteCourseOrFolder();
                    mMAty.delCourseFormServer(courseInfo.course.getStudentCourseID());
                    if (courseInfo.folder_id !=0) {
                        mDBackground.doRefreshBackgoundAfterDelete(IconView.this);
                        MyApp.clearDrawableSpace(Long.valueOf(courseInfo.id));
                        MyApp.clearDrawableSpace(Long.valueOf(courseInfo.id));
                    }
                }
            });
        }
    }

    /**
     * All three known item types delete by id; any other type leaves the result at -1. Only a
     * positive row count closes the gap (10005). The workspace's mAppectDrop is set to true in
     * every case.
     */
    public void deleteCourseOrFolder() {
        this.startAnimation(mAnimationManage.getDragExitAnimation());
        int i = -1;
        CourseInfo info = (CourseInfo) this.getTag();
        switch (info.itemType) {
        case 0:
            i = mDbUtils.deleteCourseById(info.id);
            break;
        case 1:
            i = mDbUtils.deleteCourseById(info.id);
            break;
        case 2:
            i = mDbUtils.deleteCourseById(info.id);
            break;
        default:
            break;
        }
        if (i > 0) {
            this.moveIcon(this, 10005);
        }
        mWorkspace.mAppectDrop = true;
    }

    /**
     * Toggles the display status: 0 becomes 1, and any other value, such as 5, becomes 0.
     */
    public int getUpdateDisplayStatus(int status) {
        int status1 = status;
        if (status1 == 0) {
            status1 = 1;
        } else {
            status1 = 0;
        }
        return status1;
    }

    /**
     * Hides the kill button for folders (type 0) and shows it for other types while the frame
     * shakes.
     */
    public void startShakeAnimation(Animation animation) {
        CourseInfo courseinfo = (CourseInfo) this.getTag();
        if (courseinfo.itemType == 0) {
            mOperView.setVisibility(View.GONE);
        } else {
            mOperView.setVisibility(View.VISIBLE);
        }
        mFrameLayout.startAnimation(animation);
    }

    public void cleanShakeAnimation() {
        mOperView.setVisibility(View.GONE);
        mFrameLayout.clearAnimation();
    }

    /**
     * Swaps the title for the bar and starts ProgressThread, which fills the bar through handler.
     */
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.GONE);
        new ProgressThread().start();

    }

    /**
     * mProgress is written on this thread and read on the handler's thread. Code 0 is sent once
     * the loop ends, to restore the title.
     */
    private class ProgressThread extends Thread {
        public void run() {
            while (mProgress < 100) {
                mProgress++;
                handler.sendEmptyMessage(1);
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(0);
        }
    }

    public void onDropListener(View dragView, CellLayout mCurrentCellLayout) {
        onFolderChildDragOut(dragView, mCurrentCellLayout);
    }

    /**
     * Clears the folder id in the database first. Only when a row changed does it update the tag,
     * place the view in the given layout with any overflow, and refresh the folder background.
     */
    public void onFolderChildDragOut(View dragView, CellLayout mCurrentCellLayout) {
        CourseInfo info = (CourseInfo) dragView.getTag();
        int i = mDbUtils.updateFolderId(info.id, 0, 0);
        if (i > 0) {
            info.folder_id = 0;
            moveIconFromdropFullScreen(dragView, mCurrentCellLayout);
            mMAty.refreshFolderBackground();
        }
    }

    public void setdeleteRefreshBackgroundListener(DeleteRefreshBackground listener) {
        mDBackground = listener;
    }

    /**
     * Callback used after a course inside a folder is deleted, so the folder's collage can be
     * redrawn.
     */
    public interface DeleteRefreshBackground {
        public void doRefreshBackgoundAfterDelete(View iview);
    }

    public void setOnDragOutFolderListener(OnDragOutFolderListener drageOutListener) {
        mDragOutFolderListener = drageOutListener;

    }

    public void setOnDeleteRefreshListener(OnDeleteRefreshListener listener) {
        mDeListener = listener;
    }

    /**
     * Acts only for item type 2 entries whose name matches position 8 or 9 of the moreapp_list
     * string array. The badge count is a total from DBUtils minus the count with status 3; zero or
     * less hides the badge. MyCoursesAty.mUser must already be set.
     */
    public void setDownloadOrUploadTip() {
        String[] appNameStrings = getResources().getStringArray(R.array.moreapp_list);
        CourseInfo mNewInfo = (CourseInfo) getTag();
        if (mNewInfo.itemType == 2) {
            if (mNewInfo.course.getName().equals(appNameStrings[8])) {
                int count = mDbUtils.queryUploadAudioAccount(MyCoursesAty.mUser.user_id)
                        - mDbUtils.querySecondStatusAccount(3,MyCoursesAty.mUser.user_id);
                setDownLoadORUploadTipNumber(count);
            } else if (mNewInfo.course.getName().equals(appNameStrings[9])) {
                int count = mDbUtils.queryDownloadAudioAccount(MyCoursesAty.mUser.user_id)
                        - mDbUtils.querySecondStatusNum(3,MyCoursesAty.mUser.user_id);
                setDownLoadORUploadTipNumber(count);
            }
        }
    }
}
