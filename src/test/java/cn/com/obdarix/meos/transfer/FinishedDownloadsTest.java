/*
 * Tests that downloaded resources of course 3002 open from local storage while offline and can be
 * deleted from DownloadManager's finished list. The first test downloads all four hub resources
 * through the transfer service, clears the active network, and opens the PDF, video and picture
 * rows from their local files. It then turns the network back on to play the audio and save a
 * position, and finally deletes the PDF. The second test checks that a finished file of a type no
 * screen handles starts no activity. position finds rows by their shown name, because the test
 * does not fix the list order.
 */
package cn.com.obdarix.meos.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.obdarix.meos.LaterCallStateShadow;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.ui.act.apps.DownloadManager;
import cn.com.obdarix.meos.ui.act.study.ResSimpleVideoAty;
import cn.com.obdarix.meos.ui.act.study.ResourcePicsAty;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;
import cn.com.obdarix.meos.ui.view.ReVideoView;
import cn.com.obdarix.meos.util.DBUtils;

import org.lanreren.pdfdroid.PdfSmallPicsActivity;

/** Job 3: finished downloads open from the local files, offline too, and can be deleted. */
@Config(shadows = LaterCallStateShadow.class)
public class FinishedDownloadsTest extends TransferTestBase {

	@Test
	public void finishedDownloadsOpenOfflineAndAreDeleted() throws Exception {
		ownResourceCourse();
		network(true);
		CourseStudyAty hub = hub(RES_COURSE);
		ListView resources = list(hub, R.id.listResource);
		// With WiFi on, each tap starts its download without a question; each tap's command is
		// handed to the service before the next row is tapped.
		for (int i = 0; i < 4; i++) {
			row(resources, i).findViewById(R.id.imgDownloadStatus).performClick();
			idle();
			runService();
		}
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		// The test waits until the count for second status 3 reaches all four resources.
		assertTrue(waitFor(() -> db.querySecondStatusNum(3, user) == 4));
		File dir = new File(Environment.getExternalStorageDirectory(), "open_news/download");
		// The video's saved place is set directly in the database, in seconds.
		db.updateFileCurrent("83", "831", user, 90); // the lecture was left at 1:30

		DownloadManager manager = launch(DownloadManager.class, null);
		manager.findViewById(R.id.download_button_right).performClick();
		ListView done = (ListView) manager.findViewById(R.id.download_manager_list);
		assertEquals(4, done.getAdapter().getCount());
		int pdf = position(done, "Grammar handbook"), audio = position(done, "Listening practice");
		int video = position(done, "Grammar lecture"), pictures = position(done, "Grammar charts");

		// A null active network makes the phone offline for the PDF, video and picture rows.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The PDF opens as thumbnails of its three pages from the local file.
		done.performItemClick(row(done, pdf), pdf, pdf);
		PdfSmallPicsActivity thumbs = follow(PdfSmallPicsActivity.class);
		assertEquals(3, ((GridView) thumbs.findViewById(R.id.trial_ceter_grid)).getAdapter().getCount());
		done.performItemClick(row(done, video), video, video);
		Intent play = nextStarted(ResSimpleVideoAty.class);
		// The player gets the local file's path, not a URL.
		assertEquals(new File(dir, "Grammar lecture.mp4").getPath(), play.getStringExtra("filePath"));
		// The 90 seconds stored earlier become a start position of 90000 milliseconds.
		assertEquals(90000, ((ReVideoView) launch(ResSimpleVideoAty.class, play).findViewById(R.id.trial_simple_videoview)).getCurrentPosition());
		done.performItemClick(row(done, pictures), pictures, pictures);
		// the picture opens from its local file, offline
		ResourcePicsAty picture = follow(ResourcePicsAty.class);
		final View progress = picture.findViewById(R.id.logo_progressBar);
		assertTrue(waitFor(() -> progress.getVisibility() == View.GONE));

		// the audio player stores where it was stopped and starts there next time
		network(true);
		String audioPath = new File(dir, "Listening practice.wav").getPath();
		// ShadowMediaPlayer can only prepare a source that has media info registered, here 60000
		// ms long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioPath), new ShadowMediaPlayer.MediaInfo(60000, 0));
		done.performItemClick(row(done, audio), audio, audio);
		idle();
		Dialog player = ShadowDialog.getLatestDialog();
		SeekBar seek = (SeekBar) player.findViewById(R.id.audioProgressBar);
		// The test expects progress 50 on this 60-second file to store 30 seconds.
		seek.setProgress(50);
		// setProgress fires no touch callbacks, so the end of a drag is called on the manager
		// directly.
		manager.onStopTrackingTouch(seek);
		idle();
		player.findViewById(R.id.btnStop).performClick();
		// Stopping the player writes the place to the local download row of resource 82, page 821.
		assertEquals(30, db.queryDownloadCurrent("82", "821", user));
		done.performItemClick(row(done, audio), audio, audio);
		// 300 ms on the main looper give the new player time to seek and update its time label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("0:30", ((TextView) again.findViewById(R.id.curAudioDuration)).getText().toString());
		again.findViewById(R.id.btnStop).performClick();

		// On a finished row the rate view opens a delete confirmation; confirming it removes both
		// the row and the file.
		row(done, pdf).findViewById(R.id.download_rate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		idle();
		assertEquals(3, done.getAdapter().getCount());
		assertFalse(new File(dir, "Grammar handbook.pdf").exists());
	}

	@Test
	public void aFinishedFileOfATypeThatNoScreenOpensStartsNothing() throws Exception {
		newUser();
		network(true);
		// A finished row with file type 10 and second status 3, a type no screen in the app opens.
		DownloadFile model = DownloadTest.stored(app.currentUser.getId(), "http://127.0.0.1:18480/files/doc/model.v3d", "model", 5, 0, 0);
		model.fileType = 10;
		model.fileSecondStatus = 3;
		DBUtils.getInstance(app).addDownloadFile(model);
		DownloadManager manager = launch(DownloadManager.class, null);
		manager.findViewById(R.id.download_button_right).performClick();
		ListView done = (ListView) manager.findViewById(R.id.download_manager_list);
		// With activity checking on, the test passes only if the tap leaves no started activity
		// behind.
		shadowOf(app).checkActivities(true); // as on a phone, an intent that no screen takes cannot start
		done.performItemClick(row(done, 0), 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((TextView) row(list, i).findViewById(R.id.download_resource_name)).getText().toString().equals(name)) {
				return i;
			}
		}
		// A missing name fails the test and names the row it looked for.
		throw new AssertionError("no row " + name);
	}
}
