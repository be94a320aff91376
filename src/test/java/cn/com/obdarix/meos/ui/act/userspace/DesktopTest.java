/*
 * Robolectric tests of the course desktop: each test registers a new user through the API with one
 * or more free products, logs in on the login screen, and waits for the expected number of icons.
 * Icons are then driven with synthetic MotionEvents from DesktopTestBase, which share one down
 * time across a gesture and idle the main looper after every event. Results are checked on the
 * views, in the local DBUtils database and in the server's course list. reload opens the desktop
 * again from its bottom button, so a test can prove that a layout change was persisted.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.ui.act.apps.AccountAty;
import cn.com.obdarix.meos.ui.act.apps.MoreAppAty;
import cn.com.obdarix.meos.ui.act.apps.OMCourseRestoreAty;
import cn.com.obdarix.meos.ui.view.CellLayout;
import cn.com.obdarix.meos.ui.view.IconView;
import cn.com.obdarix.meos.ui.view.MScreenIndicator;
import cn.com.obdarix.meos.ui.view.Workspace;
import cn.com.obdarix.meos.util.DBUtils;

/** The course desktop against the stand-in server, driven by touches as a user gives them. */
public class DesktopTest extends DesktopTestBase {

	@Test
	public void desktopShowsCoursesAndATapOpensTheCourseMarkedStudied() throws Exception {
		MyCoursesAty desk = logIn(newUser("3001", "3003"), 2);
		Workspace ws = (Workspace) desk.findViewById(R.id.workspace3);
		// The workspace is built with four screens, and the indicator must report the same number.
		assertEquals(4, ws.getChildCount());
		assertEquals(4, ((MScreenIndicator) desk.findViewById(R.id.myscreen_indicator3)).getScreenNum());
		assertNotNull(desk.findViewById(R.id.footButton));
		tap(desk, desk.findViewById(R.id.userInfoImg));
		nextStarted(AccountAty.class);
		IconView self = icon(desk, "English Speaking Basics");
		assertEquals("Englis..", self.getText()); // a long name is cut to the title's 8 characters
		// The course has not been studied yet; opening it sets StudyStatus to 1 on the server,
		// which happens asynchronously, hence the waitFor.
		assertEquals(0, ((CourseInfo) self.getTag()).course.getStudyStatus());

		tap(desk, self);
		Intent study = nextStarted(CourseStudyAty.class);
		assertEquals("English Speaking Basics", ((Course) study.getSerializableExtra("course")).getName());
		assertTrue(waitFor(() -> status("3001") == 1));

		float[] c = center(ws);
		// The swipe starts a third of the width right of centre, and four moves of a sixth each
		// bring it to a third left of centre, two thirds of a width in all. That flips to screen
		// 1, scrolled by exactly one width.
		touch(desk, MotionEvent.ACTION_DOWN, c[0] + ws.getWidth() / 3f, c[1]);
		for (int i = 1; i <= 4; i++) {
			hold(20);
			touch(desk, MotionEvent.ACTION_MOVE, c[0] + ws.getWidth() / 3f - i * ws.getWidth() / 6f, c[1]);
		}
		touch(desk, MotionEvent.ACTION_UP, c[0] - ws.getWidth() / 3f, c[1]);
		assertEquals(1, ws.getCurrentScreen());
		assertEquals(ws.getWidth(), ws.getScrollX());
	}

	@Test
	public void longPressShakesIconsAndAConfirmedDeleteRemovesTheCourseOnTheServer() throws Exception {
		MyCoursesAty desk = logIn(newUser("3001", "3003"), 2);
		IconView live = icon(desk, "Live Algebra Class");
		IconView self = icon(desk, "English Speaking Basics");
		// A long press released on the same icon enters shake mode and shows the delete badge on
		// every course icon.
		longPress(desk, self);
		up(desk, self);
		Workspace ws = (Workspace) desk.findViewById(R.id.workspace3);
		assertEquals(100001, ws.getShakeState());
		assertEquals(View.VISIBLE, live.findViewById(R.id.kill).getVisibility());

		live.findViewById(R.id.kill).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming the dialog removes the icon locally at once and deletes course 3003 on the
		// server later.
		confirm.findViewById(R.id.btnOk).performClick();
		idle();
		assertEquals(1, screen(desk, 0).getChildCount());
		assertTrue(waitFor(() -> !serverCourses().contains("3003")));

		// The back key ends shake mode and hides the badges; a null event is enough for this
		// handler.
		desk.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(100003, ws.getShakeState());
		assertEquals(View.GONE, self.findViewById(R.id.kill).getVisibility());
	}

