/*
 * Lists the courses the server reports as deleted for this user and lets each one be restored.
 * initLoadData requests the list, and the list response builds a new CourseRestoreAdapter over the
 * returned courses. Each row's restore button sends backCourse with that row's student course ID.
 * The backCourse response opens MyCoursesAty and closes this screen. Both requests show the
 * loading dialog, and each response branch dismisses it.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.DeleteCourseInfoResponse;
import cn.com.obdarix.meos.sdk.model.DeleteCourse;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;
import cn.com.obdarix.meos.util.ImageUtil;

import java.util.ArrayList;

/**
 * OM恢复课程界面
 */
public class OMCourseRestoreAty extends MeosBindServiceAty {

	private ListView mListView;
	private ArrayList<DeleteCourse> mList;
	private CourseRestoreAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(getClass().getName());
		setContentView(R.layout.apps_courses_restore);
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.course_listview);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initLoadData() {
		showLoadingProcess(this, R.string.str_common_loaddata_message);
		// Requests the deleted-course list with the arguments 0 and 1000; the result arrives in
		// receiveResponse.
		mService.getDeleteUserCourseList(OMCourseRestoreAty.class, 0, 1000);
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		if (taskType == TaskType.study_GetDeleteUserCourseList) {
			DeleteCourseInfoResponse courseInfo = (DeleteCourseInfoResponse) response;
			mList = (ArrayList<DeleteCourse>) courseInfo.getCourses();
			// A null list leaves the list view as it was, but the loading dialog is still
			// dismissed below.
			if (mList != null) {
				mAdapter = new CourseRestoreAdapter(this, mList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			dismissLoadingProcess();
		}
		else if(taskType == TaskType.study_backCourse){
			dismissLoadingProcess();	
			// MyCoursesAty is started and this screen is finished, so going back does not return
			// to the restore list.
			Intent in = new Intent(this,MyCoursesAty.class);
			startActivity(in);
			finish();
		}
	}

	/**
	 * Holds the raw list passed in; each item is cast to DeleteCourse in getView, and an item's id
	 * is its position.
	 */
	private class CourseRestoreAdapter extends BaseAdapter {
		LayoutInflater fInflater;
		ArrayList mArrayList;
		Context mContext;

		public CourseRestoreAdapter(Context context, ArrayList arrayList) {
			fInflater = LayoutInflater.from(context);
			mArrayList = arrayList;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when Android passes back a view. Everything below is set on every
			// call, so a reused row gets the stripe and button action of its new position.
			if (convertView == null) {
				convertView = fInflater.inflate(
						R.layout.apps_course_restore_item, null);
			}

			// Even positions use one background and odd positions the other, which gives the list
			// its alternating stripes.
			if (position % 2 == 0) {
				convertView
						.setBackgroundResource(R.drawable.shape_common_adapter_selector);
			} else {
				convertView
						.setBackgroundResource(R.drawable.shape_common_adapter_selector1);
			}

			final DeleteCourse course = (DeleteCourse) mArrayList.get(position);

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.course_imageView);
			TextView productName = (TextView) convertView.findViewById(R.id.productName);
			TextView courseName = (TextView) convertView.findViewById(R.id.courseName);
			Button btn = (Button) convertView.findViewById(R.id.restoreBtn);
			ImageUtil imageUtil = ImageUtil.getInstance(mContext);
			imageUtil.displayImage(imageView, course.getImageUrl());
			productName.setText(course.getStoreName());
			courseName.setText(course.getCourseName());
			// A new listener is set on every call, so the button always restores the course now
			// shown in the row.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showLoadingProcess(OMCourseRestoreAty.this,
							R.string.str_common_loaddata_message);
					mService.backCourse(OMCourseRestoreAty.class, course.getStudentCourseID());
				}
			});

			return convertView;
		}
	}
}
