/*
 * Robolectric tests of the download path: a resource row tapped in the study hub (CourseStudyAty)
 * becomes a command to UploadAudioService, which records progress in the DBUtils download table
 * and writes the file under open_news/download on external storage, while the DownloadManager
 * screen lists those rows and pauses, resumes or removes them. Each test builds its state either
 * through the hub's UI or by storing DownloadFile rows directly with stored and storePaused. It
 * then hands each command to the service with runService, because Robolectric only records started
 * services. Downloads run on background threads against the local server on port 18480, so results
 * are polled from the database with waitFor or waitDrawn. The helpers rate, text, waitRow and
 * pollers read the list rows and the screen's progress threads.
 */
package cn.com.obdarix.meos.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TeamProgressManager;
import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.ui.act.apps.DownloadManager;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;
import cn.com.obdarix.meos.util.DBUtils;

/** Job 2: downloads started in the study hub and handled in the download manager. */
public class DownloadTest extends TransferTestBase {
	/**
	 * The first test compares the downloaded size with stubs/server/files/audio/listening.wav;
	 * tapping row 1 of the hub's resource list starts this download.
	 */
	static final String AUDIO_URL = "http://127.0.0.1:18480/files/audio/listening.wav";
	/**
	 * The rate check in the manager test expects this file to arrive at about 100 KB/s, so a
	 * download of it keeps running long enough to be measured, paused and resumed.
	 */
	static final String SLOW_URL = "http://127.0.0.1:18480/files/slow/big.mp3";

	/**
	 * No network(true) call comes before the tap, so the hub asks a question first, and this test
	 * answers it with the positive button.
	 */
	@Test
	public void downloadFromStudyHubAfterMobileDataConfirmation() throws Exception {
		ownResourceCourse();
		CourseStudyAty hub = hub(RES_COURSE);
		ListView resources = list(hub, R.id.listResource);
		// Row 1 of the hub's resource list is the audio resource; its status icon, not the row
		// itself, starts a download.
		row(resources, 1).findViewById(R.id.imgDownloadStatus).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's click handler send its startService command;
		// runService then hands that command to the service.
		idle();
		runService();
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		final String studentCourse = ((Course) hub.getIntent().getSerializableExtra("course")).getStudentCourseID();
		// The row is found by URL, user and the student course id of the course the hub was opened
		// with; the test waits for status 5 before it looks at the file.
		assertTrue(waitFor(() -> db.queryDownloadByFileUrl(AUDIO_URL, user, studentCourse).fileStatus == 5));
		// The local name comes from the resource title plus the URL's extension, not from the
		// URL's file name.
		File audio = new File(Environment.getExternalStorageDirectory(), "open_news/download/Listening practice.wav");
		// Equal lengths with the server's source file show the whole file was written.
		assertEquals(new File("stubs/server/files/audio/listening.wav").length(), audio.length());
	}

	@Test
	public void aDownloadCancelledAtTheMobileDataQuestionCanBeStartedLater() throws Exception {
		ownResourceCourse();
		CourseStudyAty hub = hub(RES_COURSE);
		ListView resources = list(hub, R.id.listResource);
		row(resources, 1).findViewById(R.id.imgDownloadStatus).performClick();
		// The negative button closes the question without starting anything, so the second tap
		// must be able to start the same row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// No dialog is answered after this tap, so the command must follow it directly; runService
		// fails if none was sent.
		row(resources, 1).findViewById(R.id.imgDownloadStatus).performClick();
		idle();
		runService();
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		final String studentCourse = ((Course) hub.getIntent().getSerializableExtra("course")).getStudentCourseID();
		assertTrue(waitFor(() -> db.queryDownloadByFileUrl(AUDIO_URL, user, studentCourse).fileStatus == 5));
	}

