package cn.com.obdarix.meos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.com.obdarix.meos.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from their URLs in the background, keeps them in memory by URL, and puts them
 * into views (as image or background) on the main thread. A view shows only its latest URL.
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";
	private static final int AS_IMAGE = 0;
	private static final int AS_BACKGROUND = 1;
	private static ImageUtil instance;

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<View, String> latest = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtil();
		}
		return instance;
	}

	/** Course pictures: the loading picture shows until the image arrives. */
	public void displayImage(ImageView view, String url) {
		load(view, url, R.drawable.img_loading, AS_IMAGE);
	}

	/** Topic banners: the previous picture stays until the next arrives. */
	public void displayImageTopic(ImageView view, String url) {
		load(view, url, 0, AS_IMAGE);
	}

	/** Photos: the default picture shows while loading and when there is none. */
	public void displayImageAccount(ImageView view, String url, int defaultResId) {
		load(view, url, defaultResId, AS_IMAGE);
	}

	/** Puts the picture as the view's background (a BitmapDrawable). */
	public void displaySetDrawable(View view, String url) {
		load(view, url, 0, AS_BACKGROUND);
	}

	/** Puts the picture as the view's background, the default one until it arrives. */
	public void displayVideoList(View view, String url, int defaultResId) {
		load(view, url, defaultResId, AS_BACKGROUND);
	}

	/** A copy of the bitmap with a grey shadow below and to the right. */
	public static Bitmap converShadowBitmap(Bitmap src) {
		int d = 6;
		Bitmap out = Bitmap.createBitmap(src.getWidth() + d, src.getHeight() + d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setColor(0x66000000);
		canvas.drawRect(d, d, out.getWidth(), out.getHeight(), paint);
		canvas.drawBitmap(src, 0, 0, null);
		return out;
	}

	private void load(final View view, final String url, final int defaultResId, final int mode) {
		if (view == null) {
			return;
		}
		latest.put(view, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			show(view, bitmap, defaultResId, mode);
			return;
		}
		if (defaultResId != 0) {
			show(view, null, defaultResId, mode);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded != null) {
					cache.put(url, loaded);
				}
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(latest.get(view)) && (loaded != null || defaultResId != 0)) {
							show(view, loaded, defaultResId, mode);
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap, int defaultResId, int mode) {
		if (mode == AS_IMAGE) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				((ImageView) view).setImageResource(defaultResId);
			}
		} else if (bitmap != null) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			view.setBackgroundResource(defaultResId);
		}
	}

	private Bitmap download(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.w(TAG, "image not loaded: " + url + " " + e.getMessage());
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
