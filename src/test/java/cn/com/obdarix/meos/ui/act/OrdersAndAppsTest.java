/*
 * Drives the order, favourite, news, feedback and about screens from start to finish. Each test
 * registers a fresh user and sets up state through direct API calls, then launches a screen and
 * follows the activities it starts, checking views, toasts and dialogs. The MarketTestBase helpers
 * handle navigation and waiting. Every check on content that fills in after a server reply goes
 * through await. Orders must exist before MyOrdersAty is launched, because the list reflects the
 * server state when it loads.
 */
package cn.com.obdarix.meos.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.apps.AboutActivityNew;
import cn.com.obdarix.meos.ui.act.apps.AppsNewsAty;
import cn.com.obdarix.meos.ui.act.apps.AppsNewsDetailsAty;
import cn.com.obdarix.meos.ui.act.apps.CommentEditAty;
import cn.com.obdarix.meos.ui.act.apps.FeedbackAty;
import cn.com.obdarix.meos.ui.act.apps.MoreAppAty;
import cn.com.obdarix.meos.ui.act.apps.MyFavoritesAty;
import cn.com.obdarix.meos.ui.act.apps.MyOrdersAty;
import cn.com.obdarix.meos.ui.act.apps.OrderInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseFreeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseRegisterXfb;
import cn.com.obdarix.meos.ui.act.cmarket.CourseXfbPayInfo;

/** My orders, favourites, news, feedback, about and the more-apps grid, through the app's own screens. */
public class OrdersAndAppsTest extends MarketTestBase {

	/**
	 * Places an order through the API as the current user, sending an empty BuyerMemo and a
	 * ProductList that appends ":1" to the product string. The reply's status is asserted with the
	 * whole JSON as the message, so a refused order stops the test with the server's answer
	 * visible. It then returns the new OrderID.
	 */
	private String order(String product, String store) throws Exception {
		JSONObject r = call("api/Order/CreateOrder", "StoreID=" + store + "&BuyerMemo=&ProductList=" + product + ":1", app.currentUser.getToken());
		assertTrue(r.toString(), r.getBoolean("status"));
		return r.getJSONObject("data").getString("OrderID");
	}

	/**
	 * The container the order rows are added to; its child count covers separators as well as
	 * rows, which is why two orders give a count of 3.
	 */
	private static LinearLayout orders(Activity a) {
		return (LinearLayout) a.findViewById(R.id.orders);
	}

	/**
	 * Two orders in different states: product 3004 at store 202 stays unpaid, while product 3001
	 * at store 201 is done at once. Filtering narrows the list to each state in turn, the unpaid
	 * one is opened, sent on to activation and then cancelled, and the done one is reviewed.
	 */
	@Test
	public void ordersFilterDetailPayCancelAndReview() throws Exception {
		registerNewUser();
		order("3004", "202"); // unpaid
		order("3001", "201"); // free: done at once
		MyOrdersAty list = launch(MyOrdersAty.class, null);
		await("two orders", () -> orders(list).getChildCount() == 3); // two orders and a separator
		// queryBtn opens the filter panel; the status is picked on the radio group and only
		// applied when queryCommitBtn is pressed.
		click(list, R.id.queryBtn);
		((RadioGroup) list.findViewById(R.id.orderStatus)).check(R.id.notPayOrder);
		click(list, R.id.queryCommitBtn);
		await("unpaid only", () -> orders(list).getChildCount() == 1
				&& list.getString(R.string.not_pay_order).equals(((android.widget.TextView) orders(list).getChildAt(0).findViewById(R.id.orderStatusTv)).getText().toString()));
		orders(list).getChildAt(0).performClick();
		OrderInfoAty info = follow(OrderInfoAty.class);
		await("detail", () -> info.getString(R.string.not_pay_order).equals(text(info, R.id.orderStatusTv)));
		// On an unpaid order orderBtn1 starts the course activation screen. The detail screen
		// stays open underneath, so orderBtn2 below is pressed on the same instance.
		click(info, R.id.orderBtn1);
		CourseRegisterXfb activate = follow(CourseRegisterXfb.class);
		assertEquals("Mechanics Masterclass", text(activate, R.id.course_title));
		// Cancelling asks for confirmation; only after confirmDialog does the status text change
		// to close_order.
		click(info, R.id.orderBtn2);
		confirmDialog();
		await("cancelled", () -> info.getString(R.string.close_order).equals(text(info, R.id.orderStatusTv)));

		((RadioGroup) list.findViewById(R.id.orderStatus)).check(R.id.successOrder);
		click(list, R.id.queryCommitBtn);
		// Exactly one row is expected: the free order finished at creation, and the cancelled one
		// counts as closed rather than successful.
		await("done orders", () -> orders(list).getChildCount() == 1);
		orders(list).getChildAt(0).performClick();
		OrderInfoAty done = follow(OrderInfoAty.class);
		// The review button is looked up for null before isShown, since it may not exist until the
		// detail has loaded.
		await("review offered", () -> done.findViewById(R.id.productBtn1) != null && done.findViewById(R.id.productBtn1).isShown());
		click(done, R.id.productBtn1);
		CommentEditAty review = follow(CommentEditAty.class);
		// An empty submission must leave an error on the body field and keep the screen open; only
		// the second, filled-in submit finishes it.
		click(review, R.id.commitBtn);
		assertNotNull("empty review refused", ((android.widget.EditText) review.findViewById(R.id.commentBodyEt)).getError());
		type(review, R.id.commentBodyEt, "Clear and friendly.");
		click(review, R.id.commitBtn);
		await("reviewed", () -> review.isFinishing());
		assertEquals(review.getString(R.string.comment_success), toast());
	}

