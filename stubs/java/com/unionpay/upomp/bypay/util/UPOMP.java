// Stand-in for the UnionPay payment plug-in (com.unionpay.upomp.bypay.util.UPOMP): no payment is made; the plug-in answers unpaid.
package com.unionpay.upomp.bypay.util;

public class UPOMP {
	private static String payResult;

	/** Starts a payment: the previous answer is forgotten. */
	public static void init() {
		payResult = null;
	}

	/** The plug-in's answer (XML with respCode), or null before it has answered. */
	public static String getPayResult() {
		return payResult;
	}

	/** Set by the plug-in screen when it closes; tests may set another answer. */
	public static void setPayResult(String result) {
		payResult = result;
	}
}
