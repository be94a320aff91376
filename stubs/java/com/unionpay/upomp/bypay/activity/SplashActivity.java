// Stand-in for the UnionPay payment plug-in's screen (com.unionpay.upomp.bypay.activity.SplashActivity): takes the order XML, pays nothing and answers unpaid.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.upomp.bypay.util.UPOMP;

public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UPOMP.setPayResult("<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><respCode>9999</respCode><respDesc>unpaid</respDesc></upomp>");
		finish();
	}
}
