/*
 * Tests the study hub's audio player: tapping row 1 opens a player dialog, the test drags the seek
 * bar to the middle of a 60-second file, and a ringing call through the TelephonyManager shadow
 * switches the play button's image until the call ends. Stopping the player saves 30 seconds to
 * the server. A hub opened afterwards shows 00:00:30 on the row and opens the player at 0:30.
 */
package cn.com.obdarix.meos.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.obdarix.meos.LaterCallStateShadow;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;

/** Job 5: the study hub's audio resource player resumes where it was stopped and pauses for a call. */
@Config(shadows = LaterCallStateShadow.class)
public class StudyAudioTest extends TransferTestBase {

	@Test
	public void audioResumesAtSavedPlaceAndPausesDuringACall() throws Exception {
		ownResourceCourse();
		CourseStudyAty hub = hub(RES_COURSE);
		ListView resources = list(hub, R.id.listResource);
		// Registering media info lets ShadowMediaPlayer prepare the stream URL, with a length of
		// 60000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DownloadTest.AUDIO_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		resources.performItemClick(row(resources, 1), 1, 1);
		idle();
		Dialog player = ShadowDialog.getLatestDialog();
		ImageView play = (ImageView) player.findViewById(R.id.btnPlay);
		SeekBar seek = (SeekBar) player.findViewById(R.id.audioProgressBar);
		seek.setProgress(50);
		// setProgress fires no touch callbacks, so the end of the drag is called on the hub
		// directly.
		hub.onStopTrackingTouch(seek);
		idle();

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// While the phone rings, the button shows the play image; when the call ends, it returns
		// to the pause image.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(R.drawable.img_player_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(R.drawable.img_player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

		player.findViewById(R.id.btnStop).performClick();
		final String studentCourse = ((Course) hub.getIntent().getSerializableExtra("course")).getStudentCourseID();
		// Stopping saves the place to the server, where resource 82 must report Current as 30.
		assertTrue(waitFor(() -> resource(studentCourse, "82").getInt("Current") == 30));
		// the hub's own reload runs beside the save, so a hub opened after it shows the saved place
		final ListView shown = list(hub(RES_COURSE), R.id.listResource);
		assertTrue(waitFor(() -> ((TextView) row(shown, 1).findViewById(R.id.txvResourceProgress)).getText()
				.toString().contains("00:00:30")));
		shown.performItemClick(row(shown, 1), 1, 1);
		// 300 ms on the main looper give the player time to seek to the saved place before its
		// label is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("0:30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.curAudioDuration)).getText().toString());
	}
}
