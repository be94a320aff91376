/*
 * Reads units of self-study course 3001 page by page in CUnitItemAty and answers the practice
 * questions on them. One test pages through unit 1 and checks the unit list marks it finished. The
 * others start from questionPage on page 3 and grade answers through AnswerFeedbackDialog, whose
 * HTML and audio are read from shadows. Answer and finish controls are found by fixed numeric ids.
 * A question card is located by climbing the parents of an answer until one holds the finish
 * control.
 */
package cn.com.obdarix.meos.ui.act.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;
import cn.com.obdarix.meos.ui.view.AnswerFeedbackDialog;
import cn.com.obdarix.meos.ui.view.ButtonsView;
import cn.com.obdarix.meos.ui.view.ReVideoView;

/** Units of a self-study course read page by page, and the practice questions on them. */
public class UnitStudyTest extends StudyTestBase {

	/**
	 * The unit has four pages. Page 2 carries a video, and after page 4 the unit list shows the
	 * unit finished.
	 */
	@Test
	public void readingEveryPageOfAUnitMarksItDone() throws Exception {
		newUser("3001");
		CourseStudyAty hub = hub("3001");
		final CourseUnitListAty units = tapRow(hub, R.id.listResource, 3, CourseUnitListAty.class);
		assertTrue(waitFor(() -> list(units, R.id.listChapter).getCount() == 2));
		final CUnitItemAty unit = tapRow(units, R.id.listChapter, 0, CUnitItemAty.class);
		// Non-digits are stripped so only the page total is compared, whatever label text
		// surrounds it.
		assertTrue(waitFor(() -> "4".equals(text(unit, R.id.cuiRText).replaceAll("\\D", ""))));
		unit.findViewById(R.id.cuiNextBtn).performClick();
		idle();
		ReVideoView video = CUnitItemAty.mVideoView;
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/files/video/sample.mp4"));
		// The test pauses the video and fires onPrepared itself; isPlaying afterwards shows that
		// the prepared listener starts playback.
		video.pause();
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		idle();
		assertTrue(video.isPlaying());
		// Two more presses move from page 2 to page 4, after which the current-page label reads 4.
		for (int page = 3; page <= 4; page++) {
			unit.findViewById(R.id.cuiNextBtn).performClick();
			idle();
		}
		assertEquals("4", text(unit, R.id.cuiLText).replaceAll("\\D", ""));

		// A new unit list is launched from the old intent so the status icons are loaded again.
		final CourseUnitListAty again = launch(CourseUnitListAty.class, units.getIntent());
		assertTrue(waitFor(() -> list(again, R.id.listChapter).getCount() == 2));
		ImageView status = (ImageView) list(again, R.id.listChapter).getChildAt(0).findViewById(R.id.imgStatus);
		assertEquals(R.drawable.img_study_unit_f, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Picking the right single-choice answer shows the finish control. Its feedback carries an
	 * audio button, and playing it shows the player and runs mediaPlayerFeedback, which closing
	 * the dialog sets to null.
	 */
	@Test
	public void finishingAPracticeQuestionGradesItAndPlaysTheFeedbackAudio() throws Exception {
		CUnitItemAty unit = questionPage();
		unit.findViewById(70401).performClick();
		View finish = card(unit, 70401).findViewById(FINISH);
		assertEquals(View.VISIBLE, finish.getVisibility());
		finish.performClick();
		Dialog feedback = feedback();
		assertEquals("<p>Right: we say good morning before noon.</p>", html(feedback, R.id.webFeedbackContext));

		String audio = "http://127.0.0.1:18480/files/audio/listening.wav";
		// The feedback audio URL gets a 3000 ms media info so ShadowMediaPlayer can prepare and
		// play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
		feedback.findViewById(R.id.btnFeedbackPlayMp3).performClick();
		idle();
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.playerFeedback).findViewById(R.id.audioPalyerLay).getVisibility());
		assertTrue(unit.mediaPlayerFeedback.isPlaying());
		feedback.findViewById(R.id.btnClose).performClick();
		assertEquals(null, unit.mediaPlayerFeedback);
	}

	/**
	 * A wrong true/false pick gets feedback beginning with "Not quite" and no audio button, and
	 * the other option is marked with answer_background as the right one.
	 */
	@Test
	public void aWrongTrueFalseAnswerGetsTheWrongFeedbackAndTheRightOptionMarked() throws Exception {
		CUnitItemAty unit = questionPage();
		unit.findViewById(70501).performClick();
		card(unit, 70501).findViewById(FINISH).performClick();
		Dialog feedback = feedback();
		assertTrue(html(feedback, R.id.webFeedbackContext).startsWith("<p>Not quite."));
		assertEquals(View.GONE, feedback.findViewById(R.id.btnFeedbackPlayMp3).getVisibility());
		assertEquals(R.drawable.answer_background,
				shadowOf(unit.findViewById(70502).getBackground()).getCreatedFromResId());
	}

