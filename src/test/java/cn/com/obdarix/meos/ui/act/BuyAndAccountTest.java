package cn.com.obdarix.meos.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.upomp.bypay.activity.SplashActivity;
import com.unionpay.upomp.bypay.util.UPOMP;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.ui.act.apps.AccountAty;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.apps.MyOrdersAty;
import cn.com.obdarix.meos.ui.act.apps.OrderConfirmAty;
import cn.com.obdarix.meos.ui.act.apps.OrderInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseChargeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseFreeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseRegisterXfb;
import cn.com.obdarix.meos.ui.act.cmarket.CourseSendAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseXfbPayInfo;
import cn.com.obdarix.meos.ui.act.cmarket.CourseZfbPayInfo;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;

/** Taking and buying courses, and the account, through the app's own screens against the stand-in server. */
public class BuyAndAccountTest extends MarketTestBase {

	@org.junit.Before
	public void noPluginAnswer() {
		UPOMP.init(); // a paid answer set by a test must not reach the next test's pay screens
	}

	/**
	 * A filled course number means the detail request has come back, so the buy and send buttons
	 * act on loaded data.
	 */
	private CourseChargeInfoAty chargeDetail(String course) {
		CourseChargeInfoAty detail = launch(CourseChargeInfoAty.class, openCourse(course));
		await("details", () -> text(detail, R.id.course_number).length() > 0);
		return detail;
	}

	/** Waits for the pay screen's order (made when it opens). */
	private void awaitOrder(Activity pay) throws Exception {
		// orderId is private, so reflection reads it; await polls until the order request has set
		// it.
		Field f = pay.getClass().getDeclaredField("orderId");
		f.setAccessible(true);
		await("order made", () -> f.get(pay) != null);
	}

