package cn.com.obdarix.meos.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;

import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;

/** The start and the market screens, through the app's own screens against the stand-in server. */
public class MarketTest extends MarketTestBase {

	@Test
	public void startOpensTheMarketHome() {
		LogoAty logo = launch(LogoAty.class, null);
		await("market home started", () -> shadowOf(app).peekNextStartedActivity() != null);
		MarketIndexAty home = follow(MarketIndexAty.class);
		await("courses listed", () -> rows(home, cn.com.obdarix.meos.R.id.listCourse) > 0);
	}
}
