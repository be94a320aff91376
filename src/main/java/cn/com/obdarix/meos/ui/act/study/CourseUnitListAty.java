/*
 * Shows the units of one course section as a list and opens a unit screen when one is tapped.
 * onCreate reads the section, course, course title and student-course ID from the launching intent
 * and shows the names. initLoadData then asks the bound service for the full study-course info,
 * and receiveResponse swaps in the units of the type-4 section before binding the list.
 * CourseUnitList is the shared state: it feeds the adapter rows and is handed, with the tapped
 * index, to CUnitItemAty.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.ResourceListAdapter;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.StudyCourseInfoResponse;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.CourseSection;
import cn.com.obdarix.meos.sdk.model.CourseUnitInfo;
import cn.com.obdarix.meos.sdk.model.StudyCourseInfo;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 单元列表
 * </p>
 * 
 * 文件名：CourseUnitListAty.java
 * 
 */

public class CourseUnitListAty extends MeosBindServiceAty {

	private static final String TAG = "CourseUnitListAty";

	private ListView listChapter;
	private ResourceListAdapter resourceListAdapter;
	private TextView txvCourseName, txvSectionName;
	/**
	 * Units shown in the list. They are first taken from the intent's section, then replaced from
	 * the service response, and indexed by list position on tap.
	 */
	ArrayList<CourseUnitInfo> CourseUnitList;

	private String strCID = null,
			// 表示某个具体课程ID（暨studentCourseID）
			courseName = null; // 课程的名字

	private Course course = null;

	CourseSection section = null;// 章节基本信息数据模型

	/**
	 * Paging state. bindResourceData builds a new adapter only while _CurrentPage is 1; otherwise
	 * it just notifies the existing adapter.
	 */
	private int _PageSize = 10,// 每页请求资源的数量
			_CurrentPage = 1,// 当前页
			_TotalCount;// 资源的总数量

	ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	boolean isLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(CourseUnitListAty.class.getName());
		setContentView(R.layout.study_courseware_unit_list);
		findViews();

		isCheckLogin = true;
		// 从上一层独立汇集过来的数据
		section = (CourseSection) getIntent().getExtras().getSerializable(
				"SectionInfo");
		strCID = getIntent().getStringExtra("stuCourseID");
		courseName = getIntent().getStringExtra("cTitle");
		// 显示课程名字、章节名字
		txvCourseName.setText(courseName);
		// The SectionInfo extra must be present, because its name and units are read without a
		// null check.
		txvSectionName.setText(section.name);
		// 单元列表（包含目录和资源节点）
		CourseUnitList = section.units;
		// The course is needed later: initLoadData reads its student-course ID, and each tap
		// forwards it to the unit screen.
		course = (Course) getIntent().getExtras().getSerializable("course");
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	private void findViews() {
		listChapter = (ListView) findViewById(R.id.listChapter);
		txvCourseName = (TextView) findViewById(R.id.txvCourseName);
		txvSectionName = (TextView) findViewById(R.id.txvSectionName);
	}

	/** 绑定单元列表数据 */
	private void bindResourceData() {
		// A fresh row list is built from CourseUnitList on every bind, so the rows follow the
		// current units.
		list = new ArrayList<Map<String, Object>>();
		list = CourseInfoBind.bindCourseUnitInfo(this, list, CourseUnitList);
		if (_CurrentPage > 1) {// 如果当前页是非首页
			Log.d(TAG, "调用notifyDataSetChanged");
			resourceListAdapter.notifyDataSetChanged();
		} else {// 首页则设定listview适配器
			// The keys Pic, UnitName and Status map, in that order, to the item's type icon, name
			// text and status icon.
			resourceListAdapter = new ResourceListAdapter(this, list,
					R.layout.study_resourselist_listitem, new String[] { "Pic",
							"UnitName", "Status" }, new int[] {
							R.id.imgResourceType, R.id.txvResourceName,
							R.id.imgStatus });
			listChapter.setAdapter(resourceListAdapter);
			listChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intentStudyInfo = new Intent();
					Bundle bundleStudyInfo = new Bundle();
					CourseUnitInfo cui = new CourseUnitInfo();

					// The index is checked before get; an out-of-range position is only logged and
					// opens nothing.
					if (position < 0 || position >= CourseUnitList.size()) {
						Log.e(TAG, "单元列表选取越界position＝" + position);
					} else {
						cui = CourseUnitList.get(position);
						if (cui != null) {
							bundleStudyInfo.putString("cTitle", courseName);
							bundleStudyInfo.putString("stuCourseID", strCID);
							// The whole list is passed together with the tapped index. For
							// example, tapping the third row sends curUnitNum 2, so CUnitItemAty
							// can find that unit in unitList.
							bundleStudyInfo.putInt("curUnitNum", position);
							bundleStudyInfo.putSerializable("unitList",
									CourseUnitList);
							bundleStudyInfo.putSerializable("course", course);

							intentStudyInfo.setClass(CourseUnitListAty.this,
									CUnitItemAty.class);
							intentStudyInfo.putExtras(bundleStudyInfo);
							setConnectionInited(false);
							startActivity(intentStudyInfo);
						} else {
							Log.w(TAG, "所选CourseUnitInfo为空！");
						}
					}
				}
			});
		}
	}

	// 单击：返回按钮
	public void onClick_Return(View v) {
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	/** 初始化数据 */
	@Override
	public void initLoadData() {
		// Records that the first load was requested, then shows a progress dialog that
		// receiveResponse dismisses on either outcome.
		isLoaded = true;
		showLoadingProcess(this, R.string.str_common_loaddata_message);
		mService.getStudyCourseInfo(CourseUnitListAty.class, course
				.getStudentCourseID());
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action,
			BusinessResponse response) {
		if (taskType == TaskType.study_GetStudyCourseInfo) {
			StudyCourseInfo cInfo = ((StudyCourseInfoResponse) response).studyCourseInfo;
			if (cInfo != null) {

				List<CourseSection> SectionList = cInfo.sections;
				for (CourseSection cs : SectionList) {
					// Later matches overwrite earlier ones: sections of types 1, 4, 4 leave the
					// third section's units. With no type-4 section, the units from the intent
					// stay.
					if (cs.sectionType == 4) {
						CourseUnitList = cs.units;
					}
				}

				bindResourceData();
				dismissLoadingProcess();
			} else {

				// A null course info closes the screen after a toast, since no list can be built.
				WindowHelper.showToast(this, null, "获取的studyCourseInfo为空");
				dismissLoadingProcess();
				finish();

			}

		}
	}

}
