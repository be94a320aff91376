/*
 * Renders a CodecDocument page by page and handles touch: a GestureDetector takes scrolls, taps
 * and flings, a ScaleGestureDetector takes pinches, and events go to a list of listeners through
 * dispatch. All decoding runs on one background thread. Each result is posted back to the UI
 * thread and kept only if the page, and for slices the zoom, is still current. showPage must have
 * run once and the view must have a width before anything is decoded.
 */
package cn.com.obdarix.meos.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.com.obdarix.meos.document.codec.CodecDocument;
import cn.com.obdarix.meos.document.codec.CodecPage;
import cn.com.obdarix.meos.document.events.BringUpZoomControlsEvent;
import cn.com.obdarix.meos.document.events.Event;
import cn.com.obdarix.meos.document.events.ZoomListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows one page at a time, fitted to the view's width at zoom 1. The whole page is decoded at
 * that width and drawn scaled while zooming; once a zoom is committed or a drag ends, the visible
 * part is decoded again at the current zoom. Pages change by a horizontal fling at zoom 1.
 */
public class DocumentView extends View implements ZoomListener {

	private static final String TAG = "DocumentView";
	public static final float MAX_ZOOM = 4f;

	/** Told when a page is shown; pages are numbered from 0. */
	public interface PageListener {
		void pageShown(int page);
	}

	private final CodecDocument document;
	private final int pageCount;
	/**
	 * The view lists itself first, so a CommitZoomEvent reaches its own commitZoom along with any
	 * other listener.
	 */
	private final ArrayList<Object> listeners = new ArrayList<Object>();
	/**
	 * One thread runs decodes in order, and recycle queues the document's release after them.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private PageListener pageListener;

	private int currentPage = -1;
	private float zoom = 1f;
	/**
	 * Height over width of the page; this default is used until the first page has been decoded.
	 */
	private float pageRatio = 1.414f;
	private Bitmap pageBitmap;
	private Bitmap sliceBitmap;
	private RectF sliceRect;
	/**
	 * The zoom the slice was rendered at; onDraw skips the slice once the zoom has moved.
	 */
	private float sliceZoom;