	@Test
	public void downloadManagerShowsRateAndTimeLeftAndPausesRemovesAndResumes() throws Exception {
		newUser();
		// With WiFi active, no mobile-data question appears before the downloads.
		network(true);
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		// Six rows sc0 to sc5 of the slow file, all stored paused at position 0.
		storePaused(db, user, 6);
		// setup() runs create, start and resume, and keeps the controller so the test can pause
		// and resume the screen later.
		ActivityController<DownloadManager> screen = Robolectric.buildActivity(DownloadManager.class).setup();
		final DownloadManager manager = screen.get();
		final ListView list = (ListView) manager.findViewById(R.id.download_manager_list);
		manager.findViewById(R.id.download_success_header).performClick();
		// Six commands are expected, one for each stored row; runService fails on the first one
		// that is missing.
		for (int i = 0; i < 6; i++) {
			runService();
		}
		// five workers download, the sixth file waits for one; it can be taken out of the queue
		assertTrue(waitFor(() -> db.queryFirstAndSecondNum(3, 2, user) == 5));
		// leaving the screen ends its rows' progress polling (within a poll) while the files go on
		assertTrue(waitDrawn(() -> pollers(manager).length > 0
				&& Arrays.stream(pollers(manager)).noneMatch(t -> t.getState() == Thread.State.RUNNABLE)));
		screen.pause();
		// The clock starts when the screen pauses, and its row pollers must be gone within four
		// seconds.
		long left = System.currentTimeMillis();
		assertTrue(waitFor(() -> pollers(manager).length == 0));
		assertTrue(System.currentTimeMillis() - left < 4000);
		screen.resume();
		// The first row the query returns is taken as the queued download, and the row showing the
		// wait text is looked up by its student course id.
		final String queued = db.queryFirstAndSecondItem(2, 2, user).get(0).courseStudyId;
		final int waiting = waitRow(list, queued, app.getString(R.string.file_download_wait));
		// Tapping the status of the waiting row takes it out of the queue, which the database
		// records as status 4.
		row(list, waiting).findViewById(R.id.download_Status).performClick();
		idle();
		assertEquals(4, db.queryDownloadByFileUrl(SLOW_URL, user, queued).fileStatus);
		// a running file shows its rate and time left, is paused, and resumes where it stopped
		final int running = waiting == 0 ? 1 : 0;
		// The rate must be a whole number without a leading zero, such as "98KB/s", and the time
		// left must be under a minute, such as "00:00:07".
		assertTrue(waitDrawn(() -> rate(list, running).matches("[1-9]\\d*KB/s")
				&& text(list, running, R.id.download_remain_time).matches("00:00:\\d\\d")));
		// From "98KB/s" this gives 98, which passes the window of 51 to 149 around the server's
		// 100 KB/s.
		int perSecond = Integer.parseInt(rate(list, running).replace("KB/s", ""));
		assertTrue("the server sends 100 KB/s, shown " + perSecond, perSecond > 50 && perSecond < 150);
		row(list, running).findViewById(R.id.download_Status).performClick();
		idle();
		// The row shows the pause text right after idling, while the database reaches status 4
		// only later, hence the waitFor that follows.
		assertEquals(app.getString(R.string.file_download_pause), rate(list, running));
		final String pausedAt = ((DownloadFile) list.getAdapter().getItem(running)).courseStudyId;
		assertTrue(waitFor(() -> db.queryDownloadByFileUrl(SLOW_URL, user, pausedAt).fileStatus == 4));
		// The stored start position is where the next run continues; a value above 0 shows bytes
		// were kept when the download paused.
		final int stoppedPos = db.queryDownloadByFileUrl(SLOW_URL, user, pausedAt).fileStartPos;
		assertTrue(stoppedPos > 0);
		// A second tap on a paused row sends a new command, which runService hands over.
		row(list, running).findViewById(R.id.download_Status).performClick();
		idle();
		runService();
		// The position must grow more than 100000 bytes past the paused one before the test ends.
		assertTrue(waitFor(() -> db.queryDownloadByFileUrl(SLOW_URL, user, pausedAt).fileStartPos > stoppedPos + 100000));
	}

