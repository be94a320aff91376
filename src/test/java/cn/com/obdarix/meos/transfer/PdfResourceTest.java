/*
 * Tests of the PDF path: tapping row 0 of the hub fetches the PDF with TempPDFThreads into
 * open_news/download/temp, PdfSmallPicsActivity shows page thumbnails, and PdfViewerActivity shows
 * the pages. The first test reads, zooms and jumps to a page, checks that the server records the
 * last page and that the thumbnails' new-icon marks change, and shows that opening again goes
 * straight to the saved page. The second test runs TempPDFThreads directly on a thread, with a
 * main-looper Handler collecting the message codes. It checks that a failed or stopped fetch
 * leaves no temp file and that the viewer refuses a file that is not a PDF.
 */
package cn.com.obdarix.meos.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.document.DocumentView;
import cn.com.obdarix.meos.logic.TempPDFThreads;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;
import cn.com.obdarix.meos.ui.view.CircleDilaog;

import org.lanreren.pdfdroid.PdfSmallPicsActivity;
import org.lanreren.pdfdroid.PdfViewerActivity;

/** Job 1: a PDF resource of the study hub, fetched, shown as thumbnails and read page by page. */
public class PdfResourceTest extends TransferTestBase {

	@Test
	public void pdfFromStudyHubThroughThumbnailsAndViewer() throws Exception {
		ownResourceCourse();
		CourseStudyAty hub = hub(RES_COURSE);
		final ListView resources = list(hub, R.id.listResource);
		resources.performItemClick(row(resources, 0), 0, 0);
		// The thumbnails screen is built from the intent the hub started, and a CircleDilaog must
		// have been shown while fetching.
		ActivityController<PdfSmallPicsActivity> thumbs = Robolectric.buildActivity(PdfSmallPicsActivity.class,
				nextStarted(PdfSmallPicsActivity.class)).setup();
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CircleDilaog));
		File temp = new File(Environment.getExternalStorageDirectory(), "open_news/download/temp/handbook.pdf");
		assertEquals(new File("stubs/server/files/doc/handbook.pdf").length(), temp.length());

		final GridView grid = (GridView) thumbs.get().findViewById(R.id.trial_ceter_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// Thumbnails are drawn in the background, so the test waits until the third cell holds a
		// bitmap.
		assertTrue(waitFor(() -> cell(grid, 2, R.id.thumbnail_icon).getDrawable() instanceof BitmapDrawable));
		assertEquals(View.VISIBLE, cell(grid, 1, R.id.new_icon).getVisibility());

		// Tapping the second thumbnail opens the viewer at page index 1, so the viewer's pages
		// count from 0.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The thumbnails are paused the way they would be while the viewer covers them.
		thumbs.pause();
		ActivityController<PdfViewerActivity> viewer = Robolectric.buildActivity(PdfViewerActivity.class,
				nextStarted(PdfViewerActivity.class)).setup();
		idle();
		ViewGroup frame = (ViewGroup) ((ViewGroup) viewer.get().findViewById(android.R.id.content)).getChildAt(0);
		DocumentView pages = (DocumentView) frame.getChildAt(0);
		assertEquals(1, pages.getCurrentPage());
		// Menu item 2 and then the second child of the frame's second view raise the zoom to 1.25.
		shadowOf(viewer.get()).clickMenuItem(2);
		((ViewGroup) frame.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(1.25f, pages.getZoom(), 0.001f);
		shadowOf(viewer.get()).clickMenuItem(1);
		Dialog goTo = ShadowDialog.getLatestDialog();
		((EditText) goTo.findViewById(R.id.pageNumberTextEdit)).setText("3");
		goTo.findViewById(R.id.goToButton).performClick();
		// Entering "3" in the go-to dialog gives page index 2: the dialog takes numbers from 1,
		// while DocumentView counts from 0.
		assertEquals(2, pages.getCurrentPage());

		// Destroying the viewer saves the reading place; the server then reports Last as 3, the
		// page number counted from 1.
		viewer.pause().stop().destroy();
		final String studentCourse = ((Course) hub.getIntent().getSerializableExtra("course")).getStudentCourseID();
		assertTrue(waitFor(() -> call("api/study/GetTxtResInfo", "studentCourseId=" + studentCourse
				+ "&resourceId=81&ResPageID=811", token).getJSONObject("data").getInt("Last") == 3));
		// Resuming the thumbnails reloads their marks, after which only the first page shows the
		// new icon.
		thumbs.resume();
		idle();
		assertEquals(View.VISIBLE, cell(grid, 0, R.id.new_icon).getVisibility());
		assertEquals(View.INVISIBLE, cell(grid, 1, R.id.new_icon).getVisibility());
		assertEquals(View.INVISIBLE, cell(grid, 2, R.id.new_icon).getVisibility());

		thumbs.get().finish();
		// With the file already in temp, the hub opens the viewer directly, at the saved page
		// index 2.
		resources.performItemClick(row(resources, 0), 0, 0);
		PdfViewerActivity again = launch(PdfViewerActivity.class, nextStarted(PdfViewerActivity.class));
		ViewGroup frame2 = (ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, ((DocumentView) frame2.getChildAt(0)).getCurrentPage());
	}

	@Test
	public void failedOrStoppedFetchLeavesNoFileAndABrokenFileIsRefused() throws Exception {
		// The trailing slash matters, because paths under it are joined as plain strings, such as
		// downloads + "temp/missing.pdf".
		String downloads = new File(Environment.getExternalStorageDirectory(), "open_news/download").getPath() + "/";
		final List<Integer> told = new ArrayList<Integer>();
		// The handler runs on the main looper, so messages arrive only after idle() runs it.
		Handler hub = new Handler(Looper.getMainLooper(), m -> told.add(m.what));
		TempPDFThreads missing = new TempPDFThreads(hub, downloads, "http://127.0.0.1:18480/files/doc/missing.pdf");
		Thread fetch = new Thread(missing);
		fetch.start();
		fetch.join();
		idle();
		// A missing file yields exactly one message, code 300017, and no temp file.
		assertEquals(Arrays.asList(300017), told);
		assertFalse(missing.isExitThread());
		assertFalse(new File(downloads + "temp/missing.pdf").exists());

		told.clear();
		TempPDFThreads stopped = new TempPDFThreads(hub, downloads, "http://127.0.0.1:18480/files/doc/handbook.pdf");
		// With setExitThread(false) set before the run, the fetch sends neither code 300016 nor
		// 300017 and leaves no file.
		stopped.setExitThread(false);
		fetch = new Thread(stopped);
		fetch.start();
		fetch.join();
		idle();
		assertFalse(told.contains(300016) || told.contains(300017));
		assertFalse(new File(downloads + "temp/handbook.pdf").exists());

		File broken = new File(downloads + "temp/broken.pdf");
		// A text file with a .pdf name stands for a broken download.
		Files.write(broken.toPath(), "not a pdf".getBytes("UTF-8"));
		Intent open = new Intent(app, PdfViewerActivity.class).setData(Uri.fromFile(broken)).putExtra("isFrom", 0);
		// Only create() is run: the viewer must finish right there and show the open-error toast.
		PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, open).create().get();
		assertTrue(viewer.isFinishing());
		assertEquals(app.getString(R.string.document_open_error), ShadowToast.getTextOfLatestToast());
	}

	private static ImageView cell(GridView grid, int position, int id) {
		// The grid is laid out 2000 pixels high so every cell has a child view; the child index
		// equals the position because the grid is not scrolled.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 2000);
		return (ImageView) grid.getChildAt(position).findViewById(id);
	}
}
