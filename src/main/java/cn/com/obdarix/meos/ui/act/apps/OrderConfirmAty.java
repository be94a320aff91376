/*
 * Confirms payment for an order passed in the launching intent. onCreate fills a payment breakdown
 * from a string resource with five formatted amounts and renders it as HTML. Confirm requires a
 * non-empty password and then sends confirmAffordOrder with the order id and the password. On a
 * failed status the password field shows an error; on success a toast is shown and the screen
 * closes.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.model.Order;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.WindowHelper;

import java.text.DecimalFormat;

/**
 * 订单确认付款
 **/
public class OrderConfirmAty extends MeosBindServiceAty {
	private Order order;
	private EditText passwordEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(OrderConfirmAty.class.getName());
		isCheckLogin = true;
		setContentView(R.layout.order_confirm);

		// The intent must carry a Serializable Order under "order", because its amounts are read
		// further down in onCreate.
		order = (Order) getIntent().getSerializableExtra("order");

		passwordEt = (EditText) findViewById(R.id.passwordEt);

		Button confirmBtn = (Button) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected; a password made only of spaces is still
				// sent.
				if (passwordEt.getText().toString().equals(""))
					passwordEt
							.setError(getString(R.string.paypassword_not_empty));
				else
					confirmOrder();
			}
		});

		Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView testPromptText = (TextView) findViewById(R.id.confirm_order_acount_detail);
		// Formats each amount with two decimals, e.g. 99.5 becomes "99.50".
		DecimalFormat df = new DecimalFormat("#0.00");

		// The arguments must follow the resource's placeholders in this order: due, total,
		// promotion, coupon and refund amounts.
		String testPrompt = String.format(
				getString(R.string.confirm_order_acount_detail),
				df.format(order.getDueAmount()),
				df.format(order.getTotalAmount()),
				df.format(order.getPromotionAmount()),
				df.format(order.getCouponAmount()),
				df.format(order.getRefundAmount()));

		testPromptText.setText(Html.fromHtml(testPrompt));
	}

	private void confirmOrder() {
		showLoadingProcess(this, R.string.str_common_loaddata_message);
		mService.confirmAffordOrder(OrderConfirmAty.class, order.getId(),
				passwordEt.getText().toString());
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);

		// The dialog is closed before the result is checked, so it closes on success and on
		// failure.
		dismissLoadingProcess();

		CommonNotDataResponse commonNotDataResponse = (CommonNotDataResponse) response;

		// Any false status is shown as a wrong payment password on the field, and the screen stays
		// open for another try.
		if (!commonNotDataResponse.getStatus())
			passwordEt.setError(getString(R.string.wrong_paypassword));
		else {
			WindowHelper.showToast(OrderConfirmAty.this, "",
					getString(R.string.confirm_order_success));

			finish();
		}
	}
}
