/*
 * Shows a first-level product category list that is fetched through the bound service and, when SD
 * card storage is in use, cached in CatFirst.bin. On the first load, initLoadData requests the
 * categories and shows a progress dialog. receiveResponse turns the returned categories into row
 * maps through CatgoryIndexCommon, then binds them to the ListView. Later resumes rebuild the list
 * from the cached file while isLoadFile is set. Tapping a row opens either the second-level
 * category screen or the course screen, passing the row's id, name and child flag.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CatgoryListAdapter;
import cn.com.obdarix.meos.common.NavigationMarket;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductCategoryResponse;
import cn.com.obdarix.meos.sdk.model.Category;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.MeosAnimationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatgoryIndexAty extends MeosBindServiceAty implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private static final String TAG="CatgoryIndexAty";
	private CatgoryIndexCommon caIndexCommon;
	private ListView list = null;
	private CatgoryListAdapter simpleAdapter = null;
	private List<Map<String, Object>> listItems = null;
	private View footView = null;
	private TextView lastTextView = null;
	/**
	 * Set once online data has been written to the cache file. onResume then reads from the file,
	 * and initLoadData skips the network request.
	 */
	private boolean isLoadFile = false;
	final String FILENAME = "CatFirst.bin";
	/**
	 * Taken from CatgoryIndexCommon in onCreate. When false, every initLoadData call requests
	 * online data and nothing is cached.
	 */
	private  boolean isUseSdCard=true;
	// 创建第一页面
	public void onCreate(Bundle savedInstanceData) {
		super.onCreate(savedInstanceData);
		setCLassName(CatgoryIndexAty.class.getName());

		setContentView(R.layout.mkt_cat_index);
		caIndexCommon = new CatgoryIndexCommon();
		isUseSdCard=caIndexCommon.isUseSdCard();
		isRetToIndex=true;
	}

	protected void onStart() {
		super.onStart();

	}
	// 加载导航，并显示本地缓存的分类数据
	protected void onResume() {
		super.onResume();
		// 加载导航
		NavigationMarket nav = new NavigationMarket(this);

		Button btnNavigation = (Button) findViewById(R.id.button_03);
		btnNavigation.requestFocus();
		// 加载本地数据显示给用户
		if (isLoadFile && isUseSdCard) {
			// 显示进度条
			this.showLoadingProcess(this,R.string.str_common_loaddata_message);
			// The fresh list is passed to defaultData, and its return value replaces listItems, so
			// the returned list is what gets bound.
			listItems = new ArrayList<Map<String, Object>>();
			listItems = caIndexCommon.defaultData(listItems,FILENAME);
			bindCatgoryData();
			this.dismissLoadingProcess();
		}
		
	}

	protected void onStop() {
		super.onStop();
	}
	// 初始化加载数据
	@Override
	public void initLoadData() {
		super.initLoadData();

		// The two branches make the same request; they differ only in when it happens. Without an
		// SD card it runs on every load, and with one only until the cache file is loaded.
		if(!isUseSdCard){
			// 显示进度条
			this.showLoadingProcess(this,
					R.string.str_common_loaddata_message);

			// The result arrives later in receiveResponse, which closes the progress dialog this
			// step opened.
			mService.getCategoryInfo(
					CatgoryIndexAty.class);
			
		}else if (!isLoadFile) {
			// 显示进度条
			this.showLoadingProcess(this,
					R.string.str_common_loaddata_message);

			mService.getCategoryInfo(
					CatgoryIndexAty.class);
		}

	}
	// 接收数据
	@Override
	public void receiveResponse(Intent intent, TaskType task, String action,
			BusinessResponse response) {
		super.receiveResponse(intent, task, action, response);
		switch (task) {
		case Category_GetCategoryInfo:
			ProductCategoryResponse firstCourseCat = (ProductCategoryResponse) response;

			
			List<Category> firstCatArray = (ArrayList<Category>) firstCourseCat
					.getCategories();
			// A missing category array becomes an empty list, so the helpers always receive a list
			// and the screen shows no rows.
			if (firstCatArray == null) {
				firstCatArray = new ArrayList<Category>();
			}

			listItems = new ArrayList<Map<String, Object>>();
			if(isUseSdCard){
			listItems = caIndexCommon.getOnLineData(listItems, firstCatArray,
					FILENAME);
			// Only the SD card path marks the cache as loaded, so the next onResume reads
			// CatFirst.bin instead of the network.
			isLoadFile = true;
			}else{
				listItems = caIndexCommon.getOnLineDataNoSdcard(listItems, firstCatArray);
				
			}

			break;
		}
		// Binding, closing the dialog and the list animation run for every task type, not only the
		// category result.
		bindCatgoryData();
		this.dismissLoadingProcess();
		MeosAnimationUtil.showListAnimation(list);
		return;

	}
	// 绑定列表
	private void bindCatgoryData() {

		simpleAdapter = new CatgoryListAdapter(this, listItems,
				R.layout.catgory_index_item, new String[] { "catgoryName" },
				new int[] { R.id.catgoryitem });
		list = (ListView) findViewById(R.id.catindex_item_first);
		// The footer is inflated and attached only on the first bind. Its background is chosen
		// from the item count at that moment.
		if (footView == null) {
			footView();
		}

		list.setAdapter(simpleAdapter);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	// 底图
	private void footView() {

		footView = LayoutInflater.from(this).inflate(R.layout.mkt_cat_footer,
				null);
		lastTextView = (TextView) footView.findViewById(R.id.end_cat_id);
		int Num = listItems.size();
		caIndexCommon.setBackgroundView(Num, lastTextView);
		lastTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		list.addFooterView(footView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long idNum) {

		// pos indexes listItems directly; for example, the first row is listItems.get(0). Each map
		// must be a HashMap holding catgoryId, catgoryName and a non-null Boolean catIsChild.
		HashMap<String, Object> map = (HashMap<String, Object>) listItems
				.get(pos);
		String catgoryId = (String) map.get("catgoryId");
		String catgoryName = (String) map.get("catgoryName");
		boolean catIsChild = (Boolean) map.get("catIsChild");
		Log.i(TAG ,catgoryId +catgoryName);
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putString("catId", catgoryId);
		data.putString("catName", catgoryName);
		data.putBoolean("isChild", catIsChild);

		// Categories with children open the next category level; leaf categories open the course
		// list.
		if (catIsChild) {
			intent.setClass(this, CatgoryIndexAtySecond.class);
		} else {
			intent.setClass(this, CatgoryIndexAtyCourse.class);
		}
		intent.putExtras(data);
		startActivity(intent);
	}
	public void finish() {
	super.finish();
	// Clearing the flag after finishing makes the next instance of this screen fetch online data
	// again.
	isLoadFile=false;
	}
	

}
