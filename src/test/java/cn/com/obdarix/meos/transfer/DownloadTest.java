package cn.com.obdarix.meos.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ListView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;
import cn.com.obdarix.meos.util.DBUtils;

/** Job 2: downloads started in the study hub and handled in the download manager. */
public class DownloadTest extends TransferTestBase {
	static final String AUDIO_URL = "http://127.0.0.1:18480/files/audio/listening.wav";

	@Test
	public void downloadFromStudyHubAfterMobileDataConfirmation() throws Exception {
		ownResourceCourse();
		CourseStudyAty hub = hub(RES_COURSE);
		ListView resources = list(hub, R.id.listResource);
		row(resources, 1).findViewById(R.id.imgDownloadStatus).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		runService();
		final DBUtils db = DBUtils.getInstance(app);
		final String user = app.currentUser.getId();
		final String studentCourse = ((Course) hub.getIntent().getSerializableExtra("course")).getStudentCourseID();
		assertTrue(waitFor(() -> db.queryDownloadByFileUrl(AUDIO_URL, user, studentCourse).fileStatus == 5));
		File audio = new File(Environment.getExternalStorageDirectory(), "open_news/download/Listening practice.wav");
		assertEquals(new File("stubs/server/files/audio/listening.wav").length(), audio.length());
	}
}
