package org.lanreren.pdfdroid;

import android.os.Bundle;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.document.BaseViewerActivity;
import cn.com.obdarix.meos.document.LanreRenLibraryLoader;
import cn.com.obdarix.meos.document.codec.CodecDocument;

import java.util.HashMap;

import org.lanreren.pdfdroid.codec.PdfDocument;

/**
 * The PDF page viewer. Opens at "gotopage": a grid position (from 0) when started from the
 * thumbnails (isFrom 1), otherwise the server's last page read (from 1). Every page shown is
 * marked read in pagesmap (keys from 1), which goes back to the thumbnails; the page last shown
 * is reported to the server as the place to resume.
 */
public class PdfViewerActivity extends BaseViewerActivity {

	private String studentCourseID;
	private String resourceID;
	private String resPageID;
	private String coursetitle;
	private int isFrom;
	private HashMap<Integer, Boolean> pagesmap;

	static {
		LanreRenLibraryLoader.load();
	}

	@Override
	protected CodecDocument openDocument(String fileName) {
		return PdfDocument.openDocument(fileName, "");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		studentCourseID = extras.getString("studentCourseID");
		resourceID = extras.getString("resourceID");
		resPageID = extras.getString("resPageID");
		coursetitle = extras.getString("coursetitle");
		isFrom = extras.getInt("isFrom");
		pagesmap = (HashMap<Integer, Boolean>) extras.getSerializable("pagesmap");
		if (pagesmap == null) {
			pagesmap = new HashMap<Integer, Boolean>();
		}
		super.onCreate(savedInstanceState);
		if (documentView != null) {
			int gotopage = extras.getInt("gotopage");
			int page = isFrom == 1 ? gotopage : gotopage - 1;
			documentView.showPage(Math.max(0, Math.min(page, documentView.getPageCount() - 1)));
		}
	}

	@Override
	public void pageShown(int page) {
		pagesmap.put(page + 1, true);
		setTitle(coursetitle + "  " + getString(R.string.document_page_title, page + 1, documentView.getPageCount()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (documentView != null) {
			if (isFrom == 1 && PdfSmallPicsActivity.pagesmap != null) {
				PdfSmallPicsActivity.pagesmap.putAll(pagesmap);
			}
			if (mService != null) {
				mService.SubmitResourceLastStudySite(PdfViewerActivity.class, studentCourseID, resourceID,
						resPageID, String.valueOf(documentView.getCurrentPage() + 1));
			}
		}
	}
}
