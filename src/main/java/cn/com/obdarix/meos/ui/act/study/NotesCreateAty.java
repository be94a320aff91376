/*
 * Lets the user write a note for the current course unit page and submit it through the bound
 * service. onCreate fills the title with a default name, focuses the content field, and keeps the
 * course, unit ID, page ID and unit list from the intent. onSubmit runs validate first and only
 * then sends the note. receiveResponse handles the submit result by returning RESULT_OK, closing
 * this screen and opening NotesListAty with the same context and highlighting on.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.CourseUnitInfo;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;

/**
 * 笔记建立
 * 
 * 文件名:NotesCreateAty.java <br/>
 */
public class NotesCreateAty extends MeosBindServiceAty {

	// 日志
	private static final String TAG = "NotesCreateAty";

	/**
	 * 笔记内容
	 */
	private TextView editText2;
	
	/**
	 * 笔记标题
	 */
	private TextView editText1;
	
	// 单选按钮
	private RadioButton  radio0;  	   
	
	private RadioButton  radio1;  		
	
	/** 笔记权限常量 */
	private final static int PERMISSION_PRIVATE = 0;// 私有
	
	private final static int PERMISSION_PUBLIC = 2;// 公有

	/**
	 * 当前单元ID
	 */
	private String curUnitId="";
	
	/**当前页面ID*/
	private String curPageId="";
	
	/**
	 * 课程对象
	 */
	private Course course;
	
	/**
	 * Carried unchanged from the launching intent to NotesListAty after a successful submit.
	 */
	private ArrayList<CourseUnitInfo> unitList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isCheckLogin = true;
		super.onCreate(savedInstanceState);
		
		// 设置当前类名
		setCLassName(NotesCreateAty.class.getName());
		
		// 加载笔记视图页面
		setContentView(R.layout.notes_new);

		// The course extra must be present, because onSubmit calls course.getId() without a null
		// check.
		course=(Course)getIntent().getExtras().get("course");
		/**笔记标题*/
		editText1=(TextView)findViewById(R.id.editText1);
		editText1.setText(getIntent().getExtras().getString("defaultNoteName"));
		/**笔记内容*/
		editText2=(TextView)findViewById(R.id.editText2);
		editText2.requestFocus();
		
		/**单选按钮*/
		radio0=(RadioButton)findViewById(R.id.radio0);
		radio1=(RadioButton)findViewById(R.id.radio1);
		
		/**当前单元id*/
		curUnitId=getIntent().getExtras().getString("curUnitId");
		
		/**当前页id*/
		curPageId=getIntent().getExtras().getString("curPageId");
		
		/**单元列表*/
		unitList = (ArrayList<CourseUnitInfo>) getIntent().getExtras().get("unitList");
	}

	/**
	 * 方法描述：提交笔记成功后的处理
	 */
	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action, BusinessResponse response) {

		// The base handler runs first for every task type; only the note-submit result is handled
		// here.
		super.receiveResponse(intent, taskType, action, response);

		switch (taskType) {

		case study_SubmitCourseUnitNotes:// 笔记提交成功后

			dismissLoadingProcess();
			setResult(RESULT_OK);
			// finish only schedules closing the activity, so the toast and the NotesListAty launch
			// below still run.
			finish();
			
			WindowHelper.showToast(this, getResources()
					.getString(R.string.remind), getResources().getString(
					R.string.note_create_success));

			//调用笔记
			Intent intent1 = new Intent(this, NotesListAty.class);
			intent1.putExtra("course", course);
			intent1.putExtra("curUnitId", curUnitId);
			intent1.putExtra("curPageId", curPageId);
			intent1.putExtra("highlight", true);
			intent1.putExtra("unitList", unitList);
			startActivity(intent1);
			break;

		default:
			
			break;
		}
	}

	/**
	 * 方法描述：提交笔记
	 */
	public void onSubmit(View view) {
		if (validate()){
			showLoadingProcess(this, R.string.str_common_loaddata_message);
			
			switch (view.getId()) {
			// 提交笔记按钮
			case R.id.submit_button:
				// Permission comes from radio0: when it is checked, PERMISSION_PUBLIC (2) is sent,
				// otherwise PERMISSION_PRIVATE (0).
				mService.submitCourseUnitNotes(NotesCreateAty.class, 
						course.getId(),//courseId
						curUnitId,//unitId
						curPageId,//pageId
						editText1.getText().toString(),//editText1.title 标题
						editText2.getText().toString(),
						radio0.isChecked() ? PERMISSION_PUBLIC : PERMISSION_PRIVATE,//权限 私有：0；公有：2
						1);
				break;
				
			default:
				
				break;
			}
		}
	}

	/**
	 * 笔记标题和内容的合法性校验
	 */
	private boolean validate() {
		// Every check runs, so several failures may each set a message. Each one overwrites the
		// shared message text and focus, leaving the last failure visible. For example, a blank
		// title with content "abc" ends showing the too-short content message, with focus on
		// editText2.
		boolean res = true;
		String title = editText1.getText().toString();
		if (title.trim().length() == 0) {
			showDialogMessage(getResources().getString(R.string.note_title_empty));
			editText1.requestFocus();
			res = false;
		}

		String content = editText2.getText().toString();
		if (content.trim().length() == 0) {
			showDialogMessage(getResources().getString(R.string.note_content_empty));
			editText2.requestFocus();
			res = false;
		}

		// Accepted content is 10 to 1000 characters after trimming. Empty content is reported only
		// by the check above.
		if (content.trim().length() > 0 && content.trim().length() < 10) {
			showDialogMessage(getResources().getString(R.string.note_content_morethan_empty));
			editText2.requestFocus();
			res = false;
		}
		
		if (content.trim().length() > 1000) {
			showDialogMessage(getResources().getString(R.string.note_content_lessthan_empty));
			editText2.requestFocus();
			res = false;
		}
		
		// On any failure the message is hidden again after two seconds.
		if(!res){
			dismissDialogMessage();
		}
		return res;
	}
	
	/**显示提示信息*/
	private void showDialogMessage(String msg) {
		((RelativeLayout) findViewById(R.id.layoutDialogMessage))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_dialog_Msg))
		.setText(msg);
	}
	
	/**消息延迟2秒消失*/
	private void dismissDialogMessage(){
		    //2秒后执行
		    Handler handler = new Handler();
		    // The Handler is created on the calling UI thread, so the hide runs there; each failed
		    // validation posts its own delayed hide.
		    handler.postDelayed(new Runnable() { 
		         @Override 
		         public void run() { 

		        	 ((RelativeLayout) findViewById(R.id.layoutDialogMessage))
		 				.setVisibility(View.GONE);

		         } 
		    }, 2000);         
	}
}
