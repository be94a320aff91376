/*
 * Base for document viewers: a subclass supplies openDocument, and onCreate builds a DocumentView
 * inside a FrameLayout with ZoomControls pinned at the bottom centre. The activity registers with
 * the view as an event listener, so events the view dispatches reach it. It is also the view's
 * PageListener, so each page change rewrites the title. The zoom buttons and the go-to dialog act
 * on the view through setZoom, a commit event and showPage.
 */
package cn.com.obdarix.meos.document;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.document.codec.CodecDocument;
import cn.com.obdarix.meos.document.events.BringUpZoomControlsListener;
import cn.com.obdarix.meos.document.events.ZoomListener;
import cn.com.obdarix.meos.document.utils.PathFromUri;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;

/**
 * A document viewer: opens the file named by the Intent data through openDocument, shows it in a
 * DocumentView with zoom controls (a tap shows or hides them) and offers zoom and go-to-page in
 * the options menu. Keeps the window title, which shows the page.
 */
public abstract class BaseViewerActivity extends MeosBindServiceAty implements
		BringUpZoomControlsListener, DocumentView.PageListener {

	private static final int MENU_GOTO = 1;
	private static final int MENU_ZOOM = 2;
	protected DocumentView documentView;
	private ZoomControls zoomControls;

	/**
	 * Called once from onCreate with the file path taken from the Intent data; throwing a
	 * RuntimeException ends the activity with a message.
	 */
	protected abstract CodecDocument openDocument(String fileName);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(getClass().getName());
		CodecDocument document;
		try {
			// When this fails, documentView stays null, which is why onDestroy checks it.
			document = openDocument(PathFromUri.retrieve(getContentResolver(), getIntent().getData()));
		} catch (RuntimeException e) {
			Toast.makeText(this, R.string.document_open_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		documentView = new DocumentView(this, document);
		documentView.addListener(this);
		documentView.setPageListener(this);
		zoomControls = new ZoomControls(this);
		zoomControls.setVisibility(View.GONE);
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			// 1.25 and 0.8 multiply to 1, so one zoom in followed by one zoom out returns to the
			// same zoom unless a limit clipped the first step.
			public void onClick(View v) {
				zoomBy(1.25f);
			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoomBy(0.8f);
			}
		});
		FrameLayout frame = new FrameLayout(this);
		frame.addView(documentView);
		frame.addView(zoomControls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(frame);
	}

	/**
	 * setZoom clamps the product to 1..MAX_ZOOM, e.g. 3.5 × 1.25 = 4.375 becomes 4; the commit
	 * event then makes the view decode the visible part sharply at that zoom.
	 */
	private void zoomBy(float factor) {
		documentView.setZoom(documentView.getZoom() * factor);
		documentView.dispatch(new ZoomListener.CommitZoomEvent());
	}

	public void toggleZoomControls() {
		zoomControls.setVisibility(zoomControls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void pageShown(int page) {
		// page is counted from 0, so the first page is titled as page 1.
		setTitle(getString(R.string.document_page_title, page + 1, documentView.getPageCount()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_GOTO, 0, R.string.document_menu_goto);
		menu.add(0, MENU_ZOOM, 0, R.string.document_menu_zoom);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_GOTO:
			showGoToPageDialog();
			return true;
		case MENU_ZOOM:
			toggleZoomControls();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Asks for a page number from 1 to the page count and shows that page. */
	protected void showGoToPageDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.document_menu_goto);
		dialog.setContentView(R.layout.gotopage);
		final EditText pageNumber = (EditText) dialog.findViewById(R.id.pageNumberTextEdit);
		((Button) dialog.findViewById(R.id.goToButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int page;
				try {
					page = Integer.parseInt(pageNumber.getText().toString().trim());
				} catch (NumberFormatException e) {
					// Blank or non-numeric input becomes 0, which the range check rejects; the
					// dialog then stays open after the message.
					page = 0;
				}
				if (page < 1 || page > documentView.getPageCount()) {
					Toast.makeText(BaseViewerActivity.this, getString(R.string.document_goto_error,
							documentView.getPageCount()), Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog's numbers start at 1 and the view's at 0.
				documentView.showPage(page - 1);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		if (documentView != null) {
			documentView.recycle();
		}
		super.onDestroy();
	}
}
