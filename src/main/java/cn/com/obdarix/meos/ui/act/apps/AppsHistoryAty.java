/*
 * Lists the courses stored in the current user's local history, or shows an empty-state layout
 * when there are none, and opens a course's detail page on tap. bindCourseData loads the stored
 * products used for the click lookup, while getData reads a separate cursor of history rows to
 * build the list items. The two queries must return the same records in the same order for a
 * tapped row to open the right course. A sale price of 0 opens the free-course page; any other
 * price opens the paid one.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CustomListAdapter;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseChargeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseFreeInfoAty;
import cn.com.obdarix.meos.util.DBUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsHistoryAty extends MeosBindServiceAty{
	private LayoutInflater hInflater;
	private ListView listCourse;
	private CustomListAdapter customListAdapter;
	String userid;
	List<Product> CourseList;
	/**
	 * Products behind the list rows, indexed by the same position the ListView reports on a click.
	 */
	List<Product> CourseListStore;
	DBUtils dbUtil;
	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	LinearLayout hislinearout;
	
    /**
     * Views are looked up before bindCourseData, which writes to both the list and the empty-state
     * container.
     */
    public void onCreate(Bundle savedInstanceData) {
        super.onCreate(savedInstanceData);
        setCLassName(AppsHistoryAty.class.getName());
        isCheckLogin = true;
        
        setContentView(R.layout.apps_history_record1);
        
        findViews();
        bindCourseData();
    }
    /**
     * Only looks the views up again; the list contents are not reloaded on resume.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	findViews();
    }
    
	private void findViews(){
		hislinearout = (LinearLayout) findViewById(R.id.history_null_sys);
		listCourse = (ListView) findViewById(R.id.hislistCourse);	
	}
    private void bindCourseData(){
    	hInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	userid = ((MyApp) getApplicationContext()).currentUser.getId();
    	dbUtil = DBUtils.getInstance(this);
    	
    	// A user without an id gets no history and falls through to the empty-state layout.
    	if(userid!=null){
    		CourseListStore = dbUtil.getAllHisRecord(userid);
    	}else{
    		CourseListStore = null;
    	}
    	
    	if( (CourseListStore!=null) && (CourseListStore.size()!=0)){
    		// Each key fills the view id at the same index: imga to image_course, sname to
    		// unit_course, cname to editer_course, star to ratingBar_course, hostNo to read_course
    		// and price to value_course.
    		customListAdapter = new CustomListAdapter(this, getData(), R.layout.common_course_item, 
        			new String[]{"imga", "sname","cname", "star","hostNo", "price"},
        			new int[]{R.id.image_course,R.id.unit_course, R.id.editer_course, R.id.ratingBar_course
        			,R.id.read_course, R.id.value_course});
            listCourse.setAdapter(customListAdapter);
            listCourse.setScrollingCacheEnabled(true);
            listCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent,
    					View itemView, int position, long id) {

    				Intent intentCourseInfo = new Intent();
    				Bundle bundleCourseInfo = new Bundle();
    				Product simpleInfo = new Product();
    				simpleInfo = (CourseListStore==null)?null:CourseListStore.get(position);
    				if (simpleInfo!=null) {
    					bundleCourseInfo.putSerializable("simpleInfo", simpleInfo);
    					bundleCourseInfo.putInt("tag", 3);
    					if (simpleInfo.getSalePrice() == 0) {
    						intentCourseInfo.setClass(AppsHistoryAty.this, CourseFreeInfoAty.class);
    					} else {
    						intentCourseInfo.setClass(AppsHistoryAty.this, CourseChargeInfoAty.class);
    					}
    				}
    				intentCourseInfo.putExtras(bundleCourseInfo);
    				startActivity(intentCourseInfo);
    			}
    			
    		});
            
    	}else{
    		// With attachToRoot true, the empty-state layout is added directly inside
    		// history_null_sys.
    		hInflater.inflate(R.layout.history_record_empty, hislinearout,true);
    	}
    }
    
    /**
     * Builds one map per cursor row from fixed column positions: 1 id, 2 and 3 the two names, 4
     * rating, 5 sale count, 6 price, 9 image.
     */
    private List<Map<String, Object>> getData() {
    	dbUtil = DBUtils.getInstance(this);
    	userid = ((MyApp) getApplicationContext()).currentUser.getId();
    	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    	String strNoPrice = this.getResources().getString(R.string.str_common_noprice);
    	Cursor corsor = dbUtil.getAllHisCourse(userid);
    	
        while(corsor.moveToNext()) {
        	String s = String.format(this.getResources().getString(R.string.str_common_price),
					new DecimalFormat("#0.00").format(corsor.getDouble(6)));
        	String strSaleCount = String.format(this.getResources().getString(R.string.str_common_salecount),corsor.getInt(5));
        	Map<String, Object> map = new HashMap<String, Object>();
            map.put("CourseId", corsor.getShort(1));
            map.put("imga", corsor.getString(9));
            map.put("cname", corsor.getString(2));
            map.put("sname",corsor.getString(3));
            map.put("star", corsor.getDouble(4));
            map.put("hostNo", strSaleCount);
            // A price of 0 shows the no-price string; otherwise the price is formatted to two
            // decimals, so 12.5 becomes 12.50 inside the price template.
            map.put("price", corsor.getDouble(6)==0?strNoPrice:s);
            list.add(map);
        }
        corsor.close();
        return list;
    }
}
