package cn.com.obdarix.meos;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * The phone hands a newly registered listener the current call state later, on the main thread;
 * Robolectric does it inside listen(). This does it as the phone does.
 */
@Implements(TelephonyManager.class)
public class LaterCallStateShadow extends ShadowTelephonyManager {
	@Override
	protected void initListener(final PhoneStateListener listener, final int flags) {
		new Handler(Looper.getMainLooper()).post(() -> LaterCallStateShadow.super.initListener(listener, flags));
	}
}
