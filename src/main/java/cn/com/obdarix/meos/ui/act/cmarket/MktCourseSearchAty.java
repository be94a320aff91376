/*
 * Runs a search screen for courses or organizations that talks to a bound service and opens a
 * result screen. On load it asks the service for hot words and fills up to twelve preset buttons.
 * Each text change asks for autocomplete suggestions, which feed the input's dropdown. A search
 * can start from the keyboard action, the search image, a hot-word button or a voice result, and
 * every path ends in processSearchReq. The shared searchType field (2 for course, 1 for
 * organization) chooses the autocomplete category and the result activity, and refreshSearchType
 * changes it.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.AutoCompleteTextAdapter;
import cn.com.obdarix.meos.common.NavigationMarket;
import cn.com.obdarix.meos.common.SearchTypeDialog;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.AutoCompleteResponse;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.SearchHotWordResponse;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.MeosAnimationUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;

public class MktCourseSearchAty extends MeosBindServiceAty implements View.OnClickListener {

	private static final String TAG = "MktCourseSearchAty";
	private TextView searchCat= null;
	private SearchTypeDialog dialog = null;
	private AutoCompleteTextView eText=null; 
	/**
	 * 2 means course and 1 means organization; the constructor default makes course searches the
	 * starting mode.
	 */
	private int searchType = 2;
	private ImageView voiceS = null;
	RelativeLayout btnLayout = null;
	List<String> temp1;//保存自动补全的内容
	String temp2;
	/**
	 * Latest text read from the input; the autocomplete reply compares its single suggestion
	 * against it.
	 */
	String keywords=null;
	
	/**
	 * Request code that onActivityResult matches to recognise the speech recognizer's reply.
	 */
	private static  final int  VOICE_RECOGNITION_REQUEST_CODE =19310918;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(MktCourseSearchAty.class.getName());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.initViewConf();
		isRetToIndex = true;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		new NavigationMarket(MktCourseSearchAty.this);
		Button btnNavigation = (Button) this.findViewById(R.id.button_04);
		btnNavigation.requestFocus();
		
		// The loading dialog shown here is dismissed in receiveResponse, which does so after every
		// reply regardless of task type.
		if (!connectionInited) {			
			showLoadingProcess(this, R.string.str_common_loaddata_message);
		}
		
	}
	

	@Override
	public void initLoadData() {
		// The hot-word reply comes back through receiveResponse as the Courese_SearchHotWord task.
		mService.searchHotWord(MktCourseSearchAty.class);
	}

	
	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action, BusinessResponse response) { 
		super.receiveResponse(intent, taskType, action, response);
		int searchWordsCoutn = 12;					//最多12个相关搜索
		
		switch (taskType) {
		case Courese_SearchHotWord:
			List<String> temp = ((SearchHotWordResponse)response).words;			
			// Buttons are filled in child-index order; for example, 20 words fill children 0 to
			// 11, while 5 words fill children 0 to 4 and leave the rest as the layout set them.
			int validCount = Math.min(searchWordsCoutn, temp.size());
			for (int i=0; i<validCount; i++) {
				Button tempBtn = (Button)btnLayout.getChildAt(i);
				tempBtn.setText(temp.get(i));
				tempBtn.setVisibility(View.VISIBLE);
			}
			break;
		case Courese_GetAutoComplete:
			temp1 = ((AutoCompleteResponse)response).words;
			// A new adapter is built from each reply and replaces the previous one on the input.
			AutoCompleteTextAdapter<String> aa=new AutoCompleteTextAdapter<String>(MktCourseSearchAty.this,R.layout.autocompletetext_item,R.id.autocomplete_text_itemview,temp1); 
			eText=(AutoCompleteTextView) findViewById(R.id.etSearch);
			eText.setAdapter(aa); 
			if(temp1 != null && temp1.size()>0){
				// When the only suggestion equals the typed text, as with typing "math" and
				// getting back ["math"], there is nothing to choose, so the dropdown is hidden.
				if(temp1.size() == 1 && temp1.get(0).toString().equals(keywords)){
					eText.dismissDropDown();
				}else{
					eText.showDropDown();
				}
			}else{
				eText.dismissDropDown();
				
			}
			break;
		default:
			break;
		}
		
		dismissLoadingProcess();
		MeosAnimationUtil.showSearchBtnAnimation(btnLayout);
	}

	
	private void initViewConf() {		
		this.setContentView(R.layout.mkt_tsearch);
		searchCat = (TextView) this.findViewById(R.id.tvSearchCat);
		searchCat.setTag(R.string.search_type_course);
		searchCat.setOnClickListener(this);
		
		//search button 		 
		ImageView searchImg = (ImageView) this.findViewById(R.id.searchIMG);
		searchImg.setOnClickListener(this);
		
		//语音搜索按钮
		voiceS = (ImageView) this.findViewById(R.id.ivAudioSearch);
		voiceS.setOnClickListener(this);
		
		//输入框
		eText=(AutoCompleteTextView) findViewById(R.id.etSearch);
		eText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,  
	                int count) {
				// Each change sends the whole current text, with category 0 for course mode and 1
				// for organization mode.
				if (searchType == 2) {//当前搜索课程
					keywords = eText.getText().toString();
					System.out.println(keywords);
					mService.getAutoComplete(MktCourseSearchAty.class, 0, keywords);
					
					
				}else{//当前搜索机构
					keywords = eText.getText().toString();
					mService.getAutoComplete(MktCourseSearchAty.class, 1, keywords);
				}
			}  
			public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
			}  
			public void afterTextChanged(Editable s) {  
			}  
		} );
		eText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action triggers this, and returning true consumes it; text that is
				// empty or only whitespace gives a toast instead of a search.
				keywords = v.getText().toString();
				if (keywords != null && keywords.trim().length() > 0) {
					processSearchReq(keywords);
				} else {
					WindowHelper.showToast(MktCourseSearchAty.this, null, getResources().getString(R.string.search_keynull_tip));
				}
				return true;
			}
		});
		//bind button listener
		btnLayout = (RelativeLayout) this.findViewById(R.id.lay_search_btn);
		// Every child of the hot-word layout routes to onClick, where ids not matched by a named
		// case fall to searchBtnAction.
		int btnCount = btnLayout.getChildCount();
		for (int i=0; i<btnCount; i++) {
			btnLayout.getChildAt(i).setOnClickListener(this);
		}
		
	}
		
	@Override
	 public void onClick(View v) {
		 Log.d(TAG,">>>onClick start::");
		 switch(v.getId()) {
		 	case R.id.btn_org_st: // 顶部机构按钮
		 		refreshSearchType(1);
		 		break;
		 	case R.id.btn_course_st: // 顶部课程按钮
		 		refreshSearchType(2);
		 		break;
		 	case R.id.tvSearchCat://搜索类型按钮
		 		showSearchType();
		 		break;
		 	case R.id.ivAudioSearch:
		 		// The input is looked up again and the keyboard hidden before the speech screen
		 		// opens.
		 		eText=(AutoCompleteTextView) findViewById(R.id.etSearch);
		 		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 		/*收起键盘 */
		 		 imm.hideSoftInputFromWindow(eText.getWindowToken(), 0);
		 		startVoiceAction();
		 		break;
		 	case R.id.searchIMG: //输入内容点击搜索
		 		// This path checks only the length, so unlike the editor action it does not trim
		 		// the text first.
		 		if (eText.getText() != null && eText.getText().length() > 0) {
		 			String keywords = eText.getText().toString();
		 			processSearchReq(keywords);
		 		} else {
		 			WindowHelper.showToast(MktCourseSearchAty.this, null, getResources().getString(R.string.search_keynull_tip));
		 		}
		 		break;
		 	default://点击推荐的按钮搜索
		 		this.searchBtnAction(v);
		 }
	}
	
	
	
	/**
	 * Hot-word buttons always search courses. If organization mode is active, searchType is set to
	 * 2 for the request and then set back to 1, so the user's mode survives the click.
	 */
	public void searchBtnAction(View v) {
		Button btn = null;
		try {
			btn = (Button)v;
		} catch (Exception e) {
			Log.e(TAG, "onclick view is not a search button. It's id is: " + v.getId());
		}
		String keywords = btn.getText().toString();
		Log.d(TAG,">>>>search keywords is : "+keywords);
		Boolean isOrg = false;
		
		if (searchType == 1) {
			searchType = 2;
			isOrg = true;
		}
		
		processSearchReq(keywords);
		
		if (isOrg)
			searchType = 1;
	}
	
	/** 根据参数设定当前搜索类型   */
	public void refreshSearchType(int searchT) {
		// The dialog reference comes from showSearchType; when it is set, it is dismissed before
		// the mode is switched.
		if (dialog != null) {
			dialog.dismiss();
		}
		Resources resources = this.getResources();
		// The tag holds the string resource id of the current mode label; any value other than 1
		// selects course mode.
		if(searchT == 1){
			searchCat.setText(resources.getString(R.string.search_type_org));
			searchCat.setTag(R.string.search_type_org);
			searchType = 1;
		}else{
			searchCat.setText(resources.getString(R.string.search_type_course));
			searchCat.setTag(R.string.search_type_course);
			searchType = 2;
		}
	}
	
	private void showSearchType() {
		Log.d(TAG,"showSearchType dialog start>>>>" );
		// A new dialog is created on each click and assigned to the field, which refreshSearchType
		// uses to dismiss it.
		dialog = new SearchTypeDialog(this);
		dialog.show();		
		Log.d(TAG,"showSearchType dialog show end>>>>" );
	}
	
	private void startVoiceAction() {
		try {
			// Asks for free-form speech; the recognizer's reply returns to onActivityResult under
			// the request code.
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);  
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,  RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);  
	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
	        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {			
			WindowHelper.showToast(this, getResources().getString(R.string.remind), getResources().getString(R.string.search_notsupport_audio));
		}
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to the voice request is handled, and super is called only in
		// that case.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first recognized string is used as the search keywords.
			if (results.size() > 0) {
				Log.d(TAG, "string from voic recognition is :" + results.get(0));
				processSearchReq(results.get(0));
			}	
		} 
	}
	
	private void processSearchReq(String keywords) {
		Bundle data = new Bundle();
		data.putString("keywords", keywords);
		// The mode is passed along with the keywords so the result screen gets both.
		data.putInt("searchType", searchType);
		
		Intent intent;
		// Course mode opens MktSearchResultCourse and organization mode opens MktSearchResultAty,
		// each with the same bundle.
		if (searchType == 2) {
			intent = new Intent(MktCourseSearchAty.this, MktSearchResultCourse.class);
			intent.putExtras(data);
			startActivity(intent);
		} else {
			intent = new Intent(MktCourseSearchAty.this, MktSearchResultAty.class);
			intent.putExtras(data);
			startActivity(intent);
		}
	}
	
}
