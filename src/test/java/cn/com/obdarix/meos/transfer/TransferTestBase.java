package cn.com.obdarix.meos.transfer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.com.obdarix.meos.logic.UploadAudioService;
import cn.com.obdarix.meos.ui.act.study.StudyTestBase;

/** Transfers of a new user who bought the resource course "Grammar in Practice" (3002: PDF, audio, video, pictures). */
public abstract class TransferTestBase extends StudyTestBase {
	static final String RES_COURSE = "3002";

	/** A new user with an e-pay account who bought the resource course, logged in. */
	protected void ownResourceCourse() throws Exception {
		newUser();
		String tel = mobile();
		call("api/EPay/SendActiveCode", "telephone=" + tel, token);
		call("api/EPay/ActiveEpayAccount", "activeCode=" + smsCode(tel) + "&password=123456", token);
		String order = call("api/Order/CreateOrder", "ProductList=" + RES_COURSE + ":1", token).getJSONObject("data").getString("OrderID");
		call("api/EPay/PaySuccessByEpay", "orderID=" + order + "&password=123456", token);
	}

	/** Each test starts as a new app process would, before the transfer service ever ran. */
	@Before
	public void freshProcess() {
		UploadAudioService.downloadPool = null;
		UploadAudioService.mStopDownloadFlag = null;
		UploadAudioService.uploadGroup = null;
		UploadAudioService.managerRunnable = null;
	}

	private ServiceController<UploadAudioService> transfers;
	private int commands;

	/** Hands the next command the app sent to the transfer service (created on the first), as the phone would. */
	protected UploadAudioService runService() {
		Intent command = shadowOf(app).getNextStartedService();
		while (command != null && !UploadAudioService.class.getName().equals(command.getComponent().getClassName())) {
			command = shadowOf(app).getNextStartedService();
		}
		assertNotNull("no command for the transfer service", command);
		if (transfers == null) {
			transfers = Robolectric.buildService(UploadAudioService.class, command).create();
		}
		return transfers.withIntent(command).startCommand(0, ++commands).get();
	}

	@After
	public void stopService() {
		if (transfers != null) {
			transfers.destroy();
		}
	}

	/** Puts the phone on WiFi (true) or on the mobile network (false). */
	protected void network(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Like waitFor, but lets the screen draw frames meanwhile (lists lay out and report their scroll state). */
	protected boolean waitDrawn(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The view of a list row, laid out. */
	protected static View row(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
