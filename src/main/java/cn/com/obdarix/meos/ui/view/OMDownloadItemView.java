/*
 * Renders one row of a download list and drives that download's state from the row's status icon.
 * The host supplies the DownloadFile, parent Handler, list position and TeamProgressManager.
 * setUserId then draws the row from the item, reconciled with its DBUtils record, and starts the
 * manager's progress polling if the item is downloading. Poll results come back on mHandler as
 * maps that initSecondView draws and caches. Clicking the icon stops, pauses or resumes the task
 * in UploadAudioService.downloadPool, writes the new status to the database, and then either
 * redraws the row through mHandler or messages the parent handler.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TeamProgressManager;
import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.NetUtil;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Status codes read by this row: 2 is waiting, 3 is downloading and 4 is paused. Each status gets
 * its own click listener on the status icon.
 */
public class OMDownloadItemView extends LinearLayout {

    private Context mContext  = null;
    private ImageView mRresource_tag = null; //添加资源标记
    private ImageView mStatus_tag = null;
    private TextView mCourse_name = null;    //课程名称
    private TextView mResource_name = null;  //课程名称下的资源名称
    private ProgressBar mDownload_progress = null; //下载进度
    private TextView mRemain_size = null;  //剩余大小
    private TextView mRemain_time = null;  //剩余时间
    private TextView mDownload_rate = null;  //下载速率
    
    private DBUtils mDb = null;
    
    private DownloadFile mItem = null;
    /**
     * Parent handler. The stop, wait and pause paths post 300027, 300021 and 300020 to it without
     * a null check, so it must be set before any click or poll message arrives.
     */
    Handler sendHandler;
    /**
     * Defaults to 0. It must match the position the progress manager puts in its messages, or
     * those updates are ignored.
     */
    private int positionNum;
    /**
     * Record last read from the database by a listener or transitionPause. netChangePause and
     * noNetChangePause attach it to their message.
     */
    private DownloadFile currentItem;
    private static final int WHAT_WAIT = 10011;
    private static final int WHAT_STOP = 10012;
    private static final int WHAT_PAUSE = 10013;
    private String mUserId = null;
    /**
     * Becomes true once the network-change dialog has been shown, so later pause clicks skip the
     * dialog.
     */
    private boolean mNetChangeState;
    private static final String TAG = "OMDownloadItemView";
    
    /**
     * The three save fields cache the latest poll values so the stop listener can write them. They
     * stay 0 if no poll update has arrived.
     */
    private int saveRemainTime;
    private int saveRemainRate;
    private int saveProgressRate;
    TeamProgressManager teamProgressManager;
    
    public OMDownloadItemView(Context context) {
        super(context);
        init(context);
    }
    
    public OMDownloadItemView(Context context,AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }
    
    private void init(Context context){
        mDb = DBUtils.getInstance(context);
        mContext = context;
    }
    
    /**
     * The child views exist only after XML inflation finishes. Until then these fields are null,
     * and initView would throw.
     */
    private void findView(){
        mRresource_tag = (ImageView)findViewById(R.id.download_recourse_img);
        mStatus_tag = (ImageView)findViewById(R.id.download_Status);
        mCourse_name = (TextView)findViewById(R.id.download_course_name);
        mResource_name = (TextView)findViewById(R.id.download_resource_name);
        mDownload_progress = (ProgressBar)findViewById(R.id.download_progress);
        mRemain_size= (TextView)findViewById(R.id.download_remain_size);
        mRemain_time =(TextView)findViewById(R.id.download_remain_time);
        mDownload_rate = (TextView)findViewById(R.id.download_rate);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d("View", "OnFilishInflate start perform!");
        findView();
    }
    
    @Override 
    protected void onAttachedToWindow() { 
        super.onAttachedToWindow();
        Log.d("View", "onAttachedToWindow start perform!");
    } 
    
    @Override 
    protected void onDetachedFromWindow() { 
        super.onDetachedFromWindow();
        Log.d("View", "onDetachedFromWindow start perform!");
        // Stops this row's polling thread when the row leaves the window, for example when a list
        // recycles it.
        cancelUpdateProgress();
    } 
    
