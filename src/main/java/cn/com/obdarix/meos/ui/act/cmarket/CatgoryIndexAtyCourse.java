/*
 * Shows the courses of one category, passed in as the catId and catName extras, split into a free
 * tab and a charge tab and sorted by popularity, store credit, price or sales count. Each tab or
 * sort change clears the accumulated rows, sets sortField, sortType and freeTria, and calls
 * loadData, which asks the bound service for page _CurrentPage in pages of 12. receiveResponse
 * takes the returned products, and bindCourseData appends them both to the display rows and to
 * CourseListStore, whose positions item clicks use to open a detail screen. Scrolling to the
 * bottom while idle requests the next page. The isloaded flag gates loadData, and isclicked blocks
 * further tab or sort requests until a response arrives or the screen resumes.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.CustomListAdapter;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductListResponse;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程分类
 */
public class CatgoryIndexAtyCourse extends MeosBindServiceAty implements View.OnClickListener,View.OnTouchListener{

	private static final String TAG = "CatgoryIndexAtyCourse";
	private Button textviewBack =null,buttonCharge = null, buttonFree = null,buttonPopular = null,buttonHonest=null,buttonPrice=null,buttonVolumn=null;
	private CustomListAdapter customListAdapter;
	
	/**
	 * True while the charge tab is selected; sort buttons use it to choose freeTria 2 instead of
	 * 1.
	 */
	private boolean isCharge;

	private SortFieldType sortField;
	private SortType sortType;
	/**
	 * 1 requests the free tab's courses and 2 the charge tab's; price sorting always sends 2.
	 */
	private int freeTria;
	private String catId;                 //课程品类Id号
	
	private String catName;
	/**
	 * isPriceSort picks the direction of the next price click: true gives ascending and false
	 * gives descending. isPriceClick records that the price icon currently shows a direction, so
	 * setPriceRight knows to reset it.
	 */
	private boolean isPriceSort , isPriceClick;
	private List<Map<String, Object>>list;
	/**
	 * Every product received since the last clear, in the same order as the rows in list, so a row
	 * position indexes it directly.
	 */
	private List<Product> CourseListStore;
	/**
	 * Only the products of the most recent response.
	 */
	private ArrayList<Product> CourseList;
	
	private ListView listCourse;          //课程列表
	
	//分页操作需要的变量
	private int _CurrentPage = 1;
	/**
	 * Total from the last response, compared against pages of 12 when deciding whether another
	 * page exists.
	 */
	private int _TotalCount;
	