	/**
	 * Page 4 has a two-pick choice question and a two-blank fill-in. Page 5 is a three-pair
	 * matching question, and page 6 has four two-way items. Each question answered right must get
	 * feedback starting with "Correct".
	 */
	@Test
	public void rightAnswersToTheOtherKindsAreGradedRight() throws Exception {
		CUnitItemAty unit = questionPage();
		unit.findViewById(R.id.cuiNextBtn).performClick();
		idle();
		unit.findViewById(70601).performClick();
		unit.findViewById(70602).performClick();
		assertRight(unit, 70601);
		// The answer row holds two children, one per blank in the title shown below.
		assertEquals(2, ((ViewGroup) unit.findViewById(70701).getParent().getParent()).getChildCount());
		WebView fillIn = (WebView) ((View) unit.findViewById(70701).getParent().getParent().getParent()).findViewById(CoursePageUtil.Q_TITLE);
		assertEquals("<p>Nice to ___1___ you. How ___2___ you?</p>", shadowOf(fillIn).getLastLoadDataWithBaseURL().data);

		unit.findViewById(R.id.cuiNextBtn).performClick();
		final CUnitItemAty unit2 = unit;
		// The matching page is awaited because its controls appear only once the page has loaded.
		assertTrue(waitFor(() -> unit2.findViewById(70901) != null));
		int[][] pairs = { { 70901, 70904 }, { 70902, 70905 }, { 70903, 70906 } };
		pair(unit, pairs);
		// a touch on a pair in the answer panel undoes it; with none left the finish button goes
		ButtonsView panel = (ButtonsView) CoursePageUtil.layoutAnswers.findViewById(-1627062263);
		for (int row = 0; row < 3; row++) {
			// Row n of the panel is hit at y = 1 + n × panel.unit, so row 2 is touched at 1 + 2 ×
			// unit; three touches undo all three pairs.
			panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1 + row * panel.unit, 0));
		}
		assertEquals(View.GONE, card(unit, 70901).findViewById(FINISH).getVisibility());
		pair(unit, pairs);
		assertRight(unit, 70901);

		unit.findViewById(R.id.cuiNextBtn).performClick();
		idle();
		// For each item the third button of its row is clicked first, then button 0 or 1 as paired
		// with it.
		for (int[] pick : new int[][] { { 71001, 0 }, { 71002, 1 }, { 71003, 0 }, { 71004, 1 } }) {
			ViewGroup buttons = (ViewGroup) ((ViewGroup) unit.findViewById(-1627062265 + pick[0]).getParent().getParent()).getChildAt(1);
			buttons.getChildAt(2).performClick();
			buttons.getChildAt(pick[1]).performClick();
		}
		assertRight(unit, -1627062265 + 71001);
	}

	/**
	 * Clicks the two ends of each pair in order, first then second.
	 */
	private static void pair(CUnitItemAty unit, int[][] pairs) {
		for (int[] pair : pairs) {
			unit.findViewById(pair[0]).performClick();
			unit.findViewById(pair[1]).performClick();
		}
	}

	/**
	 * Finishes the card holding answerId and requires feedback starting with "Correct", showing
	 * the HTML if not. The dialog is then closed, and ShadowDialog.reset makes the next feedback()
	 * wait for a new dialog instead of finding this one.
	 */
	private void assertRight(CUnitItemAty unit, int answerId) {
		card(unit, answerId).findViewById(FINISH).performClick();
		Dialog feedback = feedback();
		assertTrue(html(feedback, R.id.webFeedbackContext), html(feedback, R.id.webFeedbackContext).startsWith("<p>Correct"));
		feedback.findViewById(R.id.btnClose).performClick();
		ShadowDialog.reset();
	}

	/**
	 * The id of a card's finish control; card() climbs until it finds a view holding it.
	 */
	private static final int FINISH = -1627062255;

	/** The third page of unit 1: a single-choice and a true/false question. */
	private CUnitItemAty questionPage() throws Exception {
		// The unit is opened only once its page total shows 4, then two presses of next reach page
		// 3.
		newUser("3001");
		final CourseUnitListAty units = tapRow(hub("3001"), R.id.listResource, 3, CourseUnitListAty.class);
		assertTrue(waitFor(() -> list(units, R.id.listChapter).getCount() == 2));
		final CUnitItemAty unit = tapRow(units, R.id.listChapter, 0, CUnitItemAty.class);
		assertTrue(waitFor(() -> unit.findViewById(R.id.cuiRText) != null && text(unit, R.id.cuiRText).contains("4")));
		unit.findViewById(R.id.cuiNextBtn).performClick();
		unit.findViewById(R.id.cuiNextBtn).performClick();
		idle();
		return unit;
	}

	/** The question card holding the given answer control. */
	private static View card(CUnitItemAty unit, int answerId) {
		View v = unit.findViewById(answerId);
		// The climb starts at the answer control itself and stops at the first ancestor that holds
		// the finish control.
		while (v.findViewById(FINISH) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	private Dialog feedback() {
		// Checking the type skips any other dialog, so it waits for the one shown after grading.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnswerFeedbackDialog));
		return ShadowDialog.getLatestDialog();
	}

	private static String html(Dialog d, int id) {
		// Reads the data of the last loadDataWithBaseURL call on that WebView.
		return shadowOf((WebView) d.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}
}
