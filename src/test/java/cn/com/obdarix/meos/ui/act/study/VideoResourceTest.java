/*
 * Robolectric tests that sign in to a fixed account, open the video or picture resources of course
 * 3002 from its study hub, and drive the player, note list, label, drawing and cut screens by
 * clicks. Results are then checked against the server through direct API calls made with the
 * inherited token. Most video tests go through openVideo, which taps row 2 of the resource list,
 * and then prepared, which gives the shadow player a duration and fires its prepared listener so
 * that playback starts without any decoding.
 */
package cn.com.obdarix.meos.ui.act.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;
import cn.com.obdarix.meos.ui.view.ReVideoView;
import cn.com.obdarix.meos.ui.view.ResourceVideoView;

/** The video and picture resources of a resource course, with the notes on the video. */
public class VideoResourceTest extends StudyTestBase {

	@Test
	public void theVideoPlaysShowsTheNoteTimeLinesAndReportsWhereItStopped() throws Exception {
		final ResourcesStudyAty video = openVideo();
		final ResourceVideoView player = (ResourceVideoView) video.findViewById(R.id.trial_videoview);
		// Only the end of the URI is compared, so the server's host and port do not matter.
		assertTrue(shadowOf(player).getVideoURIString().endsWith("/files/video/sample.mp4"));
		// Playback is only asserted after prepared has fired the listener that the activity
		// registered on the player.
		prepared(player);
		assertTrue(player.isPlaying());
		final View teacher = video.findViewById(R.id.teacherViewLayout);
		// The note timelines load asynchronously, so the test waits until slot 1 of the label bar
		// turns visible.
		assertTrue(waitFor(() -> slot(teacher, 1).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, teacher.findViewById(R.id.videoStateBarTips).getVisibility());
		// Drawing into a 300 by 20 bitmap runs the cut bar's drawing code over the loaded data; it
		// passes as long as drawing does not throw.
		teacher.findViewById(R.id.VideoCutBar).draw(new Canvas(Bitmap.createBitmap(300, 20, Bitmap.Config.ARGB_8888)));

		// Clicking a timeline slot opens the floating layer holding that slot's notes (one here)
		// and pauses the player.
		slot(teacher, 1).performClick();
		ViewGroup floats = (ViewGroup) video.findViewById(R.id.MainVideoFlaotView);
		assertEquals(View.VISIBLE, floats.getVisibility());
		assertEquals(1, ((ListView) floats.findViewById(R.id.videoListView)).getCount());
		assertTrue(!player.isPlaying());
		// The layer is cleared first because the filter button fills the same float view again.
		video.removeFloatLayer();

		video.findViewById(R.id.videoInfoSift).performClick();
		// The grid is looked up again on each poll because it only appears in the layer after its
		// data arrives.
		assertTrue(waitFor(() -> floats.findViewById(R.id.allAttentionList) != null
				&& ((GridView) floats.findViewById(R.id.allAttentionList)).getCount() > 0));

		// Finishing after a seek to 65000 ms reports the stop point, and the server stores it in
		// seconds: 65000 ms becomes Current 65 for user 5007 and resource 83.
		player.seekTo(65000);
		video.finish();
		assertTrue(waitFor(() -> resource("5007", "83").getInt("Current") == 65));
	}

	@Test
	public void videoNotesAreListedVotedFollowedAndFiltered() throws Exception {
		// A unique text lets row() find only the note made by this run.
		final String text = unique("demo note ");
		// The note is posted by a separate account at label time 42 with openFlag 1, before the
		// video opens, so the first note load already contains it.
		token = call("api/User/Login", "username=demo&password=demo123", token).getJSONObject("data").getString("Token");
		call("api/video/CreateNewLabelNote", "courseId=3002&resourceID=83&labelTime=42&openFlag=1&userType=2&content=" + text, token);
		ResourcesStudyAty video = openVideo();
		prepared((ResourceVideoView) video.findViewById(R.id.trial_videoview));
		video.findViewById(R.id.liebiao_btn).performClick();
		final ResVideoNoteListAty notes = follow(ResVideoNoteListAty.class);
		assertTrue(waitFor(() -> row(notes, text) >= 0));
		int row = row(notes, text);
		list(notes, R.id.video_list_item).performItemClick(null, row, row);
		idle();
		// The note is new, so a single agree click must bring its counter from nothing to "1".
		notes.findViewById(R.id.video_label_agree_img).performClick();
		assertTrue(waitFor(() -> "1".equals(text(notes, R.id.video_label_agress_text))));

		// The follow label is read before the click so that its change can be detected, whichever
		// way it toggles.
		final String follow = text(notes, R.id.video_label_user_attention);
		notes.findViewById(R.id.video_label_user_attention).performClick();
		assertTrue(waitFor(() -> notes.findViewById(R.id.video_label_user_attention) != null
				&& !follow.equals(text(notes, R.id.video_label_user_attention))));

		notes.findViewById(R.id.video_list_sort).performClick();
		// Each click opens the next dialog, so the latest dialog is fetched again at every step of
		// the sort and time filter.
		ShadowDialog.getLatestDialog().findViewById(R.id.video_sort_bottom).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.video_time_item2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.video_time_finish).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.video_sort_finish).performClick();
		// With the second time option, two notes remain, and the new note at 42 s is not one of
		// them.
		assertTrue(waitFor(() -> list(notes, R.id.video_list_item).getCount() == 2));
		assertEquals(-1, row(notes, text));
	}

	@Test
	public void aLabelADrawingAndACutAreAddedAndTheCutPlays() throws Exception {
		final ResourcesStudyAty video = openVideo();
		ResourceVideoView player = (ResourceVideoView) video.findViewById(R.id.trial_videoview);
		prepared(player);
		player.seekTo(65000);
		// One second of looper time lets the activity pick up the new position before the label
		// button reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		video.findViewById(R.id.biaoqian).performClick();
		Intent labelIntent = nextStarted(ResVideoNewLabel.class);
		// The label screen receives the current position as a string of milliseconds.
		assertEquals("65000", labelIntent.getStringExtra("currentTime"));
		final ResVideoNewLabel label = launch(ResVideoNewLabel.class, labelIntent);
		String text = unique("label ");
		((EditText) label.findViewById(R.id.video_new_label_edit)).setText(text);
		label.findViewById(R.id.video_new_label_save).performClick();
		assertTrue(waitFor(() -> label.isFinishing()));
		// Robolectric does not return results by itself, so the label screen's result code is
		// handed back to the video screen, which then shows the save toast.
		shadowOf(video).receiveResult(labelIntent, shadowOf(label).getResultCode(), null);
		assertEquals(video.getString(R.string.video_label_save_successful), toast());
		assertTrue(notes("GetVideoResourceLabel").contains(text));

		video.findViewById(R.id.videoStateBarNewPicture).performClick();
		final ResVideoScrshotAty draw = follow(ResVideoScrshotAty.class);
		draw.findViewById(R.id.rectangle_btn).performClick();
		draw.findViewById(R.id.savebtn).performClick();
		draw.findViewById(R.id.savebtn).performClick();
		assertTrue(waitFor(() -> draw.getString(R.string.video_update_picture_suc).equals(toast())));
		// The drawing screen finishes only some time after its success toast, so two seconds of
		// looper time pass before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(draw.isFinishing());
		// The drawing time is stored in seconds: 65000 ms becomes 65.
		assertTrue(notes("GetVideoResourceDraw").contains("\"Drawtime\":65,"));

		video.findViewById(R.id.jianji).performClick();
		final ResVideoClipAty clip = follow(ResVideoClipAty.class);
		clip.findViewById(R.id.cutPlayVideoBtn).performClick();
		ResSimpleVideoAty preview = follow(ResSimpleVideoAty.class);
		ReVideoView previewPlayer = (ReVideoView) preview.findViewById(R.id.trial_simple_videoview);
		// The preview starts at the 65000 ms point at which the cut was taken.
		assertEquals(65000, previewPlayer.getCurrentPosition());
		assertTrue(previewPlayer.isPlaying());
		clip.findViewById(R.id.CutSaveBtn).performClick();
		Intent cutIntent = nextStarted(ResNewCutActivity.class);
		final ResNewCutActivity cut = launch(ResNewCutActivity.class, cutIntent);
		((EditText) cut.findViewById(R.id.cutDetailText)).setText("the end of the lecture");
		cut.findViewById(R.id.CutSaveBtn).performClick();
		assertTrue(waitFor(() -> cut.isFinishing()));
		// Delivering the cut screen's result by hand is what makes the clip screen finish.
		shadowOf(clip).receiveResult(cutIntent, shadowOf(cut).getResultCode(), null);
		assertTrue(clip.isFinishing());
		assertTrue(notes("GetVideoResourceCutting").contains("the end of the lecture"));
	}

	@Test
	public void aPictureResourceIsShownAndCountedAndOfflineItStillOpens() throws Exception {
		logIn("lily", "lily123");
		CourseStudyAty hub = hub("3002");
		// Row 3 of the hub is the picture resource with id 84.
		final ResourcePicsAty pics = tapRow(hub, R.id.listResource, 3, ResourcePicsAty.class);
		final ImageView picture = (ImageView) ((ViewGroup) pics.findViewById(R.id.resourceContainer)).getChildAt(1);
		assertTrue(waitFor(() -> picture.getDrawable() != null));
		assertEquals(View.GONE, pics.findViewById(R.id.logo_progressBar).getVisibility());
		// Viewing the picture is reported to the server, so that resource's Status becomes 1.
		assertTrue(resource("5007", "84").getInt("Status") == 1);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline, yet tapping the row still starts
		// the picture screen with resource 84.
		shadowOf(cm).setActiveNetworkInfo(null);
		list(hub, R.id.listResource).performItemClick(null, 3, 3);
		Intent offline = nextStarted(ResourcePicsAty.class);
		assertEquals("84", ((Resource) offline.getSerializableExtra("ResourceInfo")).getId());
	}

	@Test
	public void aCutPlaysFromItsStartAndClosesAtItsEnd() throws Exception {
		logIn("lily", "lily123");
		ResSimpleVideoAty cut = launch(ResSimpleVideoAty.class, new Intent(app, ResSimpleVideoAty.class)
				.putExtra("simpleUrl", "http://127.0.0.1:18480/files/video/sample.mp4")
				.putExtra("startTime", "60000").putExtra("endTime", "90000"));
		ReVideoView player = (ReVideoView) cut.findViewById(R.id.trial_simple_videoview);
		assertEquals(60000, player.getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(player.isPlaying() && !cut.isFinishing());
		player.seekTo(90000);
		// Reaching endTime (90000 ms) stops the player and finishes the screen within one second
		// of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(!player.isPlaying() && cut.isFinishing());
	}

	/** The student notes of one kind on the video, as the server lists them. */
	private String notes(String kind) throws Exception {
		// The kind is the API method name, and the result is the whole JSON response as text,
		// searched with contains.
		return call("api/video/" + kind, "courseId=3002&resourceId=83&userType=2", token).toString();
	}

	/** The list row whose note text is the given one, or -1. */
	private static int row(ResVideoNoteListAty notes, String text) {
		// Only the rows currently held as list children are compared, by exact text, so a row that
		// is not laid out is never found.
		ListView list = list(notes, R.id.video_list_item);
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.item_content_text)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private ResourcesStudyAty openVideo() throws Exception {
		logIn("lily", "lily123");
		// Row 2 of course 3002's resource list is the video resource 83.
		return tapRow(hub("3002"), R.id.listResource, 2, ResourcesStudyAty.class);
	}

	/** The phone has the video ready: the player reports it prepared. */
	private void prepared(ResourceVideoView player) {
		// A duration of 300000 ms (300 s) has to be set before the prepared callback, because the
		// activity reads it there.
		shadowOf(player).setDuration(300000);
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		idle();
	}

	private static View slot(View bar, int i) {
		// The index counts children of the label bar, and each child holds its clickable image
		// item.
		return ((ViewGroup) bar.findViewById(R.id.VideolableBar)).getChildAt(i).findViewById(R.id.VideoimageItem);
	}
}
