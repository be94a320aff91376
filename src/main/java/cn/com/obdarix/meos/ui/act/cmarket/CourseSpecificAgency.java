/*
 * Shows one organisation's courses in a paged list, lets the user re-sort them by popularity,
 * price or sales volume, and lets the user add the organisation to their favourites. Every search
 * goes through loadData to the bound service, and its reply comes back in receiveResponse, which
 * appends the page through bindCourseData. Scrolling to the bottom asks for the next page under
 * the current sort, while a sort touch clears the list and restarts at page one. The isLoaded and
 * isClicked flags are shared by the scroll, touch and response paths so that only one search is in
 * flight at a time.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.CustomListAdapter;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductListResponse;
import cn.com.obdarix.meos.sdk.model.CourseSearchCondition;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseSpecificAgency extends MeosBindServiceAty implements
		OnTouchListener, android.view.View.OnClickListener {
	private TextView agyName, textViewCollect;
	/**
	 * The id of the sort button last touched, which loadService reads when the list is scrolled to
	 * the end.
	 */
	int currentButtonId;
	private String agy_Name, agy_Id;
	private Button buttonPrice, buttonPopular, buttonVolumn, buttonCollect;
	private ListView agyListView;
	private CustomListAdapter customListAdapter;
	/**
	 * isPriceSort picks the next price direction: true gives ascending and then flips.
	 * isPriceClick records that price was the last sort, so setPriceRight knows to reset its icon.
	 */
	private boolean isPriceSort, isPriceClick;
	private int curPage = 1;
	private CourseSearchCondition courseSearchCondition;
	private ArrayList<Product> courseList;
	/**
	 * Adapter rows for every page fetched so far, with courseListStore holding the matching
	 * products in the same order.
	 */
	private  List<Map<String, Object>> list;
	private  List<Product> courseListStore;
	private int totalCount;
	private boolean isLoaded = false;
	private boolean isClicked = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(CourseSpecificAgency.class.getName());
		setContentView(R.layout.course_agency_specific);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// The launching intent must carry extras holding "orgname" and "orgid", or getExtras
		// returns null here.
		agy_Name = data.getString("orgname");
		agy_Id = data.getString("orgid");
		initView();
	}

	private void initView() {
		agyName = (TextView) findViewById(R.id.agency_spe_tview);
		buttonPrice = (Button) findViewById(R.id.agency_spe_price);
		buttonPopular = (Button) findViewById(R.id.agency_spe_popular);
		buttonVolumn = (Button) findViewById(R.id.agency_spe_volume);
		agyListView = (ListView) findViewById(R.id.agency_specific_lview);
		buttonCollect = (Button) findViewById(R.id.agency_collect_button);
		textViewCollect = (TextView) findViewById(R.id.agency_collect_textview);
		agyName.setText(agy_Name);
		setClickListener();
	}

	private void setClickListener() {
		buttonPrice.setOnTouchListener(this);
		buttonPopular.setOnTouchListener(this);
		buttonVolumn.setOnTouchListener(this);
		buttonCollect.setOnClickListener(this);
		textViewCollect.setOnClickListener(this);
	}

	@Override
	public void initLoadData() {
		super.initLoadData();
		currentButtonId = R.id.agency_spe_popular;
		isPriceSort = true;
		isPriceClick = false;
		curPage = 1;
		if (isLoaded) {
			// isLoaded is cleared so that loadData actually sends the request.
			isLoaded = false;
		}
		list = new ArrayList<Map<String, Object>>();
		courseListStore = new ArrayList<Product>();
		buttonPopular.requestFocus();
		courseSearchCondition = new CourseSearchCondition();
		courseSearchCondition.setStoreId(agy_Id);
		courseSearchCondition.setSortField(SortFieldType.POPULARITY);// 人气
		courseSearchCondition.setSortType(SortType.DESC);
		loadData();

	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String userTag, BusinessResponse response) {
		super.receiveResponse(intent, taskType, userTag, response);
		if (taskType == TaskType.Course_Search) {
			// totalCount feeds the end-of-list check in the scroll listener.
			totalCount = ((ProductListResponse) response).getTotal();
			Log.d("open.meos", totalCount + "");
			courseList = (ArrayList<Product>) ((ProductListResponse) response)
					.getProducts();
			if (null == courseList) {
				// A missing product list is treated as an empty page, so binding and the flag
				// reset still happen.
				courseList = new ArrayList<Product>();
			}
			bindCourseData();
			dismissLoadingProcess();
			isLoaded = true;
			isClicked = false;
		}
		if (taskType == TaskType.User_AddToFavs) {
			if (response.getStatus()) {
				dismissLoadingProcess();
				WindowHelper.showToast(this, null, getResources().getString(
						R.string.catgory_addfav_success));
			} else if (response.getCode().endsWith("1")) {
				dismissLoadingProcess();
				WindowHelper.showToast(this, null, getResources().getString(
						R.string.catgory_addfav_existed));
			} else {
				dismissLoadingProcess();
				WindowHelper.showToast(this, null, getResources().getString(
						R.string.catgory_addfav_failed));
			}
		}

	}

	private void bindCourseData() {
		// Appends rows for the new page to list and keeps the products in courseListStore, so a
		// tapped position indexes both.
		list = CourseInfoBind.bindCourseInfo(this, list, courseList);
		for (Product info : courseList) {
			courseListStore.add(info);
		}
		// Later pages reuse the existing adapter. Page one, including the first page after a sort
		// touch resets curPage, builds a new adapter and attaches the listeners.
		if (curPage > 1) {
			customListAdapter.notifyDataSetChanged();
		} else {
			customListAdapter = new CustomListAdapter(this, list,
					R.layout.common_course_item, new String[] { "Pic", "Store",
							"CourseName", "Star", "SaleCount", "Price" },
					new int[] { R.id.image_course, R.id.unit_course,
							R.id.editer_course, R.id.ratingBar_course,
							R.id.read_course, R.id.value_course });
			agyListView.setAdapter(customListAdapter);
			agyListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long id) {
					Intent intentCourseInfo = new Intent();
					Bundle bundleCourseInfo = new Bundle();
					Product course = new Product();
					// The position is bounds-checked because rows can be tapped before
					// courseListStore catches up.
					if (position < courseListStore.size() && position >= 0) {
						course = courseListStore.get(position);
						if (null != course) {
							bundleCourseInfo.putSerializable("CourseInfo",
									course);
							bundleCourseInfo.putInt("tag", 1);
							// A course with a sale price of 0 opens the free-course screen, and
							// any other price opens the paid one.
							if (course.getSalePrice() == 0) {
								intentCourseInfo.setClass(
										CourseSpecificAgency.this,
										CourseFreeInfoAty.class);
							} else {
								intentCourseInfo.setClass(
										CourseSpecificAgency.this,
										CourseChargeInfoAty.class);
							}
						}
						intentCourseInfo.putExtras(bundleCourseInfo);
						startActivity(intentCourseInfo);
					} else {
						Log.e("CourseSpecificAgency", ">>>>点击太快导致数组索引越界："
								+ " position=" + position + " "
								+ "CourseListStore.size()="
								+ courseListStore.size());
					}

				}
			});
			agyListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& isLoaded) {
							curPage++;
							// Page size is 12 and curPage has already been advanced, so this asks
							// whether earlier pages left items unfetched. With totalCount 30,
							// curPage 2 gives 12 < 30 and loads, curPage 3 gives 24 < 30 and
							// loads, and curPage 4 gives 36 and stops. isLoaded is cleared only
							// when a page is requested, so the sort buttons stay usable at the end.
							if ((curPage - 1) * 12 < totalCount) {
								isLoaded = false;
								loadService();
							}
						}
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}
	}

	private void loadService() {
		// Each known sort id reissues loadData with the condition already stored, so the next page
		// keeps the current sort.
		switch (currentButtonId) {
		case R.id.agency_spe_popular:
			loadData();
			break;
		case R.id.agency_spe_price:
			loadData();
			break;
		case R.id.agency_spe_volume:
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agency_collect_button:
			// The button and the text view act alike: a logged-in user sends an add-favourite
			// request for this store, whose reply arrives as User_AddToFavs, and anyone else is
			// sent to login.
			if (((MyApp) this.getApplication()).isLogin) {
				showLoadingProcess(this, R.string.course_addfav_start);
				mService.addUserStoreFavorite(CourseSpecificAgency.class,
						agy_Id);
			} else {
				startActivity(new Intent(this, LoginAty.class));
			}
			break;
		case R.id.agency_collect_textview:
			if (((MyApp) this.getApplication()).isLogin) {
				showLoadingProcess(this, R.string.course_addfav_start);
				mService.addUserStoreFavorite(CourseSpecificAgency.class,
						agy_Id);
			} else {
				startActivity(new Intent(this, LoginAty.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch while a search is pending is ignored, so a late reply is never bound under
		// another sort.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isLoaded) {
			// Recorded before the switch so that later scroll loads follow this sort.
			currentButtonId = v.getId();
			switch (v.getId()) {
			case R.id.agency_spe_popular:
				setPriceRight();
				if (isLoaded) {
					isLoaded = false;
				}
				// A fresh condition is built for each touch, so no sort field or direction carries
				// over from the previous sort.
				courseSearchCondition = new CourseSearchCondition();
				courseSearchCondition.setStoreId(agy_Id);
				courseSearchCondition.setSortField(SortFieldType.POPULARITY);
				courseSearchCondition.setSortType(SortType.DESC);
				// isClicked stays true from a sort touch until the search response or onResume.
				if (!isClicked) {
					isClicked = true;
					clearData();
					loadData();
				}
				break;
			case R.id.agency_spe_price:
				if (isLoaded) {
					isLoaded = false;
				}
				if (!isPriceClick) {
					isPriceClick = true;
				}
				courseSearchCondition = new CourseSearchCondition();
				courseSearchCondition.setStoreId(agy_Id);
				courseSearchCondition.setSortField(SortFieldType.PRICE);
				// With the initial true value, the first price touch sorts ascending with the up
				// icon and the next one sorts descending.
				if (isPriceSort) {
					buttonPrice.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.img_down_180), null);
					courseSearchCondition.setSortType(SortType.ASC);
					isPriceSort = false;
				} else {
					buttonPrice.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.img_down), null);
					courseSearchCondition.setSortType(SortType.DESC);
					isPriceSort = true;
				}
				if (!isClicked) {
					isClicked = true;
					clearData();
					loadData();
				}
				break;
			case R.id.agency_spe_volume:
				setPriceRight();
				if (isLoaded) {
					isLoaded = false;
				}
				courseSearchCondition = new CourseSearchCondition();
				courseSearchCondition.setStoreId(agy_Id);
				courseSearchCondition
						.setSortField(SortFieldType.TOTALSALESCOUNT);
				courseSearchCondition.setSortType(SortType.DESC);
				if (!isClicked) {
					isClicked = true;
					clearData();
					loadData();
				}
				break;
			default:
				break;
			}

		}
		// Returning false leaves the event unconsumed, so the button's normal press and focus
		// handling still run.
		return false;
	}

	public void loadData() {
		// Requests go out only while isLoaded is false. Every caller clears it first, and it turns
		// true again when a search response arrives or the screen resumes.
		if (!isLoaded) {
			// The page size of 12 here must match the 12 used in the scroll listener's end-of-list
			// check.
			showLoadingProcess(this, R.string.search_dialog_msg);
			mService.searchCourse(CourseSpecificAgency.class,
					courseSearchCondition, curPage, 12);
		}
	}

	private void clearData() {
		// Both the rows and the stored products are cleared together and curPage returns to 1, so
		// the next reply builds a new adapter.
		list.clear();
		if (customListAdapter != null) {
			customListAdapter.notifyDataSetChanged();
		}
		courseListStore.clear();
		curPage = 1;
	}

	private void setPriceRight() {
		// Only if price was the last sort, its arrow is replaced by the neutral icon when another
		// sort is chosen.
		if (isPriceClick) {
			this.buttonPrice.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.img_white_down),
					null);
			isPriceClick = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isClicked is cleared and isLoaded is set on resume so a request left unanswered cannot
		// block later scroll loads or sort touches.
		isClicked = false;
		isLoaded = true;
	}
}
