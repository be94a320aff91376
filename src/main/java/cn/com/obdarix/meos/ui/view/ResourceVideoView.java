package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video view of a video resource (ResourcesStudyAty), driven by a ResVideoController.
 */
public class ResourceVideoView extends ReVideoView {

	public ResourceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
