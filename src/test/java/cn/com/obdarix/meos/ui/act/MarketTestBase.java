package cn.com.obdarix.meos.ui.act;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obdarix.meos.AppTestBase;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.apps.RegisterAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseRegisterXfb;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;

/** Helpers for the market and account tests: a user's touches, list rows, fresh users, the MENU key. */
public abstract class MarketTestBase extends AppTestBase {

	/** Opens a screen keeping its lifecycle in hand (to leave it and come back). */
	protected <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup();
		idle();
		return c;
	}

	protected <T extends Activity> ActivityController<T> openNext(Class<T> cls) {
		return open(cls, nextStarted(cls));
	}

	/** A finger put down and lifted on the view (the market tab bar and sort buttons act on the down). */
	protected static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static int rows(Activity a, int listId) {
		Adapter ad = ((AdapterView<?>) a.findViewById(listId)).getAdapter();
		return ad == null ? 0 : ad.getCount();
	}

	/** A row's bound value (the lists bind maps). */
	protected static Object row(Activity a, int listId, int position, String key) {
		return ((Map<?, ?>) ((AdapterView<?>) a.findViewById(listId)).getAdapter().getItem(position)).get(key);
	}

	protected static void tapRow(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Presses MENU and picks the item with this caption from the app's tray menu. */
	protected void menu(Activity a, String caption) {
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle();
		View item = find(shadowOf(app).getLatestPopupWindow().getContentView(), caption);
		assertNotNull("menu item " + caption, item);
		((View) item.getParent()).performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Confirms the app's latest OK/Cancel dialog. */
	protected void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		idle();
	}

	/** Registers a new user through the register screen; the user is then logged in (100.00 balance, e-pay not active). */
	protected String registerNewUser() {
		LoginAty login = launch(LoginAty.class, null);
		click(login, R.id.txvRegisterMsg);
		RegisterAty reg = follow(RegisterAty.class);
		String name = unique("u");
		type(reg, R.id.txtLoginName, name);
		type(reg, R.id.txtPassword, "secret1");
		type(reg, R.id.txtConfirmPwd, "secret1");
		click(reg, R.id.btnReg);
		await("registered and logged in", () -> app.isLogin);
		return name;
	}

	/** Opens the market home's newest list and taps the course with that name; returns the detail screen's class's next intent. */
	protected Intent openCourse(String name) {
		MarketIndexAty home = launch(MarketIndexAty.class, null);
		await("home courses", () -> rows(home, R.id.listCourse) > 0);
		click(home, R.id.btnSort);
		await("newest courses", () -> rows(home, R.id.listCourse) == 10);
		for (int i = 0; i < 7; i++) {
			if (name.equals(row(home, R.id.listCourse, i, "CourseName"))) {
				shadowOf(app).clearNextStartedActivities();
				tapRow(home, R.id.listCourse, i);
				return shadowOf(app).getNextStartedActivity();
			}
		}
		throw new AssertionError("no course " + name);
	}

	/** Activates the e-pay account on the activation screen: SMS code to the mobile number, then the pay password. */
	protected void activate(CourseRegisterXfb reg, String mobile, String password) throws Exception {
		type(reg, R.id.xfb_edit, mobile);
		click(reg, R.id.xfb_charge);
		String sent = reg.getString(R.string.pay_register_checkingt);
		await("code sent", () -> sent.equals(text(reg, R.id.xfb_charge)));
		type(reg, R.id.reg_check_edit, smsCode(mobile));
		click(reg, R.id.reg_xfb_ok);
		await("code accepted", () -> reg.findViewById(R.id.reg_linear_sec).isShown());
		type(reg, R.id.pay_edt_one, password);
		type(reg, R.id.pay_edt_sec, password);
		click(reg, R.id.reg_xfb_oksec);
		await("account active", () -> reg.findViewById(R.id.reg_linear_thi).isShown());
	}
}
