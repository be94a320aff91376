/*
 * Drives the trial-course shelf and the trial video screen under Robolectric. The first test
 * writes three PNG images named "title_id.png" into a per-user folder and opens the shelf from the
 * desk. It then plays one trial through the charge dialog, checks that an ended entry comes back
 * by position and loses its image, and removes another entry in delete mode. The second test
 * starts the video screen directly and checks that a login dialog appears between 9 and 10.5
 * seconds. Grid entries are found by their displayed title through position and item.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.trial.ExpIndexAty;
import cn.com.obdarix.meos.ui.act.trial.ExpVideoStu;

/** The shelf of tried courses and the trial video, from the shelf and for a guest. */
public class TrialShelfTest extends DesktopTestBase {

	/**
	 * The tests compare the VideoView's URI string with this address.
	 */
	private static final String TRIAL = "http://127.0.0.1:18480/files/video/sample.mp4";

	@Test
	public void shelfPlaysATrialDropsAnEndedOneAndDeletesInDeleteMode() throws Exception {
		String user = newUser("3001");
		MyCoursesAty desk = logIn(user, 1);
		File dir = new File(Environment.getExternalStorageDirectory(), "open_news/pic/" + user);
		File english = shelve(dir, "English Speaking Basics_3001.png");
		shelve(dir, "Algebra Drills_3006.png");
		shelve(dir, "Live Algebra Class_3003.png");
		tapDown(desk, desk.findViewById(R.id.button_02));
		// The shelf is built from the intent the desk started, so it gets whatever extras the desk
		// put on it.
		ActivityController<ExpIndexAty> shelf = Robolectric.buildActivity(ExpIndexAty.class, nextStarted(ExpIndexAty.class)).setup();
		ExpIndexAty index = shelf.get();
		GridView grid = (GridView) index.findViewById(R.id.trial_ceter_grid);
		idle();
		// One entry for each image written above.
		assertEquals(3, grid.getAdapter().getCount());

		tap(index, item(grid, "English Speaking Basics"));
		AlertDialog charge = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) charge.findViewById(R.id.chkIsRemindCharge)).setChecked(true);
		charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent play = nextStarted(ExpVideoStu.class);
		assertEquals("3001", play.getStringExtra("vpathId"));
		// The shelf is paused and stopped while the video runs, then restarted, so that returning
		// to it runs the same lifecycle steps.
		shelf.pause().stop();
		ActivityController<ExpVideoStu> video = Robolectric.buildActivity(ExpVideoStu.class, play).setup();
		final VideoView view = (VideoView) video.get().findViewById(R.id.trial_videoview);
		// Waits until the trial address is set, instead of asserting it straight after setup.
		assertTrue(waitFor(() -> TRIAL.equals(shadowOf(view).getVideoURIString())));
		video.pause().stop().destroy();
		shelf.restart().start().resume();

		// a course without a trial any more, not the first on the shelf, is dropped from the shelf
		hold(300);
		// The ended entry must not be at position 0. If "Algebra Drills" sits at 1, it is chosen
		// and "Live Algebra Class" is kept; if it sits at 0, the other Algebra entry is chosen.
		String ended = position(grid, "Algebra Drills") > 0 ? "Algebra Drills" : "Live Algebra Class";
		String kept = ended.equals("Algebra Drills") ? "Live Algebra Class" : "Algebra Drills";
		// The ids match the ones given to shelve: 3006 for the "Algebra" title, 3003 for the
		// other.
		File endedFile = new File(dir, ended + (ended.startsWith("Algebra") ? "_3006.png" : "_3003.png"));
		File keptFile = new File(dir, kept + (kept.startsWith("Algebra") ? "_3006.png" : "_3003.png"));
		int position = position(grid, ended);
		tap(index, item(grid, ended));
		launch(ExpVideoStu.class, nextStarted(ExpVideoStu.class));
		Intent back = nextStarted(ExpIndexAty.class);
		// The default of -1 makes a missing "position" extra fail the assertion.
		assertEquals(position, back.getIntExtra("position", -1));
		// The intent goes to the running shelf, so the same grid is checked afterwards.
		shelf.newIntent(back);
		assertEquals(2, grid.getAdapter().getCount());
		assertFalse(endedFile.exists());
		assertTrue(english.exists() && keptFile.exists());

		hold(300);
		View keptItem = item(grid, kept);
		// A long press followed by a release puts the entry into delete mode; the hold lets the
		// grid redraw before its kill button is read.
		longPress(index, keptItem);
		up(index, keptItem);
		hold(300);
		View kill = item(grid, kept).findViewById(R.id.kill);
		assertEquals(View.VISIBLE, kill.getVisibility());
		kill.performClick();
		// Confirms the deletion in the dialog that the kill button opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertFalse(keptFile.exists());
		// After back, the remaining entry's kill button must be hidden.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		hold(300);
		assertEquals(View.GONE, item(grid, "English Speaking Basics").findViewById(R.id.kill).getVisibility());
	}

	@Test
	public void guestWatchingATrialIsAskedToLogInAfterTenSeconds() throws Exception {
		Intent intent = new Intent(app, ExpVideoStu.class).putExtra("from", 2).putExtra("isLog", 1)
				.putExtra("freeTrialUrl", TRIAL).putExtra("videoName", "English Speaking Basics");
		ExpVideoStu video = launch(ExpVideoStu.class, intent);
		VideoView view = (VideoView) video.findViewById(R.id.trial_videoview);
		assertEquals(TRIAL, shadowOf(view).getVideoURIString());
		// The screen's prepared listener is called directly, with a null player, as playback would
		// call it.
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		idle();
		// No dialog is showing at 9 s, and one is showing after 10.5 s, which brackets the ten
		// seconds in the test name.
		hold(9000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		hold(1500);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(login.isShowing());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The next started activity is expected to be the login screen.
		nextStarted(LoginAty.class);
	}

	/**
	 * Creates the folder if it is missing and writes an 8x8 PNG under the given name. The file is
	 * returned so the test can check later whether it was deleted.
	 */
	private static File shelve(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** The shelf entry shown with this title, found through the shelf's own list. */
	private static int position(GridView grid, String title) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// With a null convertView a fresh view is built for each entry, so titles can be read
			// whether or not the entry is laid out.
			View v = grid.getAdapter().getView(i, null, grid);
			if (title.equals(((TextView) v.findViewById(R.id.title)).getText().toString())) {
				return i;
			}
		}
		// Fails the test when no entry carries the title.
		throw new AssertionError("no " + title);
	}

	private static View item(GridView grid, String title) {
		// Turns the adapter position into a child index by subtracting the first visible position.
		// getChildAt gives null for an entry that is not on screen.
		return grid.getChildAt(position(grid, title) - grid.getFirstVisiblePosition());
	}
}
