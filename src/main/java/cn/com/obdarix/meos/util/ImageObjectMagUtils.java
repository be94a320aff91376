/*
 * Keeps two in-memory caches, one of Bitmaps and one of Drawables, keyed by arbitrary objects and
 * held through SoftReference so the garbage collector may reclaim the images under memory
 * pressure. The getters return an image while it is still reachable (for bitmaps, also not
 * recycled); otherwise they drop the stale entry and return null, so callers must reload on null.
 * The free methods empty a cache, recycling bitmaps but not drawables. The HashMaps are not
 * synchronized, so all calls belong on one thread.
 */
package cn.com.obdarix.meos.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImageObjectMagUtils {

	/**
	 * Keys rely on equals and hashCode, so a Long 5 and an Integer 5 are different entries.
	 */
	private HashMap<Object, SoftReference<Bitmap>> mBitmapReferenceMap = null;
	
	private HashMap<Object, SoftReference<Drawable>> mDrawableReferenceMap = null;
	
	public ImageObjectMagUtils(){
		mBitmapReferenceMap= new HashMap<Object, SoftReference<Bitmap>>();
		mDrawableReferenceMap = new HashMap<Object, SoftReference<Drawable>>();
	}
	
	/**
	 * A later add with an equal key replaces the earlier reference without recycling the bitmap it
	 * held.
	 */
	public void addSoftReferenceBitmap(Object key, Bitmap bitmap){
		SoftReference<Bitmap> reference=new SoftReference<Bitmap>(bitmap);
		mBitmapReferenceMap.put(key, reference);
	}
	
	public void addSoftReferenceDrawable(Object key, Drawable drawable){
		SoftReference<Drawable> reference = new SoftReference<Drawable>(drawable);
		mDrawableReferenceMap.put(key, reference);
	}
	
	public Drawable getSoftReferenceDrawable(Object key){
		SoftReference<Drawable> mBReference = null;
		// Only Long, String and Integer keys are looked up. Any other key type leaves the
		// reference null and returns null even if that key was added.
		if(key instanceof Long){
			mBReference=mDrawableReferenceMap.get((Long)key);
		}
		if(key instanceof String){
			mBReference=mDrawableReferenceMap.get(key.toString());
		}
		if(key instanceof Integer){
			mBReference=mDrawableReferenceMap.get((Integer)key);
		}
		if(mBReference!=null){
			Drawable drawable = mBReference.get();
			if(drawable!=null){
				return drawable;
			}
			// The garbage collector cleared the referent, so the empty entry is dropped before
			// returning null.
			mDrawableReferenceMap.remove(key);
		}
			return null;
	}
	
	public Bitmap getSoftReferenceBitmap(Object key){
		SoftReference<Bitmap> mBReference = null;
		if(key instanceof Long){
			mBReference=mBitmapReferenceMap.get((Long)key);
		}
		if(key instanceof String){
			mBReference=mBitmapReferenceMap.get(key.toString());
		}
		if(key instanceof Integer){
			mBReference=mBitmapReferenceMap.get((Integer)key);
		}
		if(mBReference!=null){
			Bitmap bitmap = mBReference.get();
			// A recycled bitmap cannot be drawn, so it counts as a miss just like a collected one.
			if(bitmap!=null && !bitmap.isRecycled()){
				return bitmap;
			}
			mBitmapReferenceMap.remove(key);
		}
			return null;
	}
	
	/**
	 * Recycles every bitmap that is still alive and not yet recycled. The clear() afterwards
	 * removes all entries, including those whose references were already cleared.
	 */
	public void freeUpBitmapSoftReference(){
		Set<Map.Entry<Object, SoftReference<Bitmap>>> set = mBitmapReferenceMap.entrySet();
		Iterator<Map.Entry<Object, SoftReference<Bitmap>>> iterator = set.iterator();
		while(iterator.hasNext()){
			Map.Entry<Object, SoftReference<Bitmap>> obj = iterator.next();
			SoftReference<Bitmap> mBReference = obj.getValue();
			if(mBReference!=null){
				Bitmap bitmap = mBReference.get();
				if(bitmap!=null && !bitmap.isRecycled()){
					bitmap.recycle();
					mBitmapReferenceMap.remove(obj);
				}
			}
		}
		mBitmapReferenceMap.clear();
	}
	
	/**
	 * Drawables are never recycled here. The loop only inspects the references, and clear() then
	 * empties the map.
	 */
	public void freeUpDrawableSoftReference(){
		Set<Map.Entry<Object, SoftReference<Drawable>>> set = mDrawableReferenceMap.entrySet();
		Iterator<Map.Entry<Object, SoftReference<Drawable>>> iterator = set.iterator();
		while(iterator.hasNext()){
			Map.Entry<Object, SoftReference<Drawable>> obj = iterator.next();
			SoftReference<Drawable> mBReference = obj.getValue();
			if(mBReference!=null){
				Drawable drawable = mBReference.get();
				if(drawable!=null){
					mDrawableReferenceMap.remove(obj);
				}
			}
		}
		mDrawableReferenceMap.clear();
	}
	
	/**
	 * Recycles and removes the entry only while its bitmap is alive and unrecycled. An entry whose
	 * bitmap was collected or already recycled stays until a getter removes it.
	 */
	public void freeUpBitmapSoftReference(Object key){
		SoftReference<Bitmap> mBReference = mBitmapReferenceMap.get(key);
		if(mBReference!=null){
			Bitmap bitmap = mBReference.get();
			if(bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
				mBitmapReferenceMap.remove(key);
			}
		}

	}
	
	/**
	 * Removes the entry only while its drawable is still reachable, and does not recycle it. A
	 * cleared entry stays until getSoftReferenceDrawable finds it.
	 */
	public void freeUpDrawableSoftReference(Object key){
		SoftReference<Drawable> mBReference = mDrawableReferenceMap.get(key);
		if(mBReference!=null){
			Drawable drawable = mBReference.get();
			if(drawable!=null){
				mDrawableReferenceMap.remove(key);
			}
		}
	}
	
}
