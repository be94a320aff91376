/*
 * Abstract base for the app's screens: subclasses set protected flags and must call setCLassName
 * during onCreate. onResume registers msgReceiver for that class-name action and for
 * meos.closeapp. It checks login when required and calls the setStatus hook. Task broadcasts go
 * through handleMsg, which maps the tasktype extra to a TaskType. It handles Meos_Ex itself with a
 * network-error toast and passes every other type to the receiveResponse override. The menu key
 * toggles a CustomMenu whose items depend on MyApp.isLogin, and selections arrive in
 * MenuItemSelectedEvent. Login state and the current user live on the shared MyApp application
 * object.
 */
package cn.com.obdarix.meos.ui.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.LoadingProcessAnimation;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.document.BaseViewerActivity;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.ui.act.apps.AboutActivityNew;
import cn.com.obdarix.meos.ui.act.apps.FeedbackAty;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;
import cn.com.obdarix.meos.util.WindowHelper;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * base activity, common method,variables and dialog define in this
 * 
 */
public abstract class MeosBaseAty extends Activity implements
		CustomMenu.OnMenuItemSelectedListener {
	public static final String TAG = "MeosBaseAty";
	/**
	 * Menu item IDs that MenuItemSelectedEvent switches on; IDs 3 to 6 appear in both the
	 * logged-in and the logged-out menu.
	 */
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;
	public static final int MENU_ITEM_5 = 5;
	public static final int MENU_ITEM_6 = 6;
	public static final int MENU_ITEM_7 = 7;
	public static final int MENU_ITEM_8 = 8;	
	/**
	 * Created lazily by the first showLoadingProcess call.
	 */
	private LoadingProcessAnimation loading;
	private CustomMenu mMenu;
	/**
	 * Broadcast action this screen listens for; onResume throws if a subclass has not set it.
	 */
	private String className = null;
	/**
	 * Tracks whether the custom menu is open, so a back press closes it before any other back
	 * handling.
	 */
	private boolean menuShowing = false;
	/**
	 * When true, onCreate and onResume finish the activity if MyApp.isLogin is false. A subclass
	 * must set it before calling super.onCreate for the create-time check to see it.
	 */
	protected boolean isCheckLogin = false;
	protected boolean isRetToIndex = false;
	protected boolean isIndex = false;
	protected boolean isRetToMyCourse = false;
	protected boolean isShowMenu = true;
	protected boolean isRecordAudio = false;
	protected boolean isShowTitle = true;

	/**
	 * Read by exitApp and logout to decide whether login state is cleared.
	 */
	private boolean notKeepLoginStatus = true; // false keep user login status
												// true don't keep user login
												// status

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Finishing returns early, so a refused screen never requests its window feature.
		if (isCheckLogin) {
			if (!getLoginStatus()) {
				finish();
				return;
			}
		}
		// BaseViewerActivity subclasses keep their title bar; all other screens drop it.
		if (!(this instanceof BaseViewerActivity)) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}	
	}
	public void setStatus(){
		
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(className);
		intentFilter.addAction("meos.closeapp");
		// Registered here and unregistered in onPause, so a screen receives broadcasts only while
		// resumed. The permission restricts which senders are delivered.
		this.registerReceiver(msgReceiver, intentFilter, MyApp.BROADCAST_PERMISSION, null);
		// Repeated on every resume so that a logout made on another screen closes protected
		// screens when the user returns to them.
		if (isCheckLogin) {
			if (!getLoginStatus()) {
				finish();
				return;
			}
		}

		if (className == null) {
			throw new RuntimeException(
					"must set className at onCreate method");
		}

		// Hook for subclasses to refresh their state on each resume; empty here.
		this.setStatus();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (msgReceiver != null) {
			this.unregisterReceiver(msgReceiver);
		}
		// Any loading dialog is dismissed so it does not outlive the visible screen.
		dismissLoadingProcess();
	}

	/**
	 * show loadingProcessAnimation
	 * 
	 * @param activity
	 * @param messageId
	 */
	protected void showLoadingProcess(Activity activity, int messageId) {
		if (loading == null)
			loading = new LoadingProcessAnimation();
		loading.showLoading(activity, messageId);
	}

	/**
	 * quit the application ,send a msg to LogoAty to close app
	 */
	public void exitApp() {
		// setLoginStatus(false) sets isReLogin to true, so exit then overrides it to false.
		if (notKeepLoginStatus) {
			this.setLoginStatus(false);
			((MyApp) getApplication()).isReLogin = false;
		}

		// Asks the upload manager receiver to stop its service before the app closes.
		Intent intent = new Intent("cn.com.obdarix.meos.ui.act.apps.UploadManager");
		intent.putExtra("upload_activity_status", "upload_service_stop");
		sendBroadcast(intent, MyApp.BROADCAST_PERMISSION);

		// Runs only when the storage state is the mounted state. It deletes plain files directly
		// inside the temp download folder and leaves subfolders and their contents.
		if (android.os.Environment.MEDIA_MOUNTED.endsWith(Environment
				.getExternalStorageState())) {
			String sdPath = Environment.getExternalStorageDirectory()
					+ "/open_news/download/temp/";
			File file = new File(sdPath);
			if (file.exists() && file.isDirectory()) {
				// 获取文件夹下的所有
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					// 复合条件的文件删除
					File delfile = new File(sdPath + "/" + filelist[i]);
					if (!delfile.isDirectory()) {
						delfile.delete();
					}
				}
			}
		}

		// The broadcast reaches only screens between onResume and onPause. The clear-top plus
		// single-top LogoAty launch then removes every activity above LogoAty and delivers the
		// extra to its onNewIntent, which sends the user home.
		sendBroadcast(new Intent("meos.closeapp"), MyApp.BROADCAST_PERMISSION);
		Intent i = new Intent(this, LogoAty.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("meos.closeapp", true);
		startActivity(i);
	}

	/**
	 * set the token or session to it null
	 */
	public void logout() {
		// false keep user login status
		if (notKeepLoginStatus) {
			this.setLoginStatus(false);
		}
		this.setLoginStatus(false);

		Intent intent = new Intent("cn.com.obdarix.meos.ui.act.apps.UploadManager");
		intent.putExtra("upload_activity_status", "upload_service_stop");
		sendBroadcast(intent, MyApp.BROADCAST_PERMISSION);

		if (android.os.Environment.MEDIA_MOUNTED.endsWith(Environment
				.getExternalStorageState())) {
			String sdPath = Environment.getExternalStorageDirectory()
					+ "/open_news/download/temp/";
			File file = new File(sdPath);
			if (file.exists() && file.isDirectory()) {
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					File delfile = new File(sdPath + "/" + filelist[i]);
					if (!delfile.isDirectory()) {
						delfile.delete();
					}
				}
			}
		}

		// Login opens with isRetToIndex true, presumably so that backing out of it lands on the
		// market index.
		Intent i = new Intent(this, LoginAty.class);
		i.putExtra("isRetToIndex", true);
		startActivity(i);
	}

	/**
	 * dismiss loadingProcessAnimation
	 */
	protected void dismissLoadingProcess() {
		if (loading != null) {
			loading.dismissLoading();
		}
	}

	protected BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			Log.d(TAG, "action is: " + actionStr);
			// The close action finishes this screen. Any other action is the class-name action
			// carrying a task response.
			if (actionStr.endsWith("meos.closeapp")) {
				finish();
			} else {
				handleMsg(intent);
			}
		}
	};

	public void handleMsg(Intent intent) {
		if (intent != null) {
			String typeValue = intent.getStringExtra("tasktype");
			String action = intent.getStringExtra("action");
			BusinessResponse response = (BusinessResponse) intent
					.getSerializableExtra("response");

			// The tasktype extra must be the name of a TaskType constant, since valueOf maps it by
			// exact name.
			TaskType taskType = TaskType.valueOf(typeValue);
			// Meos_Ex is a network exception: the loading dialog is closed and a toast shown, and
			// subclasses never see it.
			if (taskType == TaskType.Meos_Ex) {
				Log.w(TAG, response.getMessage());
				dismissLoadingProcess();
				WindowHelper.showToast(this,
						getResources().getString(R.string.remind), getResources().getString(
								R.string.excep_network));

			} else {
				receiveResponse(intent, taskType, action, response);
			}
		}
	}

	/**
	 * Subclass hook for non-exception task responses; the default ignores them.
	 */
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse resonse) {

	}

	/**
	 * set className
	 * 
	 * @param className
	 */
	public void setCLassName(String className) {
		this.className = className;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Branches are tried in order and the first match wins. The menu key toggles the menu, or
		// is swallowed when isShowMenu is false. Back first prompts during audio recording, then
		// closes an open menu, then prompts exit on the index, then returns to the index or to my
		// courses. Example: back with the menu open and isIndex true only closes the menu. A menu
		// press on a BaseViewerActivity falls through to super.
		if (keyCode == KeyEvent.KEYCODE_MENU && isShowMenu == true && !(this instanceof BaseViewerActivity)) {
			{
				doMenu();
				result = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU && isShowMenu == false) {
			result = true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK && isRecordAudio) {
			WindowHelper.promptExitAudio(this);
			result = true;
		} 
		else if (keyCode == KeyEvent.KEYCODE_BACK && menuShowing) {
			doMenu();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && isIndex) {
			WindowHelper.promptExit(this);
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && isRetToIndex) {
			Intent i = new Intent(this, MarketIndexAty.class);
			startActivity(i);
			finish();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && isRetToMyCourse) {
			Intent i = new Intent(this, MyCoursesAty.class);
			startActivity(i);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * show menu
	 */
	private void showMenu(boolean islogged) {
		// The list is rebuilt on every call. Logged in yields items 1 to 6; logged out yields 7
		// and 8 followed by 3 to 6, six items either way.
		ArrayList<CustomMenuItem> menItems = new ArrayList<CustomMenuItem>();

		if (islogged) { // display format1
			menItems.add(new CustomMenuItem(MENU_ITEM_1, "我的课程",
					R.drawable.img_set_6_gray, R.drawable.img_set_6_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_2, "切换帐户",
					R.drawable.img_set_1_gray, R.drawable.img_set_1_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_3, "用户反馈",
					R.drawable.img_set_3_gray, R.drawable.img_set_3_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_4, "应用分享",
					R.drawable.img_set_5_gray, R.drawable.img_set_5_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_5, "关于",
					R.drawable.img_set_2_gray, R.drawable.img_set_2_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_6, "退出",
					R.drawable.img_set_4_gray, R.drawable.img_set_4_blink));

		} else { // display format2
			menItems.add(new CustomMenuItem(MENU_ITEM_7, "课程超市",
					R.drawable.img_set_6_gray, R.drawable.img_set_6_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_8, "用户登录",
					R.drawable.img_set_1_gray, R.drawable.img_set_1_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_3, "用户反馈",
					R.drawable.img_set_3_gray, R.drawable.img_set_3_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_4, "应用分享",
					R.drawable.img_set_5_gray, R.drawable.img_set_5_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_5, "关于",
					R.drawable.img_set_2_gray, R.drawable.img_set_2_blink));
			menItems.add(new CustomMenuItem(MENU_ITEM_6, "退出",
					R.drawable.img_set_4_gray, R.drawable.img_set_4_blink));
		}

		// The menu object is created once and reused, with 3 items per row in portrait and 6 in
		// landscape.
		if (mMenu == null) {
			mMenu = new CustomMenu(this, this, getLayoutInflater());
			mMenu.setHideOnSelect(true);
			mMenu.setItemsPerLineInPortraitOrientation(3);
			mMenu.setItemsPerLineInLandscapeOrientation(6);
		}

		// Toggle: a call while the menu is visible hides it instead of refreshing it.
		if (mMenu.isShowing()) {
			mMenu.hide();
			menuShowing = false;
		} else {
			try {
				mMenu.setMenuItems(menItems);

			} catch (Exception e) {
				// If setting items fails, the exception message is shown in an alert and the menu
				// is still shown afterwards.
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Egads!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
			// Anchored to the activity's content view.
			mMenu.show(getWindow().getDecorView().findViewById(
					android.R.id.content));
			menuShowing = true;
		}
	}

	private void doMenu() {
		MyApp app = (MyApp) this.getApplication();
		showMenu(app.isLogin);		
	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// Reset because hide-on-select closes the menu when an item is picked.
		menuShowing = false;
		switch (selection.getId()) {
		case MENU_ITEM_1:
			Intent intent1 = new Intent(this, MyCoursesAty.class);
			startActivity(intent1);
			break;
		case MENU_ITEM_2:
			WindowHelper.switchUser(this);
			break;
		case MENU_ITEM_3:
			Intent d = new Intent(this, FeedbackAty.class);
			startActivity(d);
			break;
		case MENU_ITEM_4:
			WindowHelper.showShareDialog(this);
			break;
		case MENU_ITEM_5:
			Intent c = new Intent(this, AboutActivityNew.class);
			startActivity(c);
			break;
		case MENU_ITEM_6:
			WindowHelper.promptExit(this);
			break;
		case MENU_ITEM_7:
			Intent intent2 = new Intent(this, MarketIndexAty.class);
			startActivity(intent2);
			break;
		case MENU_ITEM_8:
			Intent intent3 = new Intent(this, LoginAty.class);
			startActivity(intent3);
			break;
		// Reached only for IDs outside 1 to 8, which the menus built here never produce.
		default:
			WindowHelper.showToast(this, null, "You selected item #"
					+ selection.getCaption());
			break;
		}
	}

	/**
	 * Logging out keeps the old user's token in MyApp.token, drops currentUser and sets isReLogin.
	 * Logging in only sets the flag.
	 */
	public synchronized void setLoginStatus(boolean status) {
		MyApp myapp = (MyApp) getApplication();
		myapp.isLogin = status;
		if (status == false) {
			if (myapp.currentUser != null) {
				myapp.token = myapp.currentUser.getToken();
			}
			myapp.currentUser = null;
			myapp.isReLogin = true;
		}
	}

	public synchronized boolean getLoginStatus() {
		return ((MyApp) this.getApplication()).isLogin;
	}

	/**
	 * Dereferences MyApp.currentUser directly, so it must be called only while a user is set;
	 * setLoginStatus(false) nulls it.
	 */
	public synchronized void setUserBalance(double balance) {
		((MyApp) getApplicationContext()).currentUser.setAccountBalance(balance);
	}

	public synchronized double getUserBalance() {
		return ((MyApp) getApplicationContext()).currentUser.getAccountBalance();
	}

	public synchronized void setUserXFBStatus(int status) {
		((MyApp) getApplicationContext()).currentUser.setEpayStatus(status);
	}

	/**
	 * Only isCheckLogin is carried across recreation; other flags come from the subclass's own
	 * initialization.
	 */
	public void onSaveInstanceState(Bundle stateB) {
		super.onSaveInstanceState(stateB);

		stateB.putBoolean("isCheckLogin", isCheckLogin);
	}

	public void onRestoreInstanceState(Bundle stateB) {
		super.onRestoreInstanceState(stateB);
		if (stateB != null) {
			isCheckLogin = stateB.getBoolean("isCheckLogin");
		}
	}
	public void onKeyDown() {
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "clear cache bitmap ");
	}
}
