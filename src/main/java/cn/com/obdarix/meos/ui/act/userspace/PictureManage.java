/*
 * Produces the drawables and bitmaps the course desktop shows. A single item icon comes from the
 * item's own drawable, its course picture, the more-app lookup or the default icon, in that order,
 * and toBitmap() turns it into a bitmap. A folder picture is made by stretching the folder
 * background over a new bitmap and drawing up to nine child icons into the 3 x 3 grid from
 * getDrawIconArea(). That grid is flattened row by row, so child i lands in grid cell i.
 * getFolderChildBackground() draws the panel shown when a folder opens.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.ImageManager;

import java.util.List;

/**
 * Pictures of the course desktop: default icons, app icons and folder pictures made of up to nine
 * child thumbnails.
 */
public class PictureManage {

	/**
	 * Side length of the folder grid; its square, 9, caps how many children are drawn.
	 */
	private static final int FOLDER_COLUMNS = 3;

	public static Drawable getDefaultIcon(Context context) {
		return ImageManager.getDefaultIcon(context);
	}

	public static Drawable getDefaultFolderIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.course_folder_bg);
	}

	/**
	 * The icon at the same place in moreapp_drawables as the name in moreapp_list.
	 */
	public static Drawable getMoreAppDrawable(String appName, Context context) {
		String[] names = context.getResources().getStringArray(R.array.moreapp_list);
		TypedArray drawables = context.getResources().obtainTypedArray(R.array.moreapp_drawables);
		Drawable drawable = null;
		// The two resource arrays are matched by index, and the loop stops at the shorter one so a
		// length mismatch cannot read past either array.
		for (int i = 0; i < names.length && i < drawables.length(); i++) {
			if (names[i].equals(appName)) {
				drawable = drawables.getDrawable(i);
				break;
			}
		}
		// A TypedArray must be recycled after use; the matching drawable has already been taken
		// out of it.
		drawables.recycle();
		// An unknown name, or a null one, for which equals() is false, falls back to the default
		// icon.
		return drawable == null ? getDefaultIcon(context) : drawable;
	}

	/**
	 * Background of the open folder panel: a dark sheet with a notch pointing up at the folder.
	 */
	public static Drawable getFolderChildBackground(View folderView, int height, Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The notch half-width and height are one sixth of the folder view's width, at least 1.
		// The panel height is raised to notch + 1 so the rectangle below the notch is never empty.
		// Example: a folder 120 px wide at left 240 gives notch 20, centre 300, and a triangle
		// through (280, 20), (300, 0) and (320, 20).
		int notch = Math.max(1, folderView.getWidth() / 6);
		height = Math.max(height, notch + 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.argb(235, 50, 50, 50));
		canvas.drawRect(0, notch, width, height, paint);
		int center = folderView.getLeft() + folderView.getWidth() / 2;
		Path path = new Path();
		path.moveTo(center - notch, notch);
		path.lineTo(center, 0);
		path.lineTo(center + notch, notch);
		path.close();
		canvas.drawPath(path, paint);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Folder picture: the folder back with the first nine children's icons on it.
	 */
	public static Bitmap getFolderDrawable(List<CourseInfo> children, int width, int height, Context context) {
		int count = Math.min(children.size(), FOLDER_COLUMNS * FOLDER_COLUMNS);
		Bitmap[] icons = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			icons[i] = getCourseBitmap(children.get(i), context);
		}
		// Flattening row by row makes child 0 the top-left thumbnail and child 3 the first one of
		// the second row; areas beyond the child count stay empty.
		Rect[] areas = getArrayFrom2Array(getDrawIconArea(context, width, height));
		return drawFolderIcon(icons, getResourceBitmap(context, R.drawable.course_folder_bg), width, height, areas);
	}

	/**
	 * A 3 x 3 grid of thumbnail places inside a folder picture of the given size.
	 */
	public static Rect[][] getDrawIconArea(Context context, int width, int height) {
		// Padding is one twelfth of each side and sits between and around the cells. Example:
		// width 120 gives padX 10 and cellW (120 - 40) / 3 = 26, so the columns start at 10, 46
		// and 82. Integer division can leave some extra space on the right.
		int padX = width / 12;
		int padY = height / 12;
		int cellW = (width - padX * (FOLDER_COLUMNS + 1)) / FOLDER_COLUMNS;
		int cellH = (height - padY * (FOLDER_COLUMNS + 1)) / FOLDER_COLUMNS;
		Rect[][] areas = new Rect[FOLDER_COLUMNS][FOLDER_COLUMNS];
		for (int row = 0; row < FOLDER_COLUMNS; row++) {
			for (int col = 0; col < FOLDER_COLUMNS; col++) {
				int left = padX + col * (cellW + padX);
				int top = padY + row * (cellH + padY);
				areas[row][col] = new Rect(left, top, left + cellW, top + cellH);
			}
		}
		return areas;
	}

	public static Rect[] getArrayFrom2Array(Rect[][] areas) {
		int size = 0;
		for (Rect[] row : areas) {
			size += row.length;
		}
		Rect[] result = new Rect[size];
		int i = 0;
		for (Rect[] row : areas) {
			for (Rect rect : row) {
				result[i++] = rect;
			}
		}
		return result;
	}

	/**
	 * The item's icon as shown, else its course picture, else the default icon.
	 */
	public static Bitmap getCourseBitmap(CourseInfo info, Context context) {
		Drawable drawable = info.icon;
		// Type 1 items without an icon try the course picture. If there is still no drawable, type
		// 2 items use the more-app icon found by course name and all others use the default icon.
		if (drawable == null && info.itemType == 1) {
			drawable = CourseInfoBind.getPic(info, context);
		}
		if (drawable == null) {
			drawable = info.itemType == 2 ? getMoreAppDrawable(info.course.getName(), context) : getDefaultIcon(context);
		}
		return toBitmap(drawable);
	}

	public static Bitmap getResourceBitmap(Context context, int resId) {
		return toBitmap(context.getResources().getDrawable(resId));
	}

	public static Bitmap drawFolderIcon(Bitmap[] icons, Bitmap background, int width, int height, Rect[] areas) {
		// Sizes are raised to at least 1 because Bitmap.createBitmap rejects zero or negative
		// dimensions.
		Bitmap folder = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(folder);
		canvas.drawBitmap(background, null, new Rect(0, 0, folder.getWidth(), folder.getHeight()), null);
		// Extra icons or extra areas are ignored, and a null icon leaves its cell blank.
		for (int i = 0; i < icons.length && i < areas.length; i++) {
			if (icons[i] != null) {
				canvas.drawBitmap(icons[i], null, areas[i], null);
			}
		}
		return folder;
	}

	/**
	 * Returns a new bitmap; the given folder bitmap is only read, scaled to the new size, and the
	 * one icon is drawn over it at area.
	 */
	public static Bitmap drawIconToFolder(Bitmap folder, Bitmap icon, int width, int height, Rect area) {
		Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(folder, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
		canvas.drawBitmap(icon, null, area, null);
		return result;
	}

	private static Bitmap toBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is returned as it is, shared with the drawable. Any other
		// drawable is rendered into a new bitmap at its intrinsic size, or 48 px per side when it
		// reports none.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
