/*
 * Shows one course item: the course title and item title from the intent extras cTitle and iTitle,
 * and the HTML in iContent, which a WebView reads as UTF-8.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.MeosBaseAty;

public class CourseItemInfoAty extends MeosBaseAty {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(CourseItemInfoAty.class.getName());
		isCheckLogin = true;
		String cTitle = getIntent().getStringExtra("cTitle");
		String iTitle = getIntent().getStringExtra("iTitle");
		String iContent = getIntent().getStringExtra("iContent");
		this.setContentView(R.layout.userspace_citem);
		TextView tvCourseTitle = (TextView)this.findViewById(R.id.courseTitle);
		TextView tvItemTitle = (TextView)this.findViewById(R.id.itemTitle);
		WebView wvContent = (WebView)this.findViewById(R.id.itemContent);
		tvCourseTitle.setText(cTitle);
		tvItemTitle.setText(iTitle);
		wvContent.getSettings().setDefaultTextEncodingName("utf-8");
		wvContent.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		if (iContent != null) {
			// Every image tag whose source starts with the relative path /Content has that prefix
			// replaced by the string resource. The page is loaded with no base URL, so relative
			// paths have nothing to resolve against.
			iContent = iContent.replaceAll("<img src=\"/Content", getResources().getString(R.string.img_webview_replace_prefix));
		}
		// A missing iContent extra loads an empty page.
		wvContent.loadDataWithBaseURL(null, iContent == null ? "" : iContent, "text/html", "utf-8", null);
	}

}
