/*
 * Lists the courses of one topic page by page, using the topic name and type from the starting
 * intent, with three tabs that sort by popularity, price or total sales. initLoadData requests
 * page 1 by popularity, and each answer reaches receiveResponse, which appends the page through
 * onBindListData. Once the list stops scrolling with the last row visible, the next page is
 * requested if more records remain. A tab press goes back to page 1 and reloads with that tab's
 * sort. The isLoading flag is shared by these paths: it is false while a request is outstanding
 * and blocks both paging and tab presses until the response arrives.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CourseInfoBind;
import cn.com.obdarix.meos.common.CustomListAdapter;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductListResponse;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程专题
 * 
 */
public class CourseSpecialAty extends MeosBindServiceAty {

	// 日志标记
	private static final String TAG = "CourseSpecialAty";
	// UI
	TextView txvSpecialName;
	private ListView listCourse;
	Button btn_catgory_popular, btn_catgory_price, btn_catgory_volume;
	int currentButtonId = R.id.btn_catgory_popular;

	// 变量定义
	// 专题类型
	String intSpecialType = null;
	/**
	 * Starts ascending, but a press on the price tab flips it before requesting, so the first
	 * price press sends DESC.
	 */
	SortType priceSort = SortType.ASC;
	/**
	 * Ten courses per page; _TotalCount comes from each response and bounds paging in the scroll
	 * listener.
	 */
	private int _PageSize = 10,_CurrentPage = 1,_TotalCount;
	/**
	 * CourseList holds only the latest page, while CourseListStore accumulates every page in
	 * display order so a row position indexes it directly.
	 */
	List<Product> CourseList,CourseListStore;
	/**
	 * Display maps built by CourseInfoBind and handed to the adapter.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private CustomListAdapter customListAdapter; // 专题数据适配器

	/**
	 * Starts false, so scroll paging and tab presses are ignored until the first response arrives.
	 */
	boolean isLoading = false; // 上次加载是否已完成
	/**
	 * Set by a tab press and cleared by the response, so one press triggers at most one reset and
	 * reload.
	 */
	private boolean isClicked = false;// 是否点击tab

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(CourseSpecialAty.class.getName());
		setContentView(R.layout.mkt_special_course);

