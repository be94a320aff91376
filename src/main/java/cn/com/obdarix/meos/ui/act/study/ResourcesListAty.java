/*
 * Lists course resources in a ListView that pages on scroll. initLoadData resets the page counter
 * and backing lists, fills ResourceList with four sample resources from setData and binds them.
 * bindResourceData moves each pending resource into ResourceListStore and a name/status map into
 * list, then empties ResourceList. The first page builds the adapter and listeners, later pages
 * only notify it, and a tapped row opens ResourcesStudyAty with the matching resource.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.ResourceListAdapter;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourcesListAty  extends MeosBindServiceAty{
	private static final String TAG = "ResourcesListAty";
	private ListView listResource;
	private TextView txtCourseName;
	
	private ResourceListAdapter resourceListAdapter;
	/**
	 * Paging stops once (_CurrentPage - 1) * _PageSize reaches this total.
	 */
	private int _TotalCount;
	private int _PageSize = 10;
	private int _CurrentPage = 1;
	
	/**
	 * Holds the pending page awaiting bind. ResourceListStore accumulates every bound resource in
	 * the same order as list, so row positions index it.
	 */
	List<Resource> ResourceList;
	List<Resource> ResourceListStore;
	List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCLassName(ResourcesListAty.class.getName());
		setContentView(R.layout.study_resources_list);
		onInitBaseData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Views are looked up again on every resume, and the course name label is set to a fixed
		// text.
		findViews();	
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action,
			BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
      		// A response rebinds whatever is pending in ResourceList and closes the loading dialog
      		// opened by loadService.
      		bindResourceData();
      		dismissLoadingProcess();
		
	}
	
	@Override
	public void initLoadData() {
		_CurrentPage=1;
		list=new ArrayList<Map<String,Object>>();
		ResourceListStore=new ArrayList<Resource>();
		setData();
		bindResourceData();
	}

	private void findViews() {
		listResource = (ListView) findViewById(R.id.listResource);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);
        txtCourseName.setText("潇洒走上舞台");
	}
	
	private void onInitBaseData() {
		Bundle bundle = this.getIntent().getExtras();
		String courseId = "";
		try {
			// With no extras, getString on the null bundle throws; this is caught and logged, and
			// courseId stays empty.
			courseId = bundle.getString("courseId");
		} catch(NullPointerException e) {
			Log.d(TAG, " 未获取到课程参数 reg");
		}
		if(courseId != null && !courseId.equalsIgnoreCase("")) {
			
		}
	}
	
	/**
	 * <p>说明：加载资源列表</p>
	 */
	private void loadService() {
		// Only shows the loading dialog, which receiveResponse dismisses.
		showLoadingProcess(this,R.string.str_common_loaddata_message);
	}
	
	/**
	 *绑定资源列表数据
	 */
	private void bindResourceData() {
		for(Resource info : ResourceList)
		{
			ResourceListStore.add(info);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("ResourceName", info.name);
			map.put("Status", info.status);
			list.add(map);
		}
		// Emptying the pending list keeps a later bind from appending the same resources twice.
		ResourceList = new ArrayList<Resource>();
		
		
		// Page 1 creates the adapter over list; later pages only call notifyDataSetChanged on the
		// existing adapter.
		if ((_CurrentPage) > 1) {
			Log.d(TAG, "调用notifyDataSetChanged");
			//监听页面数据数据变化，并通知ListView数据已发生变化
			resourceListAdapter.notifyDataSetChanged();
		}else {
			// Status holds the raw study state, which the adapter shows as its icon.
			resourceListAdapter = new ResourceListAdapter(this, list, R.layout.study_resourselist_listitem,
					new String[] { "ResourceName", "Status" }, new int[] { R.id.txvResourceName, R.id.imgStatus }, 1);
			listResource.setAdapter(resourceListAdapter);
			listResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
					// resource点击事件
					Intent intentCourseInfo = new Intent();
					Bundle bundleCourseInfo = new Bundle();
					Resource resource = new Resource();
					// position matches ResourceListStore because it and list are appended together
					// in bindResourceData.
					resource = ResourceListStore.get(position);
					if (resource != null) {
						bundleCourseInfo.putSerializable("ResourceInfo",resource);
						intentCourseInfo.setClass(ResourcesListAty.this,ResourcesStudyAty.class);
					}
					intentCourseInfo.putExtras(bundleCourseInfo);
					startActivity(intentCourseInfo);
				}
			});
			
			// listResource监听
			listResource.setOnScrollListener(new AbsListView.OnScrollListener() {
				/*
				 *  滑动状态改变时被调用  AbsListView view, int scrollState
				 *  SCROLL_STATE_IDLE（当完成滚动时）  SCROLL_STATE_TOUCH_SCROLL （当正在被触摸时）
				 */
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					// 当完成滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						//判断滚动到底部
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							// At rest on the last row the page counter advances. With _TotalCount
							// 25 and a page size of 10, pages 2 and 3 load (10 and 20 are below
							// 25) but page 4 does not (30).
							_CurrentPage++;
							if( (_CurrentPage - 1) * _PageSize  < _TotalCount) {
								// 调用服务
								loadService();
							}
						}
						break;
					}
				}
				// 当列表向上或者向下滚动时，会调用到这个方法
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {	
				}
			});
		}
	}
		
	
	/**测试数据
	 * 
	 */
	void setData(){
		// Replaces the pending list with four fixed resources, each of type 1 and status 1.
		ResourceList=new ArrayList<Resource>();
		
		Resource info = new Resource();
		info.type = 1;
		info.name = "电话沟通技巧课件二";
		info.status = 1;
		ResourceList.add(info);
				
		Resource info1 = new Resource();
		info1.type = 1;
		info1.name = "电话沟通技巧课件三";
		info1.status = 1;
		ResourceList.add(info1);
				
		Resource info2 = new Resource();
		info2.type = 1;
		info2.name = "电话沟通技巧课件四";
		info2.status = 1;
		ResourceList.add(info2);
				
		Resource info3 = new Resource();
		info3.type = 1;
		info3.name = "电话沟通技巧课件五";
		info3.status = 1;
		ResourceList.add(info3);
	}
}
