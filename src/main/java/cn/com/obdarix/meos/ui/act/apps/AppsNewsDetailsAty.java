/*
 * Shows the full text and time of one news item. onCreate takes the item's id, title and source
 * from the launching intent and shows the title and source at once. initLoadData then asks the
 * bound service for the detail by id behind a loading dialog, and receiveResponse stores the reply
 * and calls bindCourseData to fill in the body and time.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.QuickNewDetailResponse;
import cn.com.obdarix.meos.sdk.model.NewsDetail;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppsNewsDetailsAty extends MeosBindServiceAty {

	private TextView detailTitle = null;
	private TextView detailTime = null;// 新闻时间
	private TextView detailFull = null;// 新闻内容
	private TextView detailType = null;// 新闻来源

	private String newsTitle = null;// 新闻标题
	private String newsId = null;// 新闻ID
	private String newsType = null;// 新闻来源
	private String content = null;// 新闻内容详情
	private Date newsTime = null;

	/**
	 * Detail records from the last reply; null until an info_GetQuickNewDetail reply is handled.
	 */
	private List<NewsDetail> detailssList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(AppsNewsDetailsAty.class.getName());
		isCheckLogin = true;
		setContentView(R.layout.apps_news_detail);
		
		Intent intent = this.getIntent();
		Bundle data = intent.getExtras();
		// The keys newid, newtype and newtitle must match what the launching screen puts into the
		// bundle.
		newsId = data.getString("newid");
		newsType = data.getString("newtype");
		newsTitle = data.getString("newtitle");

		detailTitle = (TextView) this.findViewById(R.id.news_detail_top);
		detailTime = (TextView) this.findViewById(R.id.news_detail_time);
		detailType = (TextView) this.findViewById(R.id.news_detail_log);
		detailFull = (TextView) this.findViewById(R.id.news_detail_full);
		detailTitle.setText(newsTitle);
		detailType.setText(newsType);

	}

	@Override
	public void initLoadData() {
		super.initLoadData();

		showLoadingProcess(this, R.string.str_common_loaddata_message);
		mService.getQuickNewDetail(AppsNewsDetailsAty.class, newsId);
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		switch (taskType) {
		case info_GetQuickNewDetail:
			detailssList= (ArrayList<NewsDetail>)((QuickNewDetailResponse) response)
					.getNewsDetail();
			// A missing list becomes an empty one so bindCourseData can read its size; an empty
			// list leaves the body and time blank.
			if (detailssList == null) {
				detailssList = new ArrayList<NewsDetail>();
			}
			break;
		default:
			break;
		}
		dismissLoadingProcess();
		// 在获取完数据后绑定数据
		bindCourseData();
	}

	// 绑定新闻详情的方法
	public void bindCourseData() {
		SimpleDateFormat timefmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Each pass overwrites content and newsTime, and the loop stops after index 1, so the
		// second record is shown when there are two or more, and otherwise the first.
		for (int i = 0; i < detailssList.size(); i++) {
			NewsDetail info = detailssList.get(i);
			content = info.getContent();
			newsTime = info.getDetailDate();
			if (i == 1) {
				break;
			}

		}
		if (content != null) {
			detailFull.setText(Html.fromHtml(content));// 设置新闻内容
		}
		if (newsTime != null) {
			// The 19-character pattern is cut to its first 16 characters, which drops the seconds
			// and leaves the time in minutes.
			detailTime.setText(timefmt.format(newsTime).subSequence(0, 16));// 设置时间
		}

	}

}
