/*
 * Deprecated share screen with two text entries: one opens the SMS composer and one opens an app
 * chooser, both prefilled with the share_content1 string.
 */
package cn.com.obdarix.meos.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.com.obdarix.meos.R;

@Deprecated
public class ShareMesoAty extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps_sharemeos);

		TextView smsShare = (TextView) this.findViewById(R.id.tvShareSMS);
		TextView appsShare = (TextView) this.findViewById(R.id.tvShareAPPS);

		smsShare.setOnClickListener(new SmsShareClick());
		appsShare.setOnClickListener(new AppsShareClick());
	}

	class SmsShareClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// An smsto URI with no number opens the composer and leaves the recipient for the user
			// to choose.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", getResources().getText(
					R.string.share_content1).toString());
			startActivity(it);

		}

	}

	class AppsShareClick implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources()
					.getText(R.string.share_content1).toString());
			// Wrapping the intent in a chooser shows the app list every time, even when the user
			// has set a default app.
			startActivity(Intent.createChooser(intent, getResources().getText(
					R.string.share_title1).toString()));
		}
	}

}
