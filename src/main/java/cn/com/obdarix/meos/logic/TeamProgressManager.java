package cn.com.obdarix.meos.logic;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.util.DBUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Class TeamProgressManager.
 * 
 */
public class TeamProgressManager {

    /** The Constant TAG. */
    private static final String TAG = "TeamProgressManager";

    /** The lock. */
    private Object lock = new Object();

    /** The team allowed. */
    private boolean teamAllowed;

    /** The is start limit num. */
    private int isStartLimitNum;

    /** The is end limit num. */
    private int isEndLimitNum;

    /** The logic error. */
    private boolean LogicError;

    /** The progress group. */
    public ThreadGroup progressGroup;

    /** The progress runnable. */
    public List<UpdateProgressRunnable> progressRunnable;

    /** The progress manager runnable. */
    public List<ManagerProgressRunnable> progressManagerRunnable;

    /**
     * Instantiates a new team progress manager.
     * 
     * @param teamAllowed the team allowed
     * @param isStartLimitNum the is start limit num
     * @param isEndLimitNum the is end limit num
     */
    public TeamProgressManager(boolean teamAllowed, int isStartLimitNum,
            int isEndLimitNum) {
        // Each computed item gets its own thread that reads the download row from the database
        // every 3 s and reports through the handler. teamAllowed pauses these threads, and items
        // outside [start, end] end their thread.
        this.teamAllowed = teamAllowed;
        this.isStartLimitNum = isStartLimitNum;
        this.isEndLimitNum = isEndLimitNum;
        // LogicError true means the limits are usable. setLoadLimit sets it false when start >
        // end, and after that every poller exits following its next sleep. Only the constructor
        // sets it true.
        this.LogicError = true;
        this.progressGroup = null;
        // progressManagerRunnable is not set here; both lists are created on first use by the
        // compute methods.
        this.progressRunnable = null;
    }

