/*
 * Turns a Uri into a filesystem path string. A file Uri gives its path directly; any other scheme
 * is looked up through the resolver's media data column.
 */
package cn.com.obdarix.meos.document.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class PathFromUri {
	public static String retrieve(ContentResolver cr, Uri uri) {
		Log.e("pdf-step","uri  =  "+uri);
		if (uri == null)
			throw new RuntimeException("Can't retrieve path from uri:  uri == null ");
		
		String fileSrc = null;
		if (uri.getScheme().equals("file")) {
			fileSrc = uri.getPath();
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Only the data column is projected, so the path sits at column index 0 below.
			Cursor cursor = cr.query(uri, proj, null, null, null);
			try {
				if (!cursor.moveToFirst())
					throw new RuntimeException("Can't retrieve path from uri: " + uri.toString());

				fileSrc = cursor.getString(0);
			} finally {
				// The cursor is closed even when no row is found and the exception propagates.
				cursor.close();
			}
		}
		
		return fileSrc;
	}
}