	/**
	 * One order holding two courses is listed as a single row. Its activation screen shows both
	 * course names in the order they were placed, and confirming activation goes on to the payment
	 * info screen.
	 */
	@Test
	public void twoCourseOrderListsItsCourseNamesAndGoesOnToPay() throws Exception {
		registerNewUser();
		// The ProductList becomes 3004:1,3005:1, which is one of each course in a single order at
		// store 202.
		order("3004:1,3005", "202");
		MyOrdersAty list = launch(MyOrdersAty.class, null);
		await("the order", () -> orders(list).getChildCount() == 1);
		orders(list).getChildAt(0).performClick();
		OrderInfoAty info = follow(OrderInfoAty.class);
		await("detail", () -> info.getString(R.string.not_pay_order).equals(text(info, R.id.orderStatusTv)));
		click(info, R.id.orderBtn1);
		CourseRegisterXfb reg = follow(CourseRegisterXfb.class);
		LinearLayout courses = (LinearLayout) reg.findViewById(R.id.from_order_info);
		// Each row of from_order_info is a LinearLayout whose first child is the course name.
		assertEquals("Mechanics Masterclass", ((TextView) ((LinearLayout) courses.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("Chinese Reading Club", ((TextView) ((LinearLayout) courses.getChildAt(1)).getChildAt(0)).getText().toString());
		activate(reg, mobile(), "paypass1");
		click(reg, R.id.reg_xfb_okthi);
		nextStarted(CourseXfbPayInfo.class);
	}

	/**
	 * Collects a course, then uses the more-apps grid as a hub. Position 2 opens favourites, 3
	 * news, 4 feedback and 7 about, as each follow call confirms. The more screen stays alive
	 * between taps.
	 */
	@Test
	public void moreAppsFavouritesNewsFeedbackAndAbout() {
		registerNewUser();
		CourseFreeInfoAty detail = launch(CourseFreeInfoAty.class, openCourse("English Speaking Basics"));
		// A non-empty course number marks that the details have arrived, so the collect tap acts
		// on a loaded course.
		await("details", () -> text(detail, R.id.course_number).length() > 0);
		click(detail, R.id.course_collect);
		await("collected", () -> detail.getString(R.string.course_addfav_success).equals(toast()));

		MoreAppAty more = launch(MoreAppAty.class, null);
		tapRow(more, R.id.more_apps, 2);
		MyFavoritesAty favourites = follow(MyFavoritesAty.class);
		await("favourite course", () -> rows(favourites, R.id.myFavorites) == 1);
		tapRow(favourites, R.id.myFavorites, 0);
		// The favourites row opens the course detail with int extra tag 2. The default of 0 makes
		// a missing extra fail the check.
		assertEquals(2, nextStarted(CourseFreeInfoAty.class).getIntExtra("tag", 0));

		tapRow(more, R.id.more_apps, 3);
		AppsNewsAty news = follow(AppsNewsAty.class);
		await("news", () -> rows(news, R.id.apps_news_listview) == 3);
		// The news rows carry an isread value; the first item starts unread.
		assertEquals(Boolean.FALSE, row(news, R.id.apps_news_listview, 0, "isread"));
		tapRow(news, R.id.apps_news_listview, 0);
		AppsNewsDetailsAty item = follow(AppsNewsDetailsAty.class);
		await("news text", () -> text(item, R.id.news_detail_full).contains("algebra"));
		// A fresh news screen is launched so the list reloads from the server and reflects the
		// read made by opening the item.
		AppsNewsAty again = launch(AppsNewsAty.class, null);
		await("read mark", () -> rows(again, R.id.apps_news_listview) == 3);
		assertEquals(Boolean.TRUE, row(again, R.id.apps_news_listview, 0, "isread"));

		tapRow(more, R.id.more_apps, 4);
		FeedbackAty feedback = follow(FeedbackAty.class);
		click(feedback, R.id.button1);
		// An empty suggestion is refused with an error on the field, so the screen stays open
		// until text is typed.
		assertNotNull(((android.widget.EditText) feedback.findViewById(R.id.editSuggest)).getError());
		type(feedback, R.id.editSuggest, "Please add more physics courses.");
		click(feedback, R.id.button1);
		await("feedback sent", () -> feedback.isFinishing());
		// The feedback screen reports RESULT_OK to its caller as it finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());

		tapRow(more, R.id.more_apps, 7);
		AboutActivityNew about = follow(AboutActivityNew.class);
		click(about, R.id.show_help_View);
		// The help title is read only after both 600-unit holds have passed following the tap on
		// show_help_View.
		hold(600);
		hold(600);
		assertEquals(about.getString(R.string.appsmore_about_copyright_agreement), text(about, R.id.helpTitle_View));
	}
}
