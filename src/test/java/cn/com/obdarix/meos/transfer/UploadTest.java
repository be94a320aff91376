package cn.com.obdarix.meos.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.LaterCallStateShadow;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.sdk.model.UploadAudio;
import cn.com.obdarix.meos.ui.act.apps.UploadManager;
import cn.com.obdarix.meos.util.DBUtils;

/** Job 4: recorded audio notes go up one at a time; the upload manager stops, restarts and deletes them. */
@Config(shadows = LaterCallStateShadow.class)
public class UploadTest extends TransferTestBase {
	// more than the loopback socket buffers take at once (about 4 MB), so the note goes up at the server's rate and can be stopped mid-way
	static final int LONG = 8 * 1024 * 1024;
	/**
	 * The current user's audio folder, reset by every queue() call; the second test uses it to
	 * delete a file right after queuing it.
	 */
	File notes;

	@Test
	public void audioNotesQueueStopStartDeleteAndFinishedList() throws Exception {
		newUser();
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		// One 8 MB note and three 4096-byte notes, so the upload list starts with the four rows
		// checked below.
		queue(db, user, "long", LONG);
		for (int i = 2; i <= 4; i++) {
			queue(db, user, "note" + i, 4096);
		}
		app.startService(new Intent(app, UploadAudioService.class).putExtra("tasktype", "uploadTask"));
		UploadManager manager = launch(UploadManager.class, null);
		final ListView list = (ListView) manager.findViewById(R.id.upload_manager_list);
		assertEquals(4, list.getAdapter().getCount());
		// a queued note is stopped at once; the running one is stopped mid-way and the next one goes up
		row(list, 3).findViewById(R.id.delete_Icon).performClick();
		idle();
		// The stopped note leaves the uploading list, so 4 rows become 3.
		assertEquals(3, list.getAdapter().getCount());
		runService();
		// Progress above zero on row 0 shows that note is mid-way, so the next tap stops a running
		// upload rather than a waiting one.
		assertTrue(waitFor(() -> ((UploadAudio) list.getAdapter().getItem(0)).uploadProgress > 0));
		row(list, 0).findViewById(R.id.delete_Icon).performClick();
		idle();
		runService();
		// Records with status 3 reach 2 once the two notes left running have gone up, and the
		// manager then shows its empty view.
		assertTrue(waitFor(() -> db.queryUploadStatusRecord(3, user).size() == 2));
		assertTrue(waitFor(() -> manager.findViewById(R.id.upload_empty_root).isShown()));
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's number tracks that same count of finished notes.
		assertEquals(2, shadowOf(bar).getNotification(R.string.upload_notify_message).number);

		// The middle button lists the two stopped notes, and the header count reads 2.
		manager.findViewById(R.id.upload_button_middle).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(((TextView) manager.findViewById(R.id.actualUploadNumber)).getText().toString().contains("2"));
		// The test doesn't fix the order of the stopped list, so it looks up which row holds the
		// "long" note.
		int longOne = ((UploadAudio) list.getAdapter().getItem(0)).audioName.equals("long") ? 0 : 1;
		row(list, longOne).findViewById(R.id.delete_Icon).performClick();
		// Deleting a stopped note asks first; the positive button confirms, leaving 1 row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		// Restarts the stopped note that is left; finished records then go from 2 to 3, and the
		// notification number follows.
		manager.findViewById(R.id.startWaitUpload).performClick();
		runService();
		assertTrue(waitFor(() -> db.queryUploadStatusRecord(3, user).size() == 3));
		Notification done = shadowOf(bar).getNotification(R.string.upload_notify_message);
		assertEquals(3, done.number);

		// Opening the manager with the notification's saved intent shows the finished list and
		// removes the notification.
		UploadManager finished = launch(UploadManager.class, shadowOf(done.contentIntent).getSavedIntent());
		assertNull(shadowOf(bar).getNotification(R.string.upload_notify_message));
		ListView doneList = (ListView) finished.findViewById(R.id.upload_manager_list);
		assertEquals(3, doneList.getAdapter().getCount());
		UploadAudio first = (UploadAudio) doneList.getAdapter().getItem(0);
		// ShadowMediaPlayer can only play a source it has info for: a 5000 ms duration and no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.audioPath), new ShadowMediaPlayer.MediaInfo(5000, 0));
		doneList.performItemClick(row(doneList, 0), 0, 0);
		idle();
		ImageView play = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.btnPlay);
		// The play button showing the pause image means playback started from the tapped row's
		// dialog.
		assertEquals(R.drawable.img_player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnStop).performClick();
		// The success header clears the finished list and deletes the recordings from disk, as the
		// last assertion checks.
		finished.findViewById(R.id.upload_success_header).performClick();
		assertEquals(0, doneList.getAdapter().getCount());
		assertFalse(new File(first.audioPath).exists());
	}

	@Test
	public void logoutStopsTheRunningUploadAfterAFailedOne() throws Exception {
		newUser();
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		queue(db, user, "lost", 4096);
		// The row stays queued but its file is gone, so that upload fails.
		new File(notes, "lost.amr").delete();
		queue(db, user, "long", LONG);
		app.startService(new Intent(app, UploadAudioService.class).putExtra("tasktype", "uploadTask"));
		// The service instance is kept so the test can later check that it stopped itself.
		UploadAudioService transfers = runService();
		// Waits until no upload thread is left in the service's thread group before the manager is
		// opened.
		assertTrue(waitFor(() -> UploadAudioService.uploadGroup.activeCount() == 0));
		// the note whose file is gone failed before its request began; it is put aside and the next one goes up
		UploadManager manager = launch(UploadManager.class, null);
		ListView list = (ListView) manager.findViewById(R.id.upload_manager_list);
		row(list, 0).findViewById(R.id.delete_Icon).performClick();
		idle();
		// A second start request makes the service take up the queue again; the wait then polls
		// isExitsUploading with these arguments until it reports true.
		app.startService(new Intent(app, UploadAudioService.class).putExtra("tasktype", "uploadTask"));
		runService();
		assertTrue(waitFor(() -> db.isExitsUploading(1, 2, user)));

		// The stop broadcast goes on the manager's action and carries the app's broadcast
		// permission.
		app.sendBroadcast(new Intent("cn.com.obdarix.meos.ui.act.apps.UploadManager")
				.putExtra("upload_activity_status", "upload_service_stop"), MyApp.BROADCAST_PERMISSION);
		idle();
		assertTrue(shadowOf(transfers).isStoppedBySelf());
		final ThreadGroup uploads = UploadAudioService.uploadGroup;
		assertTrue(waitFor(() -> uploads.activeCount() == 0));
		// No record has status 3: the missing-file note failed and the long note was stopped
		// part-way.
		assertEquals(0, db.queryUploadStatusRecord(3, user).size());
	}

	/** A recording as the audio-note screen stores it for upload. */
	void queue(DBUtils db, String user, String name, int size) throws Exception {
		// Built again on each call; for one user it names the same folder every time.
		notes = new File(Environment.getExternalStorageDirectory(), "open_news/audio/" + user);
		notes.mkdirs();
		File file = new File(notes, name + ".amr");
		FileOutputStream out = new FileOutputStream(file);
		// The file holds `size` zero bytes, which also goes into storeSize so the row and the file
		// agree.
		out.write(new byte[size]);
		out.close();
		UploadAudio a = new UploadAudio();
		a.audioName = name;
		a.audioPath = file.getPath();
		a.storeSize = size;
		a.noteName = name;
		a.recordTime = "2024-01-01 10:00:00";
		// With these field values the row is one the service uploads and the manager lists, as
		// both tests' counts show.
		a.uploadStatus = 1;
		a.uploadingCurrent = 1;
		a.uploadData = System.currentTimeMillis();
		a.teamId = 1;
		a.courseId = RES_COURSE;
		a.unitId = "";
		a.pageId = "";
		a.permission = 2;
		a.courseNoteType = 1;
		a.audioTime = "00:00:02";
		a.userId = user;
		a.noteId = "default";
		db.addUploadAudio(a);
	}
}
