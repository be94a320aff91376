// Stand-in for the UnionPay payment plug-in (com.unionpay.upomp.bypay.util.Utils): only the member the app calls.
package com.unionpay.upomp.bypay.util;

public class Utils {
	/** The calling application's package, as the plug-in asks to be told; the stand-in needs none. */
	public static void setPackageName(String name) {
	}
}
