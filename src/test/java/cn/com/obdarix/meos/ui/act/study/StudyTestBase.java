package cn.com.obdarix.meos.ui.act.study;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.com.obdarix.meos.AppTestBase;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;

/** Study screens from the study hub (CourseStudyAty) of a logged-in user, against the stand-in server. */
public abstract class StudyTestBase extends AppTestBase {
	protected String token;

	/** A new user owning the given (free) products, logged in on the login screen. */
	protected void newUser(String... products) throws Exception {
		String name = unique("stu");
		token = call("api/User/Register", "username=" + name + "&password=secret1", token).getJSONObject("data").getString("Token");
		for (String p : products) {
			call("api/Order/CreateOrder", "ProductList=" + p + ":1", token);
		}
		logIn(name, "secret1");
	}

	protected void logIn(String name, String password) throws Exception {
		token = call("api/User/Login", "username=" + name + "&password=" + password, token).getJSONObject("data").getString("Token");
		logInOnScreen(name, password);
		shadowOf(app).clearNextStartedActivities();
	}

	/** The study hub of the user's course, as My Courses opens it. */
	protected CourseStudyAty hub(String productId) throws Exception {
		final CourseStudyAty hub = launch(CourseStudyAty.class, new Intent(app, CourseStudyAty.class).putExtra("course", course(token, productId)));
		assertTrue(waitFor(() -> list(hub, R.id.listResource).getCount() > 0));
		return hub;
	}

	/** A resource of the user's course as the server reports it in the course's sections. */
	protected JSONObject resource(String studentCourse, String id) throws Exception {
		JSONArray sections = call("api/study/GetStudyCourseInfo", "studentCourseID=" + studentCourse, token)
				.getJSONObject("data").getJSONArray("Sections");
		for (int i = 0; i < sections.length(); i++) {
			JSONArray res = sections.getJSONObject(i).getJSONArray("Resouces");
			for (int j = 0; j < res.length(); j++) {
				if (res.getJSONObject(j).getString("ID").equals(id)) {
					return res.getJSONObject(j);
				}
			}
		}
		throw new AssertionError("no resource " + id);
	}

	/** Taps a row of a list and opens the screen it starts. */
	protected <T extends Activity> T tapRow(Activity a, int listId, int position, Class<T> next) {
		ListView list = list(a, listId);
		list.performItemClick(list.getChildAt(position), position, position);
		return follow(next);
	}

	protected static ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}
}