    /**
     * Uses teamProgressManager without a null check, so setTeamProgressManager must run before the
     * row is detached or stopped.
     */
    public void cancelUpdateProgress(){
        if(positionNum>=0){
            teamProgressManager.stopSingelManagerThread(positionNum);
        }
    }
    
    //设置下载对象内容
    public void setDownloadFile(DownloadFile mFile){
        mItem = mFile;
    }
    
    //设置handler
    public void setHandler(Handler mhandler){
        sendHandler = mhandler;
    }
    
    //设置UserID
    public void setUserId(String userId){
        Log.d(TAG, "The userId is send");
        mUserId = userId;
        initView();
        startUpdateProgress();
    }
    
    public void setNetChanged(boolean mstate){
        mNetChangeState = mstate;
    }
    
    public void setTeamProgressManager(TeamProgressManager manager){
        this.teamProgressManager = manager;
    }
    
    //设置列表位置
    public void setPositionNum(int num){
        positionNum = num;
    }
    
    //初始化下载对象的视图信息
    public void initView(){
        Log.d(TAG, "The init view is start");
        if(mItem!=null){
            Log.d(TAG, "The init view is not null");
            mResource_name.setText(mItem.fileName);
            mCourse_name.setText(mItem.courseName);
            mRresource_tag.setBackgroundResource(getResourseIcon(mItem.fileType));
            // The caller's item may be stale. The stored record replaces it only if that record
            // has an id and a different status. The query result is used without a null check.
            if(mDb!=null&&mUserId!=null){
                DownloadFile exceptItem = mDb.queryDownloadByFileUrl(mItem.fileUrl,mUserId,mItem.courseStudyId);
                if(exceptItem.getId()!=null && exceptItem.fileStatus != mItem.fileStatus){
                    mItem = exceptItem;
                }
            }
            mStatus_tag.setImageResource(getDownloadStatusIcon(mItem.fileStatus));
            if(mItem.fileStatus == 2){
                mRemain_time.setVisibility(View.INVISIBLE);
                mStatus_tag.setOnClickListener(waitDownload);
            }else if(mItem.fileStatus == 3){
                mRemain_time.setVisibility(View.VISIBLE);
                // Status 3 sets an animation resource as the image, so the drawable is an
                // AnimationDrawable. A running animation is stopped and started again so it plays
                // from its first frame.
                AnimationDrawable draw = (AnimationDrawable)mStatus_tag.getDrawable();
                if(!draw.isRunning()){
                    draw.start();
                }else{
                    draw.stop();
                    draw.start();
                }
                mRemain_time.setText(getRemainTime(mItem));
                mStatus_tag.setOnClickListener(stopDownload);
            }else if(mItem.fileStatus == 4){
                mRemain_time.setVisibility(View.INVISIBLE);
                mStatus_tag.setOnClickListener(pauseDownload);
            }
            // Progress is a percentage, so the bar's maximum is fixed at 100.
            mDownload_progress.setMax(100);
            mDownload_progress.setProgress(mItem.PrgogressRate);
            mRemain_size.setText(getRemainSize(mItem));
            mDownload_rate.setText(getRateValue(mItem.fileStatus,mItem.RemainRate));
        }
    }
    
    
    //更新下载对象的视图信息
    public void initSecondView(int loop,int position ,Map<String,Object> currentProgress){
        Log.d(TAG, "The init second view is start");
        // Only updates addressed to this row's position, while it downloads, are applied (a poll
        // already under way when the row was paused comes late). Progress, rate and time are
        // kept so the stop listener can save them.
        if(mItem!=null && position == positionNum && mItem.fileStatus == 3){
            // loop == 1 restarts the icon animation. Other loop values only refresh the numbers.
            if(loop == 1){
                AnimationDrawable draw = (AnimationDrawable)mStatus_tag.getDrawable();
                if(!draw.isRunning()){
                    draw.start();
                }else{
                    draw.stop();
                    draw.start();
                } 
            }
            mDownload_progress.setMax(100);
            // The map must hold Integer values under progress, remainrate, remaintime and
            // remainsize. A missing key fails when it is unboxed.
            mDownload_progress.setProgress((Integer)currentProgress.get("progress"));
            saveProgressRate = (Integer)currentProgress.get("progress");
            saveRemainRate = (Integer)currentProgress.get("remainrate");
            saveRemainTime = (Integer)currentProgress.get("remaintime");
            mRemain_size.setText(getRemainSizeInt((Integer)currentProgress.get("remainsize")));
            mRemain_time.setVisibility(View.VISIBLE);
            mRemain_time.setText(getRemainTimeInt((Integer)currentProgress.get("remaintime")));
            mDownload_rate.setText(getRateValue(3,(Integer)currentProgress.get("remainrate")));
            mStatus_tag.setOnClickListener(stopDownload);
        }
    }
    