    /**
     * Sets the load limit.
     * 
     * @param startLoadLimit the start load limit
     * @param stopLoadLimit the stop load limit
     */
    public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
        // setLoadLimit(5, 2) keeps the old limits and clears LogicError. setLoadLimit(2, 5) admits
        // positions 2 through 5 inclusive.
        if (startLoadLimit > stopLoadLimit) {
            this.LogicError = false;
        } else {
            this.isStartLimitNum = startLoadLimit;
            this.isEndLimitNum = stopLoadLimit;
        }
    }

    /**
     * Restore.
     */
    public void restore() {
        // This does not notify, so threads already blocked in lock.wait() stay blocked; only
        // unlock() wakes them.
        this.teamAllowed = true;
    }

    /**
     * Lock.
     */
    public void lock() {
        // A poller sees this only when it starts or after its 3 s sleep, so a pass already under
        // way still finishes.
        this.teamAllowed = false;
    }

    /**
     * Unlock.
     */
    public void unlock() {
        // This wakes every poller of both kinds that is blocked on lock.
        synchronized (lock) {
            this.teamAllowed = true;
            lock.notifyAll();
        }
    }

    /**
     * Compute progress.
     * 
     * @param positionItem the position item
     * @param userId the user id
     * @param Db the db
     * @param downloadUrl the download url
     * @param handler the handler
     * @param studyCourseId the study course id
     */
    public void computeProgress(Integer positionItem, String userId,
            DBUtils Db, String downloadUrl, Handler handler,
            String studyCourseId) {
        UpdateProgressRunnable updateRunnable;
        updateRunnable = new UpdateProgressRunnable(positionItem, userId, Db,
                downloadUrl, handler, studyCourseId);
        if (this.progressRunnable == null) {
            this.progressRunnable = new CopyOnWriteArrayList<UpdateProgressRunnable>();
        }
        // Both runnable kinds share one group, and whichever compute method runs first gives it
        // its name.
        if (progressGroup == null) {
            progressGroup = new ThreadGroup("ProgressManager");
        }
        this.progressRunnable.add(updateRunnable);
        // The thread is named after the position; item 7 runs as thread "7", which the poll log
        // prints.
        Thread updateThread = new Thread(progressGroup, updateRunnable,
                String.valueOf(positionItem));
        updateThread.start();
    }

    /**
     * Stop singel update thread.
     * 
     * @param currentItem the current item
     * @return true, if successful
     */
    public boolean stopSingelUpdateThread(int currentItem) {
        boolean isStopFlag = false;
        if (this.progressRunnable != null) {
            Log.d(TAG, "The stop thread is run");
            Iterator<UpdateProgressRunnable> iterator = this.progressRunnable
                    .iterator();
            while (iterator.hasNext()) {
                UpdateProgressRunnable item = iterator.next();
                // Only the first runnable for this position that is still looping is stopped. It
                // exits after its current pass, including the 3 s sleep. Returns false if there is
                // no match or the list was never created.
                if (currentItem == item.mPositionItem.intValue()
                        && item.isLoopThread == true) {
                    Log.d(TAG, "The stop is right");
                    item.isLoopThread = false;
                    isStopFlag = true;
                    return isStopFlag;
                }
            }
        }
        return isStopFlag;
    }

    /**
     * Stop all update thread.
     */
    public void stopAllUpdateThread() {
        if (this.progressRunnable != null) {
            Iterator<UpdateProgressRunnable> iterator = this.progressRunnable
                    .iterator();
            while (iterator.hasNext()) {
                UpdateProgressRunnable item = iterator.next();
                // Only runnables whose isLoopThread is still true are affected. The flag is set
                // true when the runnable is created, so a thread that has not started yet is stopped too.
                if (item.isLoopThread == true) {
                    item.isLoopThread = false;
                }
            }
        }
    }

    /**
     * Compute manager progress.
     * 
     * @param positionItem the position item
     * @param userId the user id
     * @param Db the db
     * @param currentFile the current file
     * @param handler the handler
     * @param studyCourseId the study course id
     */
    public void computeManagerProgress(Integer positionItem, String userId,
            DBUtils Db, DownloadFile currentFile, Handler handler,
            String studyCourseId) {
        ManagerProgressRunnable updateRunnable;
        updateRunnable = new ManagerProgressRunnable(positionItem, userId, Db,
                currentFile, handler, studyCourseId);
        if (this.progressManagerRunnable == null) {
            this.progressManagerRunnable = new CopyOnWriteArrayList<ManagerProgressRunnable>();
        }
        if (progressGroup == null) {
            // This group name is used only if no update thread created the group first.
            progressGroup = new ThreadGroup("ProgressManagerDownload");
        }
        this.progressManagerRunnable.add(updateRunnable);
        Thread updateThread = new Thread(progressGroup, updateRunnable,
                String.valueOf(positionItem));
        updateThread.start();
    }

    /**
     * Stop singel manager thread.
     * 
     * @param currentItem the current item
     * @return true, if successful
     */
    public boolean stopSingelManagerThread(int currentItem) {
        boolean isStopFlag = false;
        if (this.progressManagerRunnable != null) {
            Iterator<ManagerProgressRunnable> iterator = this.progressManagerRunnable
                    .iterator();
            while (iterator.hasNext()) {
                ManagerProgressRunnable item = iterator.next();
                if (currentItem == item.mPositionItem.intValue()
                        && item.isLoopThread == true) {
                    item.isLoopThread = false;
                    isStopFlag = true;
                    return isStopFlag;
                }
            }
        }
        return isStopFlag;
    }

    /**
     * Stop all manager thread.
     */
    public void stopAllManagerThread() {
        if (this.progressManagerRunnable != null) {
            Iterator<ManagerProgressRunnable> iterator = this.progressManagerRunnable
                    .iterator();
            while (iterator.hasNext()) {
                ManagerProgressRunnable item = iterator.next();
                if (item.isLoopThread == true) {
                    item.isLoopThread = false;
                }
            }
        }
    }

    /**
     * The Class ManagerProgressRunnable.
     */
    public class ManagerProgressRunnable implements Runnable {

        /** The is loop thread. */
        public volatile boolean isLoopThread;

        /** The m user id. */
        final String mUserId;

        /** The m position item. */
        public final Integer mPositionItem;

        /** The m db. */
        final DBUtils mDb;

        /** The m current file. */
        final DownloadFile mCurrentFile;

        /** The m handler. */
        final Handler mHandler;

        /** The m study course id. */
        final String mStudyCourseId;

        /**
         * Instantiates a new manager progress runnable.
         * 
         * @param positionItem the position item
         * @param userId the user id
         * @param Db the db
         * @param currentFile the current file
         * @param handler the handler
         * @param studyCourseId the study course id
         */
        public ManagerProgressRunnable(Integer positionItem, String userId,
                DBUtils Db, DownloadFile currentFile, Handler handler,
                String studyCourseId) {
            this.mUserId = userId;
            this.mPositionItem = positionItem;
            this.mDb = Db;
            this.mCurrentFile = currentFile;
            this.mHandler = handler;
            this.mStudyCourseId = studyCourseId;
            this.isLoopThread = true;
        }

        /**
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            int loopNum = 0;
            int lastNum1 = 0;
            int lastNum2 = 0;
            int remainNum = 0;
            // The flag is set in the constructor, not here, so a stop request made before the
            // thread runs is kept.
            DownloadFile downloadFile;
            // A thread started while polling is disallowed waits for unlock() before its first
            // query.
            synchronized (lock) {
                if (teamAllowed == false) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            /* 循环查询下载进度 */
            while (isLoopThread) {
                loopNum++;
                Log.d(TAG, "The Thread is name ManagerProgressRunnable"
                        + Thread.currentThread().getName());
                // remainNum alternates 1, 0, 1, 0. Odd passes store the position in lastNum1 and
                // even passes in lastNum2, so every pass can subtract the previous pass's
                // position.
                remainNum = loopNum % 2;
                // An id of 0 or less ends polling without sending any message.
                if (Integer.valueOf(this.mCurrentFile.getId()).intValue() > 0) {
                    downloadFile = this.mDb.queryDownloadByFileUrl(
                            this.mCurrentFile.fileUrl, this.mUserId,
                            this.mStudyCourseId);
                    if (downloadFile != null) {
                        int fileStatus = downloadFile.fileStatus;
                        int startpos = downloadFile.fileStartPos;
                        if (remainNum == 1) {
                            lastNum1 = startpos;
                        } else if (remainNum == 0) {
                            lastNum2 = startpos;
                        }
                        // On status 5 the handler gets what = 300030, arg1 = position and obj =
                        // the row, and the runnable removes itself so the stop methods skip it.
                        if (fileStatus == 5) { // 下载成功
                            Log.d("DownLoadThread",
                                    "The viewHandler loop is status 5 stop");
                            Message successItem = mHandler.obtainMessage();
                            successItem.what = 300030;
                            successItem.arg1 = mPositionItem;
                            successItem.obj = downloadFile;
                            mHandler.sendMessage(successItem);
                            isLoopThread = false;
                            if (progressManagerRunnable != null) {
                                progressManagerRunnable.remove(this);
                            }
                        } else if (fileStatus == 3) { // 下载中

                            if (remainNum == 1) {
                                // The first pass has no earlier position to compare with, so the
                                // rate is 0.
                                if (loopNum == 1) {
                                    downloadFile.RemainRate = 0;
                                } else {
                                    // Rate is bytes per second over one 3 s poll. For example, 4000
                                    // now and 1000 before gives 1000, and with RemainSize 9000 the
                                    // RemainTime is 9 s.
                                    downloadFile.RemainRate = (downloadFile.fileStartPos
                                            - lastNum2) / 3;
                                }
                                // A zero rate, as in a stalled transfer, gives RemainTime 0
                                // instead of dividing by zero.
                                if (downloadFile.RemainRate != 0) {
                                    downloadFile.RemainTime = downloadFile.RemainSize
                                            / downloadFile.RemainRate;
                                } else {
                                    downloadFile.RemainTime = 0;
                                }
                            }
                            if (remainNum == 0) {
                                downloadFile.RemainRate = (downloadFile.fileStartPos
                                        - lastNum1) / 3;
                                if (downloadFile.RemainRate != 0) {
                                    downloadFile.RemainTime = downloadFile.RemainSize
                                            / downloadFile.RemainRate;
                                } else {
                                    downloadFile.RemainTime = 0;
                                }
                            }
                            // For example, position 250 of size 1000 gives 25. Float division
                            // keeps small ratios from truncating to 0. A zero fileSize gives 0 at
                            // position 0 and Integer.MAX_VALUE otherwise.
                            downloadFile.PrgogressRate = (int) (((float) downloadFile.fileStartPos / (float) downloadFile.fileSize) * 100);
                            Map<String, Object> currentPos = new HashMap<String, Object>();
                            currentPos.put("progress",
                                    downloadFile.PrgogressRate);
                            currentPos.put("remainsize",
                                    downloadFile.RemainSize);
                            currentPos.put("remaintime",
                                    downloadFile.RemainTime);
                            currentPos.put("remainrate",
                                    downloadFile.RemainRate);
                            // Message 300031 carries arg1 = pass count, arg2 = position, and obj =
                            // a map with the keys progress, remainsize, remaintime and remainrate.
                            Message message = mHandler
                                    .obtainMessage(300031);
                            message.arg1 = loopNum;
                            message.arg2 = mPositionItem;
                            message.obj = currentPos;
                            mHandler.sendMessage(message);
                        } else if (fileStatus == 4) { // 下载失败 退出循环
                            isLoopThread = false;
                            if (progressManagerRunnable != null) {
                                progressManagerRunnable.remove(this);
                            }
                        }
                    } else {
                        // If the row is gone, polling ends without a message.
                        isLoopThread = false;
                        if (progressManagerRunnable != null) {
                            progressManagerRunnable.remove(this);
                        }
                    }

                } else {
                    isLoopThread = false;
                    if (progressManagerRunnable != null) {
                        progressManagerRunnable.remove(this);
                    }
                }

                try {
                    // This sleep sets the poll interval. An interrupt only cuts the sleep short.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The limits and teamAllowed are read again after every sleep, so setLoadLimit and
                // lock() also affect threads that are already running.
                if (LogicError) {

                    if (isStartLimitNum <= mPositionItem.intValue()
                            && mPositionItem.intValue() <= isEndLimitNum) {
                        synchronized (lock) {
                            if (teamAllowed == false) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        isLoopThread = false;
                        if (progressManagerRunnable != null) {
                            progressManagerRunnable.remove(this);
                        }
                    }
                } else {
                    isLoopThread = false;
                    if (progressManagerRunnable != null) {
                        progressManagerRunnable.remove(this);
                    }
                }

            }
        }
    }

    /**
     * The Class UpdateProgressRunnable.
     */
    public class UpdateProgressRunnable implements Runnable {

        /** The is loop thread. */
        public volatile boolean isLoopThread;

        /** The m user id. */
        final String mUserId;

        /** The m position item. */
        public final Integer mPositionItem;

        /** The m db. */
        final DBUtils mDb;

        /** The m download url. */
        final String mDownloadUrl;

        /** The m handler. */
        final Handler mHandler;

        /** The m study course id. */
        final String mStudyCourseId;

        /**
         * Instantiates a new update progress runnable.
         * 
         * @param positionItem the position item
         * @param userId the user id
         * @param Db the db
         * @param downloadUrl the download url
         * @param handler the handler
         * @param studyCourseId the study course id
         */
        public UpdateProgressRunnable(Integer positionItem, String userId,
                DBUtils Db, String downloadUrl, Handler handler,
                String studyCourseId) {
            this.mUserId = userId;
            this.mPositionItem = positionItem;
            this.mDb = Db;
            this.mDownloadUrl = downloadUrl;
            this.mHandler = handler;
            this.mStudyCourseId = studyCourseId;
            this.isLoopThread = true;
        }

        /**
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            int loopNum = 0;
            DownloadFile downloadFile;
            synchronized (lock) {
                if (teamAllowed == false) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            /* 循环查询下载进度 */
            while (isLoopThread) {
                Log.d(TAG, "The Thread is name UpdateProgressRunnable"
                        + Thread.currentThread().getName());
                loopNum++;
                downloadFile = this.mDb.queryDownloadByFileUrl(
                        this.mDownloadUrl, this.mUserId, this.mStudyCourseId);
                // queryDownloadByFileUrl must return a row object here. A row with a null id ends
                // the loop without a message.
                if (downloadFile.getId() != null) {
                    if (downloadFile.fileStatus == 5) { // 下载成功

                        Message successItem = mHandler.obtainMessage();
                        // On success the handler gets what = 300028, arg1 = position and obj = the
                        // row.
                        successItem.what = 300028;
                        successItem.arg1 = mPositionItem;
                        successItem.obj = downloadFile;
                        mHandler.sendMessage(successItem);
                        isLoopThread = false;
                        if (progressRunnable != null) {
                            progressRunnable.remove(this);
                        }
                    } else if (downloadFile.fileStatus == 3) { // 下载中
                        // The percentage uses the same float formula as the manager runnable.
                        // Message 300029 carries arg1 = pass count, arg2 = percent and obj = the
                        // row.
                        int progress = (int) (((float) downloadFile.fileStartPos / (float) downloadFile.fileSize) * 100);
                        Message message = mHandler
                                .obtainMessage(300029);
                        message.arg1 = loopNum;
                        message.arg2 = progress;
                        message.obj = downloadFile;
                        mHandler.sendMessage(message);
                    } else if (downloadFile.fileStatus == 4) { // 下载失败
                                                               // 退出循环
                        isLoopThread = false;
                        if (progressRunnable != null) {
                            progressRunnable.remove(this);
                        }
                    }
                } else {
                    isLoopThread = false;
                    if (progressRunnable != null) {
                        progressRunnable.remove(this);
                    }
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Positions outside [start, end], or limits rejected by setLoadLimit, end this
                // thread after the sleep.
                if (LogicError) {
                    if (isStartLimitNum <= mPositionItem.intValue()
                            && mPositionItem.intValue() <= isEndLimitNum) {
                        synchronized (lock) {
                            if (teamAllowed == false) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        isLoopThread = false;
                        if (progressRunnable != null) {
                            progressRunnable.remove(this);
                        }
                    }
                } else {
                    isLoopThread = false;
                    if (progressRunnable != null) {
                        progressRunnable.remove(this);
                    }
                }
            }
        }
    }
}