	@Test
	public void dragReordersAndMovesToAnotherScreenAndTheLayoutSurvivesAReload() throws Exception {
		MyCoursesAty desk = logIn(newUser("3001", "3003"), 2);
		IconView self = icon(desk, "English Speaking Basics");
		IconView live = icon(desk, "Live Algebra Class");
		assertEquals(0, screen(desk, 0).indexOfChild(self));

		longPress(desk, live);
		float[] c = center(self);
		// Resting 4 px inside the left edge of the target icon makes the dragged icon take its
		// place, so the two icons swap order.
		moveAndRest(desk, c[0] - self.getWidth() / 2f + 4, c[1]);
		up(desk, self);
		assertEquals(0, screen(desk, 0).indexOfChild(live));
		assertEquals(1, screen(desk, 0).indexOfChild(self));

		longPress(desk, self);
		View layer = desk.findViewById(R.id.drag_layer4);
		// The finger moves to 3 px short of twice the drag layer's centre x (its right edge when
		// the layer starts at x 0), and resting there 800 ms flips to screen 1.
		touch(desk, MotionEvent.ACTION_MOVE, center(layer)[0] * 2 - 3, c[1]);
		hold(800);
		assertEquals(1, ((Workspace) desk.findViewById(R.id.workspace3)).getCurrentScreen());
		c = center(desk.findViewById(R.id.workspace3));
		touch(desk, MotionEvent.ACTION_MOVE, c[0], c[1]);
		touch(desk, MotionEvent.ACTION_UP, c[0], c[1]);
		assertEquals(self, screen(desk, 1).getChildAt(0));

		// The reloaded desktop must show the same two icons, each on the screen it was dropped on.
		MyCoursesAty again = reload(desk, 2);
		assertEquals("Live Algebra Class", name(screen(again, 0).getChildAt(0)));
		assertEquals("English Speaking Basics", name(screen(again, 1).getChildAt(0)));
	}

	@Test
	public void dropOnAnIconMakesAFolderThatIsRenamedEmptiedByDragAndKeptOnReload() throws Exception {
		MyCoursesAty desk = logIn(newUser("3001", "3003"), 2);
		IconView self = icon(desk, "English Speaking Basics");
		IconView live = icon(desk, "Live Algebra Class");
		longPress(desk, live);
		float[] c = center(self);
		moveAndRest(desk, c[0], c[1]);
		// Releasing 1 px from where the finger rested on the other icon's centre merges the two
		// icons into a folder of itemType 0, which opens its layer with both courses.
		touch(desk, MotionEvent.ACTION_UP, c[0] + 1, c[1]);

		IconView folder = (IconView) screen(desk, 0).getChildAt(0);
		CourseInfo info = (CourseInfo) folder.getTag();
		assertEquals(0, info.itemType);
		assertEquals(1, screen(desk, 0).getChildCount());
		assertEquals(View.VISIBLE, desk.findViewById(R.id.layerLinear).getVisibility());
		CellLayout inside = (CellLayout) desk.findViewById(R.id.cell);
		assertEquals(2, inside.getChildCount());
		// The folder's membership is also written to the database under the folder's id.
		assertEquals(2, DBUtils.getInstance(desk).queryFolderChildInfo(info.id).size());

		((EditText) desk.findViewById(R.id.folderName)).setText("Langs");
		desk.findViewById(R.id.updateFolderSubmit).performClick();
		assertEquals("Langs", folder.getText());

		View child = inside.getChildAt(0);
		String childName = name(child);
		longPress(desk, child);
		// The child is dropped two folder widths right of the folder, outside it; after 1500 ms it
		// is back on screen 0 at index 1, and the folder keeps one child and closes.
		float x = center(folder)[0] + 2 * folder.getWidth();
		float y = center(folder)[1];
		touch(desk, MotionEvent.ACTION_MOVE, x, y);
		touch(desk, MotionEvent.ACTION_UP, x, y);
		hold(1500);
		assertEquals(2, screen(desk, 0).getChildCount());
		assertEquals(childName, name(screen(desk, 0).getChildAt(1)));
		assertEquals(1, DBUtils.getInstance(desk).queryFolderChildInfo(info.id).size());
		assertEquals(View.GONE, desk.findViewById(R.id.layerLinear).getVisibility());

		MyCoursesAty again = reload(desk, 2);
		assertEquals("Langs", name(screen(again, 0).getChildAt(0)));
		assertEquals(childName, name(screen(again, 0).getChildAt(1)));
	}

