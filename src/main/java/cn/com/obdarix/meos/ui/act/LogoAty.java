/*
 * Splash entry screen: it checks network connectivity and then whether the server can be reached,
 * in a background CheckNetTask, and opens MarketIndexAty once both pass, or shows an error alert
 * otherwise. The static isGo flag records that a check has succeeded, so later resumes skip the
 * check. On those later resumes it either forwards to the market index again or, when the intent
 * carries meos.closeapp=true (sent by MeosBaseAty.exitApp with clear-top and single-top flags),
 * sends the user to the home screen and clears isGo. The back key likewise goes home and clears
 * isGo.
 */
package cn.com.obdarix.meos.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.util.NetUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import com.mobclick.android.MobclickAgent;

/**
 * application entrance widget
 *
 */
public class LogoAty extends Activity 
{
	
	private static final String TAG = "Meos.LogoAty";
	
	ProgressBar progress = null;
	
	/**
	 * Static, so it outlives any single instance of this activity within the process; set true
	 * only in the success branch of onPostExecute and cleared whenever the user is sent home,
	 * which makes the next resume run the check again.
	 */
	private static boolean isGo = false;

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
    	Log.d(TAG,"===onCreate start===");
        super.onCreate(savedInstanceState);  
        MobclickAgent.onError(this);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.logo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		progress = (ProgressBar) findViewById(R.id.logo_progressBar);
       
    }  
    
    // The exit intent reaches a LogoAty below the top through here (clear-top and single-top).
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	// Replacing the stored intent lets onResume's getIntent read the new extras, such as
    	// meos.closeapp, instead of those of the intent that first started this activity.
    	setIntent(intent);
    }
    
    public void onResume()
    {
    	super.onResume();
    	Log.d(TAG,"===onResume start===isGo: "+isGo);
    	if (!isGo)
    	{
    		CheckNetTask mTask = new CheckNetTask();
    		mTask.execute(this);
    	}
    	else
    	{
    		// Absent extra defaults to false, so a plain return to this screen forwards to the
    		// market index again.
    		boolean isCloseApp = this.getIntent().getBooleanExtra("meos.closeapp", false);
    		Log.d(TAG,"====isCloseApp!"+isCloseApp);
            if (isCloseApp)
            {
            	//back operation
        		Intent home = new Intent(Intent.ACTION_MAIN);
        		home.addCategory(Intent.CATEGORY_HOME);
                // Starting the launcher as a new task moves the whole app to the background
                // without finishing its activities.
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(home);
      		    isGo = false;
            }
            else
            {
            	Intent i = new Intent(this, MarketIndexAty.class);
                this.startActivity(i);
            }           
    	}
    	
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		// KEYCODE_BACK is the static KeyEvent constant, read here through the instance.
		if (keyCode == event.KEYCODE_BACK)
		{
			//back operation
    		Intent home = new Intent(Intent.ACTION_MAIN);
    		home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(home);
  		    isGo = false; 
  		    // Consuming back prevents the default handling, which would finish this activity.
  		    result = true;
		}	   
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
      
		return result;
	}
    
    private class CheckNetTask extends AsyncTask<Context, Object, Integer>{
    	@Override
    	protected Integer doInBackground(Context... params) {
    		Log.d(TAG,"check net start!");
    		// Result codes consumed by onPostExecute: 1 means no network, 2 means network present
    		// but server unreachable, 3 means both checks passed.
    		boolean isNet = NetUtil.checkNet(LogoAty.this);
    		if (!isNet)
    		{
    			Log.d(TAG,"网络连接问题！");
    			return 1;
    		}
    		else
    		{
    			// The HTTP check runs only after basic connectivity passed, so a device with no
    			// network always yields 1, never 2.
    			boolean isHttp = NetUtil.checkHttp(LogoAty.this);
    			if (!isHttp)
    			{
    				Log.d(TAG,"网络设置问题！无法访问到Meos Server！");
    				return 2;
    			}
    			else
    			{
    				return 3;
    			}
    		}
    	}
    	
    	protected void onProgressUpdate(Object... progresses) {
    	}
    	
    	/**
    	 * Runs on the UI thread, which is why it can show alerts and start activities directly.
    	 */
    	protected void onPostExecute(Integer result) {
    		Log.d(TAG,"result is : "+result);
    		if (result == 1)
    		{
    			WindowHelper.AlertNetError(LogoAty.this);
    		}
    		else if(result == 2)
    		{
    			WindowHelper.AlertHttpError(LogoAty.this);
    		}
    		else
    		{
    			// Set before starting the index so that returning here takes the isGo branch of
    			// onResume instead of re-checking.
    			isGo = true;
        		Intent i = new Intent(LogoAty.this, MarketIndexAty.class);
        		LogoAty.this.startActivity(i);
        		Log.d(TAG,"onPostExecute isGo: "+isGo);
    		}
    	}
    } 
 
}
