/*
 * Declares rendering a page slice into a bitmap of the target size, page dimensions, recycling and
 * decode-state queries.
 */
package cn.com.obdarix.meos.document.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface CodecPage {
	Bitmap renderBitmap(int targetWidth, int targetHeight, RectF pageSliceBounds);

	int getHeight();
	int getWidth();

	void recycle();
	public void waitForDecode();
	public boolean isDecoding();
}