		findViews();
		onInitBaseData();
	}

	@Override
	public void initLoadData() {
		// 初始化数据
		mService.getTopicDetail(CourseSpecialAty.class, intSpecialType,
				SortFieldType.POPULARITY, SortType.DESC, _CurrentPage, _PageSize);
		// The first page's response is appended into these empty lists by onBindListData.
		list = new ArrayList<Map<String, Object>>();
		CourseListStore = new ArrayList<Product>();
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse rp) {
		super.receiveResponse(intent, taskType, action, rp);

		if (taskType == TaskType.Courese_GetTopicDetail) {
			// A null product list is replaced by an empty one so the loop in onBindListData can
			// iterate it.
			_TotalCount = ((ProductListResponse) rp).getTotal();
			CourseList = ((ProductListResponse) rp).getProducts();
			if (CourseList == null) {
				CourseList = new ArrayList<Product>();
			}
		} else {
			WindowHelper.showToast(this, null, "无对应的专题");

		}
		onBindListData();
		dismissLoadingProcess();
		// Reopens paging and tabs for the next request, and allows the next tab press to reset the
		// list.
		isLoading = true;
		isClicked = false;
	}

	 /**
     * 控件初始化
     */
    private void findViews(){
    	
    	//UI初始化
		txvSpecialName=(TextView)findViewById(R.id.txvSpecialName);
		listCourse=(ListView)findViewById(R.id.listCourse);
		btn_catgory_popular = (Button) findViewById(R.id.btn_catgory_popular);
		btn_catgory_price = (Button) findViewById(R.id.btn_catgory_price);
		btn_catgory_volume = (Button) findViewById(R.id.btn_catgory_volume);
		btn_catgory_popular.setOnTouchListener(touchListener);
		btn_catgory_price.setOnTouchListener(touchListener);
		btn_catgory_volume.setOnTouchListener(touchListener);
    }
    
    /**
     * 基本数据加载
     */
    private void onInitBaseData()
    {
        //变量初始化
        Bundle bundle = getIntent().getExtras();
        
        // With no extras the NullPointerException is logged and intSpecialType stays null;
        // onBindListData only rejects an empty string, so a null type still binds.
        try
        {
          //变量赋值
          txvSpecialName.setText(bundle.getString("specialname")); 
          intSpecialType = bundle.getString("specialtype");          
        }
        catch (NullPointerException ee)
        {
          Log.e(TAG, "传入空字段：" + ee.getMessage());
        }
        
    }
    
    /**
     * 调用服务
     * 通过排序请求课程数据
     */
    private void loadService()
    {
        // Both callers clear isLoading just before calling, so a request goes out, and isLoading
        // stays false until receiveResponse sets it again.
        if (!isLoading)
        {
          //载入进度对象
          showLoadingProcess(this, R.string.str_common_loaddata_message);
          
          // currentButtonId starts as the popularity tab, matching the sort of the initial load.
          switch (currentButtonId)
          {
            case R.id.btn_catgory_popular:
                mService.getTopicDetail(CourseSpecialAty.class, intSpecialType,
                        SortFieldType.POPULARITY, SortType.DESC, _CurrentPage,
                        _PageSize);
                
                break;
              
            //判断价格排序  
            case R.id.btn_catgory_price:
                mService.getTopicDetail(CourseSpecialAty.class, intSpecialType,
                        SortFieldType.PRICE, priceSort, _CurrentPage,
                        _PageSize);
                
                break;
                
            //销量排序    
            case R.id.btn_catgory_volume:
                mService.getTopicDetail(CourseSpecialAty.class, intSpecialType,
                        SortFieldType.TOTALSALESCOUNT, SortType.DESC,
                        _CurrentPage, _PageSize);
                
                break;
              
            // currentButtonId is only ever given one of the three tab ids, so no request is sent
            // from here.
            default:
          }
        }
    }
    
    
    /**
     * 数据列Adapter，绑定对应的List数据列表
     */
    private void onBindListData()
    {
        //创建数据对象
        if(!"".equals(intSpecialType))
        {
        	// Pages after the first only notify the adapter built on page 1, so the rows shown
        	// come from the list object that adapter was given.
        	list = CourseInfoBind.bindCourseInfo(this, list, CourseList);
        	// Appended in the same order as the bound rows, which keeps click positions aligned
        	// with products.
        	for(Product info :CourseList){
        		CourseListStore.add(info);
        	}
        	
        	// Page 1, on first load or after a tab reset, builds a new adapter and listeners;
        	// later pages only refresh.
        	if (_CurrentPage > 1)
            {
              Log.d(TAG,"调用notifyDataSetChanged");
              customListAdapter.notifyDataSetChanged();
              
              return;
            }
            
          //填充显示数据
          customListAdapter = new CustomListAdapter(this, list,
                  R.layout.common_course_item, new String[]{"Pic", "Store",
                              "CourseName","Star","SaleCount", "Price" },
                  new int[]{R.id.image_course, R.id.unit_course,
                            R.id.editer_course,R.id.ratingBar_course,R.id.read_course, R.id.value_course });
          listCourse.setAdapter(customListAdapter);
          
          listCourse.setOnItemClickListener(new AdapterView.OnItemClickListener(){

    			@Override
    			public void onItemClick(AdapterView<?> parent, View arg1,
    					int position, long id) {
    				// 当前选中的课程项
    				// 传递到课程详细信息界面的Intent
    				Intent intentCourseInfo = new Intent();
    				Bundle bundleCourseInfo = new Bundle();
    				Product course = new Product();
    				// A position outside the stored products gives null, and the click then does
    				// nothing.
    				if(0 <= position && position < CourseListStore.size()){
    					course = CourseListStore.get(position);
    				}else {
    					course =null;
    				}
					if (course != null) {

						// courseInfo 对象传到下一个页面
						bundleCourseInfo.putSerializable("CourseInfo", course);
						bundleCourseInfo.putInt("tag", 1);				
						// 根据课程类型跳转到相应的页面
						if (course.getSalePrice() == 0) {
							intentCourseInfo.setClass(CourseSpecialAty.this,
									CourseFreeInfoAty.class);
						} else {
							intentCourseInfo.setClass(CourseSpecialAty.this,
									CourseChargeInfoAty.class);
						}
						intentCourseInfo.putExtras(bundleCourseInfo);
						startActivity(intentCourseInfo);
					}
    				
    			}
                   	
                   });
          //加载事件处理
          listCourse.setOnScrollListener(new AbsListView.OnScrollListener()
                  {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
              switch (scrollState)
              {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                  //最后一个Item，则载入新数据
                  if (view.getLastVisiblePosition() == view.getCount() - 1)
                  {
                    Log.d(TAG,"MarketIndexAty listview滚动条事件 获取课程数据");
                    if (isLoading)
                    {
                      //页号加1
                      _CurrentPage += 1;
                      
                      //判断是否达到加载截止条件（总记录数）
                      if (((_CurrentPage - 1) * _PageSize) < _TotalCount)
                      {
                    	  //标记广播请求类别
                    	  isLoading = false;
                    	  loadService();
                      }
                    }
                  }
                  
                  break;
                  
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                  break;
                  
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                  break;
              
              }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
            }
          });
        }
        else
        {
        	WindowHelper.showToast(this, null, "无对应的专题");
        }
        
    }
    
    /**
     * Works on ACTION_DOWN rather than click, restyles the tabs, and starts a page-1 reload with
     * the pressed tab's sort.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 // Reacts only to a press that starts while no load is outstanding.
			 if(event != null)
			 if(event.getAction() == MotionEvent.ACTION_DOWN && isLoading){
				 //初始化按钮一般状态
				 btn_catgory_popular.setBackgroundResource(R.drawable.img_white_1); 
				 // All three tabs return to the unselected look, and the price arrow shows the
				 // current priceSort before any flip.
				 btn_catgory_price.setBackgroundResource(R.drawable.img_white_2); 
				 btn_catgory_volume.setBackgroundResource(R.drawable.img_white_3);
				 if(priceSort == SortType.DESC){
					 btn_catgory_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_white_down, 0);  
				 }else {
					 btn_catgory_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_white_down_180, 0);
				 }			 
				 //获取当前按钮 
				 currentButtonId = v.getId();
				 //根据每次点击改变按钮显示样式
				 switch (currentButtonId) {
				case R.id.btn_catgory_popular:
					((Button)v).setBackgroundResource(R.drawable.img_blue_2);
					break;
				case R.id.btn_catgory_price:
					((Button)v).setBackgroundResource(R.drawable.img_blue_1);
					// Each price press flips the order, so alternate presses request DESC and then
					// ASC.
					if(priceSort == SortType.ASC){
						btn_catgory_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_down, 0);
						priceSort = SortType.DESC;
					}else {
						 btn_catgory_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_down_180, 0);
						 priceSort = SortType.ASC;
					}
					break;
				case R.id.btn_catgory_volume:
					((Button)v).setBackgroundResource(R.drawable.img_blue_3);
					break;
				default:
					break;
				}

				//标记广播请求类别
		          if (isLoading)
		          {                  
		            // Cleared so loadService sends the request; presses are ignored while a
		            // previous one has not answered yet.
		            isLoading = false;
		          }
		          
		          //点击tab后，数据列表复原
		          if(!isClicked){
		        	  // Blocks further resets until receiveResponse clears the flag.
		        	  isClicked=true;
		        	  _CurrentPage=1;
		        	  // New list objects with _CurrentPage at 1 make the response rebuild the
		        	  // adapter instead of appending to the old rows.
		        	  list=new ArrayList<Map<String, Object>>();
		        	  CourseListStore=new ArrayList<Product>();
		        	  
		        	  //加载数据
		        	  loadService();
		          }
			 } 
			// Not consuming the event leaves the button's normal touch handling in place.
			return false;
		}
        
	};
}
