// Stand-in for the native PDF renderer library that PdfDocument and PdfPage bind to: the same handle-based calls, rendered with Apache PDFBox.
package org.lanreren.pdfdroid.codec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Keeps opened documents and pages in maps keyed by handles from one shared counter, so a document
 * and a page never share a handle. A page handle holds only its document's handle and page index,
 * so once that document is freed, calls on the page throw IllegalStateException.
 */
public final class PdfNative {

	private static final AtomicLong nextHandle = new AtomicLong(1);
	private static final Map<Long, PDDocument> documents = new ConcurrentHashMap<Long, PDDocument>();
	/** page handle -> {document handle, 0-based page index} */
	private static final Map<Long, long[]> pages = new ConcurrentHashMap<Long, long[]>();

	private PdfNative() {
	}

	/** What loading the library does: AWT is used without a display. */
	public static void init() {
		System.setProperty("java.awt.headless", "true");
	}

	public static long open(String fileName, String password) {
		try {
			PDDocument document = Loader.loadPDF(new File(fileName), password);
			long handle = nextHandle.getAndIncrement();
			documents.put(handle, document);
			return handle;
		} catch (IOException e) {
			throw new RuntimeException("PDF document can not be opened: " + fileName, e);
		}
	}

	public static int getPageCount(long docHandle) {
		return document(docHandle).getNumberOfPages();
	}

	public static void free(long docHandle) {
		PDDocument document = documents.remove(docHandle);
		if (document != null) {
			synchronized (document) {
				try {
					document.close();
				} catch (IOException e) {
					// nothing left to release
				}
			}
		}
	}

	/** pageNo is 1-based. */
	public static long openPage(long docHandle, int pageNo) {
		if (pageNo < 1 || pageNo > getPageCount(docHandle)) {
			throw new IllegalArgumentException("No page " + pageNo);
		}
		long handle = nextHandle.getAndIncrement();
		pages.put(handle, new long[] { docHandle, pageNo - 1 });
		return handle;
	}

	public static void freePage(long pageHandle) {
		pages.remove(pageHandle);
	}

	/** Fills box with the page width and height in points, as displayed (rotation applied). */
	public static void getMediaBox(long pageHandle, float[] box) {
		long[] page = page(pageHandle);
		PDDocument document = document(page[0]);
		synchronized (document) {
			PDPage pdPage = document.getPage((int) page[1]);
			PDRectangle crop = pdPage.getCropBox();
			boolean turned = pdPage.getRotation() % 180 != 0;
			box[0] = turned ? crop.getHeight() : crop.getWidth();
			box[1] = turned ? crop.getWidth() : crop.getHeight();
		}
	}

	/**
	 * Renders the part slice {left, top, right, bottom} (page-relative, 0..1) of the page into
	 * width x height ARGB pixels.
	 */
	public static void renderPage(long pageHandle, int width, int height, float[] slice, int[] pixels) {
		long[] page = page(pageHandle);
		PDDocument document = document(page[0]);
		float[] box = new float[2];
		getMediaBox(pageHandle, box);
		// Converts points to pixels for the slice. For example, a 612-point-wide page with slice
		// left 0.25 and right 0.75, drawn 612 pixels wide, gives scaleX = 612 / (0.5 × 612) = 2.
		// The translate below then moves the slice's left edge, at 0.25 × 612 × 2 = 306 pixels, to
		// x = 0.
		float scaleX = width / ((slice[2] - slice[0]) * box[0]);
		float scaleY = height / ((slice[3] - slice[1]) * box[1]);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		try {
			graphics.setBackground(Color.WHITE);
			graphics.clearRect(0, 0, width, height);
			graphics.translate(-slice[0] * box[0] * scaleX, -slice[1] * box[1] * scaleY);
			synchronized (document) {
				new PDFRenderer(document).renderPageToGraphics((int) page[1], graphics, scaleX, scaleY);
			}
		} catch (IOException e) {
			throw new RuntimeException("PDF page can not be rendered", e);
		} finally {
			graphics.dispose();
		}
		image.getRGB(0, 0, width, height, pixels, 0, width);
	}

	private static PDDocument document(long docHandle) {
		PDDocument document = documents.get(docHandle);
		if (document == null) {
			throw new IllegalStateException("Document handle is closed: " + docHandle);
		}
		return document;
	}

	private static long[] page(long pageHandle) {
		long[] page = pages.get(pageHandle);
		if (page == null) {
			throw new IllegalStateException("Page handle is closed: " + pageHandle);
		}
		return page;
	}
}
