/*
 * Opens the study hub for a self-study course (3001), a live course (3003) and a resource course
 * (3002), and checks what each hub lists and which screens it starts. The first two are reached by
 * tapping a new user's desktop icon; the third is opened directly for a fixed account signed in
 * through useAccount. Shown values are compared with the same fields fetched from the server API
 * using the shared token.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.study.CourseUnitListAty;
import cn.com.obdarix.meos.ui.act.study.NotesListAty;
import cn.com.obdarix.meos.ui.act.study.TakeTestAty;
import cn.com.obdarix.meos.ui.view.CourseResourceDownload;
import cn.com.obdarix.meos.ui.view.StudyProgress;

/** The study hub of each course type, opened from the desktop. */
public class StudyHubTest extends DesktopTestBase {

	@Test
	public void selfStudyCourseLeadsToItsIntroductionTestsAndUnits() throws Exception {
		MyCoursesAty desk = logIn(newUser("3001", "3003"), 2);
		tap(desk, icon(desk, "English Speaking Basics"));
		// The intent the desktop tap started is launched by hand, since Robolectric only records
		// it.
		final CourseStudyAty hub = launch(CourseStudyAty.class, nextStarted(CourseStudyAty.class));
		final ListView list = (ListView) hub.findViewById(R.id.listResource);
		// The hub lists five entries, and more than three laid-out rows are needed so that rows 2
		// and 3 can be tapped.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 && list.getChildCount() > 3));
		assertEquals(serverProgress(hub), ((StudyProgress) hub.findViewById(R.id.progressStudy)).getProgress());
		hub.sendBroadcast(new Intent("cn.com.obdarix.meos.logic.thread.start")); // a download starting elsewhere
		idle();

		tap(hub, list.getChildAt(2));
		// Row 2 opens the test screen with courseType 3, and row 3 opens the unit list.
		assertEquals(3, nextStarted(TakeTestAty.class).getIntExtra("courseType", 0));
		tap(hub, list.getChildAt(3));
		nextStarted(CourseUnitListAty.class);

		tap(hub, hub.findViewById(R.id.btnTeacherMien));
		assertEquals("About the teacher", nextStarted(CourseItemInfoAty.class).getStringExtra("iTitle"));
		tap(hub, hub.findViewById(R.id.btnCourseIntroduce));
		CourseItemInfoAty page = launch(CourseItemInfoAty.class, nextStarted(CourseItemInfoAty.class));
		assertEquals("Course introduction", ((TextView) page.findViewById(R.id.itemTitle)).getText().toString());
		assertEquals("<p>This course teaches everyday greetings and short conversations.</p>",
				shadowOf((WebView) page.findViewById(R.id.itemContent)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void liveCourseShowsItsOpeningTimesAndBookingInfo() throws Exception {
		MyCoursesAty desk = logIn(newUser("3003"), 1);
		tap(desk, icon(desk, "Live Algebra Class"));
		CourseStudyAty live = launch(CourseStudyAty.class, nextStarted(CourseStudyAty.class));
		final TextView start = (TextView) live.findViewById(R.id.course_OnLine_starttime);
		assertTrue(waitFor(() -> start.getText().length() > 0));
		JSONObject info = call("api/study/GetRealTimeCourseInfo", "studentCourseID=" + course(token, "3003").getStudentCourseID(), token)
				.getJSONObject("data");
		// The opening times are shown exactly as the server's text fields give them.
		assertEquals(info.getString("BeginOpenTime"), start.getText().toString());
		assertEquals(info.getString("EndOpenTime"), text(live, R.id.course_OnLine_endtime));
		assertEquals(live.getString(R.string.course_onLine_study), text(live, R.id.course_OnLine_type));
		assertEquals(live.getString(R.string.course_state_no_study), text(live, R.id.course_OnLine_studystate));

		tap(live, live.findViewById(R.id.order_OnLine_Btn));
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txExmsgInfo);
		assertTrue(message.getText().toString().contains(live.getString(R.string.course_online_info)));
	}

	@Test
	public void resourceCourseListsItsResourcesAndNoteShortcuts() throws Exception {
		useAccount("demo", "demo123");
		Intent open = new Intent(app, CourseStudyAty.class).putExtra("course", course(token, "3002"));
		CourseStudyAty hub = launch(CourseStudyAty.class, open);
		final ListView list = (ListView) hub.findViewById(R.id.listResource);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && list.getChildCount() > 0));
		assertTrue(list.getChildAt(0) instanceof CourseResourceDownload);
		assertEquals("Grammar handbook", ((TextView) list.getChildAt(0).findViewById(R.id.txvResourceName)).getText().toString());
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txvResourceProgress)).getText().toString().endsWith(
				hub.getString(R.string.resource_text_total) + 3 + hub.getString(R.string.resource_text_unit))); // the handbook's pages

		View notes = hub.findViewById(R.id.listNotes);
		// The note shortcuts stay hidden until the note button is tapped.
		assertEquals(View.GONE, notes.getVisibility());
		tap(hub, hub.findViewById(R.id.ibtnNoteView));
		assertEquals(View.VISIBLE, notes.getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.createAudioNotes).getVisibility());
		tap(hub, notes);
		// The notes list is opened with from set to 1.
		assertEquals(1, nextStarted(NotesListAty.class).getIntExtra("from", 0));
	}

	private int serverProgress(CourseStudyAty hub) throws Exception {
		// The course is looked up by id to get its studentCourseID, which the progress call needs.
		return call("api/study/GetStudyCourseInfo", "studentCourseID=" + course(token, "3001").getStudentCourseID(), token)
				.getJSONObject("data").getInt("LearningProgress");
	}
}
