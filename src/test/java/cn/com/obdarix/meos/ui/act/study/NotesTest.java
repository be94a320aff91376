/*
 * Exercises the note screens opened from a unit page's note menu. It covers reading, collecting
 * and replying to a seeded note; writing a note, then filtering and paging the list; and
 * recording, renaming, playing, removing and queuing audio notes for upload. Every test starts
 * from fromPage, which makes a user owning course 3001 and walks hub, unit list, first unit and
 * note menu to the chosen screen. Results of child screens are passed back by hand through
 * receiveResult on the parent's shadow. LaterCallStateShadow is installed for every test in the
 * class.
 */
package cn.com.obdarix.meos.ui.act.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obdarix.meos.LaterCallStateShadow;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.ui.act.apps.UploadManager;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.SDCardFileUtil;

/** Text and audio notes opened from a unit page. */
@Config(shadows = LaterCallStateShadow.class)
public class NotesTest extends StudyTestBase {

	/**
	 * Opens the seeded note, collects it, replies to it, reloads the note, then deletes the test's
	 * own reply. Along the way it checks the counters and that only the own reply offers deletion.
	 */
	@Test
	public void aNoteIsReadCollectedAndAnsweredAndTheOwnReplyCanBeDeleted() throws Exception {
		final NotesListAty notes = fromPage(R.id.listNotes, NotesListAty.class);
		assertTrue(waitFor(() -> list(notes, R.id.listNote).getCount() > 0));
		// The seeded note is expected as the last row. With 3 rows, seed is 2 and notescount must
		// read "3".
		int seed = list(notes, R.id.listNote).getCount() - 1;
		assertEquals(String.valueOf(seed + 1), text(notes, R.id.notescount));
		assertEquals("Pronunciation tip", ((TextView) list(notes, R.id.listNote).getChildAt(seed).findViewById(R.id.noteTitle)).getText());
		final NotesViewAty view = tapRow(notes, R.id.listNote, seed, NotesViewAty.class);
		assertTrue(waitFor(() -> list(view, R.id.listNote).getCount() == 2));
		assertEquals("Stress the first syllable of morning.", text(view, R.id.notecontent));
		// The read count is kept to compare after the reload below.
		String read = text(view, R.id.notereadernum);

		// The collect count must rise by exactly one once the success toast shows, without
		// reopening the note.
		int collected = Integer.parseInt(text(view, R.id.notecollectnum));
		view.findViewById(R.id.image_note_favorite).performClick();
		assertTrue(waitFor(() -> view.getString(R.string.collect_success).equals(toast())));
		assertEquals(String.valueOf(collected + 1), text(view, R.id.notecollectnum));

		// imageView2 starts the reply screen. nextStarted only yields the intent, so the reply
		// screen is launched with that same intent, which later lets the result be matched to the
		// request.
		view.findViewById(R.id.imageView2).performClick();
		Intent replyIntent = nextStarted(NotesResponseAty.class);
		final NotesResponseAty reply = launch(NotesResponseAty.class, replyIntent);
		((EditText) reply.findViewById(R.id.editText)).setText("Thank you, teacher");
		reply.findViewById(R.id.submit_button).performClick();
		assertTrue(waitFor(() -> reply.isFinishing()));
		// Passing the reply's result code back to the note screen is what moves the response count
		// to 2, before any reload.
		shadowOf(view).receiveResult(replyIntent, shadowOf(reply).getResultCode(), null);
		assertEquals("2", text(view, R.id.noteresponsenum));

		// Pausing and resuming reloads the note, which now lists three rows with the test's reply
		// last.
		view.onPause();
		view.onResume();
		assertTrue(waitFor(() -> list(view, R.id.listNote).getCount() == 3));
		View own = list(view, R.id.listNote).getChildAt(2).findViewById(R.id.deleteResponseBtn);
		// The earlier reply at row 1 hides its delete button; only the own reply at row 2 shows
		// one.
		assertEquals(View.GONE, list(view, R.id.listNote).getChildAt(1).findViewById(R.id.deleteResponseBtn).getVisibility());
		own.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(waitFor(() -> view.getString(R.string.discuss_delete_success).equals(toast())));
		assertEquals("1", text(view, R.id.noteresponsenum));
		assertEquals(read, text(view, R.id.notereadernum)); // the reload on resume did not count another read
	}

