/*
 * Shows what is being paid for, either a single course or the lines of an order, chosen by the
 * "fromOrder" extra. It then takes the user through three panels that replace one another. The
 * first sends a verification code to a mobile number and runs a five-minute countdown. The second
 * sets and confirms a payment password. The third has a pay button that opens the next payment
 * screen. Requests go out through mService, and their replies come back to receiveResponse by
 * TaskType. The click listener, the replies and the countdown all share the panel visibility,
 * isSendMobSuc, checkCode and the timer mc.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.RegexBean;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CheckCodeResponse;
import cn.com.obdarix.meos.sdk.business.ProductWholeInfoResponse;
import cn.com.obdarix.meos.sdk.business.UserInfoResponse;
import cn.com.obdarix.meos.sdk.model.Order;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CourseRegisterXfb extends MeosBindServiceAty {

	private EditText mobileNumber;
	private TextView wrongInfo;
	private TextView wrongMobInfo;
	private TextView wrongMobInfo_ot;
	private Button sendCheckNum;
	private Button reg_xfb_ok;
	private Button reg_xfb_oksec;
	private Button reg_xfb_okthi;
	private LinearLayout reg_linear;
	private LinearLayout reg_linear_sec;
	private LinearLayout reg_linear_thi;
	private TextView check_wrong;
	private TextView check_wrong_sec;
	private EditText reg_check_edit;
    private EditText pay_edt_one;
    private EditText pay_edt_sec;
    /**
     * The code entered and submitted in panel one, kept so the panel-two activation call can send
     * it together with the password.
     */
    private String checkCode;
    private User currentuser;
    
    /**
     * Set only after a successful send-code reply and cleared when the countdown ends; panel one's
     * submit is refused while it is false.
     */
    private boolean isSendMobSuc;
    private boolean isCheckAcode;
    private TextView course_title;
    private TextView course_price;
    /**
     * Review total shown beside the rating; it is first read from the extras, replaced by the
     * product info reply, and passed on to the payment screens.
     */
    private int appressCount;
    private String storeId;
    /**
     * Whole minutes left in the countdown, recomputed on every tick.
     */
    long minutes;
    private TextView store_name;
    private RatingBar course_ratingBar;
    private TextView ratingBar_explain;
    private Order order;
    /**
     * Entry mode from the "fromOrder" extra: 1 is an existing order, 2 and 3 are a single course.
     * Only these three values set a layout.
     */
    private int from;
    /**
     * Set to 1 only for an order holding one product bought once, which is shown with the
     * single-course layout and needs the extra product lookup in initLoadData.
     */
    private int orderHasNum;
    /**
     * The course being paid for. It stays null for multi-item orders, so the pay button only adds
     * course extras when it is present.
     */
    private Product product;
    Bundle extras;
    private String mobile;
    ImageUtil imageUtil;
    MyCount mc;//手机校验定时器
    /**
     * Seconds left beyond the whole minutes, e.g. 185000 ms left gives minutes 3 and seconds 5.
     */
    long seconds = 0;
    
    /**
     * Order id, taken from the "order" extra once the product info reply arrives.
     */
    String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(CourseRegisterXfb.class.getName());
		isCheckLogin = true;
		extras=getIntent().getExtras();
		from=extras.getInt("fromOrder");
		appressCount = extras.getInt("appressCount");
		imageUtil = ImageUtil.getInstance(this);
		if (from == 1) {
			order = (Order) extras.getSerializable("order");
			// An order of one product with a buy count of 1 is shown like a single course. Any
			// other order is shown as a list.
			if (order.getProductNum() == 1) {
				if (order.getCourses().get(0).getBuyNum() == 1) {
					orderHasNum = 1;
					setContentView(R.layout.course_register_xfb);
					course_title = (TextView) findViewById(R.id.course_title);
					course_price = (TextView) findViewById(R.id.course_price);
					store_name = (TextView) findViewById(R.id.store_name);
					course_ratingBar = (RatingBar) findViewById(R.id.ratingBar);
					Product course = order.getCourses().get(0);
					product = course;
					// Kept so it can be forwarded as "store_id" when the pay screen is opened.
					storeId = getIntent().getExtras().getString("store_id");
					course_title.setText(course.getName());
					// DecimalFormat("0.00") always gives two decimals, so a sale price of 12.5
					// shows as 12.50 between the two resource strings.
					course_price.setText(getResources().getString(R.string.pay_zi)
							+ new DecimalFormat("0.00").format(course.getSalePrice())
							+ getResources().getString(R.string.unint_rmb));
					ratingBar_explain = (TextView) findViewById(R.id.ratingBar_explain);
					ratingBar_explain
							.setText(extras.get("appressCount")
									+ getResources()
											.getString(R.string.appresscount));
					
					// Store name and rating are not filled on this path; they arrive later in
					// receiveResponse, after initLoadData asks for the product info.
					ImageView imgCourse = (ImageView) findViewById(R.id.imgCourse);
					imageUtil.displayImage(imgCourse, course.getPic());
				} else {
					// Multi-line order: one view group per product is built by hand inside
					// from_order_info.
					setContentView(R.layout.order_register_xfb);
					Resources resources = getResources();
					LinearLayout linear=(LinearLayout) findViewById(R.id.from_order_info);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The same LayoutParams object, with margins in pixels, is shared by the title
					// and the price text of every row.
					ll.setMargins(22, 10, 0, 5);

					List<Product> courses = order.getCourses();
					for (int i = 0; i < courses.size(); i++) {
						LinearLayout relative = new LinearLayout(CourseRegisterXfb.this);
						relative.setOrientation(LinearLayout.VERTICAL);
						TextView o_course_title = new TextView(
								CourseRegisterXfb.this);
						o_course_title.setText(courses.get(i).getName());
						o_course_title.setTextColor(Color.BLACK);
						o_course_title.setSingleLine(true);
						o_course_title.setEms(6);
						o_course_title.setEllipsize(TextUtils.TruncateAt.END);
						o_course_title.setLayoutParams(ll);

						TextView o_course_info = new TextView(
								CourseRegisterXfb.this);
						// Uses the list price (getPrice) with the buy count, e.g. 20.00 bought 3
						// times shows the price followed by " X 3". The single-course path shows
						// getSalePrice instead.
						o_course_info.setText(resources.getString(R.string.pay_zi) 
								+ new DecimalFormat("0.00").format(courses.get(i).getPrice())
								+ getResources().getString(R.string.unint_rmb)
								+ " X " + courses.get(i).getBuyNum());
						o_course_info.setTextColor(Color.BLACK);
						o_course_info.setLayoutParams(ll);
						
						View view=new View(CourseRegisterXfb.this);
						view.setBackgroundColor(Color.BLACK);
						// A 1-pixel-high black view acts as the divider under each row.
						view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						relative.addView(o_course_title);
						relative.addView(o_course_info);	
						relative.addView(view);
						
						linear.addView(relative);
					}
					
				}
			} else {
				// More than one product: the same row-building as the multi-quantity case above.
				setContentView(R.layout.order_register_xfb);
				Resources resources = getResources();

				LinearLayout linear=(LinearLayout) findViewById(R.id.from_order_info);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setMargins(22, 10, 0, 5);

				List<Product> courses = order.getCourses();
				for (int i = 0; i < courses.size(); i++) {
					LinearLayout relative = new LinearLayout(CourseRegisterXfb.this);
					relative.setOrientation(LinearLayout.VERTICAL);
					TextView o_course_title = new TextView(
							CourseRegisterXfb.this);
					o_course_title.setText(courses.get(i).getName());
					o_course_title.setTextColor(Color.BLACK);
					o_course_title.setSingleLine(true);
					o_course_title.setEms(6);
					o_course_title.setEllipsize(TextUtils.TruncateAt.END);
					o_course_title.setLayoutParams(ll);

					TextView o_course_info = new TextView(
							CourseRegisterXfb.this);
					o_course_info.setText(resources.getString(R.string.pay_zi) 
							+ new DecimalFormat("0.00").format(courses.get(i).getPrice())
							+ getResources().getString(R.string.unint_rmb)
							+ " X " + courses.get(i).getBuyNum());
					o_course_info.setTextColor(Color.BLACK);
					o_course_info.setLayoutParams(ll);
					
					View view=new View(CourseRegisterXfb.this);
					view.setBackgroundColor(Color.BLACK);
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					relative.addView(o_course_title);
					relative.addView(o_course_info);	
					relative.addView(view);
					
					linear.addView(relative);
				}
			}
		} else if (from == 2) {
			setContentView(R.layout.course_register_xfb);
			course_title=(TextView) findViewById(R.id.course_title);
			course_price=(TextView) findViewById(R.id.course_price);
			store_name=(TextView) findViewById(R.id.store_name);
			course_ratingBar=(RatingBar)findViewById(R.id.ratingBar);
			ratingBar_explain=(TextView) findViewById(R.id.ratingBar_explain);
			Product course=(Product) extras.get("course");
			product=course;
			storeId=getIntent().getExtras().getString("store_id");
			
			course_title.setText(course.getName());
			course_price.setText(getResources().getString(R.string.pay_zi)+new DecimalFormat("0.00").format(course.getSalePrice())+getResources().getString(R.string.unint_rmb));
			ratingBar_explain.setText(extras.get("appressCount")+getResources().getString(R.string.appresscount));
			store_name.setText(course.getStoreName());
			// The star value is turned into a string and parsed back, giving the float RatingBar
			// needs.
			course_ratingBar.setRating(Float.parseFloat(String.valueOf(course.getStar())));
			
			ImageView imgCourse = (ImageView) findViewById(R.id.imgCourse);
			imageUtil.displayImage(imgCourse, course.getPic());
		} else if (from == 3) {
			setContentView(R.layout.course_register_xfb);
			mobile=getIntent().getExtras().getString("mobile");
			course_title=(TextView) findViewById(R.id.course_title);
			course_price=(TextView) findViewById(R.id.course_price);
			store_name=(TextView) findViewById(R.id.store_name);
			course_ratingBar=(RatingBar)findViewById(R.id.ratingBar);
			Product course=(Product) extras.get("course");
			product=course;
			course_title.setText(course.getName());
			course_price.setText(getResources().getString(R.string.pay_zi)+new DecimalFormat("0.00").format(course.getSalePrice())+getResources().getString(R.string.unint_rmb));
			store_name.setText(course.getStoreName());
			course_ratingBar.setRating(Float.parseFloat(String.valueOf(course.getStar())));
			((TextView) findViewById(R.id.ratingBar_explain)).setText(extras.get("appressCount")+getResources().getString(R.string.appresscount));
			ImageView imgCourse = (ImageView) findViewById(R.id.imgCourse);
			imageUtil.displayImage(imgCourse, course.getPic());
		}
		
		// Must run after setContentView, because every lookup here searches whichever layout was
		// set. Both layouts therefore need all of these ids.
		initCommonaView();
	}

	/**
	 * Binds the three panels, the inputs and the error labels, and wires the four buttons. Fields
	 * left unbound here are null in later handlers.
	 */
	private void initCommonaView() {

		reg_linear = (LinearLayout) findViewById(R.id.reg_linear);
		reg_linear_sec = (LinearLayout) findViewById(R.id.reg_linear_sec);
		reg_linear_thi = (LinearLayout) findViewById(R.id.reg_linear_thi);

		mobileNumber = (EditText) findViewById(R.id.xfb_edit);
		wrongInfo = (TextView) findViewById(R.id.xfb_wrong);
		wrongMobInfo = (TextView) findViewById(R.id.xfb_mob_wrong);
		wrongMobInfo_ot = (TextView) findViewById(R.id.xfb_mob_wrong_ot);
		check_wrong = (TextView) findViewById(R.id.check_wrong);
		// Color.argb(255, 255, 0, 0) is opaque red.
		wrongMobInfo.setTextColor(Color.argb(255, 255, 0, 0));// 设置文本框的注释信息为红色。
		sendCheckNum = (Button) findViewById(R.id.xfb_charge);

		reg_xfb_ok = (Button) findViewById(R.id.reg_xfb_ok);
		reg_xfb_oksec = (Button) findViewById(R.id.reg_xfb_oksec);
		reg_xfb_okthi = (Button) findViewById(R.id.reg_xfb_okthi);
	
		// 输入验证码
		reg_check_edit = (EditText) findViewById(R.id.reg_check_edit);
		
		//密码
		pay_edt_one=(EditText) findViewById(R.id.pay_edt_one);
		pay_edt_sec=(EditText) findViewById(R.id.pay_edt_sec);
		
		//支付密码
		check_wrong_sec=(TextView) findViewById(R.id.check_wrong_sec);
		
		// One listener instance serves all four buttons and tells them apart by view id.
		MBtnOnClickLis mBtnLis = new MBtnOnClickLis();
		sendCheckNum.setOnClickListener(mBtnLis);
		reg_xfb_ok.setOnClickListener(mBtnLis);
		reg_xfb_oksec.setOnClickListener(mBtnLis);
		reg_xfb_okthi.setOnClickListener(mBtnLis);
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
	public void initLoadData() {
		super.initLoadData();
		if (from == 1 && orderHasNum == 1) {
			mService.getProductWholeInfo(CourseRegisterXfb.class, product.getId(),
					0, SortFieldType.CREATE_DATE, SortType.DESC, 0, 1);
		}
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action,
			BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		Log.e("charge", "RE:: taskType = " + taskType);
		AlphaAnimation alpMob;
		// Replaces the product from the intent with the fetched one, so later pay extras use the
		// server's copy.
		if (taskType==TaskType.Product_WholeInfo&&response.getStatus()) {
			ProductWholeInfoResponse courseItemInfoResponse = (ProductWholeInfoResponse) response;
			product = courseItemInfoResponse.getProduct();
			store_name.setText(product.getStoreName());
			course_ratingBar.setRating(Float.parseFloat(String.valueOf(product.getStar())));
			appressCount = courseItemInfoResponse.getTotal();
			ratingBar_explain.setText(appressCount+getResources().getString(R.string.course_grade));
			Order order = (Order) extras.getSerializable("order");
			orderId = order.getId();
		}
		// A successful code send unlocks panel one's submit and relabels the send button. A
		// failure leaves isSendMobSuc unchanged.
		if (taskType == TaskType.EPay_SendActiveCode) {
			if (response.getStatus()) {
				isSendMobSuc = true;
				sendCheckNum.setText(getResources().getString(R.string.pay_register_checkingt));
			}
		}
		// A CheckCodeResponse here moves from panel one to panel two. The isShown() check stops a
		// repeated reply from re-running the switch once panel two is up.
		if (taskType == TaskType.EPay_ActiveEpayAccount) {
			if (response instanceof CheckCodeResponse) {
				CheckCodeResponse ccr = (CheckCodeResponse) response;
				// 验证成功继续
				if (response.getStatus() && ccr.getCheckResult() && !reg_linear_sec.isShown()) {
					reg_linear.setVisibility(View.GONE);
					reg_linear_sec.setVisibility(View.VISIBLE);
					pay_edt_one.requestFocus();
					pay_edt_one.setFocusable(true);// 获取焦点
				} else {
					alpMob = new AlphaAnimation(1.0f, 0.0f);
					alpMob.setDuration(3000);// 设置动画持续时间
					check_wrong.setAnimation(alpMob);
				}
			}

			// 提示验证码有误
			if (!response.getStatus() && !reg_linear_sec.isShown())
			{
				alpMob = new AlphaAnimation(1.0f, 0.0f);
				alpMob.setDuration(3000);// 设置动画持续时间
				check_wrong.setAnimation(alpMob);
			}
			
			// 设置支付密码成功提示成功！
			if (response.getStatus() && pay_edt_one.getText().toString().trim() != null && pay_edt_one.getText().toString().trim().length() != 0) {
				setUserXFBStatus(2);
				// Cancelling here keeps onFinish from later hiding panel two and sending the user
				// back to panel one after success.
				if (mc != null) {
					mc.cancel();
				}
				reg_linear_sec.setVisibility(View.GONE);
				reg_linear_thi.setVisibility(View.VISIBLE);
			}
		}
		// Mode 2's pay button ends here. The user's balance decides the next screen, and the
		// navigation only happens on a successful reply.
		if (taskType==TaskType.User_Info) {
			if (response.getStatus()) {
				UserInfoResponse userinfores = (UserInfoResponse) response;
				currentuser = userinfores.getUser();
				double accountBalance = currentuser.getAccountBalance();
				double courseP= product.getSalePrice();
				Intent intent_xfb = null;
				
				// Price at or below the balance opens CourseZfbPayInfo; otherwise CourseXfbPayInfo
				// opens. E.g. price 30.00 with balance 50.00 goes to CourseZfbPayInfo, while
				// balance 20.00 goes to CourseXfbPayInfo.
				if (courseP<accountBalance||courseP==accountBalance) {
					intent_xfb = new Intent(CourseRegisterXfb.this,
							CourseZfbPayInfo.class);
				} else {
					intent_xfb = new Intent(CourseRegisterXfb.this,
							CourseXfbPayInfo.class);
				}
				
				intent_xfb.putExtra("course", product);
				intent_xfb.putExtra("course_name", product.getName());
				intent_xfb.putExtra("course_price", new DecimalFormat("0.00").format(product.getSalePrice()));
				intent_xfb.putExtra("course_rating", (float)product.getStar());
				intent_xfb.putExtra("course_ac", appressCount);
				intent_xfb.putExtra("course_id", product.getId());
				// The next screen is always told it came from mode 2 here.
				intent_xfb.putExtra("fromOrder", 2);
				intent_xfb.putExtra("store_name", product.getStoreName());
				intent_xfb.putExtra("store_id", storeId);
				startActivity(intent_xfb);
			}
		}
	}

	/**
	 * 手机的正则表达式校验。
	 */
	private boolean validate() {
		boolean flag = false;
		String mobile = mobileNumber.getText().toString();
		if (mobile.trim().length() == 0) {
			mobileNumber.requestFocus();
		} else {
			Pattern pattern = Pattern.compile("1[0-9]{10}");// 预加载正则表达式
			Matcher matcher = pattern.matcher(mobile);
			if (matcher.matches()) {
				flag = true;
			} else {
				mobileNumber.requestFocus();
			}
		}

		return flag;
	}

	/***
	 * 注册页面调转响应事件
	 */
	class MBtnOnClickLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AlphaAnimation alpMob;
			switch (v.getId()) {
			case R.id.xfb_charge: // 点击“点击充值”按钮
				// A valid number sends the code request and restarts the countdown at 300000 ms
				// ticking every 1000 ms (5 minutes). Cancelling the old timer first keeps only one
				// timer updating the labels.
				if (validate()) {
					// 发送验证码请求
					mService.getSendActiveCode(CourseRegisterXfb.class, 
					mobileNumber.getText().toString().trim());
					if (mc!=null) {
						mc.cancel();
					}
					mc = new MyCount(300000, 1000);
					mc.start();

				}else{
					// An invalid number stops any running countdown and hides its label before
					// showing the number error.
					if (mc!=null) {
						mc.cancel();
						wrongMobInfo.setVisibility(View.INVISIBLE);
						wrongMobInfo.setTextColor(0xffff0000);
					}
					
					// The error label is given a 3000 ms fade from full to zero opacity.
					alpMob = new AlphaAnimation(1.0f, 0.0f);
					alpMob.setDuration(3000);// 设置动画持续时间
					wrongMobInfo.setText(getResources().getString(R.string.pay_register_mob));
					wrongMobInfo.setAnimation(alpMob);
				}
				break;
			case R.id.reg_xfb_ok:// 点击“提交”
				// Panel one needs a sent code and a non-empty code entry. With no code sent it
				// shows the "rw" message; with an empty entry it only fades the existing label.
				if (!isSendMobSuc) {
					alpMob = new AlphaAnimation(1.0f, 0.0f);
					alpMob.setDuration(3000);// 设置动画持续时间
					check_wrong.setText(getResources().getString(R.string.pay_register_rw));
					check_wrong.setAnimation(alpMob);
				} else if (isSendMobSuc
						&& !reg_check_edit.getText().toString().trim()
								.equals("")) {
					checkCode = reg_check_edit.getText().toString().trim();
					mService.CheckActivieCode(CourseRegisterXfb.class, checkCode);
				} else {
					alpMob = new AlphaAnimation(1.0f, 0.0f);
					alpMob.setDuration(3000);// 设置动画持续时间
					check_wrong.setAnimation(alpMob);
				}
				break;
			case R.id.reg_xfb_oksec:// 点击“提交”
				Log.i("charge"," reg_xfb_oksec ="+String.valueOf(reg_xfb_oksec));
				// Panel two: the first password must pass RegexBean.isPassword and equal the
				// confirmation. Only then is the account activated with the saved checkCode.
				RegexBean regexBean = new RegexBean();
				String passWord1=pay_edt_one.getText().toString().trim();
				boolean password = regexBean.isPassword(passWord1);
				if(password){
					String passWord2=pay_edt_sec.getText().toString().trim();
					if(passWord1.equals(passWord2)){
						mService.activeEpayAccountEPay(CourseRegisterXfb.class, checkCode,
								passWord2);
					}else{
						check_wrong_sec.setText(getResources().getString(R.string.pay_regi_tw));
						alpMob = new AlphaAnimation(1.0f, 0.0f);
						alpMob.setDuration(3000);// 设置动画持续时间
						check_wrong_sec.setAnimation(alpMob);
					}
				}else{
					check_wrong_sec.setText(getResources().getString(R.string.pay_regi_rw));
					alpMob = new AlphaAnimation(1.0f, 0.0f);
					alpMob.setDuration(3000);// 设置动画持续时间
					check_wrong_sec.setAnimation(alpMob);
				}
				break;
			case R.id.reg_xfb_okthi://点击“支付”
				// Mode 1 opens CourseXfbPayInfo with the order. Course extras are added only when
				// product is set, which happens for one-item orders.
				if (from==1) {
					Intent intent_xfb = new Intent(CourseRegisterXfb.this,
							CourseXfbPayInfo.class);
					intent_xfb.putExtra("order", order);
					if (product != null) {
						intent_xfb.putExtra("course_name", product.getName());
						intent_xfb.putExtra("course_price", new DecimalFormat("0.00").format(product.getSalePrice()));
						intent_xfb.putExtra("course_rating", (float)product.getStar());
						intent_xfb.putExtra("course_ac", appressCount);
						intent_xfb.putExtra("course_id", product.getId());
					}
					intent_xfb.putExtra("fromOrder", 1);
					if (product != null) {
						intent_xfb.putExtra("store_name", product.getStoreName());
					}
					startActivity(intent_xfb);
				}
				// Mode 2 does not navigate here; it asks for the user's info, and receiveResponse
				// picks the pay screen from the balance.
				if (from == 2) {
					//获取本人的的余额
					mService.getUserInfo(CourseRegisterXfb.class);
				}
				// Mode 3 opens CourseXfbPayInfo directly and forwards the mobile number kept in
				// onCreate.
				if (from==3) {
					Intent intent_xfb = new Intent(CourseRegisterXfb.this,
							CourseXfbPayInfo.class);
					intent_xfb.putExtra("course", product);
					intent_xfb.putExtra("course_name", product.getName());
					intent_xfb.putExtra("course_price", new DecimalFormat("0.00").format(product.getSalePrice()));
					intent_xfb.putExtra("course_rating", (float)product.getStar());
					intent_xfb.putExtra("course_ac", appressCount);
					intent_xfb.putExtra("course_id", product.getId());
					intent_xfb.putExtra("fromOrder", 3);
					intent_xfb.putExtra("store_name", product.getStoreName());
					intent_xfb.putExtra("store_id", storeId);
					intent_xfb.putExtra("mobile", mobile);
					startActivity(intent_xfb);
				}
				
				
				break;
			default:
				break;
			}
		}
	}
	

	 /**
	  * Countdown for the sent code. Each tick redraws the remaining time in both labels, and
	  * finishing resets the flow to panel one.
	  */
	 class MyCount extends CountDownTimer {
			public MyCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				View toastRoot = getLayoutInflater().inflate(R.layout.common_toast, null);
				Toast toast = new Toast(getApplicationContext());
				toast.setView(toastRoot);
				TextView tv = (TextView) toastRoot.findViewById(R.id.txToastMsg);
				tv.setText(getResources().getString(R.string.pay_register_out));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				wrongMobInfo.setVisibility(View.INVISIBLE);
				wrongMobInfo_ot.setVisibility(View.INVISIBLE);
				reg_linear_sec.setVisibility(View.GONE);
				reg_linear.setVisibility(View.VISIBLE);
				isSendMobSuc =false;
				pay_edt_one.setText("");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				wrongMobInfo.setVisibility(View.VISIBLE);
				wrongMobInfo.setTextColor(0xffff0000);
				wrongMobInfo_ot.setVisibility(View.VISIBLE);
				wrongMobInfo.setTextColor(0xffff0000);
				
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				SpannableStringBuilder ssb_ot = new SpannableStringBuilder();
				
				// Integer division, e.g. 185000 / 60000 = 3.
				minutes = millisUntilFinished / 60000;
				if (millisUntilFinished!=0) {
					for(int i=0;i<millisUntilFinished;i++){
						seconds = millisUntilFinished/1000-minutes*60;
					}
					}
				
				// Two-digit seconds with minutes left, e.g. 4:30.
				if (seconds>=10 && minutes > 0) {
					String text2 = getResources().getString(R.string.pay_register_tm) + minutes +":"+ seconds + getResources().getString(R.string.pay_register_t);
					ssb.append(text2);
					//前闭后开
					ssb.setSpan(new ForegroundColorSpan(Color.RED), 13,17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					wrongMobInfo.setText(ssb);
					
					String text2_ot = getResources().getString(R.string.pay_register_tm_ot) + minutes +":"+ seconds + getResources().getString(R.string.pay_register_t);
					ssb_ot.append(text2_ot);
					wrongMobInfo_ot.setText(ssb_ot);
				} else if(seconds<10 && minutes > 0){
					String text4 = getResources().getString(R.string.pay_register_tm) + minutes + ":0" + seconds + getResources().getString(R.string.pay_register_t);
					ssb.append(text4);
					ssb.setSpan(new ForegroundColorSpan(Color.RED), 13,17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					wrongMobInfo.setText(ssb);

					String text4_ot = getResources().getString(R.string.pay_register_tm_ot) + minutes + ":0" + seconds + getResources().getString(R.string.pay_register_t);
					ssb_ot.append(text4_ot);
					wrongMobInfo_ot.setText(ssb_ot);

				} else if(seconds<10 && minutes ==0){
					String text5 = getResources().getString(R.string.pay_register_tm) + minutes + ":0" + seconds + getResources().getString(R.string.pay_register_t);
					ssb.append(text5);
					ssb.setSpan(new ForegroundColorSpan(Color.RED), 13,17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					wrongMobInfo.setText(ssb);
					
					String text5_ot = getResources().getString(R.string.pay_register_tm_ot) + minutes + ":0" + seconds + getResources().getString(R.string.pay_register_t);
					ssb_ot.append(text5_ot);
					wrongMobInfo_ot.setText(ssb_ot);
				}else{
					String text6 = getResources().getString(R.string.pay_register_tm) + minutes + ":" + seconds + getResources().getString(R.string.pay_register_t);
					ssb.append(text6);
					ssb.setSpan(new ForegroundColorSpan(Color.RED), 13,17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					wrongMobInfo.setText(ssb);
					
					String text6_ot = getResources().getString(R.string.pay_register_tm_ot) + minutes + ":" + seconds + getResources().getString(R.string.pay_register_t);
					ssb_ot.append(text6_ot);
					wrongMobInfo_ot.setText(ssb_ot);
				}
			}
		}

	@Override
	public void finish() {
		super.finish();
		if (mc!=null) {
			mc.cancel();
		}
	}
}
