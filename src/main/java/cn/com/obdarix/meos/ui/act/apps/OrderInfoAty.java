/*
 * Shows one order's details, fetched by the id passed in the launching intent, and wires
 * status-dependent buttons for paying, cancelling, confirming, cancelling refunds and commenting.
 * initLoadData calls getOrder, which shows a loading dialog and asks the bound service for the
 * order detail. receiveResponse dispatches each reply by TaskType: a detail reply stores the order
 * and rebuilds the view, and every cancel or refund reply requests the order again so the screen
 * refreshes. Clicking a product image requests that product's whole info, and the reply opens a
 * charge or free course screen for the product held in product_loc.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CourseListResponse;
import cn.com.obdarix.meos.sdk.business.OrderDetailResponse;
import cn.com.obdarix.meos.sdk.business.ProductWholeInfoResponse;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.Order;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseChargeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseFreeInfoAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseRegisterXfb;
import cn.com.obdarix.meos.ui.act.cmarket.CourseXfbPayInfo;
import cn.com.obdarix.meos.ui.act.cmarket.CourseZfbPayInfo;
import cn.com.obdarix.meos.ui.act.userspace.CourseStudyAty;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class OrderInfoAty extends MeosBindServiceAty {
	private static final int DIALOG_COURSELIST_ID = 0;
	/**
	 * Shared by all instances, this formats amounts with two decimals and at least one integer
	 * digit, e.g. 12.5 becomes "12.50" and 0.3 becomes "0.30".
	 */
	private static DecimalFormat df = new DecimalFormat("#0.00");
	private LayoutInflater mInflater;
	private ImageUtil imageUtil;
	private String orderId;
	private Order order;
	/**
	 * Rows and separators this activity added to the order layout on the last render, kept so the
	 * next render removes exactly these and leaves the layout's fixed views.
	 */
	private ArrayList<View> createdViews = new ArrayList<View>();
    /**
     * product_net holds the product from the last whole-info reply; product_loc holds the product
     * that the next detail screen receives.
     */
    private Product product_net,product_loc;
	/**
	 * Sets the inherited isCheckLogin flag, inflates the order layout and keeps the order id from
	 * the "orderId" extra; that id is passed unchanged to every order request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCheckLogin = true;
		this.setCLassName(this.getClass().getName());
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageUtil = ImageUtil.getInstance(this);
		setContentView(R.layout.order_view);
		
		orderId = getIntent().getStringExtra("orderId");
	}
	
	/**
	 * Runs the base loading hook first and then starts the order fetch.
	 */
	@Override
	public void initLoadData(){
		super.initLoadData();
		getOrder();
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action, BusinessResponse response){
		super.receiveResponse(intent, taskType, action, response);
		
		switch(taskType){
		// The order is replaced before updateOrderView runs, because that method reads the order
		// field throughout; the loading dialog opened by getOrder is dismissed only after the
		// rebuild.
		case Order_OrderDetail:{
			OrderDetailResponse orderDetailResponse = (OrderDetailResponse)response;
			order = orderDetailResponse.getOrder();
			updateOrderView();
			dismissLoadingProcess();
		}
		break;
		// Each successful order action shows a toast and re-fetches the order so that the buttons
		// and status text match the new server state; the confirm-cancel reply reuses the
		// cancel-order message.
		case Order_Drawback:
			dismissLoadingProcess();
			WindowHelper.showToast(this, "", getString(R.string.cancel_refund_success));
			getOrder();
			break;
		case Order_CancelOrder:
			dismissLoadingProcess();
			WindowHelper.showToast(this, "", getString(R.string.cancel_order_success));
			getOrder();
			break;
		case Order_ConfirmCanceledOrder:
			dismissLoadingProcess();
			WindowHelper.showToast(this, "", getString(R.string.cancel_order_success));
			getOrder();
			break;
			case Course_ItemByOrderDetail: {
			dismissLoadingProcess();
			CourseListResponse courseListResponse = (CourseListResponse)response;
			// The course count picks the path: exactly one course goes straight to
			// handleClickCourseStatus, several open a picker dialog, and none shows the
			// course_in_studying toast.
			if(courseListResponse.getCourses().size() == 1){
				handleClickCourseStatus(courseListResponse.getCourses().get(0));
			}else if(courseListResponse.getCourses().size() > 1){
				showCourseListDialog(courseListResponse.getCourses());
			}else if(courseListResponse.getCourses().size() == 0){
				WindowHelper.showToast(this, "", getString(R.string.course_in_studying));
			}
			break;
		}
		// A sale price above zero opens the charge screen and anything else opens the free screen;
		// e.g. a salePrice of 0.0 leads to CourseFreeInfoAty. The extra carries product_loc, the
		// order's product, while product_net only decides the screen.
		case Product_WholeInfo:{
		ProductWholeInfoResponse courseItemInfoResponse = (ProductWholeInfoResponse) response;
	     product_net = courseItemInfoResponse.getProduct();
	     Intent intents=new Intent();
	     if(product_net.getSalePrice()>0.00){//判断是否为付费课程
	   	  intents.setClass(OrderInfoAty.this, CourseChargeInfoAty.class);
	     }else{
	   	  intents.setClass(OrderInfoAty.this, CourseFreeInfoAty.class);
	     }                
		intents.putExtra("CourseInfo", product_loc);
		intents.putExtra("tag", 4);
		startActivity(intents);
		}
		break;
		default:
			break;
		}
	}
	
	/**
	 * The reply arrives in receiveResponse as Order_OrderDetail, which closes the loading dialog
	 * opened here.
	 */
	private void getOrder(){
		this.showLoadingProcess(this, R.string.str_common_loaddata_message);
		this.mService.getOrderDetail(OrderInfoAty.class, orderId);
	}
	
	/**
	 * Expects order to be set. Re-running it rebuilds all dynamic rows and reassigns button
	 * listeners, so it can be called after every refresh.
	 */
	private void updateOrderView(){
		final LinearLayout orderView = (LinearLayout)findViewById(R.id.order);
		
		// Without this removal, each refresh would append another copy of every product row below
		// the old ones.
		for(View childView : createdViews){
			orderView.removeView(childView);
		}
		createdViews.clear();
		//购买订单详细
		ImageView statusImg = (ImageView)orderView.findViewById(R.id.statusImg);
		// The drawable level is set to the raw status code, so a level-aware drawable shows a
		// different image for each status.
		statusImg.getDrawable().setLevel(order.getStatus());
		
		TextView orderCodeTv = (TextView)orderView.findViewById(R.id.orderCodeTv);
		orderCodeTv.setText(order.getCode());
		
		TextView orderStatusTv = (TextView)orderView.findViewById(R.id.orderStatusTv);
		// Codes 1 to 5 map to unpaid, paid, canceling, closed and success; any other code leaves
		// whatever text the view already had.
		switch(order.getStatus()){
			case 1:
				orderStatusTv.setText(getString(R.string.not_pay_order));
				break;
			case 2:
				orderStatusTv.setText(getString(R.string.payed_order));
				break;
			case 3:
				orderStatusTv.setText(getString(R.string.canceling_order));
				break;
			case 4:
				orderStatusTv.setText(getString(R.string.close_order));
				break;
			case 5:
				orderStatusTv.setText(getString(R.string.success_order));
				break;
		}
		
		TextView productQtyTv = (TextView)orderView.findViewById(R.id.productQtyTv);
		productQtyTv.setText(String.valueOf(order.getProductNum()));
		
		TextView totalFeeTv = (TextView)orderView.findViewById(R.id.totalFeeTv);
		totalFeeTv.setText(df.format(order.getTotalAmount())+getString(R.string.unint_rmb));
		
		Button orderBtn1 = (Button)orderView.findViewById(R.id.orderBtn1);
	    Button orderBtn2 = (Button)orderView.findViewById(R.id.orderBtn2);
	    
		// Both buttons are made visible again because an earlier render may have hidden them; each
		// case below then hides the ones it does not use.
		orderBtn1.setVisibility(View.VISIBLE);
		orderBtn2.setVisibility(View.VISIBLE);
	    
		switch(order.getStatus()){
		case 1:
			orderBtn1.setText(getString(R.string.pay_order));
			orderBtn1.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					 Intent intent = new Intent();
				     intent.putExtra("fromOrder", 1);
					
					intent.putExtra("order", order);
					 // Routing: an epay status of 1 always goes to CourseRegisterXfb. Otherwise
					 // the total is compared with the balance, e.g. balance 50.00 and total 80.00
					 // go to CourseXfbPayInfo, while a total of 50.00 or less goes to
					 // CourseZfbPayInfo.
					 double accountBalance = ((MyApp)getApplicationContext()).currentUser.getAccountBalance();
						double courseP = order.getTotalAmount();
						Log.i("charge", " accountBalance = " + accountBalance + "|| courseP =" + courseP);
					if(((MyApp)getApplicationContext()).currentUser.getEpayStatus() == 1){
				    	  intent.setClass(OrderInfoAty.this, CourseRegisterXfb.class);
				    	 }else{
						if(courseP > accountBalance){
							intent.setClass(OrderInfoAty.this, CourseXfbPayInfo.class);
						}else if((courseP < accountBalance) || (courseP == accountBalance)){
							intent.setClass(OrderInfoAty.this, CourseZfbPayInfo.class);
					} 
					 }
					// Clears the inherited connection flag before leaving, as every navigation
					// from this screen does.
					OrderInfoAty.this.setConnectionInited(false);
					OrderInfoAty.this.startActivity(intent);
				}
			});
			
			orderBtn2.setText(getString(R.string.cancel_order));
			orderBtn2.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// The cancel request is sent only after the user confirms in the alert; its
					// reply arrives as Order_CancelOrder, which reloads the order.
					WindowHelper.showAlertDialog(OrderInfoAty.this, getString(R.string.cancel_order), 
							getString(R.string.cancel_order_confirm), new OnClickListener(){
						public void onClick(View v) {
							showLoadingProcess(OrderInfoAty.this, R.string.str_common_loaddata_message);
							mService.cancelOrder(OrderInfoAty.class, orderId, 4);
						}
					});
				}
			});
			break;
		case 2:
			// A paid order offers confirmation only while none of its products is being refunded;
			// cancellation is never offered once the order is paid.
			if(order.hasRefundingProduct()){
				orderBtn1.setVisibility(View.GONE);
			}else{
				orderBtn1.setText(getString(R.string.confirm_order));
				orderBtn1.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
                        OrderInfoAty.this.setConnectionInited(false);						
						Intent intent = new Intent(OrderInfoAty.this, OrderConfirmAty.class);
						intent.putExtra("order", order);
						startActivity(intent);
					}
				});
			}
			
			orderBtn2.setVisibility(View.GONE);
			break;
		case 3:
			// A canceling order offers agreement to the cancellation; the confirmed request comes
			// back as Order_ConfirmCanceledOrder.
			orderBtn1.setText(getString(R.string.agree_cancel_order));
			orderBtn1.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					WindowHelper.showAlertDialog(OrderInfoAty.this, getString(R.string.agree_cancel_order_title), 
							getString(R.string.agree_cancel_order_confirm), new OnClickListener(){
						public void onClick(View v) {
							showLoadingProcess(OrderInfoAty.this, R.string.str_common_loaddata_message);
							mService.confirmCanceledOrder(OrderInfoAty.class, orderId);
						}
					});
				}
			});
			
			orderBtn2.setVisibility(View.GONE);
			break;
		case 4:
		case 5:
		// Closed, successful and unrecognised orders show no order-level buttons.
		default:
			orderBtn1.setVisibility(View.GONE);
			orderBtn2.setVisibility(View.GONE);
			break;
		}
		
		//课程信息
		for(int i = 0; i< order.getCourses().size(); i++){
			if(i >0){
				//课程分隔线
				View courseSeparatorView = mInflater.inflate(R.layout.order_course_separator, orderView, false);
				orderView.addView(courseSeparatorView);
				createdViews.add(courseSeparatorView);
			}
			final View productView = this.createProductView(orderView, order.getCourses().get(i));
			orderView.addView(productView);
			createdViews.add(productView);
 		}
	}
	
	private View createProductView(ViewGroup parent, final Product product){
		// Assigning here means that after a render product_loc holds the last row's product, until
		// an image click replaces it with the clicked one.
		this.product_loc = product;
		View productView = mInflater.inflate(R.layout.order_product_detail, parent, false);
		
        TextView productNameTv = (TextView)productView.findViewById(R.id.productNameTv);
        productNameTv.setText(String.valueOf(product.getName()));
        
        TextView qtyTv = (TextView)productView.findViewById(R.id.qtyTv);
        qtyTv.setText(String.valueOf(product.getBuyNum()));
        
        TextView priceTv = (TextView)productView.findViewById(R.id.priceTv);
        priceTv.setText(df.format(product.getPrice())+getString(R.string.unint_rmb)); 
         
        TextView productStatusTv = (TextView)productView.findViewById(R.id.productStatusTv);
        // Product status 4 is shown as refunding and 5 as refunded; for any other status the label
        // is hidden.
        if(product.getStatus() == 4){
        	productStatusTv.setText(getString(R.string.refunding_product));
        }else if(product.getStatus() == 5){
        	productStatusTv.setText(getString(R.string.refunded_product));
        }else{
        	productStatusTv.setVisibility(View.GONE);
        }
        
        Button productBtn1 = (Button)productView.findViewById(R.id.productBtn1);
        Button productBtn2 = (Button)productView.findViewById(R.id.productBtn2);
        // The queue hands out the two buttons in order, so each action present takes the next free
        // one and any button left in the queue is hidden below. E.g. a paid order whose product
        // has status 4 puts cancel-refund on productBtn1 and hides productBtn2.
        Queue<Button> queue = new LinkedList<Button>();
        queue.offer(productBtn1);
        queue.offer(productBtn2);

		Button currentButton = null;
        switch(order.getStatus()){
		case 2:
			if(product.getStatus() == 4){
				currentButton = queue.poll();
				currentButton.setText(getString(R.string.cancel_refund));
				currentButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						WindowHelper.showAlertDialog(OrderInfoAty.this, getString(R.string.cancel_refund), 
								getString(R.string.cancel_refund_confirm), new OnClickListener(){
							public void onClick(View v) {
								showLoadingProcess(OrderInfoAty.this, R.string.str_common_loaddata_message);
								// The refund is cancelled by the product's refund id rather than
								// the order id, and the Order_Drawback reply triggers a reload.
								mService.drawbackOrder(OrderInfoAty.class, product.getRefundID());
							}
						});
					}
				});
			}
			break;
		case 5:
			// A successful order offers a comment button only for evaluate status 0 or 2.
			if(product.getEvaluateStatus() == 0 || product.getEvaluateStatus() == 2){
				currentButton = queue.poll();
				currentButton.setText(getString(R.string.comment));
				currentButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						OrderInfoAty.this.setConnectionInited(false);
						Intent intent = new Intent(OrderInfoAty.this, CommentEditAty.class);
						intent.putExtra("product", product);
						intent.putExtra("order", order);
						startActivity(intent);
					}
				});
			}
			break;
        }
        
        for(Button button : queue){
        	button.setVisibility(View.GONE);
	    }
        
        ImageView viewCourseImg = (ImageView)productView.findViewById(R.id.viewProductImg);
        viewCourseImg.setOnClickListener(new OnClickListener(){
        @Override
 		public void onClick(View v) {
        // remember the clicked product for the detail screen opened on response
        product_loc = product;
		// The reply is handled in the Product_WholeInfo case of receiveResponse, which reads
		// product_loc as set just above.
		mService.getProductWholeInfo( OrderInfoAty.class , product.getId(), 0, SortFieldType.CREATE_DATE, 
	              SortType.DESC, 0, 1);
  		}
 	    });
        
        ImageView productImg = (ImageView)productView.findViewById(R.id.productImg);
        // Loading the picture from product.getPic() is left to the shared ImageUtil instance.
        imageUtil.displayImage(productImg,  product.getPic());

		return productView;
	}
	
	/**
	 * A course with study status 2 stops here with an informational toast; any other status is
	 * dispatched by course type.
	 */
	public void handleClickCourseStatus(Course course){
		if(course.getStudyStatus() == 2){
			WindowHelper.showToast(this, null, this.getResources().getString(R.string.course_study_status_info));
			return;
		}else{
			this.handleClickCourseType(course);
		}
	}
	
	private void showCourseListDialog(final List<Course> courses) {
		   LayoutInflater inflater = (LayoutInflater) getApplicationContext()
		     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   
		   // Builds one map per course, holding its name for display and the Course object for the
		   // start button's binding.
		   List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		   for(Course course : courses){
			   Map<String, Object> map = new HashMap<String, Object>();
			   map.put("courseName", course.getName());
			   map.put("course", course);
			   list.add(map);
		   }
		   
		   final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen1);
		   dialog.setContentView(R.layout.course_study_list);
		   
		   ListView listView = (ListView)dialog.findViewById(R.id.courseStudyList);
		   
		   String[] from = new String[] {"courseName", "course"};
		   // "courseName" is bound to courseNameTv and "course" to beginStudyBtn. The name reaches
		   // courseNameTv through the binder's default branch returning false, which lets
		   // SimpleAdapter apply its own text binding.
		   SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.course_study_row, from,
		     new int[] { R.id.courseNameTv, R.id.beginStudyBtn});
		   adapter.setViewBinder(new SimpleAdapter.ViewBinder(){
			   @Override
				public boolean setViewValue(View view, Object data, String textRepresentation) {
				        int viewId = view.getId();
				        switch (viewId) {
				        case R.id.productNameTv: {
				         TextView productNameTv = (TextView) view;
				         productNameTv.setText((String) data);
				         return true;
				        }
				        // Returning true stops SimpleAdapter's default binding, which would
				        // otherwise put the Course's string form on the button as its text; the
				        // click goes through the same status check as a single course.
				        case R.id.beginStudyBtn: {				         
				         Button beginStudyBtnButton = (Button) view;
				         final Course course = (Course)data;				         
				         beginStudyBtnButton.setOnClickListener(new OnClickListener() {
				           public void onClick(View v) {
				        	   handleClickCourseStatus(course);
				           }
				         });
				         return true;
				        }
				        default:
				         return false;
				        }
				 }
			});
		   listView.setAdapter(adapter);
		   dialog.show();
	}
	
	/**
	 * Types 0 and 4 only show a tip; types 1 to 3 open the study screen, and unlisted types do
	 * nothing.
	 */
	private void handleClickCourseType(Course course){
		int courseType = course.getCourseType();
		switch(courseType){
		case 0:
		case 4:
			WindowHelper.showToast(this, null, this.getResources().getString(R.string.str_study_course_tip));
			break;
		case 1:
		case 2:
		case 3:
			// A course with study status 0 first sends a study-status update for its student
			// course id; the study screen opens at once, without waiting for that reply.
			if(course.getStudyStatus() == 0){
				this.mService.setCourseStudyStatus(OrderInfoAty.class, course.getStudentCourseID());
			}
			
			Intent intent = new Intent(this, CourseStudyAty.class);
			intent.putExtra("course", course);
			startActivity(intent);
			break;
		default:break;
		}
	}
}
