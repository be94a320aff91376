/*
 * Static helpers that show confirmation and error dialogs, toasts and share choosers. Most dialogs
 * are DefaultDialog instances built from a title, a message, a confirm listener and an optional
 * cancel listener. Each confirm listener carries the real action: exiting or logging out through
 * the MeosBaseAty, finishing an activity, opening settings or another activity, or resetting
 * global state and leaving to the home screen. Cancel listeners passed here have empty bodies, so
 * that button triggers no work of its own. The switch-user flow is the longest chain: it stops
 * uploads by broadcast, clears temporary downloads, then reopens the login screen.
 */
package cn.com.obdarix.meos.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.DefaultDialog;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.ui.act.MeosBaseAty;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;

import java.io.File;

public class WindowHelper {

	/**
	 * The confirm button calls exitApp on the activity; the second listener does nothing itself.
	 */
	public static void promptExit(final MeosBaseAty con) {
		DefaultDialog exitDialog = new DefaultDialog(
                con,
                con.getResources().getString(R.string.remind),
                con.getResources().getString(R.string.tip_exitapp),
                new OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        con.exitApp();
                    }},
                    new OnClickListener(){
                        @Override
                        public void onClick(View arg0) {
                            //关闭对话框
                        }});
        exitDialog.show();
	}
	
	/**
	 * Same shape as promptExit, with logout as the confirm action.
	 */
	public static void promptLogout(final MeosBaseAty con) {
		 DefaultDialog logoutDialog = new DefaultDialog(
                 con,
                 con.getResources().getString(R.string.remind),
                 con.getResources().getString(R.string.tip_exituser),
                 new OnClickListener(){
                     @Override
                     public void onClick(View arg0) {
                         con.logout();
                     }},
                     new OnClickListener(){
                         @Override
                         public void onClick(View arg0) {
                             //关闭对话框
                         }});
         logoutDialog.show();
	}
	public static void promptExitAudio(final MeosBaseAty con) {
		 // Uses the DefaultDialog form that also takes button labels; confirming finishes the
		 // activity.
		 DefaultDialog logoutDialog = new DefaultDialog(
                 con,
                 con.getResources().getString(R.string.audio_list_title),
                 con.getResources().getString(R.string.audio_list_message),
                 new OnClickListener(){
                     @Override
                     public void onClick(View arg0) {
                         con.finish();
                     }},
                     new OnClickListener(){
                         @Override
                         public void onClick(View arg0) {
                             //关闭对话框
                         }},
                     con.getResources().getString(R.string.auido_list_ok),
                     con.getResources().getString(R.string.audio_list_cancel));
         logoutDialog.show();
	}
	
	/**
	 * 提示用户流量使用警告
	 */
	public static void promptTrafficCharges(final Context con, final Class<?> classz) {
		// 加载流量提示视图
		View chargeV = LayoutInflater.from(con).inflate(
				R.layout.trafficchargesdialog, null);
		// The dialog content is the traffic layout inflated above without a parent.
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setTitle(R.string.charge_mind_title);
		ab.setView(chargeV);
		ab.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Confirming starts the given activity class from the supplied context.
						Intent intent = new Intent(con, classz);
						con.startActivity(intent);

					}
				});

		// A null listener on an AlertDialog button just dismisses the dialog.
		ab.setNegativeButton(R.string.cancel, null);
		ab.show();
	}
	
	/**
	 * 网络异常，Alert提示
	 */
	public static void AlertNetError(final Activity con) {
		// The confirm button opens the system wireless settings; the other button resets global
		// state through clearCon.
		DefaultDialog netErrorDialog = new DefaultDialog(
                con,
                con.getResources().getString(R.string.NoRouteToHostException),
                con.getResources().getString(R.string.NoNetSetException),
                new OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                    	// 跳转到系统设置页面
        				con.startActivity(new Intent(
        						android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    }},
                    new OnClickListener(){
                        @Override
                        public void onClick(View arg0) {
                        	//跳主页面
    						clearCon(con);
                        }});
        netErrorDialog.show();
	}
	
	/**
	 * 清理全局变量
	 * @param con
	 */
	private static void clearCon(final Activity con) {
		((MyApp) con.getApplication()).currentUser = null;
		((MyApp) con.getApplication()).isReLogin = true;//网络异常,返回首页,需要重登陆
		// After the user is dropped and the relogin flag is set above, the cached bitmaps and
		// drawables held by MyApp are released.
		MyApp.clearBitmapSpace();
		MyApp.clearDrawableSpace();
		// Launching the home category with NEW_TASK sends the app to the background instead of
		// opening one of its own screens; the process keeps running.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		con.startActivity(startMain);
	}
	/**
	 * http异常，Alert提示
	 */
	public static void AlertHttpError(final Activity con) {
		// Only a confirm listener is passed, and it resets global state through clearCon, as the
		// network-error path does.
		DefaultDialog httpErrorDialog = new DefaultDialog(
                con,
                con.getResources().getString(R.string.remind),
                con.getResources().getString(R.string.NoRouteToHostException),
                new OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
						clearCon(con);
                    }});
              
        httpErrorDialog.show();
	}
	/**
	 * 切换用户
	 * @param act
	 */
	public static void switchUser(final MeosBaseAty act) {

			 DefaultDialog logoutDialog = new DefaultDialog(
	                 act,
	                 act.getResources().getString(R.string.remind),
	                 act.getResources().getString(R.string.tip_logout),
	                 new OnClickListener(){
	                     @Override
	                     public void onClick(View arg0) {
	                    	 // Steps run in a fixed order: the login flag is cleared, uploads are
	                    	 // told to stop, temporary files are removed, and only then is the
	                    	 // login screen opened and this activity finished.
	                    	 act.setLoginStatus(false);
	                         // 停止上传服务
	                         Intent mIntent = new Intent("cn.com.obdarix.meos.ui.act.apps.UploadManager");
	                         // The broadcast carries a receiver permission, so only receivers
	                         // holding MyApp.BROADCAST_PERMISSION get the stop request.
	                         mIntent.putExtra("upload_activity_status", "upload_service_stop");
	                         //发送Broadcast
	                         act.sendBroadcast(mIntent, MyApp.BROADCAST_PERMISSION);
	                         
	                         // 删除临时文件
	                     	if (Environment.MEDIA_MOUNTED.endsWith(Environment
	                         .getExternalStorageState())) {
	                     		// Same folder as the temp subfolder of SDCardFileUtil's default
	                     		// download path. The mount state is checked first, so nothing is
	                     		// touched when storage is unavailable.
	                     		String sdPath = Environment.getExternalStorageDirectory() + "/open_news/download/temp/";
	                         	File path = new File(sdPath);
	                         	if (path.exists() && path.isDirectory())
	                         	{
	                         	    String filelist[] = path.list();
	                         	    for (int i = 0; i < filelist.length; i++)
	                         	    {
	                         	    	File delfile = new File(sdPath + "/" + filelist[i]);
	                         	        // Only plain files directly inside temp are deleted;
	                         	        // subfolders and their contents stay.
	                         	        if (!delfile.isDirectory())
	                         	        {
	                         	        	delfile.delete();
	                         	        }
	                         	    }
	                         	}
	                     	}
	                         Intent startMktIndex = new Intent(act, LoginAty.class);
	                         // LoginAty receives isRetToIndex set to true, and finish removes the
	                         // current screen so Back does not return to it.
	                         startMktIndex.putExtra("isRetToIndex", true);
	                         act.startActivity(startMktIndex);
	                         act.finish();
	                     }},
	                     new OnClickListener(){
	                         @Override
	                         public void onClick(View arg0) {
	                             //关闭对话框
	                         }});
	         logoutDialog.show();
	}
	
	
	/**
	 * 显示自定义样式的Toast
	 * @param context
	 * @param title
	 * @param message
	 */
	
	public static void showToast(Activity context, String title,
			String message) {

		
		View toastRoot = context.getLayoutInflater().inflate(
				R.layout.common_toast, null);
		
		// The toast uses the application context and the inflated custom layout; only the message
		// is written into it, and it is centered on screen.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(toastRoot);
		TextView tv = (TextView) toastRoot.findViewById(R.id.txToastMsg);
		tv.setText(message);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}
	
	/**
	 * 分享
	 * @param aty
	 */
	public static void showShareDialog(Activity aty) {
		// The text comes from a string resource and is wrapped in a chooser, so the user picks the
		// target app each time; the exit_on_sent extra is added as boolean true.
		Intent intent=new Intent(Intent.ACTION_SEND);       
	    intent.setType("text/plain");   
	    intent.putExtra(Intent.EXTRA_TEXT, aty.getResources().getText(R.string.share_content1).toString());  
	    intent.putExtra("exit_on_sent", true);
	    aty.startActivity(Intent.createChooser(intent, aty.getResources().getText(R.string.share_title1).toString()));  
	}
	
	/**
	 * 分享
	 * @param aty
	 * @param shareMsg  要分享的内容
	 */
	public static void shareCourse(Activity aty,String shareMsg) {
		// Same as showShareDialog, but shares the caller's text.
		Intent intent=new Intent(Intent.ACTION_SEND);       
	    intent.setType("text/plain");   
	    intent.putExtra(Intent.EXTRA_TEXT, shareMsg);  
	    intent.putExtra("exit_on_sent", true);
	    aty.startActivity(Intent.createChooser(intent, aty.getResources().getText(R.string.share_title1).toString()));  
	}
	
	/**
	 * alert dialog
	 * @param aty
	 */
	public static void showAlertDialog(Activity aty , String title , String message , View.OnClickListener okListener) {

        // The cancel button gets an empty listener, so only okListener does any work.
        DefaultDialog alertDialog = new DefaultDialog(
                aty,
                title,
                message ,
                okListener,
                new OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        //关闭对话框
                    }});
        alertDialog.show();
	}

	public static void showAlertDialog(Activity aty , String title , String message , View.OnClickListener okListener , View.OnClickListener cancelListener) {

		// Lets the caller supply both the confirm and the cancel actions.
		DefaultDialog alertDialog = new DefaultDialog(
				aty,
				title,
				message ,
				okListener,
				cancelListener);
		alertDialog.show();
	}

}
