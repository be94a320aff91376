package cn.com.obdarix.meos.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.Configuration;
import cn.com.obdarix.meos.ui.act.apps.AboutActivityNew;
import cn.com.obdarix.meos.ui.act.apps.AppsHistoryAty;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.cmarket.CatgoryIndexAty;
import cn.com.obdarix.meos.ui.act.cmarket.CatgoryIndexAtyCourse;
import cn.com.obdarix.meos.ui.act.cmarket.CatgoryIndexAtySecond;
import cn.com.obdarix.meos.ui.act.cmarket.CatgoryIndexAtyThird;
import cn.com.obdarix.meos.ui.act.cmarket.CourseChargeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseEvaluationListAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseFreeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseSpecialAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseSpecificAgency;
import cn.com.obdarix.meos.ui.act.cmarket.CourseTopAty;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.ui.act.cmarket.MktCourseSearchAty;
import cn.com.obdarix.meos.ui.act.cmarket.MktSearchResultAty;
import cn.com.obdarix.meos.ui.act.cmarket.MktSearchResultCourse;
import cn.com.obdarix.meos.util.SDCardFileUtil;

/** The start and the market screens, through the app's own screens against the stand-in server. */
public class MarketTest extends MarketTestBase {

	/**
	 * Puts LogoAty's static isGo flag back to false so each start test launches the start screen
	 * with that flag cleared.
	 */
	private void resetStart() throws Exception {
		Field go = LogoAty.class.getDeclaredField("isGo");
		go.setAccessible(true);
		go.set(null, false);
	}

	@Test
	public void startOpensTheMarketHome() throws Exception {
		resetStart();
		launch(LogoAty.class, null);
		MarketIndexAty home = follow(MarketIndexAty.class); // after the server check
		// The start screen moves to the home screen once its server check passes; the recommended
		// list then has 3 courses.
		await("courses listed", () -> rows(home, R.id.listCourse) == 3);
	}

