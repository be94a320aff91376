/*
 * Shows a paged list of stores that match a keyword passed in the launching intent, and lets the
 * user re-sort it by credit or by product count. onCreate reads the extras and wires the views,
 * and initLoadData resets to page 1 and calls loadData, which asks the bound service for 12 stores
 * per page. receiveResponse updates the banner texts and passes the page to bindData. bindData
 * appends it to dataMaplist, building the adapter on page 1 and refreshing it on later pages. The
 * flags isLoaded and isclicked are shared by the scroll listener, the sort buttons and onResume to
 * decide when another request may be sent.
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
import cn.com.obdarix.meos.common.AgencyItemAdapter;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.StoreListResponse;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.sdk.model.Store;
import cn.com.obdarix.meos.sdk.model.StoreSearchCondition;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: 搜索结果列表
 * </p>
 * <p>
 * Description:机构搜索结果数据显示界面，与机构浏览界面数据显示一致
 * </p>
 * 
 */

public class MktSearchResultAty extends MeosBindServiceAty implements
		View.OnClickListener, View.OnTouchListener {
	public static final String TAG = "MktSearchResultAty";

	/*************************** 全文搜索变量 ***********************************************/
	/**
	 * 搜索的机构信息列表
	 */
	private ArrayList<Store> orgList;
	/*****************************************************************************************/

	/**
	 * 用户输入的关键字，非首页的覆盖搜索关键字对象
	 */
	private String keywords = null;
	/**
	 * 搜索类别：1代表搜索机构
	 */
	private int searchType = 1;

	/*****************************************************************************************/

	/**
	 * 返回按钮
	 */
	private Button retBtn = null;
	/**
	 * 机构排序按钮
	 */
	private Button sortButton1 = null;
	/**
	 * 机构排序按钮
	 */
	private Button sortButton2 = null;

	/**
	 * 统计数据栏
	 */
	private TextView tvBan1 = null;
	/**
	 * 统计数据栏
	 */
	private TextView tvBan2 = null;

	/**
	 * 查询结果机构列表
	 */
	private ListView lvOrgList = null;

	/** 公共机构列表（课程浏览，机构浏览） */
	private AgencyItemAdapter listAdapter;

	/**
	 * listview的列表数据资源
	 */
	private ArrayList<Map<String, Object>> dataMaplist;

	/** 资源 */
	private Resources res = null;

	/** 当前页码 */
	private int curPage = 1;

	/** 总条目数 */
	private int totalCount = 0;

	/** 数据加载完成判断 */
	private boolean isLoaded = false;
	/**
	 * Set when a sort button starts a reload and cleared in receiveResponse or onResume; while
	 * set, more sort touches do not reload.
	 */
	private boolean isclicked = false;

	/**
	 * Keyword plus sort field and order, replaced on each sort touch and in initLoadData and
	 * reused for every later page.
	 */
	private StoreSearchCondition storeSearchCondition = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 参数传递
		Bundle data = getIntent().getExtras();
		keywords = data.getString("keywords");
		// getInt returns 0 when searchType is absent, replacing the default of 1, and itemClick
		// then opens nothing.
		searchType = data.getInt("searchType");
		
		res = getResources();
		Log.d(TAG, ">>>search keyword and searchtype is : " + keywords + searchType);

		setCLassName(MktSearchResultAty.class.getName());

		// 界面
		setContentView(R.layout.mkt_search_result);

		// 返回按钮
		retBtn = (Button) findViewById(R.id.btnSresulBack);
		// Alpha 90 out of 255 leaves the back button's background mostly transparent.
		retBtn.getBackground().setAlpha(90);
		retBtn.setOnClickListener(this);

		// 统计数据栏
		tvBan1 = (TextView) findViewById(R.id.tvSresulTop1);
		tvBan2 = (TextView) findViewById(R.id.tvSresulTop2);

		// 列表
		lvOrgList = (ListView) findViewById(R.id.lvOrgList);
		
		//机构排序按钮
		sortButton1=(Button)findViewById(R.id.agency_catgory_honor);
		sortButton1.setOnTouchListener(this);
		sortButton2=(Button)findViewById(R.id.agency_catgory_number);
		sortButton2.setOnTouchListener(this);
	}

	/**
	 * 初始化查询条件并加载第一页数据
	 */

	@Override
	public void initLoadData() {
		super.initLoadData();
		// Clearing isLoaded lets loadData send the request; with curPage 1 and the new list, the
		// reply makes bindData build a fresh adapter.
		if(isLoaded){
			isLoaded = false;
		}
		
		//排序按钮默认焦点
		curPage = 1;
		sortButton1.requestFocus();
		// ListView数据容器
		dataMaplist = new ArrayList<Map<String, Object>>();
		
		// The default order is by store credit, the same as the first sort button.
		storeSearchCondition = new StoreSearchCondition(keywords);
		storeSearchCondition.setFieldType(SortFieldType.STORE_CREDIT);
		loadData();

	}

	@Override
	public void receiveResponse(Intent reqIntent, TaskType requestType,
			String command, BusinessResponse bp) {
		Log.d(TAG, ">>>search data has been received!");
		
		// A keyword longer than six characters is cut to its first five plus an ellipsis, so eight
		// characters show five then "..."; exactly six are shown whole.
		if(keywords.length() > 6){
			String okeywords = keywords.substring(0,5);
			tvBan1.setText("“" + okeywords + "..."+ "”");
		}else{
			tvBan1.setText("“" + keywords + "”");
		}

		// 搜索机构信息列表
		switch (requestType) {
		case Org_Search:

			StoreListResponse orgBp = (StoreListResponse) bp;

			// orgList holds only this page; a null list becomes empty so bindData adds no rows.
			orgList = orgBp.getStores();
			if (orgList == null)
				orgList = new ArrayList<Store>();

			// totalCount is what the scroll listener checks to decide whether another page exists.
			totalCount = orgBp.getTotal();
			tvBan2.setText("" + orgBp.getTotal()
					+ res.getString(R.string.search_tip1));
			break;
			
		default:
			break;
		}

		bindData();

		dismissLoadingProcess();

		// Marking the load done lets the next bottom scroll ask for a page, and clearing isclicked
		// re-enables the sort buttons.
		isLoaded = true;
		isclicked = false;
	}

	/**
	 * 绑定数据
	 */
	@SuppressWarnings("deprecation")
	public void bindData() {

		// 1、构建公共机构列表（课程浏览，机构浏览）数据
		for (Store store : orgList) {
			// Each store becomes one row map; the "id" key is not displayed but itemClick reads it
			// back.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("org_image", store.getPic());
			map.put("org_name", store.getName());
			map.put("org_desc", store.getSellerGradeID());
			map.put("org_count", store.getGoodsCount());
			map.put("org_intro",
					res.getString(R.string.agency_indroduce) + store.getScopeID());
			map.put("id", store.getId());
			dataMaplist.add(map);
		}

		// 2、绑定数据显示
		if (curPage > 1) {
			// Later pages were appended to the same list the adapter already holds, so a refresh
			// is enough.
			Log.d(TAG,"调用notifyDataSetChanged");
			listAdapter.notifyDataSetChanged();
		} else {
			Log.i(TAG, "the adapter is");
			// The adapter and both listeners are created only on page 1, which also happens after
			// a re-sort resets curPage.
			listAdapter = new AgencyItemAdapter(this, dataMaplist,
					R.layout.common_agency_item, // XML实现
					new String[] { "org_image", "org_name", "org_desc",
							"org_count", "org_intro" }, // dataMapList中的Key
					new int[] { R.id.agency_image, R.id.agency_name,
							R.id.agency_image1, R.id.agency_image2,
							R.id.agency_image3, R.id.agency_image4,
							R.id.agency_image5, R.id.agency_number,
							R.id.agency_introduce }, true);

			lvOrgList.setAdapter(listAdapter);

			// 当列表条目被点击的时候
			lvOrgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					itemClick(position);
				}
			});

			// ListView滑动监听，自动加载分页数据
			lvOrgList.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滚动停止时
						// Fires only when scrolling stops with the last row visible.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (isLoaded == true) {
								// With 12 per page and totalCount 30, page 2 loads since 12 < 30,
								// page 3 since 24 < 30, and page 4 does not since 36 >= 30;
								// isLoaded then stays false, so later bottom scrolls do nothing
								// more.
								curPage++;
								isLoaded = false;
								// 每页12条
								if ((curPage - 1) * 12 < totalCount) {
									// 滑动到底，加载更多数据
									loadData();
								}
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

	/**
	 * 加载数据 1、展示数据对话框 2、调用接口 服务处理完毕自动回调
	 * {@link #receiveResponse(Intent, TaskType, String, BusinessResponse)}
	 */
	public void loadData() {
		// Sends only while isLoaded is false, so callers clear it first.
		if (!isLoaded) {
			showLoadingProcess(this, R.string.search_dialog_msg);

			// 直接调用本地机构搜索接口
			mService.searchStroe(MktSearchResultAty.class,storeSearchCondition,curPage,12);
		}
	}

	/**
	 * 点击机构条目
	 * 
	 * @param position
	 */
	public void itemClick(int position) {
		// position indexes dataMaplist directly, so rows and list entries must stay in the same
		// order.
		String id = dataMaplist.get(position).get("id").toString();
		String Name = dataMaplist.get(position).get("org_name").toString();
		// Only store searches (type 1) open the store's course screen; other types ignore the tap.
		if (searchType == 1) {
			// 搜索机构
			
			// 进入该机构的开设课程
			Intent orgCourseInfo = new Intent(this, CourseSpecificAgency.class);
			Bundle bcOrgInfo = new Bundle();
			bcOrgInfo.putString("orgid", id);
			bcOrgInfo.putString("orgname", Name);
			orgCourseInfo.putExtras(bcOrgInfo);
			startActivity(orgCourseInfo);
		}
	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSresulBack:
			finish();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts on ACTION_DOWN, so a re-sort starts as soon as the finger touches the button.
		switch(event.getAction()){
        
        case MotionEvent.ACTION_DOWN:
            switch(v.getId()){
            case R.id.agency_catgory_honor:
            	if(isLoaded){
            		isLoaded=false;
            	}
            	storeSearchCondition = new StoreSearchCondition(keywords);
            	storeSearchCondition.setFieldType(SortFieldType.STORE_CREDIT);
            	// isclicked stops a second touch from clearing and reloading before the first
            	// reply arrives, though the condition above is still replaced.
            	if(!isclicked){
            		isclicked = true;
            		clearData();
            		loadData();
            	}
            	break;
            
            case R.id.agency_catgory_number:
            	if(isLoaded){
            		isLoaded=false;
            	}
            	storeSearchCondition = new StoreSearchCondition(keywords);
            	// Product count sorts descending; the credit sort keeps the condition's default
            	// order.
            	storeSearchCondition.setSortType(SortType.DESC);
				storeSearchCondition.setFieldType(SortFieldType.PRODUCT_COUNT);
            	if(!isclicked){
            		isclicked = true;
            		clearData();
            		loadData();
            	}
                break;
            	
            }
            break;
      }
		// Returning false leaves the event unconsumed, so the button still handles its own press
		// and click.
		return false;
	}
	
	private void clearData(){
		// Emptying the list and resetting to page 1 makes the next reply rebuild the adapter.
		dataMaplist.clear();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		curPage = 1;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Both flags are reset on every resume so loading and sorting are not left blocked.
		isclicked = false;
		isLoaded = false;
	}
}