	@Test
	public void toolDraggedFromMoreAppsBecomesADesktopShortcutThatOpensTheTool() throws Exception {
		MyCoursesAty desk = logIn(newUser("3001", "3003"), 2);
		// The bottom bar reacts on touch down, so the plain tap with its pauses is not used here.
		tapDown(desk, desk.findViewById(R.id.button_04));
		MoreAppAty more = follow(MoreAppAty.class);
		// Entry 6 of the app list is the tool whose desktop shortcut later opens
		// OMCourseRestoreAty.
		String restore = more.getResources().getStringArray(R.array.moreapp_list)[6];
		GridView grid = (GridView) more.findViewById(R.id.more_apps);
		longPress(more, grid.getChildAt(6));
		hold(100);
		View target = more.findViewById(R.id.moveAppView);
		assertEquals(View.VISIBLE, target.getVisibility());
		float[] c = center(target);
		touch(more, MotionEvent.ACTION_MOVE, c[0], c[1]);
		// Dropping the grid item on the move target hides the target and restarts the desktop with
		// the tool's name as appName.
		touch(more, MotionEvent.ACTION_UP, c[0], c[1]);
		assertEquals(View.GONE, target.getVisibility());
		Intent add = nextStarted(MyCoursesAty.class);
		assertEquals(restore, add.getStringExtra("appName"));

		final MyCoursesAty withApp = launch(MyCoursesAty.class, add);
		assertTrue(waitFor(() -> countIcons(withApp) == 3));
		IconView app = icon(withApp, restore);
		// A tool shortcut is stored with itemType 2, unlike course icons.
		assertEquals(2, ((CourseInfo) app.getTag()).itemType);
		tap(withApp, app);
		nextStarted(OMCourseRestoreAty.class);
		// The shortcut survives a reload as the third icon on screen 0.
		assertEquals(restore, name(screen(reload(withApp, 3), 0).getChildAt(2)));
	}

	@Test
	public void downloadShortcutShowsUnfinishedDownloadsAndFollowsNewOnes() throws Exception {
		String user = newUser("3001");
		MyCoursesAty desk = logIn(user, 1);
		String userId = app.currentUser.getId();
		DBUtils db = DBUtils.getInstance(desk);
		// Three records with second status 1, 2 and 3 are added, and the badge counts two of them.
		db.addDownloadFile(download(userId, 1));
		db.addDownloadFile(download(userId, 2));
		db.addDownloadFile(download(userId, 3));
		// Entry 9 of the app list is the downloads tool, added as the drag in the previous test
		// would add it.
		String downloads = desk.getResources().getStringArray(R.array.moreapp_list)[9];
		Intent add = new Intent(app, MyCoursesAty.class).putExtra("appName", downloads);
		final MyCoursesAty withApp = launch(MyCoursesAty.class, add);
		assertTrue(waitFor(() -> countIcons(withApp) == 2));
		TextView badge = (TextView) icon(withApp, downloads).findViewById(R.id.moreAppTip);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		db.addDownloadFile(download(userId, 1));
		// A further record with status 1 plus the success broadcast, sent with the app's
		// permission, makes the badge recount to 3.
		app.sendBroadcast(new Intent("cn.com.obdarix.meos.logic.thread.success"), MyApp.BROADCAST_PERMISSION);
		idle();
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void deletedCourseIsRestoredIntoMyCourses() throws Exception {
		String user = newUser("3001", "3003");
		// Course 3003 is deleted through the API before login, so the desktop starts with one icon
		// and the restore list with one row.
		call("api/study/DeleteStudentCourse", "studentCourseID=" + course(token, "3003").getStudentCourseID(), token);
		logIn(user, 1);
		final OMCourseRestoreAty restore = launch(OMCourseRestoreAty.class, null);
		final ListView list = (ListView) restore.findViewById(R.id.course_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1));
		assertEquals("Live Algebra Class", ((TextView) list.getChildAt(0).findViewById(R.id.courseName)).getText().toString());
		list.getChildAt(0).findViewById(R.id.restoreBtn).performClick();
		// Restoring the course finishes the list and starts the desktop again, which now shows
		// both courses.
		assertTrue(waitFor(() -> restore.isFinishing()));
		final MyCoursesAty desk = follow(MyCoursesAty.class);
		assertTrue(waitFor(() -> countIcons(desk) == 2));
		assertNotNull(icon(desk, "Live Algebra Class"));
	}
}
