/*
 * Shows a gift-purchase confirmation for one course taken from the starting intent, then sends the
 * user to one of three follow-up screens. onCreate fills the name, store, formatted price, count,
 * rating and icon from the Product. onClick first runs validate, which checks the recipient mobile
 * number and shows an in-layout message panel that hides itself after two seconds. Once the number
 * passes, the branch taken depends on the current user's epay status and on whether the course's
 * sale price exceeds the account balance.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 课程赠送 继承 BindService抽象类
 */
public class CourseSendAty extends MeosBindServiceAty implements View.OnClickListener {

	private Product course;
	private RatingBar ratingBar;
	private EditText editMobile;
	private int appressCount;
	String commonprice;
	ImageUtil imageUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so any check the base class makes during its own onCreate
		// already sees the flag.
		isCheckLogin = true;
		super.onCreate(savedInstanceState);
		setCLassName(CourseSendAty.class.getName());
		setContentView(R.layout.course_send_confirm);

		// 获取页面传递的参数：课程对象
		appressCount = getIntent().getExtras().getInt("appresscount");
		// Both extras are required: with no extras bundle getExtras() returns null and this
		// throws, and a missing "course" makes course.getName() below throw; a missing
		// "appresscount" just reads as 0.
		course = (Product) getIntent().getExtras().get("course");

		// 加载课程赠送页面基本信息
		TextView tv1 = (TextView) findViewById(R.id.courseName);
		tv1.setText(getResources().getString(R.string.sendcourse)
				+ course.getName());
		TextView tv2 = (TextView) findViewById(R.id.storeName);
		tv2.setText(getResources().getString(R.string.coursevendor)
				+ course.getStoreName());

		// 价格格式化
		TextView tv3 = (TextView) findViewById(R.id.price);
		// Always two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0.3
		// becomes "0.30".
		DecimalFormat df = new DecimalFormat("#0.00");
		commonprice = df.format(course.getSalePrice());
		tv3.setText(getResources().getString(R.string.memberprice)
				+ commonprice + getResources().getString(R.string.unint_rmb));

		TextView tv4 = (TextView) findViewById(R.id.evaluationCount);
		tv4.setText(appressCount
				+ getResources().getString(R.string.appresscount));
		editMobile = (EditText) findViewById(R.id.editMobile);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		// Going through String.valueOf lets any numeric star type be parsed, e.g. 4 becomes "4"
		// and then 4.0f.
		ratingBar.setRating(Float.parseFloat(String.valueOf(course.getStar())));
		Button nextStepBtn = (Button) findViewById(R.id.nextStepBtn);
		nextStepBtn.setOnClickListener(this);

		imageUtil = ImageUtil.getInstance(this);
		ImageView courseIcon = (ImageView) findViewById(R.id.course_icon);
		imageUtil.displayImage(courseIcon, course.getPic());
	}

	@Override
	public void onClick(View v) {
		// Only nextStepBtn has this listener, so every click here is the next-step button.
		if (validate()) {
			double accountBalance = ((MyApp) this.getApplicationContext()).currentUser
					.getAccountBalance(); // 消费宝账户余额
			double courseP = course.getSalePrice(); // 课程的价格
			// Epay status 1 is checked first and wins regardless of balance, e.g. balance 100.00
			// and price 50.00 with status 1 still opens CourseRegisterXfb.
			if (((MyApp) this.getApplicationContext()).currentUser
					.getEpayStatus() == 1) {// 消费宝邮箱绑定
				Intent intent_reg_xfb = new Intent(this,
						CourseRegisterXfb.class);
				intent_reg_xfb.putExtra("course", course);
				intent_reg_xfb.putExtra("fromOrder", 3);
				intent_reg_xfb.putExtra("mobile", editMobile.getText()
						.toString());
				// This screen receives the count under "appressCount", while the other two
				// branches use "course_ac".
				intent_reg_xfb.putExtra("appressCount", appressCount);
				startActivity(intent_reg_xfb);
			} else if (courseP > accountBalance) {
				// 跳转到输入邮箱界面
				Intent intent_xfb = new Intent(this, CourseXfbPayInfo.class);
				// Reached when the price is above the balance, e.g. price 80.00 with balance
				// 50.00.
				intent_xfb.putExtra("course", course);
				intent_xfb.putExtra("course_ac", appressCount);
				intent_xfb.putExtra("fromOrder", 3);
				intent_xfb.putExtra("mobile", editMobile.getText().toString());
				startActivity(intent_xfb);
			} else if (courseP <= accountBalance) {
				// 直接购买课程
				Intent intent_zfb = new Intent(this, CourseZfbPayInfo.class);
				// Equal amounts also land here, e.g. price 50.00 with balance 50.00.
				intent_zfb.putExtra("course", course);
				intent_zfb.putExtra("course_ac", appressCount);
				intent_zfb.putExtra("fromOrder", 3);
				intent_zfb.putExtra("mobile", editMobile.getText().toString());
				startActivity(intent_zfb);
			}
		}
	}

	/**
	 * 验证信息
	 */
	private boolean validate() {
		boolean b = true;
		String mobile = editMobile.getText().toString();
		// The empty check trims, but the format check below matches the untrimmed text over the
		// whole string, so "13812345678" passes while " 13812345678" or a 10-digit number fails.
		if (mobile.trim().length() == 0) {
			b = false;
			showDialogMessage(getResources().getString(R.string.mobileisnull));
			editMobile.requestFocus();
		} else if (!Pattern.compile("1[0-9]{10}").matcher(mobile).matches()) {
			b = false;
			showDialogMessage(getResources().getString(
					R.string.mobileformaterror));
			editMobile.requestFocus();
		}
		// Every failure schedules the panel to hide; a valid number leaves the panel as it was.
		if (!b)
			dismissDialogMessage();
		return b;
	}

	/**
	 * Uses a panel inside the layout rather than a system dialog, so it needs
	 * R.id.layoutDialogMessage in course_send_confirm.
	 */
	private void showDialogMessage(String msg) {
		findViewById(R.id.layoutDialogMessage).setVisibility(View.VISIBLE);
		((TextView) (findViewById(R.id.txt_dialog_Msg))).setText(msg);
	}

	/**
	 * 2秒后自动对话框消失
	 */
	private void dismissDialogMessage() {
		// The Handler binds to the calling thread's looper, which is the UI thread when called
		// from onClick, so the view can be changed in run().
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.layoutDialogMessage).setVisibility(View.GONE);
			}
		}, 2000);
	}
}
