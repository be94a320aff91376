/*
 * Builds entrance animations for a list, a button container and a single view; the first two
 * install layout animations that play as the container lays out its children, while the third
 * starts at once.
 */
package cn.com.obdarix.meos.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import cn.com.obdarix.meos.R;

public final class MeosAnimationUtil {
	public static final void showListAnimation(ListView lv) {
		AnimationSet set = new AnimationSet(true);// 同时播放多个动画
		// Each row slides down from one of its own heights above its place to its place.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(150); // 每个动画的时长
		set.addAnimation(animation); // 加入播放队列

		// A delay of 0.5 staggers rows by half the 150 ms duration, so row n starts n times 75 ms
		// after the first.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f); // 每个控件的延迟时间
		lv.setLayoutAnimation(controller);
	}

	public static final void showSearchBtnAnimation(ViewGroup btnContainer) {
		Animation beginAnimation = AnimationUtils.loadAnimation(btnContainer.getContext(), R.anim.wave_scale);
		LayoutAnimationController controller = new LayoutAnimationController(
				beginAnimation, 0.5f); // 每个控件的延迟时间
		btnContainer.setLayoutAnimation(controller);
	}

	public static final void showScaleAnimation(View view) {
		// Grows from 10% to full size on both axes around the view's centre.
		ScaleAnimation tempAnim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        tempAnim.setInterpolator(new AccelerateInterpolator());
		AnimationSet aa = new AnimationSet(true);
		aa.addAnimation(tempAnim);
		aa.setDuration(500);
		view.startAnimation(aa);
	}
}