	/**
	 * The progress threads of the rows the screen shows now. A thread that has not begun yet misses a
	 * stop request: one started just before the screen replaced its list may poll on for a while.
	 */
	private static Thread[] pollers(DownloadManager screen) throws Exception {
		// The screen keeps its TeamProgressManager in a private field, so it is read through
		// reflection.
		Field f = DownloadManager.class.getDeclaredField("teamProgressManager");
		f.setAccessible(true);
		ThreadGroup rows = ((TeamProgressManager) f.get(screen)).progressGroup;
		// A null progressGroup yields an empty array. activeCount is only an estimate, so
		// enumerate returns how many threads it actually filled, and copyOf trims the array to
		// that count: with an estimate of 3 and 2 live threads, the result holds 2.
		Thread[] threads = new Thread[rows == null ? 0 : rows.activeCount()];
		return Arrays.copyOf(threads, rows == null ? 0 : rows.enumerate(threads));
	}

	/** Waits until the row of the given download shows the given rate text, and returns its position. */
	private int waitRow(final ListView list, final String studentCourse, final String rate) throws Exception {
		// A one-element array lets the lambda hand the found position back out.
		final int[] found = { -1 };
		assertTrue(waitDrawn(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Both the student course id and the rate text must match, so a row with the right
				// id that is still in another state keeps the wait going.
				if (((DownloadFile) list.getAdapter().getItem(i)).courseStudyId.equals(studentCourse) && rate(list, i).equals(rate)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}));
		// The result is never -1 here, because assertTrue fails first when no row is found.
		return found[0];
	}

	private static String rate(ListView list, int position) {
		return text(list, position, R.id.download_rate);
	}

	/**
	 * row lays the list out before the child is read, so the row view exists even if no frame has
	 * been drawn.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void stoppedDownloadResumesInDownloadManagerFromWhereItStopped() throws Exception {
		newUser();
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		// A partial file holding the first 5000 bytes of the audio, with a row paused at position
		// 5000, stands for a download stopped partway.
		byte[] whole = Files.readAllBytes(Paths.get("stubs/server/files/audio/listening.wav"));
		File dir = new File(Environment.getExternalStorageDirectory(), "open_news/download");
		dir.mkdirs();
		File audio = new File(dir, "Listening practice.wav");
		Files.write(audio.toPath(), Arrays.copyOf(whole, 5000));
		// Status 4 at position 5000, with the size set to the whole file, so RemainSize is the
		// rest of the file.
		db.addDownloadFile(stored(user, AUDIO_URL, "Listening practice", 4, 5000, whole.length));

		// No network call comes first in this test, so tapping to resume brings up a dialog that
		// the positive button confirms.
		final DownloadManager manager = launch(DownloadManager.class, null);
		ListView list = (ListView) manager.findViewById(R.id.download_manager_list);
		assertEquals(app.getString(R.string.file_download_pause),
				((TextView) row(list, 0).findViewById(R.id.download_rate)).getText().toString());
		row(list, 0).findViewById(R.id.download_Status).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		runService();
		// "sc" is the student course id that stored gives every row.
		assertTrue(waitFor(() -> db.queryDownloadByFileUrl(AUDIO_URL, user, "sc").fileStatus == 5));
		// The file must equal the source byte for byte after the download completes.
		assertArrayEquals(whole, Files.readAllBytes(audio.toPath()));
		// The right-hand button switches the list to finished downloads, where this one row now
		// appears.
		manager.findViewById(R.id.download_button_right).performClick();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void unreachableFileIsPausedAndADownloadAfterAnUploadStillRuns() throws Exception {
		newUser();
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		final String missing = "http://127.0.0.1:18480/files/doc/missing.pdf";
		// An upload command reaches the service before any download, so the downloads run in a
		// service that has already handled an upload.
		app.startService(new Intent(app, UploadAudioService.class).putExtra("tasktype", "uploadTask"));
		runService();
		for (String url : new String[] { missing, AUDIO_URL }) {
			// Each row is stored with status 2 and empty sizes, then its start command is handed
			// to the service right away.
			db.addDownloadFile(stored(user, url, "file", 2, 0, 0));
			startDownload(db, user, url, "sc");
		}
		// The missing file ends paused at status 4, with the network error text as the latest
		// toast.
		assertTrue(waitFor(() -> db.queryDownloadByFileUrl(missing, user, "sc").fileStatus == 4));
		assertEquals(app.getString(R.string.downloading_errow_net), ShadowToast.getTextOfLatestToast());
		assertTrue(waitFor(() -> db.queryDownloadByFileUrl(AUDIO_URL, user, "sc").fileStatus == 5));
	}

	@Test
	public void aNetworkChangeOnADeviceWithNoMobileRadioIsTaken() throws Exception {
		ownResourceCourse();
		network(true);
		// Removing the mobile NetworkInfo makes the device report no mobile network at all, while
		// WiFi stays active.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		CourseStudyAty hub = hub(RES_COURSE);
		DownloadManager manager = launch(DownloadManager.class, null);
		// Both screens get the connectivity broadcast, and neither may finish because of it.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertTrue(!hub.isFinishing() && !manager.isFinishing());
	}

	@Test
	public void downloadsGoOnWhenTheListIsLetGoAtItsEnd() throws Exception {
		newUser();
		network(true);
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		// Twelve rows give a list longer than the 200-pixel layout, so scrolling to its end is
		// possible.
		storePaused(db, user, 12);
		startDownload(db, user, SLOW_URL, "sc0");
		DownloadManager manager = launch(DownloadManager.class, null);
		ListView list = (ListView) manager.findViewById(R.id.download_manager_list);
		layOutShort(list);
		// While the list is being touched and scrolled, the service's stop flag stays false.
		manager.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertFalse(UploadAudioService.mStopDownloadFlag.isStopAllDownload);
		// With 12 rows the last index is 11; after laying out again, the list's last visible row
		// must be that one.
		list.setSelection(11);
		layOutShort(list);
		assertEquals(11, list.getLastVisiblePosition());
		manager.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(UploadAudioService.mStopDownloadFlag.isStopAllDownload);
	}

	/** Paused downloads of the slow file, one for each student course sc0, sc1, ... */
	private static void storePaused(DBUtils db, String user, int count) {
		// Each row is the slow file, paused at position 0 with size 0, named big0, big1 and so on,
		// with student course ids sc0, sc1 and so on.
		for (int i = 0; i < count; i++) {
			DownloadFile file = stored(user, SLOW_URL, "big" + i, 4, 0, 0);
			file.courseStudyId = "sc" + i;
			db.addDownloadFile(file);
		}
	}

