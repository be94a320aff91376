/*
 * Shows one level of a product category list, titled with the category name passed in the
 * launching intent, and opens a course screen for the tapped category. Data arrives through the
 * bound service: initLoadData requests the categories for catId, and receiveResponse turns them
 * into list rows through CatgoryIndexCommon and binds them. When CatgoryIndexCommon reports that
 * the SD card is used, the rows are also tied to FILENAME and isLoadFile is set. After that,
 * onResume rebuilds the list from that file and initLoadData skips the request.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.os.Bundle;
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

public class CatgoryIndexAtyThird extends MeosBindServiceAty implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private static final String TAG = "CatgoryIndexAtyThird";
	private TextView indexThird = null;
	private ListView list = null;
	private List<Map<String, Object>> listItems = null;
	private CatgoryListAdapter simpleAdapter = null;
	private View footView = null;
	private TextView lastTextView = null;
	/**
	 * File name handed to CatgoryIndexCommon for saving and reloading this level's rows when the
	 * SD card is used.
	 */
	final String FILENAME = "CatThird.bin";
	/**
	 * Set only after a response was handled in SD card mode. While it is true, onResume reads the
	 * file and initLoadData does not ask the service.
	 */
	private boolean isLoadFile = false;
	private boolean isUseSdCard = true;
	private CatgoryIndexCommon catIndexCommon = null;
	private String tViewThird = null;
	private String catId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCLassName(CatgoryIndexAtyThird.class.getName());
		this.setContentView(R.layout.mkt_cat_index_third);

		indexThird = (TextView) this.findViewById(R.id.catindex_textview_third);
		Intent intent = this.getIntent();
		Bundle data = intent.getExtras();
		tViewThird = data.getString("catName");
		// The launching intent must carry extras, because getExtras is dereferenced with no check.
		catId = data.getString("catId");
		indexThird.setText(tViewThird);

		catIndexCommon = new CatgoryIndexCommon();
		// Decided once here and not rechecked, so the load path stays fixed for the activity's
		// lifetime.
		isUseSdCard = catIndexCommon.isUseSdCard();
	}

	protected void onResume() {
		super.onResume();
		// Both flags are needed, because without the SD card no file is written to reload from.
		if (isLoadFile && isUseSdCard) {
			this.showLoadingProcess(this,
					R.string.str_common_loaddata_message);
			listItems = new ArrayList<Map<String, Object>>();
			listItems = catIndexCommon.defaultData(listItems, FILENAME);
			bindCatgoryData();
			this.dismissLoadingProcess();
		}
	}

	public void initLoadData() {
		super.initLoadData();
		// Both branches make the same request. The only skipped case is SD card mode with the file
		// already loaded.
		if (!isUseSdCard) {
			this.showLoadingProcess(this,
					R.string.str_common_loaddata_message);
			mService.getCategoryInfo(CatgoryIndexAtyThird.class, catId);
		} else {

			if (isLoadFile == false) {
				this.showLoadingProcess(this,
						R.string.str_common_loaddata_message);
				mService.getCategoryInfo(CatgoryIndexAtyThird.class, catId);
			}
		}
	}

	@Override
	public void receiveResponse(Intent intent, TaskType type,
			String errorMessage, BusinessResponse response) {
		super.receiveResponse(intent, type, errorMessage, response);
		switch (type) {
		case Category_GetCategoryInfo:
			ProductCategoryResponse CourseCat = (ProductCategoryResponse) response;
			List<Category> CatArray = (ArrayList<Category>) CourseCat
					.getCategories();

			if (CatArray == null) {
				CatArray = new ArrayList<Category>();
			}
			listItems = new ArrayList<Map<String, Object>>();
			// In SD card mode, FILENAME is passed along with the fresh categories and isLoadFile
			// is set. Without the SD card, rows are built from the response alone.
			if (isUseSdCard) {
				listItems = catIndexCommon.getOnLineData(listItems, CatArray,
						FILENAME);
				isLoadFile = true;
			} else {
				listItems = catIndexCommon
						.getOnLineDataNoSdcard(listItems, CatArray);
			}
			break;
		default:
			break;
		}
		// Runs after the switch for every task type, so any response rebinds listItems.
		bindCatgoryData();
		this.dismissLoadingProcess();
		MeosAnimationUtil.showListAnimation(list);//动画
	}

	/**
	 * 绑定数据
	 */
	private void bindCatgoryData() {
		// 新建适配器
		simpleAdapter = new CatgoryListAdapter(this, listItems,
				R.layout.catgory_index_item, new String[] { "catgoryName" },
				new int[] { R.id.catgoryitem });

		// The list must be looked up before footView(), which adds the footer to it.
		list = (ListView) this.findViewById(R.id.catindex_item_third);

		// 底部布局
		if (footView == null) {
			// The footer is built only once, on the first bind. Later rebinds reuse it, so its
			// background reflects only the first row count.
			footView();
		}

		list.setAdapter(simpleAdapter);
		list.setOnScrollListener(this);
		// 添加事件
		list.setOnItemClickListener(this);

	}

	/**
	 * 底部布局
	 */
	private void footView() {
		footView = LayoutInflater.from(this).inflate(R.layout.mkt_cat_footer,
				null);
		lastTextView = (TextView) footView.findViewById(R.id.end_cat_id);
		// Number of rows at first bind, used by CatgoryIndexCommon to style the footer text.
		int Num = listItems.size();

		catIndexCommon.setBackgroundView(Num, lastTextView);

		lastTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		list.addFooterView(footView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes straight into listItems. It works because the footer sits after
		// every row.
		HashMap<String, Object> map = (HashMap<String, Object>) listItems
				.get(position);

		String catgoryId = (String) map.get("catgoryId");
		String catgoryName = (String) map.get("catgoryName");
		Boolean catIsChild = (Boolean) map.get("catIsChild");

		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putString("catId", catgoryId);
		data.putString("catName", catgoryName);
		// catIsChild is unboxed here, so each row map needs a non-null value for this key.
		data.putBoolean("isChild", catIsChild);

		intent.setClass(this, CatgoryIndexAtyCourse.class);
		intent.putExtras(data);
		startActivity(intent);

	}

	public void finish() {
		super.finish();
		// Clears the flag so this instance does not reload from the file after finishing.
		isLoadFile = false;
	}

}
