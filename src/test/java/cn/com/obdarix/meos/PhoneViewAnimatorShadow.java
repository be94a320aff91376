package cn.com.obdarix.meos;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.ViewAnimator;

/**
 * Lets the phone's own ViewAnimator code run. Robolectric's shadow keeps a shown index of its own,
 * which removeAllViews does not reset to the first child as the phone does.
 */
@Implements(ViewAnimator.class)
public class PhoneViewAnimatorShadow extends ShadowViewGroup {
}
