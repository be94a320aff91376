/*
 * Lets the user write and rate a review of one product in an order, then submits it. The order and
 * product come from the launching intent, and a radio group sets a score of 1, 2 or 3. The commit
 * button sends the text and score to the service behind a loading dialog, and receiveResponse
 * closes the dialog, shows a success toast and finishes the screen.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.model.Order;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.WindowHelper;

public class CommentEditAty extends MeosBindServiceAty {
	private EditText commentBodyEt;
	/**
	 * Score sent with the review; it follows the checked radio button.
	 */
	private int commentScore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(getClass().getName());
		isCheckLogin = true;
		setContentView(R.layout.comment_edit);

		Intent intent = getIntent();
		final Order order = (Order) intent.getSerializableExtra("order");
		final Product product = (Product) intent
				.getSerializableExtra("product");

		RadioGroup commentScoreRg = (RadioGroup) findViewById(R.id.commentScoreRg);
		commentScoreRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.goodCommentRb:
							// 好评
							commentScore = 1;
							break;
						case R.id.generalCommentRb:
							// 中评
							commentScore = 2;
							break;
						case R.id.badCommentRb:
							// 差评
							commentScore = 3;
							break;

						default:
							break;
						}
					}
				});
		// Starts at 1 so an untouched group still submits a score; an id outside the three buttons
		// leaves the score unchanged.
		commentScore = 1;

		commentBodyEt = (EditText) findViewById(R.id.commentBodyEt);

		Button commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a fully empty body is rejected: the error shows on the field, focus moves
				// there, and nothing is sent.
				if (commentBodyEt.getText().toString().equals("")) {
					commentBodyEt.setError(getString(R.string.comment_not_empty));
					commentBodyEt.requestFocus();
				} else {
					showLoadingProcess(CommentEditAty.this,
							R.string.str_common_loaddata_message);
					mService.productCargoEvaluate(CommentEditAty.class,
							order.getId(), product.getId(), commentBodyEt
									.getText().toString(), commentScore);
				}
			}
		});
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		dismissLoadingProcess();
		CommonNotDataResponse response1 = (CommonNotDataResponse) response;

		// Any reply delivered here is treated as success, whatever its task type.
		WindowHelper.showToast(this, "", getString(R.string.comment_success));
		finish();
	}
}
