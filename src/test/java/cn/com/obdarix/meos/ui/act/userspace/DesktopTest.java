package cn.com.obdarix.meos.ui.act.userspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.obdarix.meos.AppTestBase;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.view.CellLayout;
import cn.com.obdarix.meos.ui.view.IconView;
import cn.com.obdarix.meos.ui.view.Workspace;
import cn.com.obdarix.meos.util.DBUtils;

/** The course desktop against the stand-in server, driven by touches as a user gives them. */
public class DesktopTest extends AppTestBase {

	private String token;
	private long downTime;

	@Before
	public void freshDatabase() throws Exception {
		// the phone keeps one database open per process; each test here is a new process
		Field f = DBUtils.class.getDeclaredField("mDbUtils");
		f.setAccessible(true);
		f.set(null, null);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void desktopShowsCoursesAndATapOpensTheCourseMarkedStudied() throws Exception {
		MyCoursesAty desk = logIn(newUser("3001", "3003"), 2);
		Workspace ws = (Workspace) desk.findViewById(R.id.workspace3);
		assertEquals(4, ws.getChildCount());
		assertNotNull(desk.findViewById(R.id.footButton));
		assertNotNull(desk.findViewById(R.id.userInfoImg));
		IconView self = icon(desk, "English Speaking Basics");
		assertEquals(0, ((CourseInfo) self.getTag()).course.getStudyStatus());

		tap(desk, self);
		Intent study = nextStarted(CourseStudyAty.class);
		assertEquals("English Speaking Basics", ((Course) study.getSerializableExtra("course")).getName());
		assertTrue(waitFor(() -> status("3001") == 1));
	}

	@Test
	public void longPressShakesIconsAndAConfirmedDeleteRemovesTheCourseOnTheServer() throws Exception {
		MyCoursesAty desk = logIn(newUser("3001", "3003"), 2);
		IconView live = icon(desk, "Live Algebra Class");
		IconView self = icon(desk, "English Speaking Basics");
		longPress(desk, self);
		up(desk, self);
		Workspace ws = (Workspace) desk.findViewById(R.id.workspace3);
		assertEquals(100001, ws.getShakeState());
		assertEquals(View.VISIBLE, live.findViewById(R.id.kill).getVisibility());

		live.findViewById(R.id.kill).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnOk).performClick();
		idle();
		assertEquals(1, screen(desk, 0).getChildCount());
		assertTrue(waitFor(() -> !serverCourses().contains("3003")));

		desk.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(100003, ws.getShakeState());
		assertEquals(View.GONE, self.findViewById(R.id.kill).getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	/** Registers a user on the stand-in server who got the given free products. */
	private String newUser(String... products) throws Exception {
		String name = unique("desk");
		JSONObject r = call("api/User/Register", "username=" + name + "&password=secret1", null);
		token = r.getJSONObject("data").getString("Token");
		for (String p : products) {
			JSONObject o = call("api/Order/CreateOrder", "ProductList=" + p + ":1", token);
			assertTrue(o.toString(), o.getBoolean("status"));
		}
		return name;
	}

	/** Logs in on the login screen and opens the desktop it leads to, once its icons are in. */
	private MyCoursesAty logIn(String name, final int icons) {
		LoginAty login = launch(LoginAty.class, null);
		((EditText) login.findViewById(R.id.txtLoginName)).setText(name);
		((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && app.isLogin));
		final MyCoursesAty desk = follow(MyCoursesAty.class);
		assertTrue(waitFor(() -> countIcons(desk) == icons));
		return desk;
	}

	private JSONObject call(String path, String body, String tok) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18480/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (tok != null) {
			c.setRequestProperty("token", tok);
		}
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return new JSONObject(buf.toString("UTF-8"));
	}

	private JSONArray courseRows() {
		try {
			return call("api/study/UserCourseList", "status=-1&pageIndex=0&pageSize=100", token)
					.getJSONObject("data").getJSONArray("SearchList");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private List<String> serverCourses() throws Exception {
		List<String> ids = new ArrayList<String>();
		JSONArray rows = courseRows();
		for (int i = 0; i < rows.length(); i++) {
			ids.add(rows.getJSONObject(i).getString("CourseID"));
		}
		return ids;
	}

	private int status(String courseId) throws Exception {
		JSONArray rows = courseRows();
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("CourseID").equals(courseId)) {
				return rows.getJSONObject(i).getInt("StudyStatus");
			}
		}
		return -1;
	}

	private static CellLayout screen(MyCoursesAty desk, int i) {
		return (CellLayout) ((Workspace) desk.findViewById(R.id.workspace3)).getChildAt(i);
	}

	private static int countIcons(MyCoursesAty desk) {
		Workspace ws = (Workspace) desk.findViewById(R.id.workspace3);
		int n = 0;
		for (int i = 0; i < ws.getChildCount(); i++) {
			n += ((ViewGroup) ws.getChildAt(i)).getChildCount();
		}
		return n;
	}

	private static IconView icon(MyCoursesAty desk, String name) {
		Workspace ws = (Workspace) desk.findViewById(R.id.workspace3);
		for (int i = 0; i < ws.getChildCount(); i++) {
			ViewGroup screen = (ViewGroup) ws.getChildAt(i);
			for (int j = 0; j < screen.getChildCount(); j++) {
				CourseInfo info = (CourseInfo) screen.getChildAt(j).getTag();
				if (name.equals(info.course.getName())) {
					return (IconView) screen.getChildAt(j);
				}
			}
		}
		return null;
	}

	private static float[] center(View v) {
		int[] l = new int[2];
		v.getLocationInWindow(l);
		return new float[] { l[0] + v.getWidth() / 2f, l[1] + v.getHeight() / 2f };
	}

	private void touch(Activity a, int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	private void tap(Activity a, View v) {
		float[] c = center(v);
		touch(a, MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(a, MotionEvent.ACTION_UP, c[0], c[1]);
	}

	private void longPress(Activity a, View v) {
		float[] c = center(v);
		touch(a, MotionEvent.ACTION_DOWN, c[0], c[1]);
		hold(1000);
	}

	private void up(Activity a, View v) {
		float[] c = center(v);
		touch(a, MotionEvent.ACTION_UP, c[0], c[1]);
	}

	/** Lets time pass on the phone's clock. */
	private void hold(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
