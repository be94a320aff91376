/*
 * Shows the course market home screen: a rotating topic banner above a paged course list with
 * three tabs. Requests go out through mService, and answers come back in receiveResponse, which
 * sends topic results to the banner and course results to the list. Course results for a tab that
 * is no longer selected are dropped. The tab clicks, the scroll listener and the response handler
 * share the paging state (_CurrentPage, isLoading, isClicked). A page request is sent only while
 * isLoading is false, and isLoading turns true once a page has been bound. After a successful
 * registration, a message dialog stays open for a few seconds, timed by a handler loop.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.CustomListAdapter;
import cn.com.obdarix.meos.common.NavigationMarket;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductListResponse;
import cn.com.obdarix.meos.sdk.business.TopicListResponse;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.sdk.model.Topic;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketIndexAty extends MeosBindServiceAty {
	private static final String TAG = "MarketIndexAty";

	// 每页记录数
	private int _PageSize = 10;
	// 当前页码
	private int _CurrentPage = 1;
	// 课程记录总数
	private int _TotalCount;
	// 专题记录总数
	private int _TotalTopic;

	// 课程列表
	private ListView listCourse;
	/**
	 * Products of the latest page only; replaced on each course response and never null after one.
	 */
	List<Product> CourseList;
	/**
	 * All products bound so far for the current tab, in list order, so a list position picks the
	 * clicked product; reset on each new tab request.
	 */
	List<Product> CourseListStore;
	// 专题列表
	private List<Topic> TopicList;

	// List<Map<String, Object>>类型的列表数据信息
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 当前页加载完成，是否允许加载下一页
	boolean isLoading = false;
	// 是否已经点击过课程样式(推荐、热门、最新)---防止重复点击
	private boolean isClicked = false;
	/**
	 * Set once the topic list has arrived. Together with isLoadCourse it decides when the loading
	 * indicator closes, and while it is false initLoadData shows the indicator instead of
	 * loadService.
	 */
	private boolean isLoadLog = false;
	// 课程是否加载完成
	private boolean isLoadCourse = false;

	private CustomListAdapter customListAdapter;
	public ImageUtil imageUtil;

	private Topic currentTopic;
	private List<Drawable> topicDraw;
	private List<Bitmap> topicBitmap;
	// Dialog对象
	Dialog dialogReg;
	View inflateReg;
	String loginName;

	/**
	 * Layout id of the selected tab button; decides which request loadService sends and which
	 * course responses are kept.
	 */
	int currentButtonId;

	/**
	 * Drives the banner rotation; cleared before each restart and in onDestroy so only one
	 * rotation loop stays posted.
	 */
	private final Handler bannerHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceData) {
		super.onCreate(savedInstanceData);
		this.setCLassName(MarketIndexAty.class.getName());
		setContentView(R.layout.mkt_index);
		onInitBaseData();
		imageUtil = ImageUtil.getInstance(this);
		currentButtonId = R.id.btnRecommend;
		isIndex = true;
	}

	@Override
	public void onResume() {
		// Navigation bar and list/banner views are set up again on every resume, not only on
		// creation.
		super.onResume();
		onInitView();
		findViews();
	}

	@Override
	public void onDestroy() {
		// Stops the banner loop, which re-posts itself every 3 seconds and would otherwise keep
		// updating this screen's views.
		bannerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String actionType, BusinessResponse response) {
		super.receiveResponse(intent, taskType, actionType, response);

		// 返回响应结果
		switch (taskType) {
		case Courese_GetTopicList:
			_TotalTopic = ((TopicListResponse) response).getTotal();
			TopicList = ((TopicListResponse) response).getTopics();
			initAnimateBanner();
			isLoadLog = true;
			break;
		case Course_Recommend:
		case Course_Hot:
		case Course_Newest:
			// A late answer for a tab the user has already left is ignored, so it cannot be
			// appended to the new tab's list.
			if (!isCurrentButtonTask(taskType))
				break;
			_TotalCount = ((ProductListResponse) response).getTotal();
			CourseList = ((ProductListResponse) response).getProducts();
			// A null product list becomes empty so bindCourseData can iterate it.
			if (CourseList == null)
				CourseList = new ArrayList<Product>();
			bindCourseData();
			// Opens paging for the scroll listener and lets the next tab click send a request
			// again.
			isLoading = true;
			isClicked = false;
			isLoadCourse = true;
			break;
		default:
			Log.d(TAG, "课程超市首页——获取数据失败 taskType：" + taskType);
		}
		// The indicator closes only after both the topic list and at least one course page have
		// arrived, in either order.
		if (isLoadCourse && isLoadLog) {
			dismissLoadingProcess();
		}
	}

	@Override
	public void initLoadData() {
		// On first load the indicator is shown here; once topics are loaded, loadService shows it
		// for later requests instead.
		if (!this.isLoadLog)
			showLoadingProcess(this, R.string.str_common_loaddata_message);
		mService.getTopicList(MarketIndexAty.class, 1);

		// Simulates a click on the selected tab so the first course page loads through the same
		// path as a user click.
		Button btn = (Button) this.findViewById(currentButtonId);
		onClick_btn(btn);
	}

	/**
	 * 更新标题栏显示为可用状态
	 */
	private void onInitView() {
		new NavigationMarket(this);
		Button btnNavigation = (Button) findViewById(R.id.button_01);
		btnNavigation.requestFocus();
	}

	/**
	 * 初始化标题动画
	 */
	private void initAnimateBanner() {
		final ImageView imgInTop = (ImageView) this.findViewById(R.id.imgInTop);
		final ImageView img1 = (ImageView) this
				.findViewById(R.id.progressCenter1Img);
		final ImageView img2 = (ImageView) this
				.findViewById(R.id.progressCenter2Img);
		final ImageView img3 = (ImageView) this
				.findViewById(R.id.progressCenter3Img);
		final ImageView img4 = (ImageView) this
				.findViewById(R.id.progressCenter4Img);

		if (TopicList == null || TopicList.size() == 0) {
			WindowHelper
					.showToast(this, null, "标题动画初始化失败");
		} else {

			// Clearing first keeps a repeated topic response from starting a second, parallel
			// rotation.
			final Handler handler = bannerHandler;
			handler.removeCallbacksAndMessages(null);
			Runnable r = new Runnable() {

				int i = 0;
				ImageView[] iv = { img1, img2, img3, img4 };
				int j = 0;

				@Override
				public void run() {
					imgInTop.setVisibility(View.VISIBLE);
					// i cycles 1..4 over the four progress markers and j cycles 1..size over the
					// topics, independently: with 3 topics, successive ticks show topics 0,1,2,0
					// with markers 0,1,2,3.
					i = (i % 4) + 1;
					j = (j % TopicList.size()) + 1;
					// currentTopic is the topic onClickSpecial opens when the banner is tapped.
					currentTopic = TopicList.get(j - 1);
					switch (i) {
					case 1:
						imageUtil.displayImageTopic(imgInTop,
								currentTopic.getImageUrl());
						break;
					case 2:
						imageUtil.displayImageTopic(imgInTop,
								currentTopic.getImageUrl());
						break;
					case 3:
						imageUtil.displayImageTopic(imgInTop,
								currentTopic.getImageUrl());
						break;
					case 4:
						imageUtil.displayImageTopic(imgInTop,
								currentTopic.getImageUrl());
						break;
					}
					markProgress(i - 1);
					// Re-posting itself advances the banner every 3000 ms until the handler is
					// cleared.
					handler.postDelayed(this, 3000);
				}

				// Highlights the marker at index now and un-highlights the other three.
				public void markProgress(int now) {
					for (int i = 0; i < iv.length; i++) {
						if (now == i) {
							iv[i].setBackgroundResource(R.drawable.img_ad_f);
						} else {
							iv[i].setBackgroundResource(R.drawable.img_ad_uf);
						}
					}
				}
			};
			// A delay of 0 shows the first topic at once.
			handler.postDelayed(r, 0);
		}
	}

	private void findViews() {
		// 获取Activity列表的ListView列表
		listCourse = (ListView) findViewById(R.id.listCourse);

		// 设置标题背景透明化
		RelativeLayout topRelaLayout = (RelativeLayout) findViewById(R.id.banner);
		topRelaLayout.setBackgroundResource(R.color.black);
		// Alpha 166 of 255 leaves the banner background about 65% opaque.
		topRelaLayout.getBackground().setAlpha(166);
	}

	/**
	 * 基础数据初始化处理
	 */
	private void onInitBaseData() {
		Bundle bundle = getIntent().getExtras();
		String strReg = "";
		// Without an extras bundle getString throws, and the catch leaves strReg empty so no
		// dialog is shown.
		try {
			strReg = bundle.getString("reg");
		} catch (NullPointerException ex) {
			Log.d(TAG, " 未获取到成功注册参数 reg");
		}

		// 带登录信息的注册信息
		if (strReg != null && !strReg.equalsIgnoreCase("")
				&& strReg.equalsIgnoreCase("success")) {
			loginName = bundle.getString("loginName");
			showDialog();
			// Starts the one-second tick loop in handlerDialog that closes the dialog after eight
			// ticks.
			handlerDialog.post(threadDialog);
		}

	}

	public void onClick_btn(View v) {

		// Clearing isLoading lets loadService send the request and stops the scroll listener from
		// paging the previous tab.
		if (this.isLoading) {
			isLoading = false;
		}

		Button btnRecommend = (Button) findViewById(R.id.btnRecommend);
		Button btnHot = (Button) findViewById(R.id.btnHot);
		Button btnSort = (Button) findViewById(R.id.btnSort);
		btnRecommend.setBackgroundResource(0);
		btnHot.setBackgroundResource(0);
		btnSort.setBackgroundResource(0);

		// Compared before currentButtonId is overwritten; a click on the already selected tab
		// counts as unchanged.
		boolean tabChanged = v.getId() != currentButtonId;
		currentButtonId = v.getId();
		((Button) v).setBackgroundResource(R.drawable.img_lnf_bj);
		// While a request from an earlier click on the same tab is pending, only the highlight
		// changes. A different tab resets paging state and sends a new request at once.
		if (!isClicked || tabChanged) {
			isClicked = true;
			_CurrentPage = 1;
			// Fresh collections so the new tab's rows and products start empty, in step with page
			// 1.
			list = new ArrayList<Map<String, Object>>();
			CourseListStore = new ArrayList<Product>();
			loadService();
		}
	}

	/**
	 * Returns true for any other id, so responses are kept when no known tab id is stored.
	 */
	private boolean isCurrentButtonTask(TaskType taskType) {
		switch (currentButtonId) {
		case R.id.btnRecommend:
			return taskType == TaskType.Course_Recommend;
		case R.id.btnHot:
			return taskType == TaskType.Course_Hot;
		case R.id.btnSort:
			return taskType == TaskType.Course_Newest;
		}
		return true;
	}

	private void loadService() {
		// A request is sent only while no bound page is waiting; after a page is bound, a tab
		// click or the scroll listener must clear isLoading first.
		if (!this.isLoading) {

			if (this.isLoadLog)
				showLoadingProcess(this, R.string.str_common_loaddata_message);

			switch (currentButtonId) {
			case R.id.btnRecommend:
				mService.getCourseRecommend(MarketIndexAty.class,
						SortType.DESC, _CurrentPage, _PageSize);
				break;
			case R.id.btnHot:
				mService.getCourstHot(MarketIndexAty.class, SortType.DESC,
						_CurrentPage, _PageSize);
				break;
			case R.id.btnSort:
				mService.getCourseNewest(MarketIndexAty.class, SortType.DESC,
						_CurrentPage, _PageSize);
				break;
			}
		}
	}

	private void bindCourseData() {
		// CourseInfoBind turns the new products into row maps on list; the page-1 adapter holds
		// this list, so later pages appear after notifyDataSetChanged.
		list = CourseInfoBind.bindCourseInfo(this, list, CourseList);

		for (Product info : CourseList) {
			CourseListStore.add(info);
		}

		// 如果加载了第二页以上则直接刷新适配器
		if (_CurrentPage > 1) {
			Log.d(TAG, "调用notifyDataSetChanged");
			customListAdapter.notifyDataSetChanged();
		} else {
			customListAdapter = new CustomListAdapter(this, list,
					R.layout.common_course_item, new String[] { "Pic", "Store",
							"CourseName", "Star", "SaleCount", "Price" },
					new int[] { R.id.image_course, R.id.unit_course,
							R.id.editer_course, R.id.ratingBar_course,
							R.id.read_course, R.id.value_course });
			listCourse.setAdapter(customListAdapter);
			listCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long id) {

					Intent intentCourseInfo = new Intent();
					Bundle bundleCourseInfo = new Bundle();
					// Guards against a position outside the stored products, which is logged
					// instead of opening a screen.
					if (position < CourseListStore.size() && position >= 0) {
						Product course = CourseListStore.get(position);
						if (course != null) {
							bundleCourseInfo
									.putSerializable("CourseInfo", course);
							// A sale price of exactly 0.0 opens the free-course screen; any other
							// price opens the paid-course screen.
							bundleCourseInfo.putInt("tag", 1);
							// 是否免费课程
							if (course.getSalePrice() == 0.0)
								intentCourseInfo.setClass(MarketIndexAty.this,
										CourseFreeInfoAty.class);
							else
								intentCourseInfo.setClass(MarketIndexAty.this,
										CourseChargeInfoAty.class);

							intentCourseInfo.putExtras(bundleCourseInfo);
							startActivity(intentCourseInfo);
						}
					} else {
						Log.e(TAG, ">>>>点击太快导致数组索引越界： position=" + position
								+ " CourseListStore.size()="
								+ CourseListStore.size());
					}

				}
			});
			// 绑定页码事件
			listCourse.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Pages only when scrolling stops with the last row visible and the
						// previous page has already been bound.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (isLoading) {
								// With _PageSize 10 and _TotalCount 25: after page 1, page 2 loads
								// since 10 < 25; after page 2, page 3 loads since 20 < 25; after
								// page 3, 30 < 25 fails, nothing is sent and isLoading stays
								// false, so paging stops.
								_CurrentPage += 1;
								isLoading = false;
								// 上次加载到界面上的最后一条数据的序号 <
								// 总数量，加载下一页；足够时说明已经加载完所有数据
								if ((_CurrentPage - 1) * _PageSize < _TotalCount)
									loadService();
							}

						}
						break;
					}
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}

	}

	// 自定义Dialog窗口

	Handler handlerDialog = new Handler() {

		// Each message carries the tick count. At 8 the dialog closes; below that the next tick is
		// posted, so the dialog stays open about eight seconds.
		public void handleMessage(Message msgDialog) {

			Log.d(TAG, "handleMessage");
			if (msgDialog.arg1 >= 8) {
				dialogReg.dismiss();
				handlerDialog.removeCallbacks(threadDialog);
			} else {
				handlerDialog.post(threadDialog);
			}
		}
	};

	Runnable threadDialog = new Runnable() {
		int i = 0;

		// Runs on the handler's thread; each message is delivered one second after its tick.
		// The counter is never reset.
		public void run() {
			Log.d(TAG, "showThread");
			i++;
			Message msgDialog = handlerDialog.obtainMessage();
			msgDialog.arg1 = i;

			handlerDialog.sendMessageDelayed(msgDialog, 1000);

		}
	};

	/**
	 * Builds a full-screen dialog greeting loginName; the string resource is formatted with the
	 * name and rendered as HTML.
	 */
	private void showDialog() {

		dialogReg = new Dialog(this, R.style.Dialog_Fullscreen);

		LayoutInflater inflater = this.getLayoutInflater();
		inflateReg = inflater.inflate(R.layout.mkt_reg_info, null);
		TextView txtMessage = (TextView) inflateReg
				.findViewById(R.id.txvMessage);

		txtMessage.setVisibility(View.VISIBLE);
		txtMessage.setPadding(30, 0, 30, 0);
		txtMessage.setTextColor(Color.WHITE);

		String msg = String.format(
				getResources().getString(R.string.str_market_reg), loginName);
		txtMessage.setText(Html.fromHtml(msg));

		dialogReg.setContentView(inflateReg);

		WindowManager.LayoutParams lp = dialogReg.getWindow().getAttributes();

		dialogReg.getWindow().setAttributes(lp);
		lp.alpha = 0.6f;
		dialogReg.show();
	}

	/**
	 * 进入专题页面
	 * 
	 * @param v
	 */
	public void onClickSpecial(View v) {
		// Does nothing until topics have been received.
		if (TopicList == null || TopicList.size() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, CourseSpecialAty.class);
		Bundle bundle = new Bundle();
		// A null title or id is passed on as an empty string.
		bundle.putString("specialname",
				currentTopic.getTitle() == null ? "" : currentTopic.getTitle());
		bundle.putString("specialtype",
				currentTopic.getId() == null ? "" : currentTopic.getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
