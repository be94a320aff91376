package cn.com.obdarix.meos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.MeosDataService;

/** Does the phone's part for the app's tests: the stand-in server, storage, and the bound data service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MyApp app;
	protected MeosDataService service;

	@BeforeClass
	public static void startServer() {
		StubServer.ensureRunning();
	}

	@Before
	public void setUpHost() {
		app = (MyApp) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		service = Robolectric.setupService(MeosDataService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MeosDataService.class), service.onBind(null));
	}

	/** Creates, starts and resumes an activity, as the phone would when it is opened. */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(app, cls);
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Follows the next activity the app started, checking that it is the expected one. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent next = nextStarted(cls);
		return launch(cls, next);
	}

	/** The next started activity's intent, skipping others, which must be of the given class. */
	protected Intent nextStarted(Class<? extends Activity> cls) {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		assertNotNull("no started " + cls.getSimpleName(), null);
		return null;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (server replies arrive as broadcasts from worker threads). */
	protected boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return false;
	}

	protected static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	protected static void assertIs(Class<?> expected, Object actual) {
		assertEquals(expected, actual.getClass());
	}
}
