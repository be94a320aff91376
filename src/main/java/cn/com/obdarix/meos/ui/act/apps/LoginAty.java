/*
 * Signs a user in through a two-step exchange with the bound service and records the result in the
 * shared MyApp state and the local database. A tap on the login button validates the two fields,
 * shows a loading indicator and sends the login request. A successful login response builds the
 * User, stores it as myApp.currentUser and asks for the user's profile. The profile response fills
 * in that same User, sets isLogin, saves the credentials according to the checkbox, and then
 * either closes the screen or opens the course list. The two input fields show hint text as grey
 * placeholders until they receive focus.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.LoginResponse;
import cn.com.obdarix.meos.sdk.business.UserInfoResponse;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;
import cn.com.obdarix.meos.util.DBManager;
import cn.com.obdarix.meos.util.DBUtils;

public class LoginAty extends MeosBindServiceAty implements View.OnClickListener {

	private static final String TAG = "LoginAty";
	TextView txv;
	Button btnLogin, btnCancel;
	EditText txtLoginName;
	EditText txtPassword;
	CheckBox ckbSaveLogin;
	Dialog dialogMsg;
	/**
	 * Hold the trimmed input captured by checkInput, or the saved values loaded by checkSaveLogin;
	 * the login response reads them again to build the User, so they must not change while a
	 * request is pending.
	 */
	String strLoginName = "";
	String strPassword = "";
	/**
	 * Placeholder hint texts shown inside the empty fields; checkInput and the focus listener
	 * treat a field holding this text as empty.
	 */
	String tip1, tip2;
	/**
	 * When true, a completed login only finishes this screen instead of opening MyCoursesAty, and
	 * the flag is passed on to the registration screen.
	 */
	Boolean mIsCheckLogin = false;
	DBManager mDBManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apps_login);
		setCLassName(LoginAty.class.getName());
		tip1 = getResources().getString(R.string.str_apps_login_reg_tip1);
		tip2 = getResources().getString(R.string.str_apps_login_reg_tip2);
		try {
			mIsCheckLogin = getIntent().getBooleanExtra("isCheckLogin", false);
		} catch (Exception e) {

		}
		isRetToIndex = false;
		isRetToIndex = getIntent().getBooleanExtra("isRetToIndex", false);
		// findViews must run first, because setLayout, setListeners and checkSaveLogin all
		// dereference the view fields it assigns.
		findViews();
		setLayout();
		setListeners();
		checkSaveLogin();
	}

	@Override
	public void onResume() {
		super.onResume();
		// An already logged-in user never stays on this screen, for example when returning to it
		// after a login finished elsewhere.
		if (getLoginStatus() == true)
			finish();
	}

	/**
	 * Receive and process response
	 * 
	 * @param intent
	 *            intent data Intent
	 * @param taskType
	 *            task type
	 * @param action
	 *            free to use the action type to distinguish the different
	 *            request
	 * @param resp
	 *            response return value of the corresponding object
	 */
	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse resp) {

		final MyApp myApp = (MyApp) getApplicationContext();

		// The task type selects the cast, so each branch assumes resp is the matching response
		// subclass.
		if (taskType == TaskType.User_Login) {
			LoginResponse loginResp = (LoginResponse) resp;

			if (loginResp.getStatus()) {
				User loginUser = new User();
				loginUser.setName(strLoginName);
				loginUser.setPassword(strPassword);
				loginUser.setToken(loginResp.getToken());
				loginUser.setId(loginResp.getUserId());
				// Save the login information to the global situation.
				myApp.currentUser = loginUser;

				// Adds a local user row only when no row with this name exists yet.
				saveUser(loginUser);

				// The User_Info branch below dereferences myApp.currentUser, so currentUser has to
				// be assigned before this request is sent.
				mService.getUserInfo(LoginAty.class);

			} else {
				myApp.isLogin = false;

				showDialogMessage("用户名或密码错误！");
				Log.d(TAG, "用户名或密码错误！");
				// On success the loading indicator stays up through the profile request and is
				// dismissed only after its response.
				dismissLoadingProcess();

			}

		} else if (taskType == TaskType.User_Info) {
			UserInfoResponse userinfo_resp = (UserInfoResponse) resp;
			if (userinfo_resp.getStatus()) {
				myApp.currentUser
						.setUserLevel(userinfo_resp.getUser().getUserLevel());
				myApp.currentUser
						.setUserName(userinfo_resp.getUser().getUserName());
				myApp.currentUser.setLastLoginTime(userinfo_resp.getUser()
						.getLastLoginTime());
				myApp.currentUser.setBuyerLevel(userinfo_resp.getUser()
						.getBuyerLevel());
				myApp.currentUser.setAccountBalance(userinfo_resp.getUser()
						.getAccountBalance());
				myApp.currentUser.setEpayStatus(userinfo_resp.getUser()
						.getEpayStatus());
				myApp.currentUser.setEpayName(userinfo_resp.getUser()
						.getEpayName());
				myApp.currentUser
						.setPhoto(userinfo_resp.getUser().getPhoto());

				myApp.isLogin = true;
				// The checkbox decides whether the login name and password are stored for
				// prefilling next time; the row is updated if one exists, otherwise inserted.
				saveUserPwd(myApp.currentUser, ckbSaveLogin.isChecked());
				if (((MyApp) getApplication()).isLogin) {
					// Fields are cleared so the credentials are not left on screen if this
					// activity is shown again.
					txtLoginName.setText("");
					txtPassword.setText("");
					if (mIsCheckLogin) {
						finish();
					} else {
						Intent returnIntent = new Intent();
						returnIntent.setClass(LoginAty.this,
								MyCoursesAty.class);
						startActivity(returnIntent);
						// Two status checks and an upload check run against DBUtils, scoped to the
						// logged-in user's id; each update runs only when its query finds matching
						// records.
						if (DBUtils.getInstance(this).queryFirstAndSecondNum(3,
								2, myApp.currentUser.getId()) > 0) {
							DBUtils.getInstance(this).updateFileNewStatus(4, 3,
									2, myApp.currentUser.getId());
						}
						if (DBUtils.getInstance(this).queryFirstAndSecondNum(2,
								2, myApp.currentUser.getId()) > 0) {
							DBUtils.getInstance(this).updateFileNewStatus(4, 2,
									2, myApp.currentUser.getId());
						}
						if (DBUtils.getInstance(this).isExitsUploading(1, 2,
								myApp.currentUser.getId())) {
							DBUtils.getInstance(this).updateUserUploadStatus(
									myApp.currentUser.getId(), 1, 2,
									System.currentTimeMillis(), 2, 2);
							
						}
					}
				}
			} else {
				myApp.isLogin = false;
				showDialogMessage("获取用户信息失败！");
				Log.e(TAG, "获取用户信息失败！");

			}
			dismissLoadingProcess();
		} else {
			// Any other task type leaves the user marked as not logged in.
			myApp.isLogin = false;
		}
	}

	private void setLayout() {
		String reg_msg = getResources().getString(R.string.str_apps_login_reg_msg);
		SpannableString MsgSpan = new SpannableString(reg_msg);
		// The underline covers the whole text, from 0 to its length, so the registration prompt
		// reads as a link.
		MsgSpan.setSpan(new UnderlineSpan(), 0, reg_msg.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		txv.setText(MsgSpan);
		txv.setTextColor(Color.BLUE);
	}

	private void findViews() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		txtLoginName = (EditText) findViewById(R.id.txtLoginName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		ckbSaveLogin = (CheckBox) findViewById(R.id.ckbSaveLogin);
		txv = (TextView) findViewById(R.id.txvRegisterMsg);
	}

	private void setListeners() {
		btnLogin.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		txtLoginName.setOnFocusChangeListener(focusListener);
		txtPassword.setOnFocusChangeListener(focusListener);
		txv.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// With mIsCheckLogin set, this screen finishes before registration opens and the flag is
		// handed over, so the caller's check continues there.
		case R.id.txvRegisterMsg: {
			Intent intent = new Intent();
			intent.setClass(LoginAty.this, RegisterAty.class);
			Bundle bundle = new Bundle();
			if (mIsCheckLogin) {
				bundle.putBoolean("isCheckLogin", mIsCheckLogin);
				finish();
			}
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
		case R.id.btnLogin:

			dismissDialogMessage();
			// The loading indicator is shown before validation; checkInput dismisses it again when
			// a field is empty, so no request is sent and no spinner remains.
			showLoadingProcess(LoginAty.this, R.string.str_common_login_message);

			if (checkInput()) {
				mService.login(LoginAty.class, strLoginName, strPassword);
			}
			break;
		case R.id.btnCancel:
			// Cancel returns to the market index only when the caller asked for it through
			// isRetToIndex; otherwise it just closes.
			if (isRetToIndex) {
				Intent intentIndex = new Intent(this, MarketIndexAty.class);
				startActivity(intentIndex);

			}
			finish();
			break;
		}

	}

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		// Implements placeholder text: on focus a field still showing its hint is emptied and
		// turned black, and on focus loss an empty field gets the grey hint back.
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.txtLoginName: {
				String str = txtLoginName.getText().toString().trim();
				if (hasFocus) {
					if (str.equalsIgnoreCase(tip1)) {
						txtLoginName.setText("");
						txtLoginName.setTextColor(Color.BLACK);
					}
				} else {
					if (str.equalsIgnoreCase("")) {
						txtLoginName.setTextColor(getResources().getColor(
								R.color.ash));
						txtLoginName.setText(tip1);
					} else {
						txtLoginName.setTextColor(Color.BLACK);
					}
				}
				break;
			}

			case R.id.txtPassword: {
				String str = txtPassword.getText().toString().trim();
				if (hasFocus) {
					if (str.equalsIgnoreCase(tip2)) {
						txtPassword.setText("");
						txtPassword.setTextColor(Color.BLACK);
						txtPassword
								.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				} else {
					if (str.equalsIgnoreCase("")) {
						txtPassword.setTextColor(getResources().getColor(
								R.color.ash));
						txtPassword.setText(tip2);
						// Plain text input while the hint is shown keeps the placeholder readable;
						// a real password switches to masked input below.
						txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					} else {
						txtPassword.setTextColor(Color.BLACK);
						txtPassword
								.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				break;
			}
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being displayed.
		return false;
	}

	/**
	 * Reads the fields again by id rather than through the cached views and trims both values.
	 * Only the first problem is reported: an empty name wins over an empty password.
	 */
	private boolean checkInput() {
		boolean result = true;
		strLoginName = ((EditText) findViewById(R.id.txtLoginName)).getText()
				.toString().trim();
		strPassword = ((EditText) findViewById(R.id.txtPassword)).getText()
				.toString().trim();
		// The comparison ignores case, so a name equal to the hint text in any letter case is
		// rejected as empty; for example, a field left showing tip1 after losing focus.
		if (strLoginName.equalsIgnoreCase("")
				|| strLoginName.equalsIgnoreCase(tip1)) {
			showDialogMessage("用户名不能为空！");
			result = false;
		} else if (strPassword.equalsIgnoreCase("")
				|| strPassword.equalsIgnoreCase(tip2)) {
			showDialogMessage("密码不能为空！");
			result = false;
		}

		if (result == false)
			dismissLoadingProcess();

		return result;
	}

	/**
	 * Messages appear in an inline layout of this screen, not in a separate dialog window;
	 * dismissDialogMessage hides it again before each login attempt.
	 */
	private void showDialogMessage(String msg) {
		((RelativeLayout) findViewById(R.id.layoutDialogMessage))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_dialog_Msg)).setText(msg);

	}

	private void dismissDialogMessage() {
		((RelativeLayout) findViewById(R.id.layoutDialogMessage))
				.setVisibility(View.GONE);
	}

	/**
	 * Looks the user up by login name; a duplicate name leaves the existing row untouched.
	 */
	private void saveUser(User loginUser) {

		DBUtils.UserLocal userLocal = DBUtils.getInstance(LoginAty.this)
				.queryUserByName(loginUser.getName());

		if (userLocal == null) {
			userLocal = DBUtils.getInstance(LoginAty.this).getUserLocal();
			userLocal.user_id = loginUser.getId();
			userLocal.userName = loginUser.getName();
			DBUtils.getInstance(LoginAty.this).insertUser(userLocal);
			Log.d("Login", "insert user into databases success");

		}

	}

	/**
	 * Keeps a single stored record up to date: update when checkDBUserinfo finds one, insert
	 * otherwise.
	 */
	private void saveUserPwd(User userInfo, boolean save_mode) {
		if (userInfo == null) {
			showDialogMessage("用户信息为空！");
		} else {
			if (DBUtils.getInstance(LoginAty.this).checkDBUserinfo()) {
				DBUtils.getInstance(LoginAty.this).updateDBUserinfo(userInfo,
						save_mode);
			} else {
				DBUtils.getInstance(LoginAty.this).insertDBUserinfo(userInfo,
						save_mode);
			}

		}
	}

	/**
	 * When a stored record is marked "1", its name and password fill the fields in black with
	 * masked input; with no stored record at all the checkbox defaults to checked.
	 */
	private void checkSaveLogin() {
		if (DBUtils.getInstance(LoginAty.this).checkDBUserinfo()) {

			if (DBUtils.getInstance(LoginAty.this).strIsSaved.equals("1")) {
				strLoginName = DBUtils.getInstance(LoginAty.this).strLoginName;
				strPassword = DBUtils.getInstance(LoginAty.this).strPassword;
				txtLoginName.setText(strLoginName);
				txtLoginName.setTextColor(Color.BLACK);
				txtPassword.setText(strPassword);
				txtPassword.setTextColor(Color.BLACK);
				txtPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ckbSaveLogin.setChecked(true);
			} else {
				ckbSaveLogin.setChecked(false);
			}
		} else {
			ckbSaveLogin.setChecked(true);
		}
	}
}
