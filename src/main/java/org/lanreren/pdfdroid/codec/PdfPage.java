/*
 * Wraps one native PDF page handle. The constructor opens the page and reads its size once into
 * mediaBox. renderBitmap draws a slice into an int pixel array and builds an ARGB_8888 bitmap from
 * it. recycle frees the handle only once.
 */
package org.lanreren.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import cn.com.obdarix.meos.document.codec.CodecPage;

/**
 * One page of a PdfDocument; pages are numbered from 1. Rendering is done at once, so there is
 * never a decode to wait for.
 */
public class PdfPage implements CodecPage {

	private long pageHandle;
	/**
	 * Holds the page width and height as filled by getMediaBox; getWidth and getHeight truncate
	 * them to int.
	 */
	private final float[] mediaBox = new float[2];

	private PdfPage(long pageHandle) {
		this.pageHandle = pageHandle;
		PdfNative.getMediaBox(pageHandle, mediaBox);
	}

	public static PdfPage createPage(long dochandle, int pageno) {
		return new PdfPage(PdfNative.openPage(dochandle, pageno));
	}

	public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
		// One int is allocated per pixel: a 600 by 800 render takes 480,000 ints, about 1.9 MB, on
		// top of the bitmap itself.
		int[] pixels = new int[width * height];
		PdfNative.renderPage(pageHandle, width, height, new float[] { pageSliceBounds.left,
				pageSliceBounds.top, pageSliceBounds.right, pageSliceBounds.bottom }, pixels);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	public int getWidth() {
		return (int) mediaBox[0];
	}

	public int getHeight() {
		return (int) mediaBox[1];
	}

	/**
	 * The synchronized zero check means a second call frees nothing.
	 */
	public synchronized void recycle() {
		if (pageHandle != 0) {
			PdfNative.freePage(pageHandle);
			pageHandle = 0;
		}
	}

	public void waitForDecode() {
	}

	public boolean isDecoding() {
		return false;
	}
}
