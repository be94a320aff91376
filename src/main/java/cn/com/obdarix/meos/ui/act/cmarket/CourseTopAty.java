/*
 * Shows a ranked course list with three sort tabs (week, month, total), loaded ten items per page,
 * above a banner that rotates through topics. initLoadData asks the service for topics and then
 * replays a click on the current tab. That click resets paging, and loadService sends the request
 * for that tab. receiveResponse routes each reply by task type: topics start the banner loop, and
 * course pages are appended by bindCourseData. The flags isLoading and isClicked control when
 * another request may go out, and isLoadLog with isLoadCourse decide when the loading dialog
 * closes.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.CustomListAdapter;
import cn.com.obdarix.meos.common.NavigationMarket;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductListResponse;
import cn.com.obdarix.meos.sdk.business.TopicListResponse;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.Topic;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseTopAty extends MeosBindServiceAty {

	private static final String TAG = "CourseTopAty";
	/**
	 * Holds the view id of the selected sort tab; loadService chooses the request from it.
	 * onCreate sets it to the week tab.
	 */
	int currentButtonId;
	List<Product> CourseList;
	
	/**
	 * Collects every product from all loaded pages in display order, so a list position can be
	 * used directly as an index here.
	 */
	List<Product> CourseListStore;
	
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private CustomListAdapter customListAdapter;
	private Topic currentTopic;
	private Topic currentNextTopic;
	private List<Topic> TopicList;
	/**
	 * Total number of courses reported by the last search reply; the scroll listener compares it
	 * with the pages already requested.
	 */
	private int _TotalCount;
	private int _PageSize = 10;
	private int _CurrentPage = 1;
	/**
	 * Despite the name, true means a page reply has arrived and another page may be requested;
	 * loadService sends nothing while it is true.
	 */
	boolean isLoading = false;
	/**
	 * Stays true from a tab click until the next search reply, so clicks during a pending request
	 * only move the highlight.
	 */
	private boolean isClicked = false;
	private boolean isLoadLog = false;
	private boolean isLoadCourse = false;
	private ListView listCourse;
	public ImageUtil imageUtil;
	private final Handler bannerHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCLassName(CourseTopAty.class.getName());
		setContentView(R.layout.mkt_course_top);
		imageUtil = ImageUtil.getInstance(this);
		this.onInitBaseData();
		currentButtonId = R.id.btnWeekSort;
		isRetToIndex = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.onInitView();
		this.findViews();
	}

	@Override
	public void onDestroy() {
		// Stops the banner runnable, which otherwise reposts itself every three seconds after the
		// activity is gone.
		bannerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		switch (taskType) {
		case Courese_GetTopicList:
			TopicList = ((TopicListResponse) response).getTopics();
			initAnimateBanner();
			isLoadLog = true;
			break;
		case Course_Search:
			_TotalCount = ((ProductListResponse) response).getTotal();
			CourseList = ((ProductListResponse) response).getProducts();
			if (CourseList == null) {
				CourseList = new ArrayList<Product>();
			}
			bindCourseData();
			isLoading = true;
			isClicked = false;
			isLoadCourse = true;
			break;
		default:
			Log.d("CourseTopAty", "课程超市排行——获取数据失败 taskType：" + taskType);
			break;
		}
		// The loading dialog closes only after both the topic list and at least one course page
		// have arrived, whichever comes last.
		if (this.isLoadCourse && this.isLoadLog) {
			this.dismissLoadingProcess();
		}
	}

	@Override
	public void initLoadData() {
		// On the first load the dialog is shown here; loadService then skips it because isLoadLog
		// is still false, so it appears once.
		if (!isLoadLog) {
			this.showLoadingProcess(this, R.string.str_common_loaddata_message);
		}
		mService.getTopicList(CourseTopAty.class, 2);
		Button btn = (Button) findViewById(currentButtonId);
		onClick_btnSort(btn);
	}

	private void onInitView() {
		// 标题
		new NavigationMarket(this);
		Button btnNavigation = (Button) this.findViewById(R.id.button_02);
		btnNavigation.requestFocus();
	}

	private void findViews() {
		listCourse = (ListView) this.findViewById(R.id.listCourse);
		LinearLayout TopLayout = (LinearLayout) this.findViewById(R.id.linear_top);
		TopLayout.setBackgroundResource(R.color.black);
		// An alpha of 166 out of 255 makes the black top bar about 65% opaque.
		TopLayout.getBackground().setAlpha(166);
	}
	
	private void onInitBaseData() {
	}

	public void onClick_btnSort(View v) {
		// Clearing the flag lets loadService send the request for the newly chosen tab.
		if (isLoading) {
			isLoading = false;
		}
		// 重置所有按钮
		((Button) findViewById(R.id.btnWeekSort)).setBackgroundResource(0);
		((Button) findViewById(R.id.btnMonthSort)).setBackgroundResource(0);
		((Button) findViewById(R.id.btnTotalSort)).setBackgroundResource(0);

		currentButtonId = v.getId();

		// 点击当前按钮
		((Button) v).setBackgroundResource(R.drawable.img_lnf_bj);

		if (!isClicked) {
			// 设置只有一个按钮可以点，防止快速连续两次触发
			isClicked = true;

			// 重置所有参数
			_CurrentPage = 1;
			// Starting at page 1 with empty lists makes bindCourseData build a new adapter instead
			// of appending to the old tab's data.
			list = new ArrayList<Map<String, Object>>();
			CourseListStore = new ArrayList<Product>();

			loadService();
		}
	}


	private void loadService() {

		if (!isLoading) {

			// Once topics have loaded, nothing else shows the dialog, so page and tab loads show
			// it here.
			if (isLoadLog) {
				this.showLoadingProcess(this, R.string.str_common_loaddata_message);
			}

			switch (currentButtonId) {
			case R.id.btnWeekSort:
				mService.getCourseWeekSales(CourseTopAty.class, _CurrentPage, _PageSize);
				break;
			case R.id.btnMonthSort:
				mService.getCourseMonthSales(CourseTopAty.class, _CurrentPage, _PageSize);
				break;
			case R.id.btnTotalSort:
				mService.getCourseTotalSort(CourseTopAty.class, _CurrentPage, _PageSize);
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Appends the new page's rows to list and its products to CourseListStore. Page 1 builds the
	 * adapter and listeners; later pages only refresh the existing adapter, which page 1 has
	 * always created first.
	 */
	private void bindCourseData() {
		list = CourseInfoBind.bindCourseInfo(this, list, CourseList);

		for (Product info : CourseList) {
			CourseListStore.add(info);
		}
		if (_CurrentPage > 1) {
			Log.d("CourseTopAty", "调用notifyDataSetChanged");
			customListAdapter.notifyDataSetChanged();
		} else {
			customListAdapter = new CustomListAdapter(this, list, R.layout.common_course_item, new String[] { "Pic", "Store", "CourseName", "Star", "SaleCount", "Price" }, new int[] { R.id.image_course, R.id.unit_course, R.id.editer_course, R.id.ratingBar_course, R.id.read_course, R.id.value_course });

			listCourse.setAdapter(customListAdapter);

			listCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
					Intent intentCourseInfo = new Intent();
					Bundle bundleCourseInfo = new Bundle();
					Product course = new Product();
					// 判断当前下标大于零，客户快速点击防止数据越界
					if (position < CourseListStore.size() && position >= 0) {
						course = CourseListStore.get(position);
						if (course != null) {
							bundleCourseInfo.putSerializable("CourseInfo", course);
							bundleCourseInfo.putInt("tag", 1);
							// A sale price of zero opens the free course screen; any other price
							// opens the paid one.
							if (course.getSalePrice() == 0) {
								intentCourseInfo.setClass(CourseTopAty.this, CourseFreeInfoAty.class);
							} else {
								intentCourseInfo.setClass(CourseTopAty.this, CourseChargeInfoAty.class);
							}
						}
						intentCourseInfo.putExtras(bundleCourseInfo);
						startActivity(intentCourseInfo);
					} else {
						Log.e(TAG, ">>>>点击太快导致数组索引越界： position=" + position + " CourseListStore.size()=" + CourseListStore.size());
					}
				}
			});

			listCourse.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// When scrolling stops on the last row after a reply, the page number goes
						// up. With 25 courses and a page size of 10, pages 2 and 3 are requested
						// (10 and 20 are below 25). For page 4, 30 is not below 25, so no request
						// is sent, and isLoading stays false so later scrolls do nothing.
						if (view.getLastVisiblePosition() == view.getCount() - 1 && isLoading) {
							_CurrentPage = _CurrentPage + 1;
							isLoading = false;
							if ((_CurrentPage - 1) * _PageSize < _TotalCount) {
								loadService();
							}
						}

						break;
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}

			});
		}
	}

	private void initAnimateBanner() {

		// 获取显示banner的图片控件引用
		final ImageView imgTop1 = (ImageView) findViewById(R.id.img_data_sort_1);
		final ImageView imgTop2 = (ImageView) findViewById(R.id.img_data_sort_2);
		// 停止之前的banner轮播
		bannerHandler.removeCallbacksAndMessages(null);

		if (TopicList == null || TopicList.size() == 0) {
			WindowHelper.showToast(this, null, "标题动画初始化失败");
			return;
		}
		final Handler handler = bannerHandler;
		Runnable r = new Runnable() {
			int j = 0;

			@Override
			public void run() {
				imgTop1.setVisibility(View.VISIBLE);
				imgTop2.setVisibility(View.VISIBLE);
				// Each run shows two topics in a row and wraps at the end. With three topics, runs
				// show (0,1), (2,0), (1,2). With one topic, both images show topic 0.
				j = (j % TopicList.size()) + 1;
				currentTopic = TopicList.get(j - 1);
				j = (j % TopicList.size()) + 1;
				currentNextTopic = TopicList.get(j - 1);

				imageUtil.displayImageTopic(imgTop1, currentTopic.getImageUrl());
				imageUtil.displayImageTopic(imgTop2, currentNextTopic.getImageUrl());

				handler.postDelayed(this, 3000);

			}
		};
		// 0秒后启动
		handler.postDelayed(r, 0);

	}

	public void onClickSpecial(View v) {

		if (TopicList == null || TopicList.size() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(CourseTopAty.this, CourseSpecialAty.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.img_data_sort_1:
			// Missing titles and ids are passed as empty strings, so the special screen always
			// gets both extras.
			bundle.putString("specialname", currentTopic.getTitle() == null ? "" : currentTopic.getTitle());
			bundle.putString("specialtype", currentTopic.getId() == null ? "" : currentTopic.getId());
			break;
		case R.id.img_data_sort_2:
			bundle.putString("specialname", currentNextTopic.getTitle() == null ? "" : currentNextTopic.getTitle());
			bundle.putString("specialtype", currentNextTopic.getId() == null ? "" : currentNextTopic.getId());
			break;
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
