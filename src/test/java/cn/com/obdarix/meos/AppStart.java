/*
 * Walks the app's start-up the way a user sees it. Starting from LogoAty, it builds each activity
 * under Robolectric and waits until that screen starts another or finishes. It then prints the
 * screen's visible text, draws its window into a PNG, and moves on to the activity it started. At
 * most ten screens are taken.
 */
package cn.com.obdarix.meos;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.obdarix.meos.ui.act.LogoAty;

/**
 * The start: runs the app from its launcher activity under Robolectric, as the phone would, and follows
 * each activity the app starts; prints each screen's visible text and saves a PNG of it in target/start.
 * Run with: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		File dir = new File("target/start");
		dir.mkdirs();
		Intent intent = new Intent(app, LogoAty.class);
		// The walk stops after ten screens, or when the last screen started nothing
		// (getNextStartedActivity gives null) or left an intent without a component.
		for (int n = 1; intent != null && intent.getComponent() != null && n <= 10; n++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			final Activity shown = activity;
			// waitFor gives up after its 30 s limit without failing, so a screen that neither
			// starts nor finishes is still captured.
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || shown.isFinishing());
			// About 2 s more of real time follow with the looper idled, so replies and delayed
			// posts land before the capture.
			final long settled = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > settled);
			View root = activity.getWindow().getDecorView();
			StringBuilder text = new StringBuilder();
			collectText(root, text);
			System.out.println("== screen " + n + ": " + cls.getSimpleName() + "\n" + text);
			// Uses a fixed 480 by 800 frame; the decor view is measured and laid out to exactly
			// that size before it is drawn.
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + cls.getSimpleName() + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Takes the intent off the started queue, where the peek in the wait above left it.
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	private static void collectText(View view, StringBuilder text) {
		// A view that is not visible skips its whole subtree, so no text under it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