  //更新下载对象的视图信息
    public void initChangeView(DownloadFile downloadFile){
        // Redraws the row after a status change. The remaining time is always hidden. Status 2
        // gets the wait listener, and every other status gets the pause listener, so a paused row
        // can be resumed.
        if(downloadFile != null){
            mItem = downloadFile;
            mStatus_tag.setImageResource(getDownloadStatusIcon(downloadFile.fileStatus));
            mDownload_progress.setMax(100);
            mDownload_progress.setProgress(downloadFile.PrgogressRate);
            mRemain_time.setVisibility(View.INVISIBLE);
            mRemain_size.setText(getRemainSize(downloadFile));
            mDownload_rate.setText(getRateValue(downloadFile.fileStatus,downloadFile.RemainRate));
            if(downloadFile.fileStatus == 2){
                mStatus_tag.setOnClickListener(waitDownload);
            }else{
                mStatus_tag.setOnClickListener(pauseDownload);
            }
        }
    }
    
    //获得资源图标
    private int getResourseIcon(int fileType){
        // Maps a file type to its icon. Types other than 1–5 and 10 give 0.
        int resourseIcon = 0;
        switch(fileType){
            case 1:
                resourseIcon = R.drawable.img_study_resource_01;
                break;
            case 2:
                resourseIcon = R.drawable.img_study_resource_04;
                break;
            case 3:
                resourseIcon = R.drawable.img_study_resource_02;
                break;
            case 4:
                resourseIcon = R.drawable.img_study_resource_05;
                break;
            case 5:
                resourseIcon = R.drawable.img_study_resource_03;
                break;
            case 10:
                resourseIcon = R.drawable.img_study_resource_10;
                break;
        }
        return resourseIcon;
    }
    
    //返回文件下载状态
    private int getDownloadStatusIcon(int fileStatus){
        // Unknown statuses give 0. Status 3 returns an animation resource, which initView and
        // initSecondView later cast to AnimationDrawable.
        int resourseStatusIcon = 0;
        switch(fileStatus){
            case 0://默认状态
                resourseStatusIcon = R.drawable.img_download_animation1;
                break;
            case 1:
                resourseStatusIcon = R.drawable.img_download_started;
                break;
            case 2://等待下载
                resourseStatusIcon = R.drawable.img_upload_wait;
                break;
            case 3://下载中
                resourseStatusIcon = R.anim.anim_download_frame1;
                break;
            case 4://暂停下载
                resourseStatusIcon = R.drawable.img_upload_start;
                break;
            case 5://下载完成
                resourseStatusIcon = R.drawable.img_upload_success;
                break;
        }
        return resourseStatusIcon;
    }
    
    //返回下载速率
    private String getRateValue(int fileStatus,int remainRate){
        // Statuses other than 2, 3 and 4 give an empty string.
        String rateValue = "";
        if(fileStatus == 3){
            // Integer division by 1024. For example, a rate of 2048 shows as 2 followed by the
            // rate unit string, and anything under 1024 shows as 0.
            int mrate = remainRate/1024;
            Log.d(TAG, "The view rateValue  remainRate "+mrate);
            rateValue = String.valueOf(mrate)+mContext.getResources().getString(R.string.file_download_rate);
        }else if(fileStatus == 4){
            rateValue = mContext.getResources().getString(R.string.file_download_pause);
        }else if(fileStatus == 2){
            rateValue = mContext.getResources().getString(R.string.file_download_wait);
        }
        return rateValue;
    }
    
