/*
 * Declares the page count, page lookup by index, and recycling for a document.
 */
package cn.com.obdarix.meos.document.codec;

public interface CodecDocument {
	public int getPageCount();
	public CodecPage getPage(int pageIndex);

	public void recycle();
}