	/** Hands the transfer service the command that starts a stored download, as the study hub sends it. */
	private void startDownload(DBUtils db, String user, String url, String studentCourse) {
		// The service reads the stored row from the bundle under "downloadObject", and the intent
		// carries the bundle as "taskobject" with tasktype "downloadTask".
		Bundle task = new Bundle();
		task.putSerializable("downloadObject", db.queryDownloadByFileUrl(url, user, studentCourse));
		app.startService(new Intent(app, UploadAudioService.class).putExtra("tasktype", "downloadTask").putExtra("taskobject", task));
		// The command is handed over at once, so the download is running when the method returns.
		runService();
	}

	/** Lays the list out 200 pixels high, so that only its first rows are on screen. */
	private static void layOutShort(ListView list) {
		// EXACTLY specs force a 480 by 200 size whatever the rows want.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 200);
	}

	/** A download row as the study hub stores it. */
	static DownloadFile stored(String user, String url, String name, int status, int pos, int size) {
		// The ids "82" and "821" are those the audio resource uses in the finished-downloads test,
		// and "sc" is the student course id the tests query by. RemainSize is the size minus the
		// start position: with size 10000 and position 5000 it is 5000.
		DownloadFile f = new DownloadFile();
		f.userId = user;
		f.courseId = RES_COURSE;
		f.courseName = "Grammar in Practice";
		f.courseStudyId = "sc";
		f.fileUrl = url;
		f.fileName = name;
		f.fileType = 2;
		f.fileStatus = status;
		f.fileSecondStatus = 2;
		f.fileStartPos = pos;
		f.fileSize = size;
		f.RemainSize = size - pos;
		f.ResourceId = "82";
		f.RecourcePageID = "821";
		return f;
	}
}
