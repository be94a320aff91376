package cn.com.obdarix.meos.logic;

import android.util.Log;

/**
 * The Class StopDownloadFlag.
 * 
 */
public class StopDownloadFlag {
    
    /** The Constant TAG. */
    private static final String TAG = "StopDownloadFlag";
    
    /** The is stop all download. */
    public boolean isStopAllDownload;

    /**
     * Lock.
     */
    public void lock() {
        // The caller blocks only while isStopAllDownload is false, and stays blocked until
        // unLock() notifies. After unLock(), calls return at once until changeFlag() clears the
        // flag. The flag is read under the same lock that unLock() sets it under, so a notify
        // cannot fall between the check and the wait.
        synchronized (this) {
            if (!isStopAllDownload) {
                try {
                    Log.d(TAG, "The  current thread is stop121212");
                    // An interrupt ends the wait just as a notify does; it is only logged.
                    wait();

                } catch (InterruptedException e) {
                    Log.d(TAG, "beacuse the exception the thread is stop ");
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Un lock.
     */
    public void unLock() {
        // The flag is set before notifying, so woken threads and later callers of lock() pass
        // straight through.
        synchronized (this) {
            isStopAllDownload = true;
            Log.d(TAG, "The  main thread is start121212");
            notifyAll();
        }

    }

    /**
     * Change flag.
     */
    public void changeFlag() {
        if (isStopAllDownload) {
            isStopAllDownload = false;
        }
    }
}