	public DocumentView(Context context, CodecDocument document) {
		super(context);
		this.document = document;
		this.pageCount = document.getPageCount();
		listeners.add(this);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				dispatch(new BringUpZoomControlsEvent());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollBy((int) dx, (int) dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (zoom == 1f && Math.abs(vx) > Math.abs(vy)) {
					// Only at zoom 1 and for a mostly horizontal fling: a leftward fling (negative
					// vx) goes to the next page and a rightward one goes back; past either end,
					// showPage ignores it.
					showPage(vx < 0 ? currentPage + 1 : currentPage - 1);
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setZoom(zoom * detector.getScaleFactor());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				dispatch(new ZoomListener.CommitZoomEvent());
			}
		});
	}

	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	/** Hands the event to every listener that takes it. */
	public void dispatch(Event<?> event) {
		for (Object listener : listeners) {
			event.dispatchOn(listener);
		}
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public float getZoom() {
		return zoom;
	}

	/** Shows page (from 0) at zoom 1; a page outside the document is ignored. */
	public void showPage(int page) {
		if (page < 0 || page >= pageCount) {
			return;
		}
		currentPage = page;
		// Old bitmaps are dropped so the previous page is not drawn while the new one decodes.
		pageBitmap = null;
		sliceBitmap = null;
		zoom = 1f;
		scrollTo(0, 0);
		decodePage();
		invalidate();
		if (pageListener != null) {
			pageListener.pageShown(page);
		}
	}

	/** Zooms about the middle of the view, between 1 and MAX_ZOOM. */
	public void setZoom(float newZoom) {
		newZoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
		if (newZoom != zoom) {
			float ratio = newZoom / zoom;
			zoom = newZoom;
			zoomChanged(newZoom, ratio);
		}
	}

	public void zoomChanged(float newZoom, float zoomToRatio) {
		int halfW = getWidth() / 2;
		int halfH = getHeight() / 2;
		// Keeps the point at the centre of the view fixed: with width 400 and scrollX 0, going
		// from zoom 1 to 2 gives (0 + 200) × 2 − 200 = 200.
		scrollTo((int) ((getScrollX() + halfW) * zoomToRatio - halfW),
				(int) ((getScrollY() + halfH) * zoomToRatio - halfH));
		invalidate();
	}

	public void commitZoom() {
		decodeSlice();
	}

	/** Releases the document after any decode still queued. */
	public void recycle() {
		decoder.execute(new Runnable() {
			public void run() {
				document.recycle();
			}
		});
		decoder.shutdown();
	}

	@Override
	public void scrollTo(int x, int y) {
		float contentW = getWidth() * zoom;
		float contentH = contentW * pageRatio;
		// Limits scrolling to the zoomed page: width 400 at zoom 2 gives content 800 wide, so x
		// stays within 0..400; when the content is smaller than the view, the limit is 0.
		x = (int) Math.max(0, Math.min(x, contentW - getWidth()));
		y = (int) Math.max(0, Math.min(y, contentH - getHeight()));
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// The gesture detector is skipped during a pinch so the pinch is not also read as a scroll
		// or fling.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Lifting a finger while zoomed, after a drag or a pinch, asks for a fresh slice of what
		// is now visible.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && zoom > 1f) {
			decodeSlice();
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before layout, getWidth is 0 and decodePage returns early, so the first real width, or a
		// new one, starts the decode.
		if (w > 0 && w != oldw && currentPage >= 0) {
			decodePage();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.GRAY);
		float top = pageTop();
		if (pageBitmap != null) {
			float contentW = getWidth() * zoom;
			canvas.drawBitmap(pageBitmap, null, new RectF(0, top, contentW, top + contentW * pageRatio), paint);
		}
		if (sliceBitmap != null && sliceZoom == zoom) {
			// sliceRect is in content coordinates, like the scrolled canvas, so only the page's
			// vertical offset is added.
			canvas.drawBitmap(sliceBitmap, sliceRect.left, sliceRect.top + top, paint);
		}
	}

	/** A page shorter than the view is centred vertically. */
	private float pageTop() {
		float contentH = getWidth() * zoom * pageRatio;
		return contentH < getHeight() ? (getHeight() - contentH) / 2 : 0;
	}

	private void decodePage() {
		final int page = currentPage;
		final int width = getWidth();
		if (width <= 0 || decoder.isShutdown()) {
			return;
		}
		decoder.execute(new Runnable() {
			public void run() {
				CodecPage codecPage = null;
				try {
					codecPage = document.getPage(page);
					final float ratio = (float) codecPage.getHeight() / codecPage.getWidth();
					final Bitmap bitmap = codecPage.renderBitmap(width, Math.max(1, (int) (width * ratio)),
							new RectF(0, 0, 1, 1));
					post(new Runnable() {
						public void run() {
							// A result for a page that is no longer current is dropped.
							if (page == currentPage) {
								pageRatio = ratio;
								pageBitmap = bitmap;
								scrollTo(getScrollX(), getScrollY());
								invalidate();
							}
						}
					});
				} catch (RuntimeException e) {
					Log.e(TAG, "page " + page + " can not be decoded", e);
				} finally {
					if (codecPage != null) {
						codecPage.recycle();
					}
				}
			}
		});
	}

	/** Decodes the visible part of the page at the current zoom. */
	private void decodeSlice() {
		if (zoom == 1f || currentPage < 0 || decoder.isShutdown()) {
			sliceBitmap = null;
			return;
		}
		final int page = currentPage;
		final float sliceAtZoom = zoom;
		float contentW = getWidth() * zoom;
		float contentH = contentW * pageRatio;
		float top = pageTop();
		// Visible area in page coordinates: the scroll offset less the vertical centring, clipped
		// to the zoomed page.
		final RectF visible = new RectF(getScrollX(), Math.max(0, getScrollY() - top),
				Math.min(contentW, getScrollX() + getWidth()), Math.min(contentH, getScrollY() - top + getHeight()));
		if (visible.width() < 1 || visible.height() < 1) {
			return;
		}
		// Fractions of the page, e.g. content 800 wide seen from 400 to 800 gives left 0.5 and
		// right 1.
		final RectF slice = new RectF(visible.left / contentW, visible.top / contentH,
				visible.right / contentW, visible.bottom / contentH);
		decoder.execute(new Runnable() {
			public void run() {
				CodecPage codecPage = null;
				try {
					codecPage = document.getPage(page);
					final Bitmap bitmap = codecPage.renderBitmap((int) visible.width(), (int) visible.height(), slice);
					post(new Runnable() {
						public void run() {
							// The slice is dropped when the page or the zoom changed during
							// decoding.
							if (page == currentPage && sliceAtZoom == zoom) {
								sliceBitmap = bitmap;
								sliceRect = visible;
								sliceZoom = sliceAtZoom;
								invalidate();
							}
						}
					});
				} catch (RuntimeException e) {
					Log.e(TAG, "page " + page + " can not be decoded", e);
				} finally {
					if (codecPage != null) {
						codecPage.recycle();
					}
				}
			}
		});
	}
}
