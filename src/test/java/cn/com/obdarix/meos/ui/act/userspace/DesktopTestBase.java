package cn.com.obdarix.meos.ui.act.userspace;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obdarix.meos.AppTestBase;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.ui.view.CellLayout;
import cn.com.obdarix.meos.ui.view.IconView;
import cn.com.obdarix.meos.ui.view.Workspace;

/** Helpers for the desktop area tests: users on the stand-in server, log in, touches as a user gives them. */
public abstract class DesktopTestBase extends AppTestBase {

	protected String token;
	private long downTime;

	/** Registers a user on the stand-in server who got the given free products. */
	protected String newUser(String... products) throws Exception {
		String name = unique("desk");
		JSONObject r = call("api/User/Register", "username=" + name + "&password=secret1", null);
		token = r.getJSONObject("data").getString("Token");
		for (String p : products) {
			JSONObject o = call("api/Order/CreateOrder", "ProductList=" + p + ":1", token);
			assertTrue(o.toString(), o.getBoolean("status"));
		}
		return name;
	}

	/** Signs in an existing account as the login screen leaves the app: the user with its token. */
	protected void useAccount(String name, String password) throws Exception {
		JSONObject d = call("api/User/Login", "username=" + name + "&password=" + password, null).getJSONObject("data");
		token = d.getString("Token");
		User user = new User();
		user.setName(name);
		user.setToken(token);
		user.setId(d.getString("UserID"));
		app.currentUser = user;
		app.isLogin = true;
	}

	/** Logs in on the login screen and opens the desktop it leads to, once its icons are in. */
	protected MyCoursesAty logIn(String name, final int icons) {
		logInOnScreen(name, "secret1");
		final MyCoursesAty desk = follow(MyCoursesAty.class);
		assertTrue(waitFor(() -> countIcons(desk) == icons));
		return desk;
	}

	protected List<String> serverCourses() throws Exception {
		List<String> ids = new ArrayList<String>();
		JSONArray rows = courseRows(token);
		for (int i = 0; i < rows.length(); i++) {
			ids.add(rows.getJSONObject(i).getString("CourseID"));
		}
		return ids;
	}

	protected int status(String courseId) throws Exception {
		JSONArray rows = courseRows(token);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("CourseID").equals(courseId)) {
				return rows.getJSONObject(i).getInt("StudyStatus");
			}
		}
		return -1;
	}

	protected static CellLayout screen(MyCoursesAty desk, int i) {
		return (CellLayout) ((Workspace) desk.findViewById(R.id.workspace3)).getChildAt(i);
	}

	protected static int countIcons(MyCoursesAty desk) {
		Workspace ws = (Workspace) desk.findViewById(R.id.workspace3);
		int n = 0;
		for (int i = 0; i < ws.getChildCount(); i++) {
			n += ((ViewGroup) ws.getChildAt(i)).getChildCount();
		}
		return n;
	}

	protected static IconView icon(MyCoursesAty desk, String name) {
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

	protected static float[] center(View v) {
		int[] l = new int[2];
		v.getLocationInWindow(l);
		return new float[] { l[0] + v.getWidth() / 2f, l[1] + v.getHeight() / 2f };
	}

	protected void touch(Activity a, int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	protected void tap(Activity a, View v) {
		hold(100);
		float[] c = center(v);
		touch(a, MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(a, MotionEvent.ACTION_UP, c[0], c[1]);
		hold(300);
	}

	/** A press on a bottom bar button, which acts as soon as it is touched. */
	protected void tapDown(Activity a, View v) {
		float[] c = center(v);
		touch(a, MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(a, MotionEvent.ACTION_UP, c[0], c[1]);
	}

	protected static DownloadFile download(String userId, int secondStatus) {
		DownloadFile f = new DownloadFile();
		f.userId = userId;
		f.fileUrl = "http://127.0.0.1:18480/files/doc/" + unique("f") + ".pdf";
		f.fileName = "notes.pdf";
		f.fileSecondStatus = secondStatus;
		return f;
	}

	protected void longPress(Activity a, View v) {
		hold(100);
		float[] c = center(v);
		touch(a, MotionEvent.ACTION_DOWN, c[0], c[1]);
		hold(1000);
	}

	protected void up(Activity a, View v) {
		float[] c = center(v);
		touch(a, MotionEvent.ACTION_UP, c[0], c[1]);
	}

	/** Moves the dragged finger to a point and rests there long enough for the icon under it to act. */
	protected void moveAndRest(Activity a, float x, float y) throws InterruptedException {
		touch(a, MotionEvent.ACTION_MOVE, x, y);
		hold(600);
		Thread.sleep(600);
		touch(a, MotionEvent.ACTION_MOVE, x + 1, y);
	}

	/** Opens the desktop again from its bottom bar button, as a new screen. */
	protected MyCoursesAty reload(MyCoursesAty desk, final int icons) {
		tapDown(desk, desk.findViewById(R.id.button_01));
		final MyCoursesAty again = follow(MyCoursesAty.class);
		assertTrue(waitFor(() -> countIcons(again) == icons));
		return again;
	}

	protected static String name(View icon) {
		return ((CourseInfo) icon.getTag()).course.getName();
	}
}
