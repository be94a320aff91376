/*
 * Shows the sub-categories of the category whose id and name arrive in the launching intent, and
 * opens the next level when one is tapped. The data comes from the bound service: initLoadData
 * sends the request and receiveResponse turns the reply into listItems. When SD-card use is on,
 * the reply also goes to CatgoryIndexCommon with the file name CatSecond.bin and isLoadFile is
 * set, so later onResume calls rebuild the list through defaultData with that same name instead of
 * asking the service again. bindCatgoryData wraps listItems in a new adapter each time and
 * attaches the footer only once.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CatgoryListAdapter;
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

public class CatgoryIndexAtySecond extends MeosBindServiceAty implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private TextView indexSecond = null;

	private ListView list = null;
	private CatgoryListAdapter simpleAdapter = null;
	private List<Map<String, Object>> listItems = null;
	private View footView = null;
	private TextView lastTextView = null;

	/**
	 * Passed both when the online reply is stored and when onResume rebuilds from it, so both
	 * paths must use this same value.
	 */
	final String FILENAME = "CatSecond.bin";
	/**
	 * Set only after a reply is handled in SD-card mode; it decides whether onResume reloads and
	 * whether initLoadData asks the service again.
	 */
	private boolean isLoadFile = false;
	private boolean isUseSdCard = true;
	private CatgoryIndexCommon catIndexCommon = null;

	// 接收传过来的值
	private String tViewSecond = null;
	private String catId = null;
	private static final String TAG = "CatgoryIndexAtySecond";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(CatgoryIndexAtySecond.class.getName());
		setContentView(R.layout.mkt_cat_index_second);
		indexSecond = (TextView) this.findViewById(R.id.catindex_textview_second);

		Intent intent = this.getIntent();
		Bundle data = intent.getExtras();
		catId = data.getString("catId");
		tViewSecond = data.getString("catName");
		indexSecond.setText(tViewSecond);

		catIndexCommon = new CatgoryIndexCommon();
		isUseSdCard = catIndexCommon.isUseSdCard();

	} 

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume isLoadFile is still false, so the list stays empty until the service
		// replies; without SD-card use this method never rebuilds the list.
		if (!isLoadFile || !isUseSdCard)
			return;

		showLoadingProcess(this, R.string.str_common_loaddata_message);
		listItems = new ArrayList<Map<String, Object>>();
		listItems = catIndexCommon.defaultData(listItems, FILENAME);
		bindCatgoryData();

		this.dismissLoadingProcess();
	}

	@Override
	public void initLoadData() {
		super.initLoadData();
		// Without the SD card the service is asked every time; with it, only until one reply has
		// been handled.
		if (!isUseSdCard) {
			showLoadingProcess(this, R.string.str_common_loaddata_message);
			mService.getCategoryInfo(CatgoryIndexAtySecond.class, catId);

		} else if (!isLoadFile) { // 这里判断是否已经加载了SdCard里面的文件
			Log.d(TAG, "service is data");
			showLoadingProcess(this, R.string.str_common_loaddata_message);
			mService.getCategoryInfo(CatgoryIndexAtySecond.class, catId);
		}

	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String actionName,
			BusinessResponse response) {
		super.receiveResponse(intent, taskType, actionName, response);
		switch (taskType) {
		case Category_GetCategoryInfo:
			Log.d(TAG, "the message receive");
			ProductCategoryResponse CourseCat = (ProductCategoryResponse) response;
			List<Category> CatArray = (ArrayList<Category>) CourseCat.getCategories();

			if (CatArray == null) {
				CatArray = new ArrayList<Category>();
			}

			// listItems is replaced, not appended to, so the adapter built afterwards shows only
			// this reply's categories.
			listItems = new ArrayList<Map<String, Object>>();
			if (isUseSdCard) {
				listItems = catIndexCommon.getOnLineData(listItems, CatArray, FILENAME);
				isLoadFile = true;
			} else {
				listItems = catIndexCommon.getOnLineDataNoSdcard(listItems, CatArray);
			}
			break;
		default:
			break;

		}
		// This runs for every task type, including ones the switch ignores, so any reply rebuilds
		// the adapter and dismisses the loading dialog.
		bindCatgoryData();
		this.dismissLoadingProcess();
		MeosAnimationUtil.showListAnimation(list);

	}

	private void bindCatgoryData() { // 绑定ListView里面的数据
		simpleAdapter = new CatgoryListAdapter(this,
				listItems, // 数据源
				R.layout.catgory_index_item, // ListItem的XML实现
				new String[] { "catgoryName" },
				new int[] { R.id.catgoryitem }
		);
		// 添加并且显示
		list = (ListView) this.findViewById(R.id.catindex_item_second);

		// footView stays set after the first bind, so the footer is added once even though the
		// adapter is rebuilt on each reply or resume. Its background is chosen from the item count
		// at that first bind only.
		if (footView == null)
			footView();
		// The footer is added before setAdapter, an order that older Android versions require for
		// ListView footers.
		list.setAdapter(simpleAdapter);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);

	}

	private void footView() { // 最后一项显示的信息
		footView = LayoutInflater.from(this).inflate(R.layout.mkt_cat_footer, null);
		lastTextView = (TextView) footView.findViewById(R.id.end_cat_id);
		int Num = listItems.size();
		catIndexCommon.setBackgroundView(Num, lastTextView);
		this.lastTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		list.addFooterView(footView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> map = (HashMap<String, Object>) listItems.get(position);
		Boolean catIsChild = (Boolean) map.get("catIsChild");
		Intent intent = new Intent();
		Bundle data = new Bundle();

		data.putString("catId", (String) map.get("catgoryId"));
		data.putString("catName", (String) map.get("catgoryName"));
		data.putBoolean("isChild", catIsChild);
		Log.i(TAG, "the value is " + catIsChild);
		// A true catIsChild opens the third category level, and a false one opens the course list.
		// The chosen category's id and name are passed under the same keys that onCreate reads
		// here.
		if (catIsChild) {
			intent.setClass(this, CatgoryIndexAtyThird.class);
		} else {
			intent.setClass(this, CatgoryIndexAtyCourse.class);
		}

		intent.putExtras(data);
		startActivity(intent);

	}

	@Override
	public void finish() {
		super.finish();

		// This is cleared when the page is left, so this instance no longer counts the file as
		// loaded.
		isLoadFile = false; // 当退出页面后  结束这个变量
	}

}