	@Test
	public void startWithoutNetworkOrServerShowsItsAlert() throws Exception {
		resetStart();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the start screen shows the NoNetSetException alert and starts
		// nothing; the old network info is kept and put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch(LogoAty.class, null);
		await("no-network alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txExmsgInfo)).getText().toString()
				.contains(app.getString(R.string.NoNetSetException)));
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(network);
		Resources real = app.getResources();
		// Wraps the real resources so that only the SDK port string is changed; the server check
		// can't reach the server and shows the NoRouteToHostException alert.
		Configuration.setResources(new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.meos_sdk_port ? "1" : super.getString(id);
			}
		});
		try {
			// Clears the first alert so the wait sees only the dialog from this second launch.
			ShadowDialog.reset();
			launch(LogoAty.class, null);
			await("no-server alert", () -> ShadowDialog.getLatestDialog() != null);
			assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txExmsgInfo)).getText().toString()
					.contains(app.getString(R.string.NoRouteToHostException)));
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			// Puts the real resources back even if an assertion fails, so later tests reach the
			// server.
			Configuration.setResources(real);
		}
	}

	@Test
	public void marketHomeListsTabsAndMenu() {
		MarketIndexAty home = launch(MarketIndexAty.class, null);
		await("recommended", () -> rows(home, R.id.listCourse) == 3);
		await("topic banner", () -> home.findViewById(R.id.imgInTop).getVisibility() == View.VISIBLE);
		click(home, R.id.btnHot);
		// The hot list loads 10 rows as its first page.
		await("hot list, first page", () -> rows(home, R.id.listCourse) == 10);
		// the next page comes when the list rests at its last row
		ListView hotList = (ListView) home.findViewById(R.id.listCourse);
		hotList.measure(0, 0);
		// A 5000-pixel-high layout shows every row, so the idle scroll event finds the list at its
		// last row and loads the next page: 10 rows become 12.
		hotList.layout(0, 0, 480, 5000);
		shadowOf(hotList).getOnScrollListener().onScrollStateChanged(hotList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await("hot list, second page", () -> rows(home, R.id.listCourse) == 12);
		// a tab tapped while another tab's list is on its way gets its own list
		click(home, R.id.btnRecommend);
		click(home, R.id.btnSort);
		// Two taps in quick succession: the newest list must win with its own 10 rows, led by
		// "Algebra Drills", and not the recommended ones.
		await("newest list", () -> rows(home, R.id.listCourse) == 10 && "Algebra Drills".equals(row(home, R.id.listCourse, 0, "CourseName")));
		home.findViewById(R.id.imgInTop).performClick();
		assertEquals("Back to school", nextStarted(CourseSpecialAty.class).getStringExtra("specialname"));
		// the tab bar: logged out it offers login, not my courses
		assertEquals(View.GONE, home.findViewById(R.id.button_05).getVisibility());
		// touch sends down and up events because the tab bar acts on the down, which performClick
		// would not send.
		touch(home.findViewById(R.id.button_02));
		nextStarted(CourseTopAty.class);
		touch(home.findViewById(R.id.button_06));
		nextStarted(LoginAty.class);

		menu(home, "应用分享");
		// The share menu item opens a chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		menu(home, "关于");
		nextStarted(AboutActivityNew.class);
		// Back after the about pick leaves the popup menu closed and shows the exit tip dialog,
		// which is dismissed before the exit item is used.
		home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse("Back after a menu pick does not bring the menu back", shadowOf(app).getLatestPopupWindow().isShowing());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txExmsgInfo)).getText().toString().contains(app.getString(R.string.tip_exitapp)));
		ShadowDialog.getLatestDialog().dismiss();
		menu(home, "退出");
		confirmDialog();
		// Confirmed exit restarts the start screen with meos.closeapp set to true and finishes the
		// home screen.
		assertTrue(nextStarted(LogoAty.class).getBooleanExtra("meos.closeapp", false));
		assertTrue("the shown screen closes", home.isFinishing());
	}

	@Test
	public void rankingsTopicAndCategories() {
		CourseTopAty top = launch(CourseTopAty.class, null);
		await("week ranking", () -> rows(top, R.id.listCourse) == 10);
		// Waits for the topic pictures before tapping the second one, which opens the "Free
		// courses" topic with 3 courses.
		await("topic pictures", () -> top.findViewById(R.id.img_data_sort_2).getVisibility() == View.VISIBLE);
		click(top, R.id.img_data_sort_2);
		CourseSpecialAty topic = follow(CourseSpecialAty.class);
		assertEquals("Free courses", text(topic, R.id.txvSpecialName));
		await("topic courses", () -> rows(topic, R.id.listCourse) == 3);

		CatgoryIndexAty first = launch(CatgoryIndexAty.class, null);
		await("first level", () -> rows(first, R.id.catindex_item_first) == 3); // two categories and the footer
		// The first category level is also written to a cache file on the SD card.
		assertTrue("cached", new File(new SDCardFileUtil().getCatgoryPath() + "CatFirst.bin").exists());
		tapRow(first, R.id.catindex_item_first, 0);
		CatgoryIndexAtySecond second = follow(CatgoryIndexAtySecond.class);
		assertEquals("Languages", text(second, R.id.catindex_textview_second));
		await("second level", () -> rows(second, R.id.catindex_item_second) == 3);
		tapRow(second, R.id.catindex_item_second, 0);
		CatgoryIndexAtyThird third = follow(CatgoryIndexAtyThird.class);
		await("third level", () -> rows(third, R.id.catindex_item_third) == 3);
		tapRow(third, R.id.catindex_item_third, 0);
		CatgoryIndexAtyCourse courses = follow(CatgoryIndexAtyCourse.class);
		// The course-level back button is labelled with the third-level category that was tapped.
		assertEquals("Spoken English", ((Button) courses.findViewById(R.id.textview_back)).getText().toString());
		await("free courses", () -> rows(courses, R.id.catindex_course) == 1
				&& "English Speaking Basics".equals(row(courses, R.id.catindex_course, 0, "CourseName")));
		// The charge button switches the same list from free to charged courses, 1 row each.
		click(courses, R.id.btn_course_charge);
		await("charged courses", () -> rows(courses, R.id.catindex_course) == 1
				&& "Spoken English Plus".equals(row(courses, R.id.catindex_course, 0, "CourseName")));
	}

	@Test
	public void searchByCourseAndByStore() {
		registerNewUser();
		MktCourseSearchAty search = launch(MktCourseSearchAty.class, null);
		RelativeLayout hot = (RelativeLayout) search.findViewById(R.id.lay_search_btn);
		await("hot words", () -> hot.getChildAt(0).getVisibility() == View.VISIBLE);
		assertTrue(((Button) hot.getChildAt(0)).getText().length() > 0);
		AutoCompleteTextView edit = (AutoCompleteTextView) search.findViewById(R.id.etSearch);
		edit.setText("Alg");
		// Typing "Alg" fills the auto-complete adapter with suggestions; the first one mentions
		// "Algebra".
		await("suggestions", () -> edit.getAdapter() != null && edit.getAdapter().getCount() > 0);
		assertTrue(edit.getAdapter().getItem(0).toString().contains("Algebra"));
		click(search, R.id.searchIMG);
		MktSearchResultCourse found = follow(MktSearchResultCourse.class);
		await("free algebra courses", () -> rows(found, R.id.search_cse_course) == 2);

		click(search, R.id.tvSearchCat);
		// The search-category dialog's button switches the search to stores.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_org_st).performClick();
		edit.setText("Sunrise");
		click(search, R.id.searchIMG);
		MktSearchResultAty stores = follow(MktSearchResultAty.class);
		await("stores", () -> rows(stores, R.id.lvOrgList) == 1);
		tapRow(stores, R.id.lvOrgList, 0);
		CourseSpecificAgency store = follow(CourseSpecificAgency.class);
		assertEquals("Sunrise Academy", text(store, R.id.agency_spe_tview));
		await("store courses", () -> rows(store, R.id.agency_specific_lview) == 3);
		click(store, R.id.agency_collect_button);
		// Collecting the store is confirmed only by the success toast.
		await("store collected", () -> store.getString(R.string.catgory_addfav_success).equals(toast()));
	}

	@Test
	public void courseDetailReviewsFavouriteShareAndHistory() {
		registerNewUser();
		CourseFreeInfoAty detail = launch(CourseFreeInfoAty.class, openCourse("English Speaking Basics"));
		await("details", () -> "Sunrise Academy".equals(text(detail, R.id.unit_name)));
		assertTrue(text(detail, R.id.course_introduce).startsWith("Learn to greet"));
		assertEquals(2, ((android.widget.Gallery) detail.findViewById(R.id.gallery)).getAdapter().getCount());
		// Keeps the leading digits of the review count text, so "5 reviews" gives 5; at least 2
		// reviews are expected.
		int total = Integer.parseInt(text(detail, R.id.appress_count).replaceAll("\\D.*", ""));
		assertTrue(total >= 2);
		click(detail, R.id.course_comment);
		CourseEvaluationListAty reviews = follow(CourseEvaluationListAty.class);
		int shown = 0;
		for (int tab : new int[] { R.id.btn_appress_1, R.id.btn_appress_2, R.id.btn_appress_3 }) {
			click(reviews, tab);
			// The pause gives the tab's request time to start, so the wait below doesn't pass on
			// the loading flag left from before the tap.
			hold(300);
			await("reviews loaded", () -> reviews.findViewById(R.id.listEvaluation) != null && !isLoading(reviews));
			shown += rows(reviews, R.id.listEvaluation);
		}
		// The rows of the good, medium and bad tabs must add up to the total on the detail screen.
		assertEquals("good, medium and bad reviews together are all the reviews", total, shown);

		click(detail, R.id.course_collect);
		await("favourite", () -> detail.getString(R.string.course_addfav_success).equals(toast()));
		click(detail, R.id.course_share);
		Intent share = shadowOf(app).getNextStartedActivity();
		// The chooser wraps the share intent, and its text contains the course name.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("English Speaking Basics"));
		AppsHistoryAty history = launch(AppsHistoryAty.class, null);
		assertEquals(1, rows(history, R.id.hislistCourse));
		tapRow(history, R.id.hislistCourse, 0);
		// The course opened from history carries a tag of 3.
		assertEquals(3, nextStarted(CourseFreeInfoAty.class).getIntExtra("tag", 0));
	}

	/**
	 * Reads the screen's private waiting flag; the review wait loops while it is true.
	 */
	private static boolean isLoading(CourseEvaluationListAty reviews) throws Exception {
		Field f = CourseEvaluationListAty.class.getDeclaredField("waiting");
		f.setAccessible(true);
		return f.getBoolean(reviews);
	}

	@Test
	public void loggedOutBuyAndCollectAskForLogin() {
		// Forces the logged-out state, so buying opens login with isCheckLogin set and collecting
		// opens login as well.
		app.isLogin = false;
		CourseChargeInfoAty detail = launch(CourseChargeInfoAty.class, openCourse("Grammar in Practice"));
		await("details", () -> text(detail, R.id.course_number).length() > 0);
		click(detail, R.id.course_buy_);
		assertTrue(nextStarted(LoginAty.class).getBooleanExtra("isCheckLogin", false));
		click(detail, R.id.course_collect);
		nextStarted(LoginAty.class);
	}
}
