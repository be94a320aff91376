package org.lanreren.pdfdroid.codec;

import cn.com.obdarix.meos.document.codec.CodecDocument;
import cn.com.obdarix.meos.document.codec.CodecPage;

/**
 * A PDF file opened by the native renderer; docHandle names it in the renderer's calls until
 * recycle.
 */
public class PdfDocument implements CodecDocument {

	public long docHandle;

	private PdfDocument(long docHandle) {
		this.docHandle = docHandle;
	}

	public static PdfDocument openDocument(String fileName, String password) {
		return new PdfDocument(PdfNative.open(fileName, password));
	}

	public int getPageCount() {
		return PdfNative.getPageCount(docHandle);
	}

	public CodecPage getPage(int pageIndex) {
		return PdfPage.createPage(docHandle, pageIndex + 1);
	}

	public synchronized void recycle() {
		if (docHandle != 0) {
			PdfNative.free(docHandle);
			docHandle = 0;
		}
	}
}
