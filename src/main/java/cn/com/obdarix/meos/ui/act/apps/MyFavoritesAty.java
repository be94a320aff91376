/*
 * Shows the signed-in user's favorite courses and favorite stores in two tabs, loaded from the
 * bound service twelve at a time. initLoadData resets paging and presses the course tab, and
 * onClickLeft clears the rows and requests page 1 for the chosen tab. receiveResponse keeps the
 * total and the page of favorites, then bindCourseData appends the page, building an adapter and
 * listeners on page 1 and notifying the adapter on later pages. Scrolling to the last row while
 * idle asks for the next page. The isLoaded and isclicked flags keep requests from overlapping.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.AgencyItemAdapter;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.CustomListAdapter;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.UserFavoriteResponse;
import cn.com.obdarix.meos.sdk.model.Favorite;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseChargeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseFreeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseSpecificAgency;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class MyFavoritesAty extends MeosBindServiceAty {
	private static final String TAG = "MyFavoritesAty";
	private ListView favoritesListView = null;
	private Button favoritesCourse = null;
	private Button favoritesCatgory = null;
	/**
	 * Row maps shown by whichever adapter is active; CourseInfoBind returns the list to keep, and
	 * it is assigned back here.
	 */
	private List<Map<String, Object>> list;
	private CustomListAdapter courseAdapter;
	/**
	 * Id of the highlighted tab button; it chooses the request method, the binder, the adapter and
	 * the click target.
	 */
	int currentButtonId;

	private SortFieldType sortField;
	private SortType sortType;
	/**
	 * Total favorites reported by the server; the scroll listener compares it with (curPage - 1) *
	 * 12 to decide whether another page exists.
	 */
	private int totalCount;
	private int curPage = 1;
	/**
	 * False before a request and true after a response; loadData and loadDataCat only send while
	 * it is false, and the scroll listener only pages while it is true.
	 */
	private boolean isLoaded = false;
	private ArrayList<Favorite> favoritesList;
	/**
	 * Favorites kept in the same order as the rows in list, so a clicked row position indexes the
	 * matching Favorite.
	 */
	private List<Favorite> favoriteStore;
	private AgencyItemAdapter agencyAdapter;
	private boolean isclicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(MyFavoritesAty.class.getName());
		isCheckLogin = true;
		setContentView(R.layout.my_favorites);
		initView();
	}

	/**
	 * 初始化按钮的id
	 */
	public void initView() {
		favoritesListView = (ListView) findViewById(R.id.myFavorites);
		favoritesCourse = (Button) findViewById(R.id.favorite_course);
		favoritesCatgory = (Button) findViewById(R.id.favorite_catgory);
	}

	@Override
	public void initLoadData() {
		super.initLoadData();
		curPage = 1;
		if (isLoaded) {
			isLoaded = false;
		}
		// These are created here because clearData, called from onClickLeft, clears both without a
		// null check.
		list = new ArrayList<Map<String, Object>>();
		favoriteStore = new ArrayList<Favorite>();
		favoritesCourse = (Button) findViewById(R.id.favorite_course);
		// Makes the course tab the default and sends its page 1 request.
		onClickLeft(favoritesCourse);
	}

	/**
	 * left按钮的点击事件
	 */
	public void onClickLeft(View v) {
		if (isclicked) {
			return;
		}
		// Cleared so the request method below actually sends.
		if (isLoaded) {
			isLoaded = false;
		}
		((Button) findViewById(R.id.favorite_course)).setBackgroundResource(0);
		((Button) findViewById(R.id.favorite_catgory)).setBackgroundResource(0);
		currentButtonId = v.getId();
		((Button) v).setBackgroundResource(R.drawable.img_lnf_bj);
		if (currentButtonId == R.id.favorite_course) {
			sortField = SortFieldType.FAVORITE_COUNT;
			sortType = SortType.DESC;
			// isclicked is set here and cleared only in receiveResponse. A tab press while a
			// request is outstanding is ignored above and changes neither the highlight nor
			// currentButtonId.
			isclicked = true;
			clearData();
			loadData();
		} else if (currentButtonId == R.id.favorite_catgory) {
			// Both tabs use the same sort; only the request method differs.
			sortField = SortFieldType.FAVORITE_COUNT;
			sortType = SortType.DESC;
			isclicked = true;
			clearData();
			loadDataCat();
		}
	}

	/**
	 * Empties the rows and store, redraws any existing adapter as empty, and resets the page so
	 * the next bind builds a fresh adapter.
	 */
	private void clearData() {
		list.clear();
		if (courseAdapter != null) {
			courseAdapter.notifyDataSetChanged();
		}
		if (agencyAdapter != null) {
			agencyAdapter.notifyDataSetChanged();
		}
		favoriteStore.clear();
		curPage = 1;
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		switch (taskType) {
		case User_GetFavs:
			// For User_GetFavs the response is cast to UserFavoriteResponse to read the total and
			// the page.
			totalCount = ((UserFavoriteResponse) response).getTotal();
			favoritesList = (ArrayList<Favorite>) ((UserFavoriteResponse) response)
					.getFavorites();
			// A null page becomes empty, so the bind and the copy loop below still run.
			if (favoritesList == null)
				favoritesList = new ArrayList<Favorite>();
			break;
		default:
			break;
		}
		// Binding, dismissing the dialog and clearing both flags happen for any task type, using
		// the last favoritesList received.
		bindCourseData();
		dismissLoadingProcess();
		isLoaded = true;
		isclicked = false;
	}

	private void bindCourseData() {
		if (currentButtonId == R.id.favorite_course) {
			//课程收藏
			list = CourseInfoBind
					.bindFavoriteCourse(this, list, favoritesList);
		} else if (currentButtonId == R.id.favorite_catgory) {
			//机构收藏
			list = CourseInfoBind
					.bindFavoriteCatgory(this, list, favoritesList);
		}

		// Grows in step with list so positions stay aligned across pages.
		for (Favorite info : favoritesList) {
			favoriteStore.add(info);
		}
		// After page 1 the existing adapter already wraps list, so it only needs a notify; page 1
		// sets the adapter and listeners.
		if (curPage > 1) {
			if (currentButtonId == R.id.favorite_course) {
				courseAdapter.notifyDataSetChanged();
			} else if (currentButtonId == R.id.favorite_catgory) {
				agencyAdapter.notifyDataSetChanged();
			}
		} else {

			if (currentButtonId == R.id.favorite_course) {
				// Each key in the String array fills the view id at the same index.
				courseAdapter = new CustomListAdapter(
						this,
						list,
						R.layout.common_favorite_item,
						new String[] { "Pic", "CourseName", "Star", "HistoryNum" },
						new int[] { R.id.favorite_image, R.id.favorite_name,
								R.id.ratingBar_favorite, R.id.favorite_number });
				favoritesListView.setAdapter(courseAdapter);
			} else if (currentButtonId == R.id.favorite_catgory) {
				agencyAdapter = new AgencyItemAdapter(
						this,
						list,
						R.layout.common_favorite_agency,
						new String[] { "org_image", "org_name", "org_level",
								"org_count" },
						new int[] { R.id.favorite_ag_image,
								R.id.favorite_ag_name, R.id.favorite_ag_image1,
								R.id.favorite_ag_image2,
								R.id.favorite_ag_image3,
								R.id.favorite_ag_image4,
								R.id.favorite_ag_image5,
								R.id.favorite_ag_number }, false);
				favoritesListView.setAdapter(agencyAdapter);
			}

			favoritesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intentCourseInfo = new Intent();
					Bundle bundleCourseInfo = new Bundle();
					// A click can arrive for a row whose Favorite is not yet in favoriteStore;
					// that case is only logged.
					if (position < favoriteStore.size() && position >= 0) {
						Favorite favinfo = new Favorite();
						favinfo = favoriteStore.get(position);
						Product course = new Product();
						course.setId(favinfo.getCourese());
						course.setName(favinfo.getCoureseName());
						course.setPic(favinfo.getPicUrl());

						if (favinfo != null) {
							if (currentButtonId == R.id.favorite_course) {
								bundleCourseInfo.putSerializable("simpleInfo",
										course);
								// The course screens receive the Product under "simpleInfo" and
								// tag 2.
								bundleCourseInfo.putInt("tag", 2);
								// A sale price of 0 opens the free-course screen, and any other
								// price opens the paid one.
								if (favinfo.getSalePrice() == 0) {
									intentCourseInfo
											.setClass(MyFavoritesAty.this,
													CourseFreeInfoAty.class);
								} else {
									intentCourseInfo.setClass(
											MyFavoritesAty.this,
											CourseChargeInfoAty.class);
								}
							} else if (currentButtonId == R.id.favorite_catgory) {
								// Store favorites open the agency screen with the store id and
								// name.
								bundleCourseInfo.putString("orgid",
										favinfo.getStoreId());
								bundleCourseInfo.putString("orgname",
										favinfo.getStoreName());
								intentCourseInfo.setClass(MyFavoritesAty.this,
										CourseSpecificAgency.class);
							}
						}
						intentCourseInfo.putExtras(bundleCourseInfo);
						startActivity(intentCourseInfo);
					} else {

						Log.e(TAG, ">>>>点击太快导致数组索引越界："
								+ " position=" + position
								+ " CourseListStore.size()="
								+ favoriteStore.size());

					}

				}
			});
			/**
			 * 滑动到底部
			 */
			favoritesListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 当屏幕停止滚动时
						if (view.getLastVisiblePosition() == (view.getCount() - 1)
								&& isLoaded) {
							curPage++;
							isLoaded = false;
							// With totalCount 30, pages 2 (12 < 30) and 3 (24 < 30) are requested;
							// page 4 gives 36, so nothing is sent and isLoaded stays false,
							// blocking further paging.
							if ((curPage - 1) * 12 < totalCount) {
								isclicked = true;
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

	/**
	 * Requests curPage for the active tab.
	 */
	private void loadService() {
		switch (currentButtonId) {
		case R.id.favorite_course:
			loadData();
			break;

		case R.id.favorite_catgory:
			loadDataCat();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求课程数据
	 */
	public void loadData() {
		// The page size of 12 must match the 12 used in the scroll listener's page check.
		if (!isLoaded) {
			showLoadingProcess(this, R.string.str_common_loaddata_message);
			mService.getUserFavoriteProduct(MyFavoritesAty.class, sortField,
					sortType, curPage, 12);
		}
	}

	/**
	 * Same as loadData but fetches favorite stores; the reply also comes back through
	 * receiveResponse.
	 */
	public void loadDataCat() {
		if (!isLoaded) {
			showLoadingProcess(this, R.string.str_common_loaddata_message);
			mService.getUserFavoriteStore(MyFavoritesAty.class, sortField,
					sortType, curPage, 12);
		}
	}
}
