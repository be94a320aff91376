/*
 * Tests the SDK layer against the test server and a local failing one. A register call through
 * sdkClient must come back as a LoginResponse with a token and user id, and CommonNotDataResponse
 * parsing is checked on fixed bodies. MeosTask must turn failure codes into texts and raise on a
 * system error, and Configuration must build the base URL from the port and SSL resources. Tests
 * swap Configuration's resources for an overriding copy, and the After hook puts the app's own
 * resources back.
 */
package cn.com.obdarix.meos.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import cn.com.obdarix.meos.AppTestBase;
import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.Configuration;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.business.LoginResponse;

/** The SDK core: server bodies into response classes, failure codes into texts, base-URL rules. */
public class CoreSdkTest extends AppTestBase {

	/**
	 * This runs after a failed assertion too, so a swapped port cannot leak into the next test.
	 */
	@After
	public void restoreResources() {
		Configuration.setResources(app.getResources());
	}

	private HashMap<String, String> account(String name, String password) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("appkey", Configuration.getAppKey());
		paras.put("appsecret", Configuration.getAppSecret());
		paras.put("username", name);
		paras.put("password", password);
		return paras;
	}

	/**
	 * Only the endpoint varies between calls. MyApp.class also names the broadcast action the task
	 * sends, as the receiver filter below relies on.
	 */
	private MeosTask task(int urlId, HashMap<String, String> paras) {
		return new MeosTask(service, MyApp.class, TaskType.User_Login,
				Configuration.getBusinessnUrl(urlId), LoginResponse.class, paras);
	}

	@Test
	public void serverBodyBecomesItsResponseClass() {
		// A freshly unique name must register successfully, so the body carries a token and a user
		// id.
		BusinessResponse rep = service.sdkClient.getBusinessResponse(LoginResponse.class,
				Configuration.getBusinessnUrl(R.string.meos_sdk_url_User_Register),
				account(unique("core"), "pw1"));
		assertIs(LoginResponse.class, rep);
		assertTrue(rep.getMessage(), rep.getStatus());
		assertFalse(((LoginResponse) rep).getToken().equals(""));
		assertFalse(((LoginResponse) rep).getUserId().equals(""));
		// the envelope rules UploadTask rests on: data is read only on success; a broken body fails
		assertNull(new CommonNotDataResponse(
				"{\"status\":false,\"code\":\"X.Y\",\"data\":{\"ID\":\"1\"}}").noteUploadId);
		assertEquals("X.Y", new CommonNotDataResponse("{\"status\":false,\"code\":\"X.Y\"}").getCode());
		// A body that is not JSON yields a failed status rather than an exception.
		assertFalse(new CommonNotDataResponse("<html>").getStatus());
	}

	@Test
	public void failureCodeBecomesItsTextAndSystemErrorRaises() throws Exception {
		String name = unique("core");
		// The account is registered first, so the wrong password below is the only cause of
		// failure.
		assertTrue(task(R.string.meos_sdk_url_User_Register, account(name, "pw1"))
				.getBusinessResponse().getStatus());

		BusinessResponse wrong = task(R.string.meos_sdk_url_User_Login, account(name, "bad"))
				.getBusinessResponse();
		assertFalse(wrong.getStatus());
		assertEquals("Authenticate.UserNameOrPasswordError", wrong.getCode());
		// A listed code maps to its own string resource.
		assertEquals(app.getString(R.string.Meos_Server_Error_Authenticate_UserNameOrPasswordError),
				wrong.getMessage());

		BusinessResponse twice = task(R.string.meos_sdk_url_User_Register, account(name, "pw1"))
				.getBusinessResponse();
		assertEquals("SSO.UserNameExisted", twice.getCode());
		// A code without its own entry falls back to the Meos_Server_Error_UnKonow text, while
		// getCode still gives the raw code.
		assertEquals(app.getString(R.string.Meos_Server_Error_UnKonow), twice.getMessage());

		// a server that fails inside answers every call with its system error
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 lets the system pick a free port, which is read back through getAddress. The "/"
		// context gives every path the same 200 reply.
		failing.createContext("/", ex -> {
			byte[] body = "{\"status\":false,\"message\":\"\",\"code\":\"Application.SystemInnerException\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		failing.start();
		// Only the port changes, and "false" keeps the scheme at plain http.
		Configuration.setResources(with(String.valueOf(failing.getAddress().getPort()), "false"));
		MeosTask broken = task(R.string.meos_sdk_url_User_Login, account(name, "pw1"));
		// For this code, getBusinessResponse throws MeosException instead of returning a failed
		// response.
		try {
			broken.getBusinessResponse();
			fail("system error must raise");
		} catch (MeosException expected) {
		}
		final Intent[] got = new Intent[1];
		// The receiver is registered before run so it catches the broadcast, and idle then
		// delivers it on the main looper.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = intent;
			}
		}, new IntentFilter(MyApp.class.getName()));
		// run does not throw; it reports the same failure as a Meos_Ex broadcast carrying a failed
		// response.
		broken.run();
		idle();
		assertEquals(TaskType.Meos_Ex.name(), got[0].getStringExtra("tasktype"));
		assertFalse(((BusinessResponse) got[0].getSerializableExtra("response")).getStatus());
		failing.stop(0);
	}

	@Test
	public void baseUrlRules() {
		// With the app's own resources, the base URL has the port and no trailing slash, and
		// business URLs append their path to it.
		assertEquals("http://127.0.0.1:18480", Configuration.getBaseURL());
		assertEquals("http://127.0.0.1:18480/api/User/Login",
				Configuration.getBusinessnUrl(R.string.meos_sdk_url_User_Login));
		Configuration.setResources(with("80", "TRUE"));
		assertEquals("https://127.0.0.1", Configuration.getBaseURL());
		// "yes" is not read as true, so the scheme stays http and 8080 is kept.
		Configuration.setResources(with("8080", "yes"));
		assertEquals("http://127.0.0.1:8080", Configuration.getBaseURL());
	}

	/** The app's resources with another port and SSL switch. */
	@SuppressWarnings("deprecation")
	private Resources with(final String port, final String ssl) {
		Resources res = app.getResources();
		// A subclass built on the same assets and configuration overrides getString for just the
		// two ids, so every other string, URLs included, reads as before.
		return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public String getString(int id) {
				if (id == R.string.meos_sdk_port) {
					return port;
				}
				return id == R.string.meos_sdk_http_useSSL ? ssl : super.getString(id);
			}
		};
	}
}
