/*
 * Runs a payment screen for a course purchase, an existing order or a course sent as a gift,
 * chosen by the int extra "fromOrder". onCreate picks a layout and fills it from the intent's
 * Order or Product, initLoadData asks the bound service for the user's balance and, depending on
 * the source, product details or a new order, and receiveResponse applies each reply by task type.
 * Pressing the pay button requests a UnionPay POS code, whose XML is handed to the UnionPay SDK
 * activity. When this screen resumes, onResume reads the SDK result's respCode and opens the next
 * screen for the source. Balance updates are written to the shared current user in MyApp.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.LoadingProcessAnimation;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.OrderCreateResponse;
import cn.com.obdarix.meos.sdk.business.PaySuccessResponse;
import cn.com.obdarix.meos.sdk.business.PayUnionPayPosCFCACodeResponse;
import cn.com.obdarix.meos.sdk.business.ProductWholeInfoResponse;
import cn.com.obdarix.meos.sdk.business.UserInfoResponse;
import cn.com.obdarix.meos.sdk.model.CreateOrderForm;
import cn.com.obdarix.meos.sdk.model.Order;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import com.unionpay.upomp.bypay.activity.SplashActivity;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;

import java.io.Reader;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Several fields are set in one callback and read in another, so the order of onCreate,
 * initLoadData, the service replies and the button click matters.
 */
public class CourseXfbPayInfo extends MeosBindServiceAty{
	
	private String xfb_bal;
	private EditText xfbEditT;
	Product product;
	private TextView course_title,course_price,store_name,xfb_account,
	xfb_balance,ratingBar_explain;
	private Button chargeBtn;
	Bundle extras;
	private RatingBar course_ratingBar;
	ImageUtil imageUtil;
	/**
	 * Set to 1 only when the order holds a single product bought once; initLoadData then fetches
	 * that product's details.
	 */
	private int orderHasNum;
	/**
	 * Set true in initCommonaView; the xfb_charge click only pays while it is true.
	 */
	private boolean isUseXfb;
	/**
	 * One of FROM_ORDER, FROM_COURSE or FROM_SEND, read from the "fromOrder" extra; it selects the
	 * layout, the requests sent and the screen opened after payment.
	 */
	int from;
	private int appressCount;
	/**
	 * Comes from the intent's Order or from the Order_CreateOrder reply; payUseYinL can only
	 * request a non-gift pay code once it is non-null.
	 */
	String orderId;
	private String courseId;
	private String storeId;
	LoadingProcessAnimation payDialog;
	private TextView wrongInfo;
	
