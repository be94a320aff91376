/*
 * Pans the image with one finger and pinch-zooms it with two by changing a private copy of its
 * matrix. A gesture starts from the image's current matrix, so earlier moves and zooms are kept.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView (ScaleType.MATRIX) moved with one finger and zoomed with two.
 */
public class TouchImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private float mLastX, mLastY, mLastDist;
	private boolean mZoom;

	public TouchImageView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMatrix.set(getImageMatrix());
			mLastX = event.getX();
			mLastY = event.getY();
			// A new gesture pans until a second finger lands. After that it stays in zoom until
			// the next ACTION_DOWN, so lifting one finger stops all movement.
			mZoom = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastDist = spacing(event);
			mZoom = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mZoom && event.getPointerCount() > 1) {
				float dist = spacing(event);
				// Finger gaps of 10 px or less are skipped because the ratio would jump. A gap
				// going from 100 to 150 scales by 1.5 about the midpoint of the fingers.
				if (mLastDist > 10f) {
					float scale = dist / mLastDist;
					mMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
				}
				// Each move scales against the previous gap, so the zoom builds up step by step
				// rather than being measured from the first gap.
				mLastDist = dist;
			} else if (!mZoom) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			setImageMatrix(mMatrix);
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}

	private float spacing(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
