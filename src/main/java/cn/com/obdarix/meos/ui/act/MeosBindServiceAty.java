/*
 * Adds a bound MeosDataService to the base screen. onStart binds after the optional login check.
 * onServiceConnected stores the service and calls initLoadData at most once, guarded by
 * connectionInited. onStop stops the service if it is bound and unbinds if a bind was requested.
 * Subclasses override initLoadData to begin loading once the service is available.
 */
package cn.com.obdarix.meos.ui.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Window;

import cn.com.obdarix.meos.document.BaseViewerActivity;
import cn.com.obdarix.meos.logic.MeosDataService;

/**
 * base broadAty, common method,variables and dialog define in this
 * 
 */
public abstract class MeosBindServiceAty extends MeosBaseAty {
	private static final String TAG = "MeosBindServiceAty";
	public MeosDataService mService;
	public boolean mBound = false;
	/**
	 * Stays true across stop and start, so a rebind does not rerun initLoadData unless a subclass
	 * clears it with setConnectionInited(false).
	 */
	protected boolean connectionInited = false;
	/**
	 * Records whether bindService succeeded, so onStop unbinds only after a successful bind;
	 * unbinding an unbound connection throws IllegalArgumentException.
	 */
	private boolean mBindRequested = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!(this instanceof BaseViewerActivity)) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}
	@Override
	protected void onStart() {     
		super.onStart(); 
		if (isCheckLogin) {
			if (!getLoginStatus()) {
				finish();
				return;
			}
		}
		Intent intent = new Intent(this,MeosDataService.class);
		mBindRequested = bindService(intent, mConnection,
				Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only this one screen, matched by its local class name, also binds on resume; the OR
		// keeps the flag true if either bind succeeded.
		if(this.getLocalClassName().equals("ui.act.study.CourseUnitListAty")){
			Intent intent = new Intent(this,MeosDataService.class);
			mBindRequested |= bindService(intent, mConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to LocalService, cast the IBinder and get LocalService
			// instance
			MeosDataService.LocalBinder binder = (MeosDataService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			doInit();
			Log.i(TAG, "service connected mBound is true");
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Called only when the service is lost unexpectedly; mService keeps its last value.
			mBound = false;

		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		if (mBound) {
			// The service is stopped before the connection is released below.
			stopService(new Intent(this,MeosDataService.class));
			mBound = false;
		}
		if (mBindRequested) {
			unbindService(mConnection);
			mBindRequested = false;
		}
	}
	
	private void doInit(){
		if(!connectionInited){
			initLoadData();
			connectionInited = true;
		}
	}
	public void initLoadData(){
	}
	
	public boolean isConnectionInited() {
		return connectionInited;
	}
	public void setConnectionInited(boolean connectionInited) {
		this.connectionInited = connectionInited;
	}
	
}