    //返回文件剩余大小信息
    private String getRemainSize(DownloadFile mItem){
        String remainSize = "";
        // Sizes of 1024*1024 or more are divided by 1024*1024 and use upload_value_unit. Smaller
        // sizes are divided by 1024 and use upload_value_unit1. Example: 3145728 gives 3072 ≥
        // 1024, so 3.0. Example: 512000 gives 500, so 500.0.
        if((mItem.RemainSize/1024) >= 1024){
            double mremainSize = mItem.RemainSize/(1024*1024.0);
            mremainSize = changePoint(mremainSize);
            remainSize = String.valueOf(mremainSize)+mContext.getResources().getString(R.string.upload_value_unit);
        }else{
            double mremainSize = mItem.RemainSize/1024.0;
            mremainSize = changePoint(mremainSize);
            remainSize = String.valueOf(mremainSize)+mContext.getResources().getString(R.string.upload_value_unit1);
        }
        return remainSize;
    }
    
  //返回文件剩余大小信息
    private String getRemainSizeInt(int remainsize){
        String remainSize = "";
        if((remainsize/1024) >= 1024){
            double mremainSize = remainsize/(1024*1024.0);
            mremainSize = changePoint(mremainSize);
            remainSize = String.valueOf(mremainSize)+mContext.getResources().getString(R.string.upload_value_unit);
        }else{
            double mremainSize = remainsize/1024.0;
            mremainSize = changePoint(mremainSize);
            remainSize = String.valueOf(mremainSize)+mContext.getResources().getString(R.string.upload_value_unit1);
        }
        return remainSize;
    }
    
    private double changePoint(double num){
        // Rounds half-up to two decimals. For example, 2.34567 becomes 2.35.
        BigDecimal decimal = new BigDecimal(num);
        double newNum = decimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        return newNum;
    }
    
    //返回文件剩余时间信息
    private String getRemainTime(DownloadFile mItem){
        String remainTime = "";
        // Splits seconds into hours, minutes and seconds. For example, 3725 gives 1, 62 − 60 = 2
        // and 5. Zero or negative values show the file_download_showtime string instead.
        if(mItem.RemainTime>0){
            String mTimerFormatFull = mContext.getResources().getString(R.string.timer_format_full);
            remainTime = String.format(mTimerFormatFull, mItem.RemainTime/3600,
                    mItem.RemainTime/60-(mItem.RemainTime/3600)*60, mItem.RemainTime%60);
        }else{
            remainTime = mContext.getResources().getString(R.string.file_download_showtime);
        }
        return remainTime;
    }
    
  //返回文件剩余时间信息
    private String getRemainTimeInt(int remaintime){
        String remainTime = "";
        if(remaintime>0){
            String mTimerFormatFull = mContext.getResources().getString(R.string.timer_format_full);
            remainTime = String.format(mTimerFormatFull, remaintime/3600,
                    remaintime/60-(remaintime/3600)*60, remaintime%60);
        }else{
            remainTime = mContext.getResources().getString(R.string.file_download_showtime);
        }
        return remainTime;
    }
    
    public void startUpdateProgress(){
        if(mDb!=null&&mItem!=null && mUserId!=null){
            // Only a downloading item is polled. Results arrive on mHandler tagged with
            // positionNum.
            if(mItem.fileStatus == 3 && teamProgressManager !=null){
                teamProgressManager.computeManagerProgress(positionNum,mUserId, mDb, mItem,mHandler,mItem.courseStudyId);
            }
        }
    }
    