	@Test
	public void takeFreeCourse() {
		registerNewUser();
		CourseFreeInfoAty detail = launch(CourseFreeInfoAty.class, openCourse("English Speaking Basics"));
		await("details", () -> text(detail, R.id.course_number).length() > 0);
		click(detail, R.id.free);
		Intent mine = null;
		// Idles the main looper and polls for a started screen until one appears or 15 seconds
		// pass.
		for (long end = System.currentTimeMillis() + 15000; mine == null && System.currentTimeMillis() < end;) {
			idle();
			mine = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(MyCoursesAty.class.getName(), mine.getComponent().getClassName());
		// The course screen receives the taken course as a Product extra, here id "3001".
		assertEquals("3001", ((Product) mine.getSerializableExtra("course")).getId());
	}

	@Test
	public void soldOutFreeCourseIsNotOrdered() {
		registerNewUser();
		CourseFreeInfoAty detail = launch(CourseFreeInfoAty.class, openCourse("Algebra Drills"));
		await("details", () -> text(detail, R.id.course_number).length() > 0);
		click(detail, R.id.free);
		// Half a second lets the refusal arrive; the sell-out toast shows and no screen is
		// started.
		hold(500);
		assertEquals(detail.getString(R.string.course_sell_out), toast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void buyActivatesEpayPaysFromBalanceAndGives() throws Exception {
		registerNewUser();
		CourseChargeInfoAty detail = chargeDetail("Grammar in Practice");
		click(detail, R.id.course_buy_);
		CourseRegisterXfb reg = launch(CourseRegisterXfb.class, nextStarted(CourseRegisterXfb.class));
		activate(reg, mobile(), "paypass1");
		// Epay status reads 2 once activation has finished.
		assertEquals(2, app.currentUser.getEpayStatus());
		click(reg, R.id.reg_xfb_okthi);
		CourseZfbPayInfo pay = follow(CourseZfbPayInfo.class);
		awaitOrder(pay);
		type(pay, R.id.xfb_edit, "wrongpass");
		click(pay, R.id.xfb_charge);
		// After a second with the wrong pay password, no screen has been queued to start.
		hold(1000);
		assertNull("wrong pay password pays nothing", shadowOf(app).peekNextStartedActivity());
		type(pay, R.id.xfb_edit, "paypass1");
		click(pay, R.id.xfb_charge);
		Intent paid = nextStarted(MyCoursesAty.class);
		assertTrue(paid.getBooleanExtra("paySuc", false));
		// The balance goes from 100.00 to 80.10, so this course cost 19.90.
		assertEquals(80.10, app.currentUser.getAccountBalance(), 0.001);

		MyOrdersAty orders = launch(MyOrdersAty.class, null);
		LinearLayout rows = (LinearLayout) orders.findViewById(R.id.orders);
		await("paid order", () -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		OrderInfoAty info = follow(OrderInfoAty.class);
		// The order detail shows the paid-order status before its first button opens receipt
		// confirmation.
		await("detail", () -> info.getString(R.string.payed_order).equals(text(info, R.id.orderStatusTv)));
		click(info, R.id.orderBtn1);
		OrderConfirmAty confirm = follow(OrderConfirmAty.class);
		type(confirm, R.id.passwordEt, "wrongpass");
		click(confirm, R.id.confirmBtn);
		// A wrong password leaves the confirm screen open with an error on the password field; the
		// right one finishes it.
		await("refused", () -> ((EditText) confirm.findViewById(R.id.passwordEt)).getError() != null);
		type(confirm, R.id.passwordEt, "paypass1");
		click(confirm, R.id.confirmBtn);
		await("receipt confirmed", () -> confirm.isFinishing());

		CourseChargeInfoAty other = chargeDetail("Chinese Reading Club");
		click(other, R.id.btn_send);
		CourseSendAty send = launch(CourseSendAty.class, nextStarted(CourseSendAty.class));
		type(send, R.id.editMobile, "12345");
		click(send, R.id.nextStepBtn);
		// "12345" fails the mobile-number format check, and the dialog message shows the format
		// error.
		assertEquals(send.getString(R.string.mobileformaterror), text(send, R.id.txt_dialog_Msg));
		type(send, R.id.editMobile, mobile());
		click(send, R.id.nextStepBtn);
		CourseZfbPayInfo gift = follow(CourseZfbPayInfo.class);
		// The gift pay screen shows the balance left by the purchase, 80.10.
		await("balance shown", () -> text(gift, R.id.xfb_balance).contains("80.10"));
		type(gift, R.id.xfb_edit, "paypass1");
		click(gift, R.id.xfb_charge);
		assertTrue(nextStarted(CourseChargeInfoAty.class).getBooleanExtra("isSendSucs", false));
		// 80.10 minus 70.20 is 9.90, the price of the course sent as a gift.
		assertEquals(70.20, app.currentUser.getAccountBalance(), 0.001);
	}

	@Test
	public void shortBalanceGoesToUnionPayWhichAnswersUnpaid() throws Exception {
		registerNewUser();
		CourseChargeInfoAty detail = chargeDetail("Mechanics Masterclass");
		click(detail, R.id.course_buy_);
		CourseRegisterXfb reg = launch(CourseRegisterXfb.class, nextStarted(CourseRegisterXfb.class));
		activate(reg, mobile(), "paypass1");
		click(reg, R.id.reg_xfb_okthi);
		// A controller is used here instead of launch so the test can pause and resume the pay
		// screen, which is how it comes back from the UnionPay plugin.
		ActivityController<CourseXfbPayInfo> c = open(CourseXfbPayInfo.class, nextStarted(CourseXfbPayInfo.class));
		awaitOrder(c.get());
		click(c.get(), R.id.xfb_charge);
		// The plugin's splash screen is started from the pay tap and is launched as the user would
		// see it.
		launch(SplashActivity.class, nextStarted(SplashActivity.class));
		// With no plugin answer set (see the @Before), the resume ends in the epar_res toast, no
		// course and an untouched 100.00 balance.
		c.pause().resume();
		idle();
		assertEquals(app.getString(R.string.epar_res), toast());
		assertNull("unpaid: no course", shadowOf(app).getNextStartedActivity());
		assertEquals(100.0, app.currentUser.getAccountBalance(), 0.001);

		// An answer with respCode 0000 counts as paid, so the next resume opens my courses with
		// paySuc set.
		UPOMP.setPayResult("<upomp><respCode>0000</respCode></upomp>");
		c.pause().resume();
		idle();
		assertTrue(nextStarted(MyCoursesAty.class).getBooleanExtra("paySuc", false));
	}

	@Test
	public void registerSwitchUserLoginRememberedAccountAndLogout() {
		String name = registerNewUser();
		MarketIndexAty home = launch(MarketIndexAty.class, nextStarted(MarketIndexAty.class));
		boolean welcomed = false;
		// Looks through every dialog shown for a welcome message that contains the new user's
		// name.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			welcomed |= d.findViewById(R.id.txvMessage) != null && ((android.widget.TextView) d.findViewById(R.id.txvMessage)).getText().toString().contains(name);
		}
		assertTrue("welcome shown", welcomed);
		// The switch-account item logs out and opens the login screen with save-login still
		// ticked.
		menu(home, "切换帐户");
		confirmDialog();
		assertFalse(app.isLogin);
		LoginAty login = follow(LoginAty.class);
		assertTrue(((CheckBox) login.findViewById(R.id.ckbSaveLogin)).isChecked());
		type(login, R.id.txtLoginName, name);
		type(login, R.id.txtPassword, "wrong12");
		click(login, R.id.btnLogin);
		// A wrong password shows the dialog message area and leaves the user logged out.
		await("refused", () -> login.findViewById(R.id.layoutDialogMessage).isShown());
		assertFalse(app.isLogin);
		type(login, R.id.txtPassword, "secret1");
		click(login, R.id.btnLogin);
		nextStarted(MyCoursesAty.class);
		assertTrue(app.isLogin);
		// A fresh login screen is prefilled with the saved name and password.
		LoginAty again = launch(LoginAty.class, null);
		assertEquals(name, text(again, R.id.txtLoginName));
		assertEquals("secret1", text(again, R.id.txtPassword));

		AccountAty account = launch(AccountAty.class, null);
		assertEquals(name, text(account, R.id.account_LoginName));
		assertEquals(View.VISIBLE, account.findViewById(R.id.account_grade_image1).getVisibility());
		// Exit on the account screen asks first; after the OK, the user is logged out and the
		// login screen starts.
		click(account, R.id.account_exit);
		confirmDialog();
		assertFalse(app.isLogin);
		nextStarted(LoginAty.class);
	}
}
