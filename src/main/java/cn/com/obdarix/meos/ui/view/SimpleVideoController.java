/*
 * Play bar for the plain player: it takes its fast-forward flag and size from ReMediaController
 * without adding any behaviour.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;

import cn.com.obdarix.meos.util.ReMediaController;

/**
 * Play bar of the plain player (ResSimpleVideoAty).
 */
public class SimpleVideoController extends ReMediaController {

	public SimpleVideoController(Context context, boolean useFastForward, int width, int height) {
		super(context, useFastForward, width, height);
	}
}
