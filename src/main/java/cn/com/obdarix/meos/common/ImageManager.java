/*
 * Loads images into ImageViews through a memory map, a file cache and the network. displayImage
 * shows a bitmap already in the map, or else shows a loading placeholder and pushes a request onto
 * a stack served by one background thread, which is started by the first queued request. That
 * worker pops the newest request, reads the file named after the URL's hash code or downloads the
 * image and writes that file, stores the result in the map, then posts a BitmapDisplayer to the UI
 * thread of the view's context, cast to Activity. viewUrls holds the latest URL asked for each
 * view, so a late result for a view that has since been given another URL is dropped. The request
 * stack and the bitmap map are shared across threads and guarded by synchronizing on them.
 */
package cn.com.obdarix.meos.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import cn.com.obdarix.meos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageManager {
    final String TAG = "ImageManager";
    private HashMap<String, Bitmap> imageMap = new HashMap<String, Bitmap>();
    private WeakHashMap<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();
    private File cacheDir;
    ImageQueue imageQueue = new ImageQueue();
    /**
     * The single loader thread for this manager; queueImage starts it on the first request.
     */
    Thread imageLoaderThread = new Thread(new ImageQueueManager());

    public ImageManager(Context context) {
        // Runs one step below normal priority so loading competes less with UI work.
        imageLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        // Uses a folder on external storage when it is mounted, and otherwise falls back to the
        // app's internal cache directory.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File sdDir = android.os.Environment.getExternalStorageDirectory();
            cacheDir = new File(sdDir, "/open_news/codehenge");
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public void displayImage(String url, ImageView imageView) {
        // Recorded before the null check, so a null URL also replaces the view's earlier URL and
        // any pending result for that earlier URL is dropped by BitmapDisplayer.
        viewUrls.put(imageView, url);
        Bitmap cached = cachedBitmap(url);
        if (url == null) {
            imageView.setImageResource(R.drawable.img_loading);
        } else if (cached != null) {
            imageView.setImageBitmap(cached);
        } else {
            // On a memory miss the request is queued and the placeholder stays shown until the
            // worker posts the result.
            queueImage(url, imageView);
            imageView.setImageResource(R.drawable.img_loading);
        }
    }

    private Bitmap cachedBitmap(String url) {
        synchronized (imageMap) {
            return imageMap.get(url);
        }
    }

    private void queueImage(String url, ImageView imageView) {
        ImageRef p = new ImageRef(url, imageView);
        // Clean drops older requests for the same view, so only its newest URL gets loaded;
        // notifyAll wakes the worker if it is blocked in wait on this stack.
        synchronized (imageQueue.imageRefs) {
            imageQueue.Clean(imageView);
            imageQueue.imageRefs.push(p);
            imageQueue.imageRefs.notifyAll();
        }

        // A thread can be started only once, and only while still in the NEW state, which holds
        // just for the first request.
        if (imageLoaderThread.getState() == Thread.State.NEW)
            imageLoaderThread.start();
    }

    private Bitmap getBitmap(String url) {
        // The file name is the decimal form of the URL's hash code, so the same URL always maps to
        // the same cache file.
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
        // decodeFile returns null when the file is missing or can't be decoded, and that null
        // sends the load to the network.
        if (bitmap == null) {
            try {
                InputStream is = new URL(url).openConnection().getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
                // Saving the download lets later loads, even in a new process, be served from the
                // file.
                writeFile(bitmap, f);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "getBitmap() " + ex.getMessage(), ex);
                // On any failure the result is null, and the displayer then keeps the loading
                // placeholder.
                bitmap = null;
            }
        }
        return bitmap;
    }

    private void writeFile(Bitmap bmp, File f) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(f);
            // The quality argument has no effect for PNG, which Android compresses losslessly.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "writeFile() " + ex.getMessage(), ex);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, "writeFile() " + ex.getMessage(), ex);
            }
        }
    }

    // Background worker: takes the most recently queued request, loads it and posts it to the UI thread
    private class ImageQueueManager implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    // Waits only while the stack is empty; the size is checked again after waking
                    // because wait can return with nothing queued.
                    synchronized (imageQueue.imageRefs) {
                        if (imageQueue.imageRefs.size() == 0) {
                            imageQueue.imageRefs.wait();
                        }
                    }

                    if (imageQueue.imageRefs.size() != 0) {
                        ImageRef imageToLoad;
                        synchronized (imageQueue.imageRefs) {
                            imageToLoad = imageQueue.imageRefs.pop();
                        }
                        Bitmap bmp = getBitmap(imageToLoad.url);
                        // Only successful loads go into the memory map, so a failed URL is tried
                        // again on its next displayImage.
                        if (bmp != null) {
                            synchronized (imageMap) {
                                imageMap.put(imageToLoad.url, bmp);
                            }
                        }
                        imageToLoad.imageView.getTag();

                        BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, imageToLoad.imageView);
                        // Carries the URL so the displayer can compare it against viewUrls on the
                        // UI thread.
                        bmpDisplayer.url = imageToLoad.url;
                        Activity a = (Activity) imageToLoad.imageView.getContext();
                        // Views may only be changed on the UI thread, so the result is posted
                        // there.
                        a.runOnUiThread(bmpDisplayer);
                    }

                    // interrupted() also clears the flag; an interrupt that arrives during wait
                    // throws instead and ends the thread through the catch below.
                    if (Thread.interrupted())
                        break;
                }
            } catch (InterruptedException ex) {
                Log.e(TAG, "线程ImageQueueManager " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Runs on the UI thread and applies one loaded result to its view.
     */
    private class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView imageView;
        String url;

        public BitmapDisplayer(Bitmap b, ImageView i) {
            bitmap = b;
            imageView = i;
        }

        public void run() {
            // Skips the result when the view's latest requested URL differs from this one, so a
            // slow earlier load can't overwrite a newer image.
            if (url != null && !url.equals(viewUrls.get(imageView))) {
                return;
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }else{
                imageView.setImageResource(R.drawable.img_loading);
            }
        }
    }

    private class ImageQueue {
        private Stack<ImageRef> imageRefs = new Stack<ImageRef>();

        /**
         * Callers hold the imageRefs lock. The index advances only when nothing was removed,
         * because removal shifts later entries down. For example, [A(v1), B(v2), C(v1)] with
         * Clean(v1) removes A at 0, keeps B now at 0, then removes C, leaving [B].
         */
        public void Clean(ImageView view) {
            for (int i = 0; i < imageRefs.size();) {
                if (imageRefs.get(i).imageView == view)
                    imageRefs.remove(i);
                else
                    ++i;
            }
        }

    }

    private class ImageRef {
        public String url;
        public ImageView imageView;

        public ImageRef(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

    public static Drawable getDefaultIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.img_dflogo);
    }
}
