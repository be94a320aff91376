// Stand-in for the Umeng analytics SDK (com.mobclick.android.MobclickAgent): records nothing, sends nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
