package cn.com.obdarix.meos.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.com.obdarix.meos.R;

/**
 * Modal loading dialog with a message, shown while a request is on its way.
 */
public class LoadingProcessAnimation {
	private Dialog mDialog = null;

	public void showLoading(Activity activity, int messageId) {
		dismissLoading();
		mDialog = new Dialog(activity, R.style.dialog_Apps_Message);
		View view = activity.getLayoutInflater().inflate(R.layout.common_loading_process_dialog, null);
		((TextView) view.findViewById(R.id.txvBarMessage)).setText(messageId);
		mDialog.setContentView(view);
		mDialog.show();
	}

	/**
	 * May be called when nothing is shown, or more than once.
	 */
	public void dismissLoading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