	/**
	 * Writes a note on the create screen and finds it listed. It then adds eight more notes
	 * through the API and checks that the own-notes filter and paging show them.
	 */
	@Test
	public void aWrittenNoteIsListedAndTheListFiltersAndPages() throws Exception {
		final NotesCreateAty create = fromPage(R.id.createNotes, NotesCreateAty.class);
		// The title field starts prefilled with the unit name and page.
		assertTrue(text(create, R.id.editText1).startsWith("Unit 1 Greetings第1页（"));
		((EditText) create.findViewById(R.id.editText2)).setText("too short");
		create.findViewById(R.id.submit_button).performClick();
		// Content like "too short" is refused, and the message appears in the screen's dialog
		// instead of the note being sent.
		assertEquals(create.getString(R.string.note_content_morethan_empty), text(create, R.id.txt_dialog_Msg));
		((EditText) create.findViewById(R.id.editText2)).setText("Say good morning before noon.");
		create.findViewById(R.id.radio1).performClick();
		create.findViewById(R.id.submit_button).performClick();
		assertTrue(waitFor(() -> create.isFinishing()));
		final NotesListAty notes = follow(NotesListAty.class);
		assertTrue(waitFor(() -> list(notes, R.id.listNote).getCount() > 1));

		// The unit id is taken from the create screen's intent so the API notes land in the same
		// unit as the one written on screen.
		String course = create.getIntent().getStringExtra("curUnitId");
		for (int i = 0; i < 8; i++) {
			call("api/study/SubmitCourseUnitNotes", "courseID=3001&unitId=" + course + "&pageId=62&title=n" + i
					+ "&content=my+own+note+number+" + i + "&permission=0&courseNoteType=1", token);
		}
		notes.findViewById(R.id.radio_button).performClick();
		AlertDialog scope = ShadowAlertDialog.getLatestAlertDialog();
		// Scope item 2 shows the user's own notes: 1 written on screen plus 8 from the API makes
		// notescount 9, while the first page holds 8 rows.
		shadowOf(scope).clickOnItem(2);
		assertTrue(waitFor(() -> list(notes, R.id.listNote).getCount() == 8 && "9".equals(text(notes, R.id.notescount))));
		// An idle scroll state makes the list fetch the next page, bringing in the ninth row.
		notes.onScrollStateChanged(list(notes, R.id.listNote), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitFor(() -> list(notes, R.id.listNote).getCount() == 9));
	}

	/**
	 * Records two notes, renames the first, plays it, removes the second, then uploads the one
	 * left. The upload must be counted in the local database, start UploadAudioService with an
	 * upload task and open UploadManager.
	 */
	@Test
	public void recordingsAreListedRenamedPlayedRemovedAndQueuedForUpload() throws Exception {
		final NotesAudioList audio = fromPage(R.id.createAudioNotes, NotesAudioList.class);
		record(audio, 1);
		record(audio, 2);
		assertEquals(2, list(audio, R.id.notesAudiolist).getCount());

		// The menu entries are 0 play, 1 rename and 2 remove.
		choose(audio, 0, 1);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("greeting");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Renaming moves the file on storage to the new name with the .amr ending.
		File renamed = new File(new SDCardFileUtil().getAudioPath(), "greeting.amr");
		assertTrue(renamed.exists());

		// ShadowMediaPlayer needs a media info registered for a data source before it can be
		// prepared. This gives the renamed path a 2000 ms duration so that play can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(renamed.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		choose(audio, 0, 0);
		idle();
		assertTrue(audio.mediaPlayer.isPlaying());
		// The play dialog is dismissed so the next menu is the latest alert dialog that choose
		// reads.
		audio.dialog.dismiss();

		// Removing the second recording leaves one row, which is the renamed one.
		choose(audio, 1, 2);
		assertEquals(1, list(audio, R.id.notesAudiolist).getCount());
		audio.findViewById(R.id.audio_submit_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.startUpload).performClick();
		// The database must count one queued upload for the current user after startUpload.
		assertEquals(1, DBUtils.getInstance(app).queryUploadAudioAccount(app.currentUser.getId()));
		Intent started;
		// Services started earlier are skipped until the upload service's intent comes up.
		while (!UploadAudioService.class.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
		}
		assertEquals("uploadTask", started.getStringExtra("tasktype"));
		nextStarted(UploadManager.class);
	}

	/** Records one audio note on the recorder screen; the file stands for what the microphone wrote. */
	private void record(NotesAudioList audio, int n) throws Exception {
		// The record button starts the recorder with a filename extra. The test writes that file
		// itself under the audio path, since no microphone runs.
		audio.findViewById(R.id.buttonrecord).performClick();
		Intent intent = nextStarted(NotesAudioAty.class);
		NotesAudioAty recorder = launch(NotesAudioAty.class, intent);
		FileOutputStream out = new FileOutputStream(new File(new SDCardFileUtil().getAudioPath(), intent.getStringExtra("filename") + ".amr"));
		// Sizes differ per call: n = 1 writes 2048 bytes and n = 2 writes 4096.
		out.write(new byte[2048 * n]);
		out.close();
		recorder.findViewById(R.id.stopButton).performClick();
		assertTrue(recorder.isFinishing());
		// The recorder's result and intent are handed to the list, which is how the new recording
		// gets listed.
		shadowOf(audio).receiveResult(intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
	}

	/** Taps a recording and picks an entry (0 play, 1 rename, 2 remove) of its menu. */
	private void choose(NotesAudioList audio, int row, int item) {
		// The item click is sent with a null view; only the position and id are given.
		list(audio, R.id.notesAudiolist).performItemClick(null, row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// idle runs the work the menu choice posted, so callers see its effect at once.
		idle();
	}

	/** Opens the first page of unit 1 of a new user's self-study course and a note screen from its note menu. */
	private <T extends Activity> T fromPage(int menuItem, Class<T> screen) throws Exception {
		// Resource row 3 of the hub is the unit list; the test waits for its two units before
		// opening the first.
		newUser("3001");
		final CourseUnitListAty units = tapRow(hub("3001"), R.id.listResource, 3, CourseUnitListAty.class);
		assertTrue(waitFor(() -> list(units, R.id.listChapter).getCount() == 2));
		final CUnitItemAty unit = tapRow(units, R.id.listChapter, 0, CUnitItemAty.class);
		// The unit body must have children before the note menu is used, so the menu acts on a
		// loaded page.
		assertTrue(waitFor(() -> ((ViewGroup) unit.findViewById(R.id.cuiItemBody)).getChildCount() > 0));
		unit.findViewById(R.id.ibtnNoteView).performClick();
		unit.findViewById(menuItem).performClick();
		return follow(screen);
	}
}
