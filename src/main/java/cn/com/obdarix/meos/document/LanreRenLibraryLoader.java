package cn.com.obdarix.meos.document;

import org.lanreren.pdfdroid.codec.PdfNative;

/**
 * Loads the native PDF renderer once per process; later calls do nothing.
 */
public class LanreRenLibraryLoader {

	private static boolean alreadyLoaded = false;

	public static synchronized void load() {
		if (alreadyLoaded) {
			return;
		}
		PdfNative.init();
		alreadyLoaded = true;
	}
}
