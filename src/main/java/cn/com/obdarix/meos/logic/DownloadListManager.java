/*
 * Runs download tasks on a fixed set of worker threads that share one queue guarded by this
 * object's monitor. execute appends a task and wakes one waiting worker. Each worker claims the
 * first task not yet marked as listed, marks it, runs it and then removes it from the queue.
 * Running tasks therefore stay in the queue, which lets the stop methods find them and clear their
 * pause flag. closePool stops tasks, marks the manager closed, wakes the workers, clears the queue
 * and interrupts the group.
 */
package cn.com.obdarix.meos.logic;

import android.util.Log;

import cn.com.obdarix.meos.sdk.model.DownloadFile;

import java.util.LinkedList;

public class DownloadListManager extends ThreadGroup {//取回文件列表的总管理类 
	
	private boolean isClosed = false;
	private LinkedList workQueue;
	private static final String TAG = "ThreadPool"	;

	/**
	 * Only read in the shown code, so every instance's thread group gets the same name.
	 */
	private static int threadPoolID = 1;
	public DownloadListManager(int poolSize) {
		super(threadPoolID + "");
		workQueue = new LinkedList();
		// The workers start at once and block in getTask until a task arrives.
		for (int i = 0; i < poolSize; i++) {
			new DownloadThread(i).start();
		}
	}
	
	/**
	 * 添加一个下载任务
	 * @param task 
	 */
	public synchronized void execute(DownloadTask task) {
		if (isClosed) {
			throw new IllegalStateException();
		}
		if (task != null) {
			workQueue.add(task);
			// notify wakes a single waiting worker for each added task.
			notify();
		}
	}
	
	/**
	 * 取消一个下载的任务
	 * @param task
	 */
	public synchronized void removeTask(DownloadTask task){
		if(isClosed){
			throw new IllegalStateException();
		}
		if(task!=null){
			// Removes by equality, so a task already claimed by a worker is dropped from the queue
			// while it keeps running.
			workQueue.remove(task);
		}
	}
	
	/**
	 * 停止下载
	 */
	public synchronized Boolean stopDownloadTask(DownloadFile itemFile){
        DownloadTask currentTask;
        Boolean isStopFlag = false;
        if (isClosed) {
            throw new IllegalStateException();
        }
       // Matches only tasks whose pause flag is set and whose file id is equal. It clears the flag
       // on the first match and returns true.
       for(int i = 0;i<workQueue.size();i++){
    	   currentTask = (DownloadTask)workQueue.get(i);
    	   if(currentTask.isPause() && currentTask.getNewDownloadFile().getId().equals(itemFile.getId())){
    		   currentTask.setPause(false);
    		   isStopFlag = true;
    		   break;
    	   }
       }
       return isStopFlag;
		
	}
	
	/**
	 * 取消下载
	 * @param itemFile
	 */
	public synchronized Boolean stopWaitDownloadTask(DownloadFile itemFile){
		DownloadTask currentTask;
		Boolean isStopFlag = false;
		if (isClosed) {
			throw new IllegalStateException();
         }
		
		for(int i =0;i<workQueue.size();i++){
			currentTask = (DownloadTask)workQueue.get(i);
			// The first pass prefers a task with the pause flag cleared; if none matches, the
			// second pass removes any task with the same id.
			if(!currentTask.isPause() && currentTask.getNewDownloadFile().getId().equals(itemFile.getId())){
				workQueue.remove(i);
				isStopFlag = true;
				break;
			}
		}
		
		if(!isStopFlag){
			for(int i =0;i<workQueue.size();i++){
				currentTask = (DownloadTask)workQueue.get(i);
			      if(currentTask.getNewDownloadFile().getId().equals(itemFile.getId())){
				    workQueue.remove(i);
				    isStopFlag = true;
				    break;
			       }
			}
		}
		return isStopFlag;
	}
	
	/**
	 * 下载任务全部停止
	 */
	public synchronized void stopAllDownloadTask(){
		Log.d(TAG, "The downloadTask is start stop");
		if (isClosed) {
			Log.d(TAG, "The downloadTask is throw Exception");
			throw new IllegalStateException();
		}
		
		DownloadTask currentTask;
		
		if(workQueue!=null){//不为空 表示有进程，把所有进程都停止
			for(int i= 0;i<workQueue.size();i++){
				currentTask = (DownloadTask)workQueue.get(i);
				// Only tasks with the pause flag set are changed; the others are left as they are.
				if(currentTask.isPause()){
					currentTask.setPause(false);
					Log.d(TAG, "The downloadTask is stop");
		    	}
			}
			Log.d(TAG, "The all downloadTask is all stop");
		}
		
	}
	
	/**
	 * 通过判断队列状态 赋予thread对应的Task执行
	 * @param threadid
	 * @return
	 * @throws InterruptedException
	 */
	private synchronized DownloadTask getTask(int threadid) throws InterruptedException {
		// Waits until the queue is non-empty; once the manager is closed it returns null, which
		// ends the worker.
		while (workQueue.size() == 0) {
			if (isClosed){
				return null;
			}
			Log.d(TAG, "下载队列没有下载条目"+threadid+"等待任务...");
			wait();
		}
		
		// Then waits while every queued task has already been claimed by a worker.
		while(!isExistDown()){//等待出现尚未被线程领取的任务
			Log.d(TAG, "下载队列所有下载任务正在下载"+threadid+"等待任务...");
			wait();
		}
		Log.d(TAG, "工作线程" + threadid + "开始执行任务...");
		DownloadTask startTask = null;
		DownloadTask currentTask = null;
		
		// Claiming happens under the monitor, so two workers cannot take the same task.
		for(int i = 0;i<workQueue.size();i++){
			currentTask = (DownloadTask)workQueue.get(i);
			if(!currentTask.isList()){
				startTask = currentTask;
				startTask.setList(true);
				return startTask;
			}
		}
		return startTask;
	}
	
	/**
	 * Called only from getTask, which already holds the monitor.
	 */
	private Boolean isExistDown(){
		Boolean isWait = false;
		DownloadTask startTask = null;
		
	    for(int i = 0;i<workQueue.size();i++){
	    	startTask = (DownloadTask)workQueue.get(i);
			if(!startTask.isList()){
				isWait = true;
				break;
			}
		}
	    
	  return isWait;
	}

	
	public synchronized void closePool() {//关闭 释放资源
		if (!isClosed) {
			// Running tasks are stopped before the closed flag is set, because stopAllDownloadTask
			// throws once the manager is closed.
			stopAllDownloadTask();
			waitFinish();
			isClosed = true;
			workQueue.clear();
			interrupt();
		}
	}    

	/**
	 * Sets the closed flag and wakes every worker, so those blocked on an empty queue return null
	 * and exit.
	 */
	public void waitFinish() {//唤醒所有线程
		synchronized (this) {
			isClosed = true;
			notifyAll();
			Log.d(TAG, "The all thread is notifyAll");
		}
	}

	private class DownloadThread extends Thread {
		private int id;

		public DownloadThread(int id) {
			super(DownloadListManager.this, id + "");
			this.id = id;
		}

		@Override
		public void run() {
			while (!isInterrupted()) {
				DownloadTask task = null;
				try {
					task = getTask(id);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					// Re-sets the interrupt flag; task stays null, so the worker returns.
					interrupt();
				}

				if (task == null) {
					return;
				}

				try {
					try {
						task.run();
					} finally {
						// The task leaves the queue whether run completes or throws.
						removeTask(task);
					}
				} catch (Throwable t) {
					// Catching Throwable keeps the worker alive after a failing task.
					t.printStackTrace();
				}
			}
		}
	}
}