	/**
	 * False while a request is pending or about to be sent; loadData only sends when it is false,
	 * and paging only starts when it is true.
	 */
	private boolean isloaded = false;
	/**
	 * Set when a tab or sort change sends a request and cleared by receiveResponse, so further
	 * changes send nothing until the results arrive.
	 */
	private boolean isclicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCLassName(CatgoryIndexAtyCourse.class.getName());
		setContentView(R.layout.mkt_cat_course);
		Intent intent = this.getIntent(); 
		Bundle data = intent.getExtras(); 
		// Both extras are read before initView, which shows catName on the back button.
		this.catId = data.getString("catId"); 
		this.catName = data.getString("catName"); 
		initView();
	}
	
	private void initView() {
		textviewBack = (Button)findViewById(R.id.textview_back);
		// Alpha 90 out of 255 makes the back button background mostly transparent.
		textviewBack.getBackground().setAlpha(90);
		textviewBack.setText(this.catName);
		
		buttonCharge = (Button)findViewById(R.id.btn_course_charge);
		buttonFree = (Button)findViewById(R.id.btn_course_free);
		
		buttonPopular = (Button)findViewById(R.id.btn_catgory_popular);
		buttonHonest = (Button)findViewById(R.id.btn_catgory_honest);
		buttonPrice = (Button)findViewById(R.id.btn_catgory_price);
		buttonVolumn = (Button)findViewById(R.id.btn_catgory_volume);
		
		listCourse = (ListView)findViewById(R.id.catindex_course);
		
		setClickListener();
	}
	
	@Override
	public void initLoadData() {
		// Resets the screen to the free tab sorted by popularity descending, hides the price
		// button, starts new row lists at page 1 and loads the first page.
		super.initLoadData();
		isCharge = false;
		
		buttonFree.setBackgroundResource(R.drawable.img_btn_cf_3);
		buttonFree.setTextColor(getResources().getColor(
				R.color.free_no_fontcolor));
		buttonCharge.setBackgroundResource(R.drawable.img_btn_cf_4);
		buttonCharge.setTextColor(getResources().getColor(
				R.color.free_yes_fontcolor));
		buttonPrice.setVisibility(View.GONE);
		isPriceSort = true;
		isPriceClick = false;
		
		buttonPopular.requestFocus();
		currentButtonId =R.id.btn_catgory_popular;
		 
		//初始化分页参数
		_CurrentPage = 1;
		list = new ArrayList<Map<String, Object>>();
		CourseListStore = new ArrayList<Product>();
		// isloaded must be false here or loadData would send nothing.
		if(isloaded){
			isloaded = false;
		}
		
		sortField = SortFieldType.POPULARITY;
		sortType = SortType.DESC;
		freeTria = 1;
		loadData();
	}
	
	@Override
	public void receiveResponse(Intent data, TaskType taskType, String action,
			BusinessResponse task) {
		super.receiveResponse(data, taskType, action, task);
		switch(taskType){
			case Course_Search:			
				Log.i("the catCourse is","haha");
				// Course_Search responses are cast to ProductListResponse, and the product list
				// must be an ArrayList for the second cast to succeed.
				this._TotalCount = ((ProductListResponse)task).getTotal();
				CourseList = (ArrayList<Product>) ((ProductListResponse)task).getProducts();

				// A null product list becomes empty so bindCourseData can iterate it.
				if(CourseList == null){
					CourseList = new ArrayList<Product>();
				}
			break;
				default:		break;
		}
		
		// These steps run after the switch for any task type; setting isloaded true re-enables
		// paging and clearing isclicked re-enables tab and sort requests.
		bindCourseData();
		dismissLoadingProcess();
		isloaded = true;
		isclicked = false;
	}
	
	private void bindCourseData() {
		// The returned rows replace list, and CourseListStore receives the same products in the
		// same order so row positions match product positions.
		list = CourseInfoBind.bindCourseInfo(this, list, CourseList);
		for (Product info : CourseList) {
			CourseListStore.add(info);
		}	
		// Later pages reuse the existing adapter; page 1, including each refresh after clearData,
		// builds a new adapter and reattaches both listeners.
		if (_CurrentPage > 1) {
			this.customListAdapter.notifyDataSetChanged();
		} else {
			// Each key of a row map is bound to the view id at the same index, for example Price
			// to value_course.
			this.customListAdapter = new CustomListAdapter(CatgoryIndexAtyCourse.this,list, R.layout.common_course_item,
					new String[] { "Pic", "Store", "CourseName","Star", "SaleCount","Price" },
					new int[] { R.id.image_course, R.id.unit_course,
							R.id.editer_course, R.id.ratingBar_course,
							R.id.read_course, R.id.value_course });
			listCourse.setAdapter(this.customListAdapter);
			
			listCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long id) {
					Intent intentCourseInfo = new Intent();
					Bundle bundleCourseInfo = new Bundle();

					Product course = new Product();
					// Positions outside CourseListStore are logged instead of opened.
					if (position < CourseListStore.size() && position >= 0) {

						course = CourseListStore.get(position);
						if (course != null) {
							bundleCourseInfo.putSerializable("CourseInfo",course);
							bundleCourseInfo.putInt("tag", 1);
							// A sale price of exactly 0.00 opens the free detail screen; any other
							// price opens the charge detail screen.
							if (course.getSalePrice() == 0.00) {
								intentCourseInfo.setClass(CatgoryIndexAtyCourse.this,CourseFreeInfoAty.class);
							} else {
								intentCourseInfo.setClass(CatgoryIndexAtyCourse.this,CourseChargeInfoAty.class);
							}
						}
						intentCourseInfo.putExtras(bundleCourseInfo);
						startActivity(intentCourseInfo);
					} else {
						Log.e(TAG, ">>>>点击太快导致数组索引越界： position=" + position
								+ " CourseListStore.size()="
								+ CourseListStore.size());
					}
				}
			});
			listCourse.setOnScrollListener(new AbsListView.OnScrollListener() {


				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 滚动到底部时加载下一页
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (isloaded) {
								// _CurrentPage is incremented before the check. With _TotalCount
								// 30, moving to page 2 gives 12 < 30 and loads, page 3 gives 24 <
								// 30 and loads, and page 4 gives 36, which is not below 30, so
								// nothing is sent.
								_CurrentPage++;
								if ((_CurrentPage - 1) * 12 < _TotalCount) {
									// Setting isloaded false lets loadData send and blocks another
									// page request until this one arrives.
									isloaded = false;
									loadService();
								}
							}

						}
						break;
					default:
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
		// Requests the next page with the current sort fields; the price case only sends when the
		// charge tab is selected.
		switch (currentButtonId) {
		case R.id.btn_catgory_popular:
			if (isCharge) {
				loadData();
			} else {
				loadData();
			}
			break;
			
		case R.id.btn_catgory_honest:
			if (isCharge) {
				loadData();
			} else {
				loadData();
			}
			break;
			
		case R.id.btn_catgory_price:
			 if (isCharge) {
				loadData();
			}
			break;
			
		case R.id.btn_catgory_volume:
             if (isCharge) {							
 				loadData();
 			} else {
 				loadData();
 			}
             break;
             
             default: break;
		}
	}
	
	public void loadData(){
		// The page size 12 must match the 12 used by the scroll listener's page check.
		if (!isloaded) {
			showLoadingProcess(this, R.string.search_dialog_msg);
			mService.getCourseByCategory(CatgoryIndexAtyCourse.class, sortField,
					sortType, freeTria, catId,
					_CurrentPage, 12);
		}

	}
	
	private void setClickListener() {
		buttonFree.setOnClickListener(this);
		buttonCharge.setOnClickListener(this);
		
		// Sort buttons use touch listeners, so they react on ACTION_DOWN rather than on click.
		buttonPopular.setOnTouchListener(this);
		buttonHonest.setOnTouchListener(this);
		buttonPrice.setOnTouchListener(this);
		buttonVolumn.setOnTouchListener(this);
		
		textviewBack.setOnClickListener(this);		 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		case R.id.btn_course_charge:
			// Switching tabs resets the sort to popularity descending and sets freeTria to 2, and
			// setPriceRight resets the price icon.
			isCharge = true;
			if (isloaded) {
				isloaded = false;
			}
			buttonCharge.setBackgroundResource(R.drawable.img_btn_cf_1);
			buttonCharge.setTextColor(getResources().getColor(
					R.color.free_no_fontcolor));
			buttonFree.setBackgroundResource(R.drawable.img_btn_cf_2);
			buttonFree.setTextColor(getResources().getColor(
					R.color.free_yes_fontcolor));
			buttonPrice.setVisibility(View.VISIBLE);
			
			buttonPopular.requestFocus();
			currentButtonId = R.id.btn_catgory_popular;
			setPriceRight();
			sortField = SortFieldType.POPULARITY;
			sortType = SortType.DESC;
			freeTria = 2;
			// The request is skipped while isclicked shows one is pending, but the tab's look and
			// fields still change.
			if (!isclicked) {
				isclicked = true;
				clearData();
				loadData();
			}
			 break;
		case R.id.btn_course_free:
			// Mirrors the charge tab with freeTria 1 and the price button hidden.
			isCharge = false;
			if (isloaded) {
				isloaded = false;
			}
			buttonFree.setBackgroundResource(R.drawable.img_btn_cf_3);
			buttonFree.setTextColor(getResources().getColor(
					R.color.free_no_fontcolor));
			buttonCharge.setBackgroundResource(R.drawable.img_btn_cf_4);
			buttonCharge.setTextColor(getResources().getColor(
					R.color.free_yes_fontcolor));
			buttonPrice.setVisibility(View.GONE);
			
			buttonPopular.requestFocus();
			currentButtonId =R.id.btn_catgory_popular;
			setPriceRight();
			sortField = SortFieldType.POPULARITY;
			sortType = SortType.DESC;
			freeTria = 1;
			if (!isclicked) {
				isclicked = true;
				clearData();
				loadData();
			}
			break;
		default:	break;
		}
	}
	
	/**
	 * Id of the last sort button chosen, read by loadService when paging.
	 */
	int currentButtonId;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled, and currentButtonId is updated even when a pending request
		// means no new request is sent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			currentButtonId = v.getId();
			switch (v.getId()) {
			case R.id.btn_catgory_popular:
				buttonPopular.requestFocus();
				if (isloaded) {
					isloaded = false;
				}
				setPriceRight();
				sortField = SortFieldType.POPULARITY;
				sortType = SortType.DESC;
				if (isCharge) {
					freeTria = 2;
				} else {
					freeTria = 1;
				}
				if (!isclicked) {
					isclicked = true;
					clearData();
					loadData();
				}
				break;
			case R.id.btn_catgory_honest:
				buttonHonest.requestFocus();
				if (isloaded) {
					isloaded = false;
				}
				setPriceRight();
				sortField = SortFieldType.STORE_CREDIT;
				sortType = SortType.DESC;
				if (isCharge) {
					freeTria = 2;
				} else {
					freeTria = 1;
				}
				if (!isclicked) {
					isclicked = true;
					clearData();
					loadData();
				}
				break;
			case R.id.btn_catgory_price:
				buttonPrice.requestFocus();
				// Unlike the other sorts, a pending request leaves the price fields and direction
				// untouched.
				if (isclicked) {
					break;
				}
				if (isloaded) {
					isloaded = false;
				}

				if (!isPriceClick) {
					isPriceClick = true;
				}		
				clearData();
				buttonPrice.requestFocus();
				sortField = SortFieldType.PRICE;
				freeTria = 2;
				// Each price click flips the direction: with isPriceSort true it sorts ascending
				// and shows img_down_180, and the next click sorts descending with img_down.
				if (isPriceSort) {
					buttonPrice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.img_down_180), null);
					sortType = SortType.ASC;
					isPriceSort = false;
				} else {
					buttonPrice.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.img_down), null);
					sortType = SortType.DESC;
					isPriceSort = true;
				}
				buttonPrice.requestFocus();
				sortField = SortFieldType.PRICE;
				freeTria = 2;
				isclicked = true;
				clearData();
				loadData();
				break;
			case R.id.btn_catgory_volume:
				buttonVolumn.requestFocus();
				if (isloaded) {
					isloaded = false;
				}
				setPriceRight();
				sortField = SortFieldType.TOTALSALESCOUNT;
				sortType = SortType.DESC;
				if (isCharge) {
					freeTria = 2;
				} else {
					freeTria = 1;
				}

				if (!isclicked) {
					isclicked = true;
					clearData();
					loadData();
				}
				break;
			default:		break;
			}	
		}		
		// Returning false leaves the touch unconsumed, so the button still gets its usual click
		// and focus handling.
		return false;
	}
	
	/**
	 * Empties the rows and stored products and returns to page 1, so the next response builds a
	 * fresh adapter.
	 */
	private void clearData() {
		list.clear();
		if (customListAdapter != null) {
			customListAdapter.notifyDataSetChanged();
		}
		CourseListStore.clear();
		_CurrentPage = 1;
	}

	private void setPriceRight() {
		// Restores the neutral price icon only after a price sort has set a direction, then clears
		// isPriceClick; isPriceSort is kept, so the next price click continues the alternation.
		if (isPriceClick) {
			buttonPrice
			.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources().getDrawable(
							R.drawable.img_white_down), null);
			isPriceClick = false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isclicked is cleared and isloaded is set so a request can be sent and scroll paging works
		// after the screen returns, even if a response never arrived.
		isloaded = true;
		isclicked = false;
	}
	
}
