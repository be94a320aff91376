/*
 * Runs the account registration screen, where a login name, a password, its confirmation and an
 * agreement checkbox are checked before the bound service is asked to register. A User_Register
 * reply builds a User, puts it on the application object and in the local database, then requests
 * user info. The User_Info reply fills in the profile, marks the app logged in, and either
 * finishes this screen or opens the market index. The edit fields show grey hint strings as their
 * real content, so the focus handling and the validation must both treat those strings as empty.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.common.RegexBean;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.LoginResponse;
import cn.com.obdarix.meos.sdk.business.UserInfoResponse;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.DBUtils.UserLocal;
import cn.com.obdarix.meos.util.WindowHelper;

public class RegisterAty extends MeosBindServiceAty implements OnClickListener
{
	private static final String TAG = "RegisterAty";

	Button btnReg;

	Button btnCancel;

	EditText txtLoginName;
	EditText txtPassword;
	EditText txtConfirmPwd;
	Dialog dialogMsg;

	/**
	 * Set by checkInput and read again in receiveResponse, so they must still hold the submitted
	 * values when the asynchronous reply arrives.
	 */
	String strLoginName = "";
	String strPassword = "";

	/**
	 * tip1 is the login-name hint and tip2 serves both password fields; they are loaded before
	 * setListeners because the focus listener and checkInput compare field text against them.
	 */
	String tip1;
	String tip2;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setCLassName(RegisterAty.class.getName());
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apps_register);

		tip1 = getResources().getString(R.string.str_apps_login_reg_tip1);
		tip2 = getResources().getString(R.string.str_apps_login_reg_tip2);

		setLayout();

		// findViews must run before setListeners, or the listeners would be attached to null
		// fields.
		findViews();

		setListeners();
	}

	@Override
	public void receiveResponse(Intent paramIntent,
			final TaskType paramTaskType, String paramString,
			final BusinessResponse paramBusinessResponse)
	{
		MyApp myApp = (MyApp) this.getApplicationContext();

		if (paramTaskType == TaskType.User_Register)
		{
			// The cast relies on the service delivering a LoginResponse for User_Register.
			LoginResponse loginResponse = (LoginResponse) paramBusinessResponse;

			if (loginResponse.getStatus())
			{
				/**
				 * 注册成功
				 */
				User user = new User();

				user.setName(strLoginName);
				user.setPassword(strPassword);
				user.setToken(loginResponse.getToken());
				user.setId(loginResponse.getUserId());
				myApp.currentUser = user;

				// Only the id and name are stored locally; the loading indicator stays up while
				// the user-info request below is pending.
				this.saveUser(user);

				mService.getUserInfo(RegisterAty.class);
			}
			else
			{
				Log.e(TAG, "msg:" + loginResponse.getMessage() + " code:"
						+ loginResponse.getCode());

				// The duplicate-name code gets a localized message; otherwise the server message
				// is shown, or a generic failure text when that message is null or empty.
				if (loginResponse.getCode().equals("SSO.UserNameExisted"))
				{
					WindowHelper.showToast(this,
							null,
							getResources().getString(
									R.string.str_common_user_exist));
				}
				else if ((loginResponse.getMessage() == null)
						|| loginResponse.getMessage().equals(""))
				{
					WindowHelper.showToast(this,
							null,
							"注册失败！");

				}
				else
				{
					WindowHelper
							.showToast(this, null, loginResponse.getMessage());
				}

				myApp.isLogin = false;
				this.dismissLoadingProcess();

			}
		}
		else if (paramTaskType == TaskType.User_Info)
		{
			UserInfoResponse userResponse = (UserInfoResponse) paramBusinessResponse;

			if (userResponse.getStatus())
			{

				// Updates the User created in the register branch, so this branch depends on that
				// reply having arrived first.
				myApp.currentUser.setUserLevel(userResponse.getUser()
						.getUserLevel());
				myApp.currentUser.setUserName(userResponse.getUser()
						.getUserName());
				myApp.currentUser.setLastLoginTime(userResponse.getUser()
						.getLastLoginTime());
				myApp.currentUser.setBuyerLevel(userResponse.getUser()
						.getBuyerLevel());
				myApp.currentUser.setAccountBalance(userResponse.getUser()
						.getAccountBalance());
				myApp.currentUser.setEpayStatus(userResponse.getUser()
						.getEpayStatus());
				myApp.currentUser
						.setEpayName(userResponse.getUser().getEpayName());

				myApp.isLogin = true;

				// Stays false when the extra is absent or reading it throws.
				Boolean mIsCheckLogin = false;
				try
				{
					mIsCheckLogin = this.getIntent().getBooleanExtra(
							"isCheckLogin", false);
				}
				catch (Exception e)
				{

				}

				// A caller that passed isCheckLogin only needed a login, so finishing sends
				// control back to it.
				if (mIsCheckLogin == true)
				{
					this.finish();
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(this, MarketIndexAty.class);

					Bundle mBundle = new Bundle();
					// The next screen receives a success flag and the registered name; this
					// activity is not finished on this path.
					mBundle.putString("reg", "success");
					mBundle.putString("loginName", strLoginName);

					intent.putExtras(mBundle);

					startActivity(intent);
				}
			}
			else
			{
				myApp.isLogin = false;
				showDialogMessage("获取用户信息失败！");
				Log.d(TAG, "获取用户信息失败！");
			}
			this.dismissLoadingProcess();
		}
		else
		{
			// Other task types only clear the login flag and leave the loading indicator as it is.
			myApp.isLogin = false;
		}
	}

	private void setLayout()
	{
		String reg_msg2 = this.getResources().getString(
				R.string.str_apps_login_reg_agreement2);
		SpannableString spannableString = new SpannableString(reg_msg2);
		// The span covers the whole agreement text, so a tap anywhere on it opens the agreement
		// dialog.
		spannableString.setSpan(new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				showRegAgreement();
			}
		}, 0, reg_msg2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		TextView txv = (TextView) this.findViewById(R.id.txvRegAgreement2);

		txv.setText(spannableString);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		txv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void findViews()
	{
		btnReg = (Button) findViewById(R.id.btnReg);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		txtLoginName = (EditText) findViewById(R.id.txtLoginName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtConfirmPwd = (EditText) findViewById(R.id.txtConfirmPwd);
	}

	private void setListeners()
	{
		btnReg.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		txtLoginName.setOnFocusChangeListener(focusListener);
		txtPassword.setOnFocusChangeListener(focusListener);
		txtConfirmPwd.setOnFocusChangeListener(focusListener);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnReg:
			dismissDialogMessage();
			// The loading indicator is shown before validation, and checkInput hides it again on
			// failure, so it stays up only when a request is sent.
			showLoadingProcess(this, R.string.str_common_reg_message);

			if (checkInput())
			{
				mService.register(RegisterAty.class, strLoginName, strPassword);

			}
			break;

		case R.id.btnCancel:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads and trims the three fields and stops at the first failed check: empty name, empty
	 * password, empty confirmation, mismatch, unticked agreement, then name format and password
	 * format. For example, password "ab12" with confirmation "ab13" shows the mismatch message and
	 * returns false. The name and password fields are updated even when a check fails.
	 */
	private boolean checkInput()
	{
		boolean result = true;

		strLoginName = ((EditText) findViewById(R.id.txtLoginName)).getText()
				.toString().trim();
		strPassword = ((EditText) findViewById(R.id.txtPassword)).getText()
				.toString().trim();
		String strConfirmPwd = ((EditText) findViewById(R.id.txtConfirmPwd))
				.getText().toString().trim();

		CheckBox ckb = (CheckBox) findViewById(R.id.ckbRegAgreement);

		if (result)
		{

			// Hint text is compared case-insensitively, so input equal to the hint in any letter
			// case counts as empty.
			if (strLoginName.equalsIgnoreCase("")
					|| strLoginName.equalsIgnoreCase(tip1))
			{
				showDialogMessage("用户名不能为空！");
				result = false;
			}
			else if (strPassword.equalsIgnoreCase("")
					|| strPassword.equalsIgnoreCase(tip2))
			{
				showDialogMessage("密码不能为空！");
				result = false;
			}
			else if (strConfirmPwd.equalsIgnoreCase("")
					|| strConfirmPwd.equalsIgnoreCase(tip2))
			{
				showDialogMessage("密码不能为空！");
				result = false;
			}
			else if (!strConfirmPwd.equals(strPassword))
			{
				showDialogMessage("密码不一致！");
				result = false;
			}
			else if (!ckb.isChecked())
			{
				showDialogMessage("请确认同意注册协议！");
				result = false;
			}
			else
			{
				RegexBean regexBean = new RegexBean();

				// The password format is checked only after the name passes, so at most one format
				// message appears.
				result = regexBean.isLoginName(strLoginName);

				if (result == true)
				{
					result = regexBean.isPassword(strPassword);

					if (result == false)
					{
						showDialogMessage("密码格式错误！");
					}

				}
				else
				{
					showDialogMessage("用户名格式错误！");

				}

			}
		}

		if (result == false)
		{
			this.dismissLoadingProcess();
		}

		return result;
	}

	/**
	 * Swaps the hint in and out as real text. On focus, a field still holding its hint is cleared,
	 * turned black, and the password fields switch to masked input. On blur, an empty field gets
	 * grey hint text, and the password fields go back to plain input so the hint stays readable.
	 */
	private OnFocusChangeListener focusListener = new OnFocusChangeListener()
	{
		public void onFocusChange(View v, boolean hasFocus)
		{
			String str;
			switch (v.getId())
			{
			case R.id.txtLoginName:
				str = txtLoginName.getText().toString().trim();
				if (hasFocus)
				{
					if (str.equalsIgnoreCase(tip1))
					{
						txtLoginName.setText("");
						txtLoginName.setTextColor(Color.BLACK);
					}
				}
				else
				{
					if (str.equalsIgnoreCase(""))
					{
						txtLoginName
								.setTextColor(getResources().getColor(
										R.color.ash));
						txtLoginName.setText(tip1);
					}
				}
				break;

			case R.id.txtPassword:
				str = txtPassword.getText().toString().trim();
				if (hasFocus)
				{
					if (str.equalsIgnoreCase(tip2))
					{
						txtPassword.setText("");
						txtPassword.setTextColor(Color.BLACK);
						txtPassword.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else
				{
					if (str.equalsIgnoreCase(""))
					{
						txtPassword
								.setTextColor(getResources().getColor(
										R.color.ash));
						txtPassword.setText(tip2);
						txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
				break;

			case R.id.txtConfirmPwd:
				str = txtConfirmPwd.getText().toString().trim();
				if (hasFocus)
				{
					if (str.equalsIgnoreCase(tip2))
					{
						txtConfirmPwd.setText("");
						txtConfirmPwd.setTextColor(Color.BLACK);
						txtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else
				{
					if (str.equalsIgnoreCase(""))
					{
						txtConfirmPwd.setTextColor(getResources().getColor(
								R.color.ash));
						txtConfirmPwd.setText(tip2);
						txtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shows the message in an inline panel in the layout rather than in a Dialog; each register
	 * click hides it again first, so old errors do not stay on screen.
	 */
	private void showDialogMessage(String msg)
	{
		((RelativeLayout) this.findViewById(R.id.layoutDialogMessage))
				.setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.txt_dialog_Msg)).setText(msg);
	}

	private void dismissDialogMessage()
	{
		((RelativeLayout) this.findViewById(R.id.layoutDialogMessage))
				.setVisibility(View.GONE);
	}

	/**
	 * A new Dialog is built on every tap, inflated from the agreement layout.
	 */
	private void showRegAgreement()
	{
		Dialog dialogAgreement = new Dialog(this, R.style.dialog_Apps_Message);
		View inflateView = getLayoutInflater().inflate(
				R.layout.mkt_reg_agreement, null);
		dialogAgreement.setContentView(inflateView);
		dialogAgreement.show();
	}

	/**
	 * Inserts a row only when no local user has this name; an existing row is left unchanged, so
	 * its stored id is not updated.
	 */
	private void saveUser(User mCurrentUser)
	{
		UserLocal ul = DBUtils.getInstance(this).queryUserByName(
				mCurrentUser.getName());

		if (ul == null)
		{
			// A blank UserLocal from DBUtils gets only the id and name before it is inserted.
			ul = DBUtils.getInstance(RegisterAty.this).getUserLocal();
			ul.user_id = mCurrentUser.getId();
			ul.userName = mCurrentUser.getName();

			DBUtils.getInstance(this).insertUser(ul);
			Log.d("Login", "insert user into databases success");
		}

	}
}
