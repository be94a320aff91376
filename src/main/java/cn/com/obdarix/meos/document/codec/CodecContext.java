/*
 * Declares opening a document by file name, setting the content resolver, and recycling.
 */
package cn.com.obdarix.meos.document.codec;

import android.content.ContentResolver;

public interface CodecContext {
	
	public CodecDocument openDocument(String fileName);
	public void setContentResolver(ContentResolver c);
	
	public void recycle();
}
