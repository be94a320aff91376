package cn.com.obdarix.meos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.MeosDataService;
import cn.com.obdarix.meos.sdk.business.CourseListResponse;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.util.DBUtils;

/** Does the phone's part for the app's tests: the stand-in server, storage, and the bound data service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MyApp app;
	protected MeosDataService service;
	private static final String SERVER = "http://127.0.0.1:18480/";

	@BeforeClass
	public static void startServer() {
		StubServer.ensureRunning();
	}

	@Before
	public void setUpHost() {
		app = (MyApp) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		service = Robolectric.setupService(MeosDataService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MeosDataService.class), service.onBind(null));
	}

	@Before
	public void freshDatabase() throws Exception {
		// the phone keeps one database open per process; each test here is a new process
		Field f = DBUtils.class.getDeclaredField("mDbUtils");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Creates, starts and resumes an activity, as the phone would when it is opened. */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(app, cls);
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Follows the next activity the app started, checking that it is the expected one. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent next = nextStarted(cls);
		return launch(cls, next);
	}

	/** The next started activity's intent of the given class, skipping others; waits for it, as some start on a server reply. */
	protected Intent nextStarted(Class<? extends Activity> cls) {
		await("no started " + cls.getSimpleName(), () -> {
			Intent next;
			while ((next = shadowOf(app).peekNextStartedActivity()) != null
					&& (next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName()))) {
				shadowOf(app).getNextStartedActivity();
			}
			return next != null;
		});
		return shadowOf(app).getNextStartedActivity();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (server replies arrive as broadcasts from worker threads). */
	protected boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return false;
	}

	protected void await(String message, Callable<Boolean> condition) {
		assertTrue(message, waitFor(condition));
	}

	/** Lets time pass on the phone's clock (animations, delayed posts). */
	protected void hold(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Logs the user in on the login screen, as a user does, and waits until the app has moved on. */
	protected void logInOnScreen(String name, String password) {
		LoginAty login = launch(LoginAty.class, null);
		((EditText) login.findViewById(R.id.txtLoginName)).setText(name);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && app.isLogin));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the app's latest toast (its own toast layout, or a plain one). */
	protected static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		TextView tv = v == null ? null : (TextView) v.findViewById(R.id.txToastMsg);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** A form POST to the stand-in server, with the user's token if one is given (to arrange what a test starts from). */
	protected static JSONObject call(String path, String body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (token != null) {
			c.setRequestProperty("token", token);
		}
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return new JSONObject(read(c.getInputStream()));
	}

	/** The code the stand-in server sent by SMS to the mobile number. */
	protected static String smsCode(String mobile) throws Exception {
		return new JSONObject(read(new URL(SERVER + "sms?telephone=" + mobile).openStream())).getString("code");
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}

	/** The rows of the user's course list on the stand-in server. */
	protected static JSONArray courseRows(String token) throws Exception {
		return call("api/study/UserCourseList", "status=-1&pageIndex=0&pageSize=100", token).getJSONObject("data").getJSONArray("SearchList");
	}

	/** The user's course with this id, read from the course list as the app reads it for the study hub. */
	protected static Course course(String token, String courseId) throws Exception {
		JSONArray rows = courseRows(token);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("CourseID").equals(courseId)) {
				return new CourseListResponse().dataToCourse(rows.getJSONObject(i));
			}
		}
		throw new AssertionError("no course " + courseId);
	}

	/** A new mobile number. */
	protected static String mobile() {
		return "139" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	protected static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	protected static void assertIs(Class<?> expected, Object actual) {
		assertEquals(expected, actual.getClass());
	}
}
