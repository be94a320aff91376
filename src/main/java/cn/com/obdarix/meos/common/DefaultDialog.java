/*
 * Shows a confirm dialog built on AlertDialog with a custom layout, a title, an optional message
 * and OK/cancel buttons. The constructors only store their arguments. onCreate picks the
 * two-button layout when a cancel listener was given and the one-button layout otherwise, then
 * fills the views and wires the buttons. Clicking OK runs its listener and then dismisses, while
 * clicking cancel dismisses first and then runs its listener.
 */
package cn.com.obdarix.meos.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;

/**
 * 通用提示对话框
 * 
 */
public class DefaultDialog extends AlertDialog {
	String title = null;
	/**
	 * These public listeners are read in onCreate, so setting _CancelListener after the dialog is
	 * created no longer changes the layout.
	 */
	public View.OnClickListener _OkListener = null;
	public View.OnClickListener _CancelListener = null;
	Button btnOk = null;
	Button btnCancel = null;

	// --在此处添加额外信息
	String dMsg = null;

	// --按钮文字在此处更换
	private String replaceOk = null;
	private String replaceCancel = null;

	/**
	 * constructor
	 * 
	 * @param context
	 *            用户上下文环境
	 * @param title
	 *            标题文字
	 * @param dMsg
	 *            提示信息文字
	 * @param okListener
	 *            确定按钮事件处理
	 * @param cancelListener
	 *            取消按钮事件处理
	 * @param okString
	 *            确定按钮（文字1）
	 * @param cancelString
	 *            取消按钮（文字2）
	 */
	public DefaultDialog(Context context, String title, String dMsg,
			View.OnClickListener okListener, View.OnClickListener cancelListener,
			String okString, String cancelString) {
		// A null cancel listener or null button text leaves the field null, which keeps the
		// one-button layout or the default button label.
		super(context);
		this.title = title;
		this.dMsg = dMsg;
		this._OkListener = okListener;
		if (cancelListener != null)
			this._CancelListener = cancelListener;
		if (okString != null)
			this.replaceOk = okString;
		if (cancelString != null)
			this.replaceCancel = cancelString;
	}

	public DefaultDialog(Context context, String title,
			View.OnClickListener okListener) {
		this(context, title, null, okListener, null, null, null);
	}

	public DefaultDialog(Context context, String title, String dMsg,
			View.OnClickListener okListener) {
		this(context, title, dMsg, okListener, null, null, null);
	}

	public DefaultDialog(Context context, String title, String dMsg,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		this(context, title, dMsg, okListener, cancelListener, null, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Whether a cancel listener exists decides the layout, so passing null for it gives a
		// one-button dialog.
		if (_CancelListener != null)
			super.setContentView(R.layout.common_dialog_default);
		else
			super.setContentView(R.layout.common_dialog_ok);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.common_dialog_lay);
		TextView txv = (TextView) findViewById(R.id.txvInfo);

		if (title == null) {
			txv.setVisibility(View.GONE); // 设置为不可见状态
		} else {
			txv.setVisibility(View.VISIBLE);
			txv.setText("  " + title);
		}
		// 内容信息
		TextView msgTV = (TextView) findViewById(R.id.txExmsgInfo);

		if (this.dMsg != null) {
			msgTV.setText("    " + this.dMsg);
		} else {
			// With no message, the text view is shrunk to zero size rather than hidden.
			msgTV.setWidth(0);
			msgTV.setHeight(0);
		}
		// 按钮控制
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		// 更改默认名称
		if (this.replaceOk != null) {
			// Custom button texts also get 5-pixel padding on each side.
			btnOk.setText(this.replaceOk);
			btnOk.setPadding(5, 0, 5, 0);
		}

		if (this.replaceCancel != null) {
			btnCancel.setText(this.replaceCancel);
			btnCancel.setPadding(5, 0, 5, 0);
		}

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK listener may be null; the dialog still dismisses.
				if (_OkListener != null)
					_OkListener.onClick(v);
				DefaultDialog.this.dismiss();
			}
		});

		if (_CancelListener != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DefaultDialog.this.dismiss();
					if (_CancelListener != null)
						_CancelListener.onClick(v);
				}
			});
		}
	}

	/**
	 * Uses btnCancel, which is assigned in onCreate, so this must be called after the dialog is
	 * created. With no cancel listener, the button is shrunk to zero size and made invisible.
	 */
	protected void setButtonState() {
		if (_CancelListener == null) {
			btnCancel.setWidth(0);
			btnCancel.setHeight(0);
			btnCancel.setVisibility(View.INVISIBLE);
		}
	}
}
