/*
 * Drives the payment screen for three flows picked by the "fromOrder" extra: paying an existing
 * order, buying a single course, or sending a course as a gift. onCreate builds the layout for the
 * flow and hands the extras to initCommonaView, which wires the password-pay and bank-card
 * buttons. initLoadData sends service requests, and receiveResponse handles each asynchronous
 * reply by its TaskType. The shared fields from, orderId, product, payDialog and xmlPay carry
 * state between these steps. A bank-card payment launches the UPOMP SplashActivity, and onResume
 * parses the result XML when the user returns.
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
import cn.com.obdarix.meos.ui.act.userspace.SoftInputUtils;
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
 * Requests go out through the inherited mService with this class as the tag, and their results
 * come back through the receiveResponse override.
 */
public class CourseZfbPayInfo extends MeosBindServiceAty {
	/**
	 * Set to 1 only when an order holds exactly one product bought once; initLoadData then fetches
	 * that product's full info. Otherwise it stays 0.
	 */
	private int orderHasNum;
	private RatingBar course_ratingBar;
	private TextView ratingBar_explain, store_name, course_title, course_price;
	private String storeId, courseId;
	private Button chargeBtn, china_pay_btn;
	private EditText xfbEditT;
	private TextView xfb_balance, pay_xfb_account;
	/**
	 * Holds FROM_ORDER, FROM_COURSE or FROM_SEND; every branch in this class compares against
	 * those three values.
	 */
	int from;
	private TextView wrongInfo;
	Bundle extras;
	ImageUtil imageUtil;
	/**
	 * Total count from the Product_WholeInfo reply, shown before the course_grade text.
	 */
	private int appressCount;
	/**
	 * These are the accepted values of the "fromOrder" extra.
	 */
	private final static int FROM_ORDER = 1;
	private final static int FROM_COURSE = 2;
	private final static int FROM_SEND = 3;
	/**
	 * Loading overlay created on a button click and dismissed in the matching receiveResponse
	 * branch.
	 */
	LoadingProcessAnimation payDialog;
	// 接入商名称_接入日期
	public static final String PLUGIN_PKG_PAYMENT = "com.upomp.payplugin.paymain.接入商名称_接入日期";
	/**
	 * Passed to Utils.setPackageName before UPOMP.init in readPay.
	 */
	public static final String MY_PKG = "cn.com.obdarix.meos";
	/*
	 * -----------------------------------银联支付-------------------
	 */
	private static String xmlResult;
	/**
	 * Set to 4 once the bank-card plugin is launched. onResume shows the failure toast only while
	 * it is 4 and then resets it to 0.
	 */
	private int payYinLian;
	/**
	 * Comes from the order extra, the Product_WholeInfo reply or the CreateOrder reply. While it
	 * is null, password pay in the course flow and bank-card pay outside the gift flow do nothing.
	 */
	String orderId;
	Product product;
	/**
	 * The src XML from the CFCA code reply, handed to the plugin under the "xml" key.
	 */
	String xmlPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前界面名称
		setCLassName(CourseZfbPayInfo.class.getName());
		isCheckLogin = true;
		// 获取from 判断从那个界面过来
		extras = getIntent().getExtras();
		// getInt returns 0 when the key is missing, and 0 matches none of the three flows.
		from = extras.getInt("fromOrder");
		Log.w("from", "from  = " + from);
		imageUtil = ImageUtil.getInstance(this);
		// 从我的订单界面进入！需要进行详情队他判断
		if (from == FROM_ORDER) {
			Order order = (Order) extras.getSerializable("order");
			// A single product bought once gets the course detail layout; any other order gets the
			// order layout, with one row per product.
			if (order.getProductNum() == 1
					&& order.getCourses().get(0).getBuyNum() == 1) {
				orderHasNum = 1;
				setContentView(R.layout.course_zfb_info);
				// initLoadData later uses this product's id to fetch the store name, rating and
				// appraisal count.
				product = order.getCourses().get(0);
				course_title = (TextView) findViewById(R.id.course_title);
				course_price = (TextView) findViewById(R.id.course_price);
				store_name = (TextView) findViewById(R.id.store_name);
				course_ratingBar = (RatingBar) findViewById(R.id.ratingBar);
				ratingBar_explain = (TextView) findViewById(R.id.ratingBar_explain);
				course_title.setText(product.getName());
				course_price.setText(getResources().getString(
						R.string.pay_zi)
						+ new DecimalFormat("0.00").format(product
								.getPrice())
						+ getResources().getString(R.string.unint_rmb));
				ImageView imgCourse = (ImageView) this
						.findViewById(R.id.imgCourse);
				imageUtil.displayImage(imgCourse, product.getPic());
			} else {
				// Here orderId is known at once; in the single-course branch it is only set when
				// the Product_WholeInfo reply arrives.
				setContentView(R.layout.order_zfb_pay);
				orderId = order.getId();
				Resources resources = getResources();
				LinearLayout linear = (LinearLayout) this
						.findViewById(R.id.from_order_info);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels. The same params object is shared by the title and info
				// views of every row.
				ll.setMargins(32, 10, 0, 5);
				List<Product> courses = order.getCourses();
				for (int i = 0; i < courses.size(); i++) {
					LinearLayout relative = new LinearLayout(this);
					relative.setOrientation(LinearLayout.VERTICAL);
					TextView o_course_title = new TextView(this);
					o_course_title.setText(courses.get(i).getName());
					o_course_title.setTextColor(Color.BLACK);
					o_course_title.setTextSize(16);
					o_course_title.setSingleLine(true);
					// With single-line mode and end ellipsis, long course names are cut to about
					// six ems with a trailing ellipsis.
					o_course_title.setEms(6);
					o_course_title
							.setEllipsize(TextUtils.TruncateAt.END);
					o_course_title.setLayoutParams(ll);
					TextView o_course_info = new TextView(this);
					// For example, a price of 12.5 with a buy number of 3 shows pay_zi + "12.50" +
					// unint_rmb + " X 3".
					o_course_info.setText(resources.getString(R.string.pay_zi)
							+ new DecimalFormat("0.00").format(courses.get(i)
									.getPrice())
							+ getResources().getString(R.string.unint_rmb)
							+ " X " + courses.get(i).getBuyNum());
					o_course_info.setTextColor(Color.BLACK);
					o_course_info.setLayoutParams(ll);
					// A 1-pixel-high black divider under each product row.
					View view = new View(this);
					view.setBackgroundColor(Color.BLACK);
					view.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));

					relative.addView(o_course_title);
					relative.addView(o_course_info);
					relative.addView(view);
					linear.addView(relative);
				}
			}
		} else if (from == FROM_COURSE) {
			setContentView(R.layout.course_zfb_info);
			course_title = (TextView) findViewById(R.id.course_title);
			course_price = (TextView) findViewById(R.id.course_price);
			store_name = (TextView) findViewById(R.id.store_name);
			course_ratingBar = (RatingBar) findViewById(R.id.ratingBar);
			ratingBar_explain = (TextView) findViewById(R.id.ratingBar_explain);
			course_title.setText(extras.getString("course_name"));
			// The price is shown as the raw string from the extras; the same string is later
			// parsed with Double.parseDouble as the amount to pay.
			course_price.setText(getResources().getString(R.string.pay_zi)
					+ extras.getString("course_price")
					+ getResources().getString(R.string.unint_rmb));
			ratingBar_explain.setText(extras.getInt("course_ac") + getResources().getString(R.string.course_grade));
			store_name.setText(extras.getString("store_name"));
			course_ratingBar.setRating(extras.getFloat("course_rating"));
			ImageView imgCourse = (ImageView) this
					.findViewById(R.id.imgCourse);
			// The "course" extra must hold a Product, or this cast fails.
			imageUtil.displayImage(imgCourse, ((Product) extras.get("course"))
					.getPic());
		} else if (from == FROM_SEND) {
			setContentView(R.layout.course_zfb_info);
			course_title = (TextView) findViewById(R.id.course_title);
			course_price = (TextView) findViewById(R.id.course_price);
			store_name = (TextView) findViewById(R.id.store_name);
			course_ratingBar = (RatingBar) findViewById(R.id.ratingBar);
			ratingBar_explain = (TextView) findViewById(R.id.ratingBar_explain);
			product = ((Product) getIntent().getExtras().get("course"));
			course_title.setText(product.getName());
			course_price.setText(getResources().getString(R.string.pay_zi)
					+ new DecimalFormat("0.00").format(product.getSalePrice())
					+ getResources().getString(R.string.unint_rmb));
			ratingBar_explain.setText(extras.getInt("course_ac") + getResources().getString(R.string.course_grade));
			store_name.setText(product.getStoreName());
			// The star value is converted to a float through its string form.
			course_ratingBar
					.setRating(Float.parseFloat(String.valueOf(product
							.getStar())));
			ImageView imgCourse = (ImageView) this
					.findViewById(R.id.imgCourse);
			imageUtil.displayImage(imgCourse, product.getPic());
		}
		// Every layout above must contain the shared xfb and china_pay_btn view IDs that
		// initCommonaView looks up.
		initCommonaView(extras);
	}

	/**
	 * 通用控件初始化 返现
	 * 
	 * @param extras
	 */
	private void initCommonaView(final Bundle extras) {
		xfbEditT = (EditText) findViewById(R.id.xfb_edit);
		wrongInfo = (TextView) findViewById(R.id.xfb_wrong);
		chargeBtn = (Button) findViewById(R.id.xfb_charge);
		china_pay_btn = (Button) findViewById(R.id.china_pay_btn);
		china_pay_btn.setVisibility(View.INVISIBLE);
		// store_id and course_id are only used by the course flow's createOrder request in
		// initLoadData.
		storeId = extras.getString("store_id");
		courseId = extras.getString("course_id");
		xfb_balance = (TextView) findViewById(R.id.xfb_balance);
		pay_xfb_account = (TextView) findViewById(R.id.xfb_account);
		pay_xfb_account.setText(getResources().getString(
				R.string.pay_xfb_account)
				+ ((MyApp) getApplicationContext()).currentUser.getEpayName());
		chargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is trimmed. If nothing is left, no request is sent and the
				// wrong-info text is faded instead.
				String password = xfbEditT.getText().toString().trim();
				if (!password.equalsIgnoreCase("")) {
					// The gift flow requests one unit of the course, keyed by product id, for the
					// mobile number in the extras. Its reply arrives as
					// Order_CreateCompletedOrderWithGift.
					if (from == FROM_SEND) {// 赠送的流程
						HashMap<String, Integer> paras = new HashMap<String, Integer>();
						paras.put(((Product) extras.get("course")).getId(),
								Integer.valueOf(1));
						Log.i("charge", " send ->before ="
								+ ((MyApp) getApplicationContext()).currentUser
										.getAccountBalance());
						mService.createCompletedOrderWithGift(
								CourseZfbPayInfo.class,
								((Product) extras.get("course")).getStore(), "",
								paras, password, extras.getString("mobile"), "");
					} else if (from == FROM_ORDER) {// 支付方支付
						Log.i("charge", "before ="
								+ ((MyApp) getApplicationContext()).currentUser
										.getAccountBalance());
						Log.i(
								"charge",
								"order.getDouble ="
										+ ((Order) extras
												.getSerializable("order"))
												.getTotalAmount());
						orderId = ((Order) extras
								.getSerializable("order")).getId();
						mService.paySuccessByEpay(CourseZfbPayInfo.class,
								password, orderId, ((Order) extras
										.getSerializable("order"))
										.getTotalAmount());
					} else if (from == FROM_COURSE) {// 课程目录进入
						Log.i("charge", "before ="
								+ ((MyApp) getApplicationContext()).currentUser
										.getAccountBalance());
						Log.i("charge",
								"extras.getDouble ="
										+ extras.getDouble("course_price"));
						// Until the CreateOrder reply sets orderId, the click returns here without
						// showing the dialog or hiding the keyboard.
						if (orderId == null) {
							return;
						}
						mService.paySuccessByEpay(CourseZfbPayInfo.class,
								password, orderId,
								Double.parseDouble(extras.getString("course_price")));
					}
					// The dialog is shown only after a request was sent, so the matching reply
					// branch can dismiss it.
					payDialog = new LoadingProcessAnimation();
					payDialog.showLoading(CourseZfbPayInfo.this,
							R.string.pay_check_pasw);
				} else {
					Log.i("charge", " //password =" + password);
					// Assigns a 3000 ms fade from fully opaque to transparent to the wrong-info
					// text.
					AlphaAnimation alp = new AlphaAnimation(1f, 0f);
					alp.setDuration(3000);
					wrongInfo.setAnimation(alp);
				}
				hideSoftInput(xfbEditT);
			}
		});
		china_pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the dialog if a password attempt already created one.
				if (payDialog == null) {
					payDialog = new LoadingProcessAnimation();
				}
				payDialog.showLoading(CourseZfbPayInfo.this,
						R.string.course_free_get);
				// The gift flow needs no orderId and sends the sale price as a string. The other
				// flows need orderId; without it the dialog is closed at once.
				if (from == FROM_SEND) {
					HashMap<String, Integer> paras = new HashMap<String, Integer>();
					paras.put(((Product) extras.get("course")).getId(),
							Integer.valueOf(1));
					mService.getGiftUnionPayPosCFCACode(CourseZfbPayInfo.class,
							product.getStore(), "", paras,
							String.valueOf(product.getSalePrice()),
							extras.getString("mobile"), "");
				} else if (orderId != null) {
					mService.getUnionPayPosCFCACode(CourseZfbPayInfo.class,
							orderId);
				} else {
					payDialog.dismissLoading();
				}
			}
		});

	}

	/**
	 * Hides the keyboard for the given view through a fresh SoftInputUtils.
	 */
	private void hideSoftInput(View v) {
		SoftInputUtils mUtils = new SoftInputUtils(this);
		mUtils.hideSoftInput(v);
	}

	/**
	 * Always requests user info for the balance. It also fetches product info in the single-item
	 * order flow, and in the course flow it creates an order for one unit of course_id in
	 * store_id.
	 */
	@Override
	public void initLoadData() {
		super.initLoadData();
		mService.getUserInfo(CourseZfbPayInfo.class);
		if (from == FROM_ORDER && orderHasNum == 1)
			mService.getProductWholeInfo(CourseZfbPayInfo.class,
					product.getId(), 0, SortFieldType.CREATE_DATE, SortType.DESC, 0, 1);
		if (from == FROM_COURSE) {
			CreateOrderForm cof = new CreateOrderForm();
			cof.setBuyerID(((MyApp) getApplicationContext()).currentUser
					.getId());
			cof.setBuyerMemo("");
			cof.setStoreID(storeId);
			cof.putProduct(courseId, 1);
			mService.createOrder(CourseZfbPayInfo.class, cof);
		}
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		// 获取余额
		Log.e("charge", "taskType =" + taskType);
		// The fetched balance is stored on the shared currentUser, then shown with two decimals.
		if (taskType == TaskType.User_Info) {
			UserInfoResponse userInfoResponse = (UserInfoResponse) response;
			User user = userInfoResponse.getUser();
			((MyApp) getApplicationContext()).currentUser.setAccountBalance(user
					.getAccountBalance());
			xfb_balance.setText(getResources().getString(
					R.string.pay_xfb_balance)
					+ new DecimalFormat("0.00")
							.format(((MyApp) getApplicationContext()).currentUser
									.getAccountBalance())
					+ getResources().getString(R.string.unint_rmb));
		}
		// Fills the single-item order layout with store name, rating and appraisal count, and
		// takes orderId from the order extra.
		if (taskType == TaskType.Product_WholeInfo) {
			if (response.getStatus()) {
				ProductWholeInfoResponse courseItemInfoResponse = (ProductWholeInfoResponse) response;
				product = courseItemInfoResponse.getProduct();
				store_name.setText(product.getStoreName());
				course_ratingBar
						.setRating(Float.parseFloat(String.valueOf(product
								.getStar())));
				appressCount = courseItemInfoResponse.getTotal();
				ratingBar_explain.setText(appressCount + getResources().getString(R.string.course_grade));
				orderId = ((Order) extras.getSerializable("order")).getId();
			}
		}
		// On success the balance is updated, and in the gift flow CourseChargeInfoAty opens with
		// the send-success flags. On failure the dialog closes and the wrong-info text fades.
		if (taskType == TaskType.Order_CreateCompletedOrderWithGift) {
			if (response.getStatus()) {
				Log.i("charge", "send Response -->Status() ="
						+ response.getStatus());
				double balance = ((OrderCreateResponse) response).getBalance();
				setUserBalance(balance);
				Log.i("charge", "send Response -->after =" + balance);
				payDialog.dismissLoading();
				Intent intent_send = new Intent();
				if (from == FROM_SEND) {
					intent_send.setClass(this, CourseChargeInfoAty.class);
					intent_send
							.putExtra("CourseInfo",
									((Product) extras.get("course")));
					intent_send.putExtra("tag", 1);
					intent_send.putExtra("isSendSucs", true);
					intent_send.putExtra("fromSendSucs", 4);
					startActivity(intent_send);
				}
			} else {
				payDialog.dismissLoading();
				AlphaAnimation alp = new AlphaAnimation(1f, 0f);
				alp.setDuration(3000);
				wrongInfo.setAnimation(alp);
			}
		}
		// On success the balance is updated and MyCoursesAty opens with "from" 1 (order) or 2
		// (course) and paySuc set.
		if (taskType == TaskType.EPay_PaySuccessByEpay) {
			if (response.getStatus()) {// 返回实际支付金额
				double balance = ((PaySuccessResponse) response).getBalance();
				setUserBalance(balance);
				payDialog.dismissLoading();
				Intent intent_epay = new Intent();
				if (from == FROM_ORDER) {
					intent_epay.setClass(this, MyCoursesAty.class);
					intent_epay.putExtra("order",
							(Order) extras.getSerializable("order"));
					intent_epay.putExtra("from", 1);
				} else if (from == FROM_COURSE) {
					intent_epay.setClass(this, MyCoursesAty.class);
					intent_epay.putExtra("course",
							((Product) extras.get("course")));
					intent_epay.putExtra("from", 2);
				}
				intent_epay.putExtra("paySuc", true);
				startActivity(intent_epay);
			} else {
				payDialog.dismissLoading();
				AlphaAnimation alp = new AlphaAnimation(1f, 0f);
				alp.setDuration(3000);
				wrongInfo.setAnimation(alp);
			}
		}
		// A failed reply leaves orderId null, so the course-flow pay buttons stay inactive.
		if (taskType == TaskType.Order_CreateOrder) {
			if (response.getStatus()) {
				OrderCreateResponse createOrder = (OrderCreateResponse) response;
				orderId = createOrder.getOrderId();
				Log.e("charge", "orderId = " + orderId + "  --Message() ="
						+ createOrder.getMessage());
			}
		}
		// The plugin is launched only when payDialog exists, that is, after a bank-card click on
		// this screen; payYinLian then marks that a result is expected.
		if (taskType == TaskType.EPay_GetUnionPayPosCFCACode) {
			PayUnionPayPosCFCACodeResponse payResponse = (PayUnionPayPosCFCACodeResponse) response;
			if (payResponse != null) {
				payResponse.setMerchantOrderAmt("1");
				xmlPay = payResponse.src;
			}
			if (payDialog != null) {
				payDialog.dismissLoading();
				readPay();
				payYinLian = 4;
			}
		}
		// Handled the same way as the non-gift CFCA reply above.
		if (taskType == TaskType.EPay_GetGiftUnionPayPosCFCACode) {
			PayUnionPayPosCFCACodeResponse payResponse = (PayUnionPayPosCFCACodeResponse) response;
			if (payResponse != null) {
				payResponse.setMerchantOrderAmt("1");
				xmlPay = payResponse.src;
			}
			if (payDialog != null) {
				payDialog.dismissLoading();
				readPay();
				payYinLian = 4;
			}
		}
	}

	/**
	 * 银联支付调用
	 */
	private void readPay() {
		// 设置接入商包名
		Utils.setPackageName(MY_PKG);
		// Initialised on every launch, after the package name has been set.
		UPOMP.init();
		// SplashActivity reads the payment XML from the "xml" extra.
		Intent intent = new Intent(this, SplashActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("xml", xmlPay);
		// 这里传入xml
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	/**
	 * 支付完成回退
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first. A result equal to xmlResult was already
		// handled and is skipped.
		String back_pay_result = null;
		String result = UPOMP.getPayResult();
		if (result != null && !result.equals(xmlResult)) {
			Log.e("trial",
					String.valueOf(result.hashCode()) + "  result  = " + result);
			try {
				XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
				fac.setNamespaceAware(true);
				XmlPullParser parser = fac.newPullParser();
				Reader re = new StringReader(result);
				parser.setInput(re);
				int event = parser.getEventType();
				// The pull loop scans the whole document and keeps the text of the last respCode
				// element.
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("respCode".equals(parser.getName())) { // 如果想得到支付提交表单的返回内容更改这里。
							back_pay_result = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// "0000" is treated as success. It opens the same screen as the password-pay success
			// for each flow, then records the result so it is not handled again.
			if (back_pay_result != null && back_pay_result.equals("0000")) {
				if (from == FROM_ORDER) {
					Intent intent_epay = new Intent();
					intent_epay.setClass(this, MyCoursesAty.class);
					intent_epay.setClass(this, MyCoursesAty.class);
					intent_epay.putExtra("order",
							(Order) extras.getSerializable("order"));
					intent_epay.putExtra("from", 1);
					intent_epay.putExtra("paySuc", true);
					startActivity(intent_epay);
				}
				if (from == FROM_COURSE) {
					Intent intent_epay = new Intent();
					intent_epay.setClass(this, MyCoursesAty.class);
					intent_epay.putExtra("course",
							((Product) extras.get("course")));
					intent_epay.putExtra("from", 2);
					intent_epay.putExtra("paySuc", true);
					intent_epay.putExtra("paySuc", true);
					startActivity(intent_epay);
				}
				if (from == FROM_SEND) {// 从赠送成功界面有可能进行支付
					Intent intent_epay = new Intent();
					intent_epay.setClass(this, CourseChargeInfoAty.class);
					intent_epay.putExtra("CourseInfo",
							(Product) extras.get("course"));
					intent_epay.putExtra("tag", 1);
					intent_epay.putExtra("isSendSucs", true);
					intent_epay.putExtra("fromSendSucs", 4);
					startActivity(intent_epay);
				}
				xmlResult = result;
			} else if (payYinLian == 4 && !"0000".equals(back_pay_result)) {
				WindowHelper.showToast(this, getResources().getString(R.string.trial_del_aler), getResources().getString(R.string.epar_res));
				payYinLian = 0;
			}
		}
	}

	/**
	 * Both lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
