package cn.com.obdarix.meos.ui.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.obdarix.meos.AppTestBase;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.apps.RegisterAty;
import cn.com.obdarix.meos.util.DBUtils;

/** Helpers for the market and account tests: a user's touches, list rows, and a fresh registered user. */
public abstract class MarketTestBase extends AppTestBase {

	@Before
	public void freshDatabase() throws Exception {
		// the phone keeps one database open per process; each test here is a new process
		Field f = DBUtils.class.getDeclaredField("mDbUtils");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Waits for the condition and fails with the message if it does not come. */
	protected void await(String message, Callable<Boolean> condition) {
		assertTrue(message, waitFor(condition));
	}

	/** A finger put down on the view (the market tab bar and sort buttons act on it). */
	protected static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		view.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		view.dispatchTouchEvent(up);
	}

	/** Rows of a list as the user sees them (the adapter's count). */
	protected static int rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Taps a row of a list. */
	protected static void tapRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Registers a new user through the register screen; the user is then logged in (100.00 balance, e-pay not active). */
	protected String registerNewUser() {
		LoginAty login = launch(LoginAty.class, null);
		login.findViewById(R.id.txvRegisterMsg).performClick();
		RegisterAty reg = follow(RegisterAty.class);
		String name = unique("u");
		type(reg, R.id.txtLoginName, name);
		type(reg, R.id.txtPassword, "secret1");
		type(reg, R.id.txtConfirmPwd, "secret1");
		reg.findViewById(R.id.btnReg).performClick();
		await("registered and logged in", () -> app.isLogin && app.currentUser.getEpayName() != null);
		return name;
	}

	/** The last SMS the stand-in server sent to the number (the e-pay activation code). */
	protected static String sms(String mobile) throws Exception {
		InputStream in = new URL("http://127.0.0.1:18480/sms?telephone=" + mobile).openStream();
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = s.hasNext() ? s.next() : "";
		in.close();
		return body.replaceAll("\\D", "");
	}
}
