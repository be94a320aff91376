/*
 * Shows paged course search results for a keyword passed in the intent, with a free/charge filter
 * and sort buttons. initLoadData sets the defaults and asks for page 1 of 12 items;
 * receiveResponse updates the banner and passes the products to bindCourseData, which keeps them
 * and, on page 1, builds the adapter and the click and scroll listeners. Scrolling to the last row
 * asks for the next page through loadService, while sort touches and filter clicks build a new
 * courseSearchCondition, clear the results and ask for page 1 again. Two shared flags gate these
 * paths: isLoaded lets a scroll load start only after a response or resume, and isclicked holds
 * back a second sort or filter request until one of those clears it.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.CustomListAdapter;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductListResponse;
import cn.com.obdarix.meos.sdk.model.CourseSearchCondition;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MktSearchResultCourse extends MeosBindServiceAty implements
		View.OnClickListener, View.OnTouchListener {

	public static final String TAG = "MktSearchResultCourse";

	/**
	 * Read from the intent extras in onCreate; every new courseSearchCondition is built from it.
	 */
	private String keywords = null;
	private int searchType = 2;
	private Resources res = null;

	private Button retBtn = null;
	private Button freeButton = null;
	private Button chargeButton = null;
	private Button sortButton1 = null; // 人气
	private Button sortButton2 = null; // 信誉
	private Button sortButton3 = null; // 价格
	private Button sortButton4 = null; // 销量
	private TextView tvBan1 = null;
	private TextView tvBan2 = null;
	private ListView lvCourseList = null;

	/**
	 * 1-based page number sent with each request; clearData resets it to 1, and bindCourseData
	 * uses it to choose between building a new adapter and refreshing the existing one.
	 */
	private int curPage = 1;
	/**
	 * Rebuilt from scratch on each sort or filter change, so no sort type or price range carries
	 * over from the previous condition.
	 */
	private CourseSearchCondition courseSearchCondition = null;

	/**
	 * True when the charge filter is active; changeFree turns it into a price range and
	 * loadService uses it for the price sort.
	 */
	private boolean isCharge;
	/**
	 * Direction for the next price tap: true gives ascending with img_down_180, false gives
	 * descending with img_down.
	 */
	private boolean isPriceSort;
	/**
	 * Set by any price tap and cleared by setPriceRight, which then resets the price arrow icon.
	 */
	private boolean isPriceClick;
	private boolean isLoaded = false;
	/**
	 * Set when a sort or filter request goes out and cleared by receiveResponse or onResume, so
	 * fast repeated taps send only one request.
	 */
	private boolean isclicked = false;
	private List<Map<String, Object>> list;
	private ArrayList<Product> courseList;
	private CustomListAdapter customListAdapter;
	private List<Product> courseListStore; // 整合：将几次请求的courseList存放在同一个list中
	/**
	 * Total hit count from the last response, used by the scroll listener to decide whether
	 * another page exists.
	 */
	private int totalCount;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		keywords = bundle.getString("keywords");
		searchType = bundle.getInt("searchType");
		res = getResources();
		Log.d(TAG, ">>>search keyword and searchtype is : " + keywords + searchType);
		setCLassName(MktSearchResultCourse.class.getName());
		setContentView(R.layout.mkt_search_result_course);
		initView();
	}

	private void initView() {
		retBtn = (Button) findViewById(R.id.search_cse_Back);
		retBtn.getBackground().setAlpha(90);
		retBtn.setOnClickListener(this);
		tvBan1 = (TextView) findViewById(R.id.search_cse_Top1);
		tvBan2 = (TextView) findViewById(R.id.search_cse_Top2);
		lvCourseList = (ListView) findViewById(R.id.search_cse_course);
		chargeButton = (Button) findViewById(R.id.search_cse_charge);
		chargeButton.setOnClickListener(this);
		freeButton = (Button) findViewById(R.id.search_cse_free);
		freeButton.setOnClickListener(this);
		sortButton1 = (Button) findViewById(R.id.search_cse_popular);
		sortButton1.setOnTouchListener(this);
		sortButton2 = (Button) findViewById(R.id.search_cse_honest);
		sortButton2.setOnTouchListener(this);
		sortButton3 = (Button) findViewById(R.id.search_cse_price);
		sortButton3.setOnTouchListener(this);
		sortButton4 = (Button) findViewById(R.id.search_cse_volume);
		sortButton4.setOnTouchListener(this);
	}

	/**
	 * Starts a search with the free filter, popularity sort and the price button hidden, because
	 * price sort is offered only with the charge filter.
	 */
	@Override
	public void initLoadData() {
		super.initLoadData();
		Log.i(TAG, "the message send");
		isCharge = false;
		freeButton.setBackgroundResource(R.drawable.img_btn_cf_3);
		// 字体颜色
		freeButton.setTextColor(getResources().getColor(R.color.free_no_fontcolor));
		chargeButton.setBackgroundResource(R.drawable.img_btn_cf_4);
		chargeButton.setTextColor(getResources().getColor(R.color.free_yes_fontcolor));
		sortButton1.requestFocus();

		currentButtonId = R.id.search_cse_popular;
		// With true here, the first price tap after charge is chosen sorts ascending.
		isPriceSort = true;
		isPriceClick = false;
		sortButton3.setVisibility(View.GONE);
		if (isLoaded) {
			isLoaded = false;
		}
		curPage = 1;

		list = new ArrayList<Map<String, Object>>();
		courseListStore = new ArrayList<Product>();
		courseSearchCondition = new CourseSearchCondition(keywords);
		courseSearchCondition.setSortField(SortFieldType.POPULARITY);
		// changeFree must run after the new condition is built, because it writes the price range
		// into that object.
		changeFree(isCharge);
		loadData();
	}

	/**
	 * Handles each response, whatever the task type: the banner is refreshed and the current
	 * courseList is bound, but only Course_Search replaces courseList and totalCount.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public void receiveResponse(final Intent intent, final TaskType type, String taskId,
			BusinessResponse response) {
		super.receiveResponse(intent, type, taskId, response);
		Log.d(TAG, ">>>search data has been received!");

		// 超过4个字，就截断为前3个字
		if (keywords.length() > 4) {
			// Keywords longer than 4 characters show only their first 3, so "android" shows as
			// “and...”, while "java" is shown whole.
			String okeywords = keywords.substring(0, 3);
			tvBan1.setText("“" + okeywords + "..." + "”");
		} else {
			tvBan1.setText("“" + keywords + "”");
		}

		switch (type) {
		case Course_Search:
			ProductListResponse bp = (ProductListResponse) response;
			courseList = (ArrayList<Product>) bp.getProducts();
			totalCount = bp.getTotal();
			Log.d(TAG, "total is : " + totalCount);
			tvBan2.setText(bp.getTotal() + res.getString(R.string.search_tip1));
			// A null product list becomes empty so that bindCourseData can iterate it and still
			// refresh the view.
			if (courseList == null) {
				courseList = new ArrayList<Product>();
			}
			break;
		default:
			break;
		}
		bindCourseData();
		dismissLoadingProcess();
		// Clearing both flags here allows the next scroll load and the next sort or filter tap.
		isLoaded = true;
		isclicked = false;
	}

	/**
	 * 绑定搜索课程数据
	 */
	private void bindCourseData() {

		// The result is stored back into list, which is also the backing data of the adapter
		// created below for page 1.
		list = CourseInfoBind.bindCourseInfo(this, list, courseList);

		// courseListStore keeps every page in order, so a clicked row position maps straight to
		// its product.
		for (Product info : courseList) {
			courseListStore.add(info);
		}
		// 加载更多时复用同一个适配器，只刷新数据
		if (curPage > 1) {
			customListAdapter.notifyDataSetChanged();
		} else {

			// Built only for page 1; clearData sets curPage back to 1, so each sort or filter
			// change gets a fresh adapter and fresh listeners.
			customListAdapter = new CustomListAdapter(this, list, R.layout.common_course_item,
					new String[] { "Pic", "Store", "CourseName", "Star", "SaleCount", "Price" },
					new int[] { R.id.image_course, R.id.unit_course, R.id.editer_course,
							R.id.ratingBar_course, R.id.read_course, R.id.value_course });
			lvCourseList.setAdapter(customListAdapter);
			// 设置ListView绑定监听器
			lvCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
					Intent intentCourseInfo = new Intent();
					Bundle bundleCourseInfo = new Bundle();
					Product course = new Product();
					// Rows can be tapped while courseListStore is being cleared and refilled, so
					// positions outside it are logged and ignored.
					if (position < courseListStore.size() && position >= 0) {
						course = courseListStore.get(position);
					} else {
						Log.e(TAG, ">>>>点击太快导致数组索引越界： position=" + position +
								" CourseListStore.size()=" + courseListStore.size());
						return;
					}
					if (course != null) {
						bundleCourseInfo.putSerializable("CourseInfo", course);
						bundleCourseInfo.putInt("tag", 1);
						// A sale price of 0 opens the free course detail screen, and any other
						// price opens the charge detail screen.
						if (course.getSalePrice() == 0) {
							intentCourseInfo.setClass(MktSearchResultCourse.this, CourseFreeInfoAty.class);
						} else {
							intentCourseInfo.setClass(MktSearchResultCourse.this, CourseChargeInfoAty.class);
						}
					}
					intentCourseInfo.putExtras(bundleCourseInfo);
					startActivity(intentCourseInfo);
				}
			});

			// 增加滚动事件进度条
			lvCourseList.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Only an idle list whose last row is visible asks for more data, and only
						// when the previous response has arrived.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							if (isLoaded) {
								// With totalCount 30, curPage 2 checks 12 < 30 and loads, curPage
								// 3 checks 24 < 30 and loads, and curPage 4 checks 36 < 30 and
								// stops.
								curPage += 1;
								// 验证是否还有更多的数据
								if ((curPage - 1) * 12 < totalCount) {
									isLoaded = false;
									loadService();
								}
							}
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

						break;

					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// 未使用的方法
				}
			});
		}
	}

	/**
	 * Asks for the next page with the condition that is already set. Under the price sort it asks
	 * only when the charge filter is on.
	 */
	private void loadService() {
		switch (currentButtonId) {
		case R.id.search_cse_popular:
			if (isCharge) {
				loadData();
			} else {
				loadData();
			}
			break;
		case R.id.search_cse_honest:
			if (isCharge) {
				loadData();
			} else {
				loadData();
			}
			break;
		case R.id.search_cse_price:
			if (isCharge) {
				loadData();
			}
			break;
		case R.id.search_cse_volume:

			if (isCharge) {
				loadData();
			} else {
				loadData();
			}
			break;
		}

	}

	public void loadData() {
		// isLoaded is true between a response or a resume and the next request. Callers set it false
		// first, or the request is silently skipped.
		if (!isLoaded) {
			showLoadingProcess(this, R.string.search_dialog_msg);
			mService.searchCourse(MktSearchResultCourse.class, courseSearchCondition, curPage,
					12);
		}
	}

	/**
	 * The sort button last touched, or popularity after a filter click or initLoadData;
	 * loadService reads it to page through the same sort.
	 */
	int currentButtonId;

	/**
	 * Acts on ACTION_DOWN only. It returns false, so the touch is not consumed and the button
	 * still gets its normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			currentButtonId = v.getId();
			// Cleared first so that the loadData call in the case below is not skipped.
			if (isLoaded) {
				isLoaded = false;
			}
			switch (v.getId()) {
			case R.id.search_cse_popular:
				sortButton1.requestFocus();
				courseSearchCondition = new CourseSearchCondition(keywords);
				courseSearchCondition.setSortField(SortFieldType.POPULARITY);
				if (isCharge) {
					setPriceRight();
					changeFree(isCharge);
				} else {
					changeFree(isCharge);
				}
				if (!isclicked) {
					isclicked = true;
					clearData();
					loadData();
				}
				break;
			case R.id.search_cse_honest:
				sortButton2.requestFocus();
				courseSearchCondition = new CourseSearchCondition(keywords);
				courseSearchCondition.setSortField(SortFieldType.STORE_CREDIT);
				if (isCharge) {
					setPriceRight();
					changeFree(isCharge);
				} else {
					changeFree(isCharge);
				}
				if (!isclicked) {
					isclicked = true;
					clearData();
					loadData();
				}
				break;
			case R.id.search_cse_price:
				if (!isPriceClick) {
					isPriceClick = true;
				}
				sortButton3.requestFocus();
				// While a request is pending the arrow and direction stay unchanged, so a fast
				// second tap does not flip the order without loading.
				if (isclicked) {
					break;
				}
				courseSearchCondition = new CourseSearchCondition(keywords);
				courseSearchCondition.setSortField(SortFieldType.PRICE);
				changeFree(isCharge);
				// Each accepted tap flips the direction: ascending first, then descending, then
				// ascending again.
				if (isPriceSort) {
					sortButton3.setCompoundDrawablesWithIntrinsicBounds(null, null,
							res.getDrawable(R.drawable.img_down_180), null);
					courseSearchCondition.setSortType(SortType.ASC);
					isPriceSort = false;
				} else {
					sortButton3.setCompoundDrawablesWithIntrinsicBounds(null, null,
							res.getDrawable(R.drawable.img_down), null);
					courseSearchCondition.setSortType(SortType.DESC);
					isPriceSort = true;
				}

				isclicked = true;
				clearData();
				loadData();

				break;
			case R.id.search_cse_volume:
				sortButton4.requestFocus();
				// 销量
				courseSearchCondition = new CourseSearchCondition(keywords);
				courseSearchCondition.setSortField(SortFieldType.TOTALSALESCOUNT);
				if (isCharge) {
					setPriceRight();
					changeFree(isCharge);
				} else {
					changeFree(isCharge);
				}
				if (!isclicked) {
					isclicked = true;
					clearData();
					loadData();
				}
				break;
			default:
				break;

			}
		}
		return false;
	}

	/**
	 * The charge and free clicks mirror each other: each sets the button styles, shows or hides
	 * price sort, and resets to popularity sort in descending order before reloading page 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.search_cse_Back:
			finish();
			break;
		case R.id.search_cse_charge:// 收费
			isCharge = true;
			chargeButton.setBackgroundResource(R.drawable.img_btn_cf_1);
			chargeButton.setTextColor(getResources().getColor(R.color.free_no_fontcolor));

			freeButton.setBackgroundResource(R.drawable.img_btn_cf_2);
			freeButton.setTextColor(getResources().getColor(R.color.free_yes_fontcolor));

			sortButton3.setVisibility(View.VISIBLE);

			sortButton1.requestFocus();
			currentButtonId = R.id.search_cse_popular;
			if (isLoaded) {
				isLoaded = false;
			}
			setPriceRight();
			courseSearchCondition = new CourseSearchCondition(keywords);
			courseSearchCondition.setSortField(SortFieldType.POPULARITY);
			courseSearchCondition.setSortType(SortType.DESC);
			changeFree(isCharge);
			if (!isclicked) {
				isclicked = true;
				clearData();
				loadData();
			}
			break;
		case R.id.search_cse_free:// 免费
			isCharge = false;
			freeButton.setBackgroundResource(R.drawable.img_btn_cf_3);
			freeButton.setTextColor(getResources().getColor(R.color.free_no_fontcolor));

			chargeButton.setBackgroundResource(R.drawable.img_btn_cf_4);
			chargeButton.setTextColor(getResources().getColor(R.color.free_yes_fontcolor));

			sortButton3.setVisibility(View.GONE);

			sortButton1.requestFocus();
			currentButtonId = R.id.search_cse_popular;
			if (isLoaded) {
				isLoaded = false;
			}
			setPriceRight();
			courseSearchCondition = new CourseSearchCondition(keywords);
			courseSearchCondition.setSortField(SortFieldType.POPULARITY);
			courseSearchCondition.setSortType(SortType.DESC);
			changeFree(isCharge);
			if (!isclicked) {
				isclicked = true;
				clearData();
				loadData();
			}
			break;
		}
	}

	/**
	 * Resets paging and empties both row data and stored products before a page 1 request, so new
	 * results do not follow stale ones.
	 */
	private void clearData() {
		list.clear();
		if (customListAdapter != null) {
			customListAdapter.notifyDataSetChanged();
		}
		courseListStore.clear();
		curPage = 1;
	}

	/**
	 * 设置右边图片
	 */
	private void setPriceRight() {

		if (isPriceClick) {
			sortButton3.setCompoundDrawablesWithIntrinsicBounds(null, null,
					res.getDrawable(R.drawable.img_white_down), null);
			isPriceClick = false;
		}
	}

	/**
	 * true sets only a lower price bound of 1, and false pins the range to 0..0 so only free
	 * courses match.
	 */
	public void changeFree(boolean isFree) {
		if (isFree) {
			courseSearchCondition.setBeginSalesPrice(1);
		} else {

			courseSearchCondition.setBeginSalesPrice(0);
			courseSearchCondition.setEndSalesPrice(0);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// isclicked is cleared and isLoaded is set on every resume, so the next scroll load or tap
		// is never blocked by a response that did not arrive.
		isLoaded = true;
		isclicked = false;
	}

}
