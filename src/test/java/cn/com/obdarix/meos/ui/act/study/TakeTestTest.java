/*
 * Runs section tests in TakeTestAty opened from course 3001's hub, where resource row 4 is a timed
 * test and row 2 a placement test. A test presses begin, answers by clicking controls by id, moves
 * with nextBtn, and saves or submits through confirm. Time passes by idling the main looper for a
 * set duration, so the countdown, the time-out and the saved time run without real waiting. The
 * server's record of time used is read back through usedSeconds.
 */
package cn.com.obdarix.meos.ui.act.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import cn.com.obdarix.meos.R;

/** Section tests: cover page, timed questions, save, submit, time-out and the attempt limit. */
public class TakeTestTest extends StudyTestBase {

	/**
	 * Saves a half-done test, resumes it with its answer still checked, and checks that leaving
	 * the screen saves exactly the time used. It then answers one more question and submits for a
	 * score of 30.0 with no time-out notice, where the single answer in the time-out test scores
	 * 15.0.
	 */
	@Test
	public void aSavedTestContinuesWithItsAnswersAndTheSubmissionIsScored() throws Exception {
		newUser("3001");
		final TakeTestAty test = tapRow(hub("3001"), R.id.listResource, 4, TakeTestAty.class);
		begin(test);
		assertTrue(text(test, R.id.remainedTimeTv).contains("30:00"));
		test.findViewById(92102).performClick();
		// The looper advances 65 seconds so the saved attempt has used time on the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		test.findViewById(R.id.saveBtn).performClick();
		confirm(test);
		assertTrue(waitFor(() -> test.getString(R.string.test_save_promt).equals(toast())));
		// After saving, the cover page returns, which is why begin is pressed again.
		assertTrue(waitFor(() -> test.findViewById(R.id.testPromt2Text) != null));

		begin(test);
		assertTrue(((RadioButton) test.findViewById(92102)).isChecked());
		int saved = usedSeconds(test);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		test.onPause(); // leaving the screen saves the time used so far
		// The test waits until the server value changes, then requires exactly 10 more seconds,
		// which matches the looper advance since the last begin.
		assertTrue(waitFor(() -> usedSeconds(test) != saved));
		assertEquals(saved + 10, usedSeconds(test));
		test.onResume();
		// Three presses of nextBtn move from question 1 to question 4; the loop below makes three
		// more to reach the last of seven.
		for (int i = 1; i < 4; i++) {
			test.findViewById(R.id.nextBtn).performClick();
		}
		test.findViewById(92401).performClick();
		for (int i = 4; i < 7; i++) {
			test.findViewById(R.id.nextBtn).performClick();
		}
		test.findViewById(R.id.submitBtn).performClick();
		confirm(test);
		assertTrue(waitFor(() -> test.findViewById(R.id.lastScoreText) != null));
		assertEquals("30.0" + test.getString(R.string.score_unit), text(test, R.id.lastScoreText));
		assertEquals(View.GONE, test.findViewById(R.id.timeoutPromtText).getVisibility());
	}

	/**
	 * Advancing the looper 31 minutes passes the 30-minute limit, so the test submits itself with
	 * its one answer for 15.0 and the time-out notice visible. Starting again and submitting is
	 * then refused as over the allowed attempts.
	 */
	@Test
	public void runningOutOfTimeSubmitsAndUsedUpAttemptsAreRefused() throws Exception {
		newUser("3001");
		final TakeTestAty test = tapRow(hub("3001"), R.id.listResource, 4, TakeTestAty.class);
		begin(test);
		test.findViewById(92102).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		assertTrue(waitFor(() -> test.findViewById(R.id.lastScoreText) != null));
		assertEquals(View.VISIBLE, test.findViewById(R.id.timeoutPromtText).getVisibility());
		assertEquals("15.0" + test.getString(R.string.score_unit), text(test, R.id.lastScoreText));

		begin(test);
		for (int i = 1; i < 7; i++) {
			test.findViewById(R.id.nextBtn).performClick();
		}
		test.findViewById(R.id.submitBtn).performClick();
		confirm(test);
		assertTrue(waitFor(() -> test.getString(R.string.str_study_course_overexamtimes).equals(toast())));
	}

	/**
	 * Answers one of the placement test's three questions and submits for 0.0, which offers result
	 * review and study. In review the items flipper shows child 1, the key option is marked with
	 * answer_background and is not clickable, the picked option stays checked and save is hidden.
	 */
	@Test
	public void aFinishedPlacementTestShowsItsKeyAndOffersTheUnits() throws Exception {
		newUser("3001");
		final TakeTestAty test = tapRow(hub("3001"), R.id.listResource, 2, TakeTestAty.class);
		begin(test);
		test.findViewById(91102).performClick();
		test.findViewById(R.id.nextBtn).performClick();
		test.findViewById(R.id.nextBtn).performClick();
		test.findViewById(R.id.submitBtn).performClick();
		confirm(test);
		assertTrue(waitFor(() -> test.findViewById(R.id.viewResultBtn).getVisibility() == View.VISIBLE));
		assertEquals("0.0" + test.getString(R.string.score_unit), text(test, R.id.lastScoreText));
		assertEquals(View.VISIBLE, test.findViewById(R.id.beginStudyBtn).getVisibility());

		test.findViewById(R.id.viewResultBtn).performClick();
		assertEquals(1, ((ViewFlipper) test.findViewById(R.id.items)).getDisplayedChild());
		RadioButton key = (RadioButton) test.findViewById(91101);
		assertEquals(R.drawable.answer_background, shadowOf(key.getBackground()).getCreatedFromResId());
		assertTrue(((RadioButton) test.findViewById(91102)).isChecked());
		assertEquals(false, key.isClickable());
		assertEquals(View.GONE, test.findViewById(R.id.saveBtn).getVisibility());
	}

	/** The seconds of the open paper the server counts as used. */
	private int usedSeconds(TakeTestAty test) throws Exception {
		// Type=2 with the stuCourseID extra of the screen asks for this section's info;
		// UseLongExamination holds the seconds.
		return call("api/study/TestSectionInfo", "studentCourseID=" + test.getIntent().getStringExtra("stuCourseID") + "&Type=2", token)
				.getJSONObject("data").getInt("UseLongExamination");
	}

	private void begin(final TakeTestAty test) {
		// beginTestBtn only shows once the cover page has loaded, so the test waits before
		// clicking.
		assertTrue(waitFor(() -> test.findViewById(R.id.beginTestBtn).getVisibility() == View.VISIBLE));
		test.findViewById(R.id.beginTestBtn).performClick();
		idle();
	}

	/** Confirms the dialog; the screen loses the window focus while it shows and gets it back after. */
	private void confirm(TakeTestAty test) {
		test.onWindowFocusChanged(false);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		test.onWindowFocusChanged(true);
		// idle lets the work posted by the confirmation run before the caller starts waiting.
		idle();
	}
}