    //停止按钮的监听
    View.OnClickListener stopDownload = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
           // Polling is cancelled before the cached values are written, so the saved progress is
           // the last value the row displayed.
           if(teamProgressManager!=null){
              cancelUpdateProgress();
              mDb.updateSaveFileProgress(saveProgressRate, saveRemainRate, saveRemainTime, mItem.fileUrl, mUserId,mItem.courseStudyId);
           }
            // Re-read after the save, so the record carries the stored progress.
            currentItem = mDb.queryDownloadByFileUrl(mItem.fileUrl,mUserId,mItem.courseStudyId);
            // Only an item whose id is greater than zero is stopped.
            if(Integer.valueOf(mItem.getId())>0){
                boolean isBreakLoop = false;
                if(UploadAudioService.downloadPool!=null){
                    isBreakLoop = UploadAudioService.downloadPool.stopDownloadTask(currentItem);
                }
                if(isBreakLoop){
                    Log.d(TAG, "The thread is stop");
                    long currentTime = System.currentTimeMillis();
                    // The pool reported the task stopped, so the record becomes paused (4) with
                    // the current time.
                    mDb.updateFileStatus(4,currentTime,currentItem.fileUrl,mUserId,currentItem.courseStudyId);
                    int remainCount = mDb.querySecondStatusNum(2,mUserId);
                    int pauseCount = mDb.queryFirstAndSecondNum(4,2,mUserId);
                    // When the two counts are equal, the parent handler gets 300027 instead of
                    // this row redrawing itself.
                    if(remainCount==pauseCount){
                        Message msgResult=sendHandler.obtainMessage();
                        msgResult.what=300027;
                        sendHandler.sendMessage(msgResult);
                    }else{
                        Message msgFile=mHandler.obtainMessage();
                        msgFile.what=WHAT_STOP;
                        // currentItem was read before the status update, so its status is set to 4
                        // here before it is used to redraw the row.
                        currentItem.fileStatus = 4;
                        msgFile.obj=currentItem;
                        mHandler.sendMessage(msgFile);
                    }
                }else{
                    Log.d(TAG, "The thread is not stop");
                }
            }
        }
    };
    
    //暂停按钮的监听
    View.OnClickListener pauseDownload = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The record is set to waiting (2) before any dialog, so the write stands whichever
            // dialog button is chosen.
            long currentTime = System.currentTimeMillis();
            mDb.updateFileStatus(2,currentTime,mItem.fileUrl,mUserId,mItem.courseStudyId);
            if(UploadAudioService.downloadPool == null){
                // When NetUtil.TestNoWIFI is true and the dialog has not been shown yet,
                // confirming it sends the 110101 pause message. Otherwise the 101010 message is
                // sent directly.
                if(NetUtil.TestNoWIFI(mContext)){
                    if(!mNetChangeState){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.download_net_change_title)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(R.string.download_net_change_context)
                        .setPositiveButton(R.string.upload_cancel_ok, new DialogInterface.OnClickListener() {
                
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               transitionPause();
                               netChangePause();
                           }
                       })
                       .setNegativeButton(R.string.upload_cancel_cancel, new DialogInterface.OnClickListener() {
                
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                           }
                       });
                        builder.create().show();
                        mNetChangeState = true;
                    }else{
                        transitionPause();
                        noNetChangePause();
                    }
                }else{
                    transitionPause();
                    noNetChangePause();
                } 
            }else{
                // The steps here are the same as in the branch above.
                if(NetUtil.TestNoWIFI(mContext)){
                    if(!mNetChangeState){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.download_net_change_title)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(R.string.download_net_change_context)
                        .setPositiveButton(R.string.upload_cancel_ok, new DialogInterface.OnClickListener() {
                
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               transitionPause();
                               netChangePause();
                          }
                      })
                      .setNegativeButton(R.string.upload_cancel_cancel, new DialogInterface.OnClickListener() {
                
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                          }
                      });
                        builder.create().show();
                        mNetChangeState = true;
                    }else{
                        transitionPause();
                        noNetChangePause();
                    }
                }else{
                    transitionPause();
                    noNetChangePause();
                }
            }
        }
    };
    
    //等待按钮的监听
    View.OnClickListener waitDownload = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The record must have an id before the pool is asked to stop the waiting task.
            currentItem = mDb.queryDownloadByFileUrl(mItem.fileUrl,mUserId,mItem.courseStudyId);
            if(currentItem.getId()!=null){
                boolean isBreakLoop = false;
                if(UploadAudioService.downloadPool!=null){
                    isBreakLoop = UploadAudioService.downloadPool.stopWaitDownloadTask(currentItem);
                }
                if(isBreakLoop){
                    long currentTime = System.currentTimeMillis();
                    // Marks the item paused (4). The record is read again below so the redraw
                    // shows the stored status.
                    mDb.updateFileStatus(4,currentTime,mItem.fileUrl,mUserId,mItem.courseStudyId);
                    int remainCount = mDb.querySecondStatusNum(2,mUserId);
                    int pauseCount = mDb.queryFirstAndSecondNum(4,2,mUserId);
                    if(remainCount==pauseCount){
                        Message msgResult=sendHandler.obtainMessage();
                        msgResult.what=300027;
                        sendHandler.sendMessage(msgResult);
                    }else{
                        DownloadFile currentDownload = mDb.queryDownloadByFileUrl(mItem.fileUrl,mUserId,mItem.courseStudyId);
                        mHandler.sendMessage(mHandler.obtainMessage(WHAT_WAIT, currentDownload));
                    }
                }else{
                    Log.d(TAG, "The thread is not stop");
                } 
            }
        }
    };
    
    /**
     * Created on the thread that builds the view, so its messages, and the view updates they
     * cause, run on that thread's looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 300030:
                    // The manager's 300030 carries a position in arg1. Only the row at that
                    // position forwards 300021 to the parent.
                    if(positionNum == msg.arg1){
                        Message msgItme=sendHandler.obtainMessage();
                        msgItme.what=300021;
                        sendHandler.sendMessage(msgItme);
                    }
                    break;
                case 300031:
                    // For a 300031 message, arg1 is the animation restart flag and arg2 is the
                    // target position. initSecondView applies the update only to the matching row.
                    Map<String,Object> fileItem = (Map<String,Object>)msg.obj;
                    int loop = msg.arg1;
                    int position = msg.arg2;
                    Log.d(TAG, "The second is change View");
                    initSecondView(loop,position,fileItem);
                    break;
                // The wait, stop and pause messages all redraw the row from the DownloadFile they
                // carry.
                case WHAT_WAIT:
                    DownloadFile waitItem = (DownloadFile)msg.obj;
                    initChangeView(waitItem);
                    break;
                case WHAT_STOP:
                    DownloadFile stopItem = (DownloadFile)msg.obj;
                    initChangeView(stopItem);
                    break;
                case WHAT_PAUSE:
                    DownloadFile pauseItem = (DownloadFile)msg.obj;
                    initChangeView(pauseItem);
                    break;
            }
        };
    };
    
    /**
     * Must run before netChangePause or noNetChangePause, because it fills currentItem, which
     * those messages carry. The record it reads is already waiting (2), so the redraw installs the
     * wait listener.
     */
    private void transitionPause(){
        currentItem = mDb.queryDownloadByFileUrl(mItem.fileUrl,mUserId,mItem.courseStudyId);
        mHandler.sendMessage(mHandler.obtainMessage(WHAT_PAUSE, currentItem));
    }
    
    private void netChangePause(){
        // The parent receives 300020 with arg1 110101. The obj is left unset when currentItem is
        // null.
        Message pauseItem=sendHandler.obtainMessage();
        pauseItem.what=300020;
        pauseItem.arg1=110101;
        if(currentItem!=null){
            pauseItem.obj=currentItem;
        }
        sendHandler.sendMessage(pauseItem);
    }
    
    private void noNetChangePause(){
        // Same as netChangePause, but arg1 is 101010. This is used when no network-change dialog
        // was confirmed.
        Message pauseItem=sendHandler.obtainMessage();
        pauseItem.what=300020;
        pauseItem.arg1=101010;
        if(currentItem!=null){
            pauseItem.obj=currentItem;
        }
        sendHandler.sendMessage(pauseItem);
    }
    
}