	/**
	 * Set to 4 once the SDK activity is launched and reset to 0 after the failure toast in
	 * onResume, so that toast is shown once per launch.
	 */
	private int payYinLian;//yanzheng yinlian zhif
	/**
	 * XML from the pay-code reply, passed to the SDK under the key "xml".
	 */
	String xmlPay;
	public static final String MY_PKG = "cn.com.obdarix.meos";
	private static final int FROM_ORDER = 1;//from an order
	private static final int FROM_COURSE = 2;
	private static final int FROM_SEND = 3;//from send course aty
	/**
	 * Static, so it outlives this activity instance; holds the last SDK result already handled so
	 * a later resume does not act on it again.
	 */
	private static String xmlResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(CourseXfbPayInfo.class.getName());
		isCheckLogin = true;
		extras = getIntent().getExtras();
		from = extras.getInt("fromOrder");
		imageUtil = ImageUtil.getInstance(this);
		if(from==FROM_ORDER){
			Order order = (Order) extras.getSerializable("order");
			// Only an order of one product with a buy count of 1 gets the single-course layout;
			// its charge button is china_pay_btn, and the xfb input and xfb_charge are hidden.
			if(order.getProductNum()==1 && order.getCourses().get(0).getBuyNum()==1){
		    orderHasNum = 1;
		    setContentView(R.layout.course_zfb_info);
		    product = order.getCourses().get(0);
		    orderId = order.getId();
			course_title = (TextView) findViewById(R.id.course_title);
			course_price = (TextView) findViewById(R.id.course_price);
			store_name = (TextView) findViewById(R.id.store_name);
			course_ratingBar = (RatingBar) findViewById(R.id.ratingBar);
			ratingBar_explain = (TextView) findViewById(R.id.ratingBar_explain);
			course_title.setText(product.getName());
			// The price is formatted with two decimals between the pay prefix and unit strings,
			// e.g. 12.5 becomes "12.50"; this path shows getPrice while the course paths show
			// getSalePrice.
			course_price.setText(getResources().getString(R.string.pay_zi)+ new DecimalFormat("0.00").format(product.getPrice())+getResources().getString(R.string.unint_rmb));
			chargeBtn = (Button) findViewById(R.id.china_pay_btn);
			xfbEditT = (EditText) findViewById(R.id.xfb_edit);
	        xfbEditT.setVisibility(View.GONE);
	        ((Button) findViewById(R.id.xfb_charge)).setVisibility(View.GONE);
			ImageView imgCourse = (ImageView)findViewById(R.id.imgCourse);
			imageUtil.displayImage(imgCourse, product.getPic());
			}else{
		    // Several products or a quantity above 1 fall here, and a row is built for every
		    // product in the order.
		    setContentView(R.layout.order_xfb_pay);
		    orderId = order.getId();
		    chargeBtn = (Button) findViewById(R.id.xfb_charge);
		    Resources resources = getResources();
		    //从创建订单ui中过来，街道取到的order 里面商店下的商品
		    LinearLayout linear =  (LinearLayout) findViewById(R.id.from_order_info);
		   	LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels; the same params object is shared by the title and info views
			// of every row.
			ll.setMargins(32, 10, 0, 5);
			List<Product> courses = order.getCourses();
		    	  for(int i=0;i<courses.size();i++){
		    		  LinearLayout relative =  new  LinearLayout(this);
		    		  // 1 is LinearLayout.VERTICAL, so title, info and separator stack.
		    		  relative.setOrientation(1);// vertical
		    		  TextView o_course_title = new TextView(this);
				      o_course_title.setText(courses.get(i).getName());
				      o_course_title.setTextColor(Color.BLACK);
				      o_course_title.setTextSize(16);
				      o_course_title.setSingleLine(true);
				      o_course_title.setEms(6);
				      o_course_title.setEllipsize(TextUtils.TruncateAt.END);
				      o_course_title.setLayoutParams(ll);
		    		  TextView o_course_info = new TextView(this);
		    		  // A price of 30 with buyNum 2 shows the formatted 30.00 between the prefix
		    		  // and unit strings, followed by " X 2".
		    		  o_course_info.setText(resources.getString(R.string.pay_zi)+ new DecimalFormat("0.00").format(courses.get(i).getPrice())+getResources().getString(R.string.unint_rmb)+" X "+courses.get(i).getBuyNum());
		    		  o_course_info.setTextColor(Color.BLACK);
		    		  o_course_info.setLayoutParams(ll);
		    		  View view = new View(this);
		    		  view.setBackgroundColor(Color.BLACK);
		    		  // A one-pixel-high black line separates the product rows.
		    		  view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,1));
		    		  relative.addView(o_course_title);
		    		  relative.addView(o_course_info);
		    		  relative.addView(view);
		    		  linear.addView(relative);
		    	  }
		        }
		  //从创建详情ui中过来，无商店
		}else if(from == FROM_COURSE){
			// Course-detail entry: the course is shown by itself, and the order is created later
			// in initLoadData.
			setContentView(R.layout.course_xfb_pay);
			course_title = (TextView) findViewById(R.id.course_title);
			course_price = (TextView) findViewById(R.id.course_price);
			store_name = (TextView) findViewById(R.id.store_name);
			course_ratingBar = (RatingBar) findViewById(R.id.ratingBar);
			ratingBar_explain = (TextView) findViewById(R.id.ratingBar_explain);
			chargeBtn = (Button) findViewById(R.id.xfb_charge);

			
			product = (Product) getIntent().getExtras().get("course");
			course_title.setText(product.getName());
			course_price.setText(getResources().getString(R.string.pay_zi)+ new DecimalFormat("0.00").format(product.getSalePrice())+getResources().getString(R.string.unint_rmb));
			// The rating count comes from the "course_ac" extra here, while the single-product
			// order path gets it from the Product_WholeInfo reply.
			ratingBar_explain.setText(extras.getInt("course_ac") + getResources().getString(R.string.course_grade));
			store_name.setText(product.getStoreName());
			// The star value is converted to a float through its string form.
			course_ratingBar.setRating(Float.parseFloat(String.valueOf(product.getStar())));
			ImageView imgCourse = (ImageView)findViewById(R.id.imgCourse);
			imageUtil.displayImage(imgCourse, ((Product) extras.get("course")).getPic());
		}else if(from == FROM_SEND){
			// Gift entry shows the same layout; payment goes through the gift pay-code request in
			// payUseYinL.
			setContentView(R.layout.course_xfb_pay);
			course_title = (TextView) findViewById(R.id.course_title);
			course_price = (TextView) findViewById(R.id.course_price);
			store_name = (TextView) findViewById(R.id.store_name);
			course_ratingBar = (RatingBar) findViewById(R.id.ratingBar);
			ratingBar_explain = (TextView) findViewById(R.id.ratingBar_explain);
			chargeBtn = (Button) findViewById(R.id.xfb_charge);
			
			product = (Product) extras.getSerializable("course");
			course_title.setText(product.getName());
			course_price.setText(getResources().getString(R.string.pay_zi)+ new DecimalFormat("0.00").format(product.getSalePrice())+getResources().getString(R.string.unint_rmb));
			ratingBar_explain.setText(extras.getInt("course_ac") + getResources().getString(R.string.course_grade));
			store_name.setText(product.getStoreName());
			course_ratingBar.setRating(Float.parseFloat(String.valueOf(product.getStar())));
			ImageView imgCourse = (ImageView)findViewById(R.id.imgCourse);
			imageUtil.displayImage(imgCourse, ((Product) extras.get("course")).getPic());
		}
		// Runs after the branches because it needs the chosen layout and chargeBtn to be set.
		initCommonaView();
	}
	/**
	 * Initializes the views shared by all layouts, including xfb and yinlian.
	 */
	private void initCommonaView(){
		wrongInfo = (TextView) findViewById(R.id.xfb_wrong);
		wrongInfo.setTextColor(Color.argb(255, 255, 0, 0));
		// store_id and course_id are only used by the order that initLoadData creates for
		// FROM_COURSE.
		storeId = extras.getString("store_id");
		courseId = extras.getString("course_id");
		xfb_balance = (TextView) findViewById(R.id.xfb_balance);
		xfb_account = (TextView) findViewById(R.id.xfb_account);
		xfb_account.setText(getResources().getString(R.string.pay_xfb_account)+((MyApp) getApplicationContext()).currentUser.getEpayName());
		// Balance as known before the User_Info reply, kept with two decimals.
		xfb_bal = new DecimalFormat("0.00").format(((MyApp) getApplicationContext()).currentUser.getAccountBalance());
		isUseXfb = true;
		MBtnOnClicLis mBtnLis = new MBtnOnClicLis();
		// A single listener instance serves the charge button; onClick tells the buttons apart by
		// view id.
		chargeBtn.setOnClickListener(mBtnLis);
		
	}
	@Override
	public void initLoadData() {
		super.initLoadData();
		//get userinfo for balance
		mService.getUserInfo(CourseXfbPayInfo.class);
		if(from==FROM_ORDER && orderHasNum == 1){
			// Only the single-product order layout needs this; the reply fills store name, rating
			// and review count.
			mService.getProductWholeInfo(CourseXfbPayInfo.class, product.getId(),0, SortFieldType.CREATE_DATE, SortType.DESC, 0,1);
	    }
		//if from courseInfo mkae order
		if(from==FROM_COURSE){
			// One unit of course_id is ordered from store_id for the current user; orderId stays
			// null until the Order_CreateOrder reply succeeds.
			CreateOrderForm orderForm = new CreateOrderForm();
			orderForm.setBuyerID(((MyApp) getApplicationContext()).currentUser.getId());
			orderForm.setBuyerMemo("");
			orderForm.setStoreID(storeId);
			orderForm.putProduct(courseId, 1);
			mService.createOrder(CourseXfbPayInfo.class, orderForm);
		}
	}
	
	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String cmdtext, BusinessResponse response) {
		// Every reply arrives here, and the if blocks below are tested one after another by task
		// type.
		super.receiveResponse(intent, taskType, cmdtext, response);
		
		if (taskType == TaskType.User_Info) {
        	UserInfoResponse userInfoResponse = (UserInfoResponse) response ;   
        	User user = userInfoResponse.getUser();
        	((MyApp) getApplicationContext()).currentUser.setAccountBalance(user.getAccountBalance()); //set userInfo balance
            xfb_balance.setText(getResources().getString(R.string.pay_xfb_balance)+ new DecimalFormat("0.00").format(((MyApp) getApplicationContext()).currentUser.getAccountBalance())+getResources().getString(R.string.unint_rmb));
        }
		
		if(taskType == TaskType.Product_WholeInfo && (response.getStatus()==true)){
			ProductWholeInfoResponse courseItemInfoResponse = (ProductWholeInfoResponse) response;
			product = courseItemInfoResponse.getProduct();
			store_name.setText(product.getStoreName());
			course_ratingBar.setRating(Float.parseFloat(String.valueOf(product.getStar())));
			appressCount = courseItemInfoResponse.getTotal();
			ratingBar_explain.setText(appressCount + getResources().getString(R.string.course_grade));
			// orderId is taken from the intent's order again, as the reply does not carry it.
			orderId = ((Order) extras.getSerializable("order")).getId();
		}
		//send course (gift order) response
		if(taskType == TaskType.Order_CreateCompletedOrderWithGift){
			if(response.getStatus()){
				Log.i("charge", "send Response -->Status() ="+response.getStatus());
				//set user balance for continuing to send courses
				double balance = ((OrderCreateResponse)response).getBalance();
				setUserBalance(balance);
				Log.i("charge", "send Response -->after ="+balance);
				payDialog.dismissLoading();
				Intent intent_send = new Intent();
				if(from == FROM_SEND){
				   intent_send.setClass(this, CourseChargeInfoAty.class);
				   intent_send.putExtra("CourseInfo", (Product) extras.get("course"));
				   intent_send.putExtra("tag", 1);
				   intent_send.putExtra("isSendSucs", true);
				   intent_send.putExtra("fromSendSucs", 4);
				   startActivity(intent_send);
				}
			}else{
				payDialog.dismissLoading();
				 // On failure the error text fades from opaque to transparent over 3000 ms.
				 AlphaAnimation alp = new AlphaAnimation(1f,0f);
				 alp.setDuration(3000);
				 wrongInfo.setAnimation(alp);
			}
		}
		if(taskType == TaskType.EPay_PaySuccessByEpay){
			Log.i("charge", "Response -->Status() ="+response.getStatus());
			// The balance is stored before the status is checked, so a failed reply still updates
			// it.
			double balance = ((PaySuccessResponse)response).getBalance();
			Log.i("charge", "Response -->balance ="+balance);
			setUserBalance(balance);
			Log.i("charge", "Response -->after ="+getUserBalance());
			if(response.getStatus()){
				payDialog.dismissLoading();
				Intent intent_epay = new Intent();
				// The extra "from" tells MyCoursesAty the source: 1 with the order, 2 with the
				// course.
				if(from==FROM_ORDER){
					intent_epay.setClass(this, MyCoursesAty.class);
					intent_epay.putExtra("order", (Order) extras.getSerializable("order"));
					intent_epay.putExtra("from", 1);
				}else if(from==FROM_COURSE){
					intent_epay.setClass(this, MyCoursesAty.class);
					intent_epay.putExtra("course",  (Product) extras.get("course"));
					intent_epay.putExtra("from", 2);
				}
				intent_epay.putExtra("paySuc", true);
				startActivity(intent_epay);
			}else{
				payDialog.dismissLoading();
				 AlphaAnimation alp = new AlphaAnimation(1f,0f);
				 alp.setDuration(3000);
				 wrongInfo.setAnimation(alp);
			}
		}
		if(taskType == TaskType.EPay_GetUnionPayPosCFCACode){
			PayUnionPayPosCFCACodeResponse payResponse = (PayUnionPayPosCFCACodeResponse) response;
			if (payResponse != null) {
				// The merchant amount on the reply is set to "1" before its XML is taken.
				payResponse.setMerchantOrderAmt("1");
				xmlPay = payResponse.src;
			}
			// The SDK is entered only while payDialog exists, which happens once the pay button
			// has been pressed in this instance.
			if(payDialog!=null){
				payDialog.dismissLoading();
				readPay();
	    		// Marks that the SDK was entered, so onResume can report a result without the
	    		// success code.
	    		payYinLian = 4;
			}
			
		}
		// Gift variant of the pay-code reply, handled the same way.
		if(taskType == TaskType.EPay_GetGiftUnionPayPosCFCACode){
			PayUnionPayPosCFCACodeResponse payResponse = (PayUnionPayPosCFCACodeResponse) response;
			if (payResponse != null) {
				payResponse.setMerchantOrderAmt("1");
				xmlPay = payResponse.src;
			}
			if(payDialog!=null){
				payDialog.dismissLoading();
				readPay();
				payYinLian = 4;
			}
			
		}
		if(taskType == TaskType.Order_CreateOrder){
			// A failed order leaves orderId null, so a later pay click only dismisses the dialog.
			if(response.getStatus()){
				OrderCreateResponse createOrder = (OrderCreateResponse) response;
				orderId = createOrder.getOrderId();
			}
		}
	}
	
	
	
	/**
	 * Sets the pay SDK parameters and enters the SDK ui.
	 */
	private void readPay(){
		// The package name and UPOMP.init are set up before SplashActivity starts, with the pay
		// XML in the bundle.
		Utils.setPackageName(MY_PKG);
		UPOMP.init();
		Intent intent = new Intent(CourseXfbPayInfo.this, SplashActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("xml", xmlPay);
		intent.putExtras(mBundle);
		
		startActivity(intent);
	}
	 
    @Override
    protected void onStart() {
    	super.onStart();
    }

   @Override
   protected void onStop() {
	   super.onStop();
	   
   }

   @Override
   protected void onResume() {
	   super.onResume();

       // Read on every resume, including the return from the SDK; a result equal to xmlResult has
       // already been handled and is skipped.
       String result = UPOMP.getPayResult(); //get paySdk result
       String back_pay_result = null;
       if (result!=null&&!result.equals(xmlResult)) {
    	   Log.e("trial",result.hashCode()+"  result  = "+result);
           try {
               XmlPullParserFactory factory = XmlPullParserFactory
                               .newInstance();
               // Only the text of a respCode element is kept; if several occur, the last one wins.
               factory.setNamespaceAware(true);
               XmlPullParser parser = factory.newPullParser();
               Reader reader = new StringReader(result);
               parser.setInput(reader);
               int event = parser.getEventType();

               while (event != XmlPullParser.END_DOCUMENT) {
                       switch (event) {
                           case XmlPullParser.START_TAG:
                               if ("respCode".equals(parser.getName())) {
                            	   back_pay_result = parser.nextText();
                               } 
                               break;
                           case XmlPullParser.END_TAG:
                               break;
                           default:
                               break;
                       }
                       event = parser.next();
               }
               
           } catch (Exception e) {
             e.printStackTrace();
           }
           // "0000" is taken as success, and the next screen depends on the source.
           if (back_pay_result!=null && back_pay_result.equals("0000")) {//user make payment success ,then
    	   if(from == FROM_ORDER){
  				Intent intent_epay = new Intent();
  				intent_epay.setClass(this, MyCoursesAty.class);
  				intent_epay.setClass(this, MyCoursesAty.class);
  				intent_epay.putExtra("order", (Order) extras.getSerializable("order"));
  				intent_epay.putExtra("from", 1);
  				intent_epay.putExtra("paySuc", true);
  				startActivity(intent_epay);
  		  }
  		  if(from == FROM_COURSE){
  			  Intent intent_epay = new Intent();
  			  intent_epay.setClass(this, MyCoursesAty.class);
  			  intent_epay.putExtra("course",  (Product) extras.get("course"));
  			  intent_epay.putExtra("from", 2);
  			  intent_epay.putExtra("paySuc", true);
  			  intent_epay.putExtra("paySuc", true);
  			  startActivity(intent_epay);
  		  }
  		  if(from==FROM_SEND){
  			  Intent intent_epay = new Intent();
  			  intent_epay.setClass(this, CourseChargeInfoAty.class);
  			  intent_epay.putExtra("CourseInfo", (Product) extras.get("course"));
  			  intent_epay.putExtra("tag", 1);
  			  intent_epay.putExtra("isSendSucs", true);
  			  intent_epay.putExtra("fromSendSucs", 4);
  			  startActivity(intent_epay);
  		  }
    	   // The result is recorded only on success, so a failed result stays unhandled but the
    	   // toast is stopped by resetting payYinLian.
    	   xmlResult = result;
    	   
       } else if(payYinLian == 4 && !"0000".equals(back_pay_result)){
    	   WindowHelper.showToast(this, getResources().getString(R.string.trial_del_aler), getResources().getString(R.string.epar_res));
    	   payYinLian = 0;
       }
      }
   }
	
	/**
	 * Click listener for the pay buttons.
	 */
	class MBtnOnClicLis implements View.OnClickListener{
		

		/**
		 * Both buttons end in payUseYinL; xfb_charge also needs isUseXfb.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xfb_charge:
				if(isUseXfb){
				payUseYinL();
                }
				break;
				
			case R.id.china_pay_btn://use yinlianPOS to pay
				payUseYinL();
			   break;
			}
		}

		/**
		 * Shows the loading dialog and requests the yinlian pay code.
		 */
		private void payUseYinL() {
		// Created once and reused; being non-null is what lets the pay-code reply launch the SDK.
		if(payDialog==null){
			payDialog  = new LoadingProcessAnimation();
		}
		payDialog.showLoading(CourseXfbPayInfo.this, R.string.course_free_get);	
		// Gift payment sends a map of the course id to quantity 1, the store, the sale price as
		// text and the "mobile" extra.
		if(from==FROM_SEND){//from send course-- by using yinlian send
			HashMap<String, Integer> paras = new HashMap<String, Integer>();
			paras.put(((Product) extras.get("course")).getId(), 1);
			   mService.getGiftUnionPayPosCFCACode(CourseXfbPayInfo.class,product.getStore(),"", paras,
					   				 String.valueOf(product.getSalePrice()), extras.getString("mobile"), "");
		}else if(orderId != null){
			mService.getUnionPayPosCFCACode(CourseXfbPayInfo.class,orderId);
		  }else{
			payDialog.dismissLoading();
		  }
	   }
	}
	
	
}
