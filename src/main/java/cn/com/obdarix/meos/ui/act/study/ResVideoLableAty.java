/*
 * Registers its class name with the service-bound base activity on creation and sets no layout or
 * data of its own.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.os.Bundle;

import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;

public class ResVideoLableAty extends MeosBindServiceAty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setCLassName(ResVideoLableAty.class.getName());
	}
}
