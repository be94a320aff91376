/*
 * Shows the signed-in user's quick news list and keeps track of which items they have opened. The
 * first load starts in initLoadData, and later returns to the screen reload from onResume; both
 * ask the bound service for the list. The reply arrives in receiveResponse, which hides the
 * loading dialog and calls bindCourseData to rebuild the rows and a matching list of items,
 * marking an item read when its id is in the user's stored news records. Tapping a row stores a
 * record for an unread item and opens the detail screen.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CatgoryListAdapter;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.QuickNewListResponse;
import cn.com.obdarix.meos.sdk.model.NewsItem;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.DBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppsNewsAty  extends MeosBindServiceAty{

	private ListView  newsListView  =  null;
	private List<NewsItem> newsList = null; 
	private List<Map<String, Object>> list=null;
	private CatgoryListAdapter catListAdapter = null;
	private List<NewsItem> storeNews = null;
	private String userName = null;
	/**
	 * Stays false until the first response has been bound, so exactly one of initLoadData and
	 * onResume issues the request.
	 */
	private boolean  isResume = false;
    DBUtils dbUtil;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCLassName(AppsNewsAty.class.getName());
        isCheckLogin = true;
        setContentView(R.layout.apps_news);
        newsListView = (ListView) findViewById(R.id.apps_news_listview);
        userName = ((MyApp) getApplicationContext()).currentUser.getName();

    }
    
	@Override
	public void initLoadData() {
		super.initLoadData();
		if(!isResume){
			
			showLoadingProcess(this, R.string.str_common_loaddata_message);
	     	mService.getQuickNewList(AppsNewsAty.class);
		    
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(isResume){
			// list and storeNews exist only after bindCourseData has run, which isResume being
			// true guarantees.
			list.clear();
			storeNews.clear();
			catListAdapter.notifyDataSetChanged();
			showLoadingProcess(this, R.string.str_common_loaddata_message);
	     	mService.getQuickNewList(AppsNewsAty.class);
		}
			
	}
  
  
	  public void receiveResponse(Intent intent, TaskType taskType, String action,
				BusinessResponse response) {
			super.receiveResponse(intent, taskType, action, response);
			switch (taskType) {
			case info_GetQuickNewList:
				newsList = ((QuickNewListResponse)response).getNewsItems();
				// A missing item list becomes empty so that the iteration in bindCourseData does
				// not fail.
				if(newsList == null)
					newsList = new ArrayList<NewsItem>();					
				break;
			default:
				break;
			}
			dismissLoadingProcess();
			bindCourseData();
			isResume = true;
	  }

	
	 public void bindCourseData()
	    {
	    	list=new ArrayList<Map<String, Object>>();
	    	storeNews = new ArrayList<NewsItem>();
	    	NewsItem info=null;
	    	Map<String, Object> map=null;
	    	boolean isRead;
	    	SimpleDateFormat timefmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
	    	dbUtil = DBUtils.getInstance(this);
	        for (Iterator<NewsItem> iter = newsList.iterator(); iter.hasNext();)
	        {
	        	info = iter.next();
	        	map=new HashMap<String, Object>();
	        	map.put("newstype", info.getNewsType());
	        	map.put("newstitle", info.getNewsTitle());
	        	// Loads the user's stored news records, against which setReadTag matches this
	        	// item's id.
	        	List<NewsItem> NewsItems = dbUtil.queryNewsRecord(userName);
	        	isRead = setReadTag(info,NewsItems); 
	        	map.put("isread",isRead);
	        	// The 19-character timestamp is cut to its first 16 characters, dropping ":ss", so
	        	// the row shows the date, hours and minutes.
	        	map.put("newsdate", timefmt.format(info.getNewsDate()).subSequence(0, 16)); 
	        	list.add(map);
	        	// Only ever sets the flag to true; the click handler reads it to avoid storing a
	        	// second record for the same item.
	        	if(isRead){
	        		info.setNewsRead(isRead);
	        	}
	        	// storeNews is filled in the same order as list, so a row position also indexes
	        	// its item.
	        	storeNews.add(info);
	        }
	        // Keys and view ids pair up by position, so "isread" drives the news_image view.
	        catListAdapter = new CatgoryListAdapter(this, list, R.layout.common_apps_news, new String[]
	           		{"newstype", "newstitle", "newsdate", "isread"}, new int[]{
	                   R.id.news_type,R.id.news_title, R.id.news_time,  R.id.news_image});
	        
	        newsListView.setAdapter(catListAdapter);
	        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {	
					
					Intent intentCourseInfo = new Intent();
					final Bundle bundleCourseInfo = new Bundle();
					NewsItem  newsInfo = new NewsItem();
					newsInfo = storeNews.get(position);
			
					bundleCourseInfo.putString("newid", newsInfo.getNewsId());
				    bundleCourseInfo.putString("newtitle", newsInfo.getNewsTitle());
				    bundleCourseInfo.putString("newtype", newsInfo.getNewsType());
					boolean isInsert = newsInfo.isNewsRead();	
					// Only unread items get a record; the row shows as read once the list is
					// rebuilt on the next resume.
					if(isInsert == false){
						dbUtil.addNewRecord(newsInfo,  userName);
					}
				    
				    intentCourseInfo.setClass(AppsNewsAty.this, AppsNewsDetailsAty.class);
					intentCourseInfo.putExtras(bundleCourseInfo);
					startActivity(intentCourseInfo);
				}
			});
	        
	    }
	 /**
	  * Returns true at the first record whose id equals the item's id. It returns false for a null
	  * list, and also returns false as soon as a record with a null id is reached, without
	  * checking later records.
	  */
	 public boolean setReadTag(NewsItem info,List<NewsItem> lsit){
		 boolean isRead = false;
		if(lsit != null){
		  String newsId = info.getNewsId();
		   for(NewsItem catklogItem : lsit){
			 if(catklogItem.getNewsId()==null){
				 return isRead;
			 }else if(catklogItem.getNewsId().equals(newsId)){	
				 isRead = true;
				 return isRead;
			 }
		   }
		}
		return isRead;
		
	}
	 
	@Override
	public void finish() {
		super.finish();
		// Resets the flag so that this activity's next load goes through initLoadData again.
		isResume = false;
	}
	
}
