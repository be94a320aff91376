package cn.com.obdarix.meos.ui.act.study;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ListView;

import cn.com.obdarix.meos.AppTestBase;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;
import cn.com.obdarix.meos.util.DBUtils;

/** Study screens from the study hub (CourseStudyAty) of a logged-in user, against the stand-in server. */
public abstract class StudyTestBase extends AppTestBase {
	protected String token;

	@Before
	public void freshDatabase() throws Exception {
		Field f = DBUtils.class.getDeclaredField("mDbUtils");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A new user owning the given (free) products, logged in on the login screen. */
	protected void newUser(String... products) throws Exception {
		String name = unique("stu");
		token = call("api/User/Register", "username=" + name + "&password=secret1").getJSONObject("data").getString("Token");
		for (String p : products) {
			call("api/Order/CreateOrder", "ProductList=" + p + ":1");
		}
		logIn(name, "secret1");
	}

	protected void logIn(String name, String password) throws Exception {
		token = call("api/User/Login", "username=" + name + "&password=" + password).getJSONObject("data").getString("Token");
		LoginAty login = launch(LoginAty.class, null);
		((EditText) login.findViewById(R.id.txtLoginName)).setText(name);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(waitFor(() -> app.isLogin));
		shadowOf(app).clearNextStartedActivities();
	}

	/** The study hub of the user's course, as My Courses opens it. */
	protected CourseStudyAty hub(String productId) throws Exception {
		JSONArray rows = call("api/study/UserCourseList", "pageIndex=1&pageSize=50").getJSONObject("data").getJSONArray("SearchList");
		Course course = new Course();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			if (r.getString("CourseID").equals(productId)) {
				course.setId(productId);
				course.setName(r.getString("CourseName"));
				course.setStudentCourseID(r.getString("StudentCourseID"));
				course.setCourseType(r.getInt("CourseType"));
				course.setStudyStatus(r.getInt("StudyStatus"));
			}
		}
		final CourseStudyAty hub = launch(CourseStudyAty.class, new Intent(app, CourseStudyAty.class).putExtra("course", course));
		assertTrue(waitFor(() -> list(hub, R.id.listResource).getCount() > 0));
		return hub;
	}

	/** Taps a row of a list and opens the screen it starts. */
	protected <T extends Activity> T tapRow(Activity a, int listId, int position, Class<T> next) {
		ListView list = list(a, listId);
		list.performItemClick(list.getChildAt(position), position, position);
		return follow(next);
	}

	/** The message of the last toast the app showed (WindowHelper puts it in txToastMsg). */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.txToastMsg)).getText().toString();
	}

	protected static ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	protected JSONObject call(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18480/" + path).openConnection();
		c.setDoOutput(true);
		if (token != null) {
			c.setRequestProperty("token", token);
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
		return new JSONObject(buf.toString("UTF-8"));
	}
}
