/*
 * Shows one course product's detail page and sends the user on to trial, purchase, gift,
 * favourite, share, store and comment screens. initView reads a Product from the intent extras
 * according to the "tag" entry source and shows what that object already holds. initLoadData asks
 * the service for the whole product record, and receiveResponse then fills in price, rating,
 * description, stock, gallery and the store panel. Buy and send first request user info and set
 * isBuy or isSend, so the later User_Info response knows which screen to open. Gallery pictures
 * download on a worker thread into loadDra, and handler rebuilds the gallery once every picture
 * has arrived.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.LoadingProcessAnimation;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductWholeInfoResponse;
import cn.com.obdarix.meos.sdk.business.UserInfoResponse;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.sdk.model.Store;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.trial.ExpVideoStu;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.SDCardFileUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CourseChargeInfoAty extends MeosBindServiceAty {
	/**
	 * Possible values of the "tag" extra. The value picks the extra key that holds the Product,
	 * which fields are shown at once, and which fields addHisRecord reads from product_net instead
	 * of product_loc.
	 */
	private static final int FROM_PRODUCT = 1;//从商品详情
	private static final int FROM_COLLECT = 2;//从我的收藏
	private static final int FROM_HISTORY = 3;//从送我的历史
	private static final int FROM_ORDER = 4;//从我的订单
	
	// 控件*************************************
	private LinearLayout linear_intr;
	private ImageView imgCourse;//logo图片
	private RatingBar product_ratingBar;// 评分
	private ImageButton btn_enter_unit;// 进入机构
	private Gallery mGallery;// 画廊
	private Button btn_listening, btn_buy, course_buy_, btn_value_1, btn_value_2, btn_value_3,
			btn_value_4, btn_value_5, btn_introduce;
	private TextView unit_name, unit_time, unit_phone, unit_percentage, product_title,
			product_price, product_number, product_introduce;
	private Store store;
	/**
	 * Product deserialized from the intent. It supplies the id, name and picture URL for every
	 * source, and rating and price only when tag is FROM_PRODUCT.
	 */
	Product product_loc;
	/**
	 * Stays null until a successful Product_WholeInfo response. buyPro, the send button and the
	 * introduce toggle check it before use.
	 */
	private Product product_net;//网络提取的具体商品信息
	private User user;
	MBtnCliclListen mBtnLis;
	// 变量**************************************
	private boolean isBuy;// 购买帅标志
	/**
	 * Holds the state of the introduce toggle: true while the full description is shown, false
	 * while it is cut to 149 characters.
	 */
	private boolean isAllIntroduce;// 介绍帅标志
	private String orgId, ortName;
	private boolean isSend;// 赠送帅标志
	/**
	 * Set from the Product_WholeInfo response total and forwarded to the comment, gift and payment
	 * screens.
	 */
	private int appressCount;// 评论总数
	private List<String> imgPathList;// 网络图片集合
	/**
	 * Mirrors imgPathList.size(). When it is 0, ImageAdapter reports one item so that a single
	 * placeholder is shown.
	 */
	private int imgCount;
	/**
	 * Filled by the download thread while getView reads it on the UI thread, hence the
	 * synchronized wrapper. Entries may be null when a download fails, and getView shows the
	 * placeholder for those.
	 */
	private List<Drawable> loadDra = Collections.synchronizedList(new LinkedList<Drawable>());// 画廊图片集合
	/**
	 * Ensures the download thread starts only once, even though getView runs for many positions
	 * and across gallery rebuilds. It is never reset.
	 */
	private boolean isLoadGalPic = false;// 是否加载画廊图片的标识
	ImageUtil imageUtil;
	DBUtils dbUtil;
	
	Bundle bundle;
	int tag;//标志产品的调入方式：1、产品详情 ； 2、我的收藏 ； 3、送我的历史； 4、我的订单
	
	/**
	 * Both values come from the extras only in the FROM_PRODUCT branch. The success toast is shown
	 * only when the flag is true and fromSendSucs equals 4.
	 */
	private boolean isSendSucs;//由赠送 跳转 登录 再跳转回来时 赠送成功的标志
	private int fromSendSucs;//送成功的跳转前状态
	
	/**
	 * Created in initView and again by each buy or send request. It is dismissed by the matching
	 * Product_WholeInfo or User_Info response.
	 */
	LoadingProcessAnimation payDialog;// 跳转等待的提示框
	
//	从回调的function进入的handler处理：
	final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0://画廊图片加载完成
            	// A rebuild happens only when every path has produced an entry, so the new adapter
            	// finds a drawable or a null for every position.
            	if(loadDra.size() == imgCount)
            		initGallery();
                break;
            }
            super.handleMessage(msg);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(CourseChargeInfoAty.class.getName());
		setContentView(R.layout.course_charge_info);
		// Must run before initView, because initView calls imageUtil.displayImage for the intent's
		// picture.
		imageUtil = ImageUtil.getInstance(this);
		initView();
	} // onCreate-------

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 初始化控件
	 * */
	private void initView() {
		
		// 机构信息
		unit_name = (TextView) findViewById(R.id.unit_name);
		unit_time = (TextView) findViewById(R.id.course_unit_time);
		unit_phone = (TextView) findViewById(R.id.course_unit_phone);
		unit_percentage = (TextView) findViewById(R.id.course_unit_value);

		// 产品信息
		product_title = (TextView) findViewById(R.id.course_title);
		product_price = (TextView) findViewById(R.id.course_price);
		product_number = (TextView) findViewById(R.id.course_number);
		product_ratingBar = (RatingBar) findViewById(R.id.ratingBar);

		// 产品类别
		Button btn_comment = (Button) findViewById(R.id.course_comment);// 评论
		Button btn_collect = (Button) findViewById(R.id.course_collect);// 收藏
		Button btn_share = (Button) findViewById(R.id.course_share);// 分享
		ImageButton btn_send = (ImageButton) findViewById(R.id.btn_send);// 赠送

		// 添加点击事件
		btn_enter_unit = (ImageButton) findViewById(R.id.enter_unit);// 进入机构
		btn_buy = (Button) findViewById(R.id.course_buy);
		course_buy_ = (Button) findViewById(R.id.course_buy_);
		
		btn_introduce = (Button) findViewById(R.id.btn_introduce);
		btn_listening = (Button) findViewById(R.id.course_trial);
		
		// 按钮点击事件**************************************************
		mBtnLis = new MBtnCliclListen();
		
		btn_buy.setOnClickListener(mBtnLis);
		course_buy_.setOnClickListener(mBtnLis);
		btn_enter_unit.setOnClickListener(mBtnLis);
		btn_listening.setOnClickListener(mBtnLis);
		btn_share.setOnClickListener(mBtnLis);
		btn_collect.setOnClickListener(mBtnLis);
		btn_comment.setOnClickListener(mBtnLis);
		btn_send.setOnClickListener(mBtnLis);
		// 详情介绍
		product_introduce = (TextView) findViewById(R.id.course_introduce);
		linear_intr = (LinearLayout) findViewById(R.id.linear_intr);
		// Replaces the layout's sizing for the introduce block with wrap_content in both
		// directions.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linear_intr.setLayoutParams(llp);

		// 显示各等级可见按钮---------------
		btn_value_1 = (Button) findViewById(R.id.course_level_1);
		btn_value_2 = (Button) findViewById(R.id.course_level_2);
		btn_value_3 = (Button) findViewById(R.id.course_level_3);
		btn_value_4 = (Button) findViewById(R.id.course_level_4);
		btn_value_5 = (Button) findViewById(R.id.course_level_5);

		imgCourse = (ImageView) findViewById(R.id.imgCourse);
		Intent intent_to_type = getIntent();

		// Callers must supply an int "tag" and a Serializable Product: under "CourseInfo" for
		// FROM_PRODUCT and FROM_ORDER, or under "simpleInfo" for the other two sources.
		bundle = intent_to_type.getExtras();
		tag = bundle.getInt("tag");
		
		// Only this source already carries star, price and hot count, so these are shown
		// immediately. The other sources wait for product_net in receiveResponse.
		if(tag == FROM_PRODUCT){//产品详情，从产品中点击――首先加载已有数据，然后提交网络
			product_loc = (Product)bundle.getSerializable("CourseInfo");
			
			product_title.setText(product_loc.getName());
			// The star value goes through its string form to become a float; for example, 4.5
			// becomes "4.5", then 4.5f.
			product_ratingBar.setRating(Float.parseFloat(String.valueOf(product_loc.getStar())));			
			// Pattern "#0.00" always shows two decimals and at least one integer digit: 12.5
			// becomes "12.50" and 0.3 becomes "0.30". The currency string is then appended.
			product_price.setText(new StringBuilder(String.valueOf(new DecimalFormat("#0.00").format(product_loc.getSalePrice()))).append(getResources().getString(R.string.unint_rmb)).toString());
					
			// A hot count of exactly 0 swaps the favourite icon for img_favorate_e. Any other
			// count keeps the layout's icon.
			if (product_loc.getHotNum() == 0) {
				ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
				imageView2.setImageResource(R.drawable.img_favorate_e);
			}
			
			//送中状况（用于判断从注册返回后的跳转）
			isSendSucs = bundle.getBoolean("isSendSucs", false);
			fromSendSucs = bundle.getInt("fromSendSucs", 0);
			if(isSendSucs && fromSendSucs == 4){
				Toast toast = Toast.makeText(this, getResources().getString(R.string.send_suc_toast), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			}
			
			//异步显示图片
			imageUtil.displayImage(imgCourse, product_loc.getPic());
			
			//添加浏览记录：==================================================
			if(((MyApp)getApplicationContext()).currentUser != null){
				addHisRecord(tag);
			}
		}else if(tag == FROM_COLLECT){//产品详情，从我的收藏中点击――处需要连网加载数据
			product_loc = (Product)bundle.getSerializable("simpleInfo");
			product_title.setText(product_loc.getName());
			
			imageUtil.displayImage(imgCourse, product_loc.getPic());
			
		}else if(tag == FROM_HISTORY){//产品详情，从送我的历史进入：
			product_loc = (Product)bundle.getSerializable("simpleInfo");
			product_title.setText(product_loc.getName());
			
			imageUtil.displayImage(imgCourse, product_loc.getPic());
			
		}else if(tag == FROM_ORDER){//产品详情，从我的订单进入：
			product_loc = (Product)bundle.getSerializable("CourseInfo");
			product_title.setText(product_loc.getName());
			
			imageUtil.displayImage(imgCourse, product_loc.getPic());
			
		}
		
		//等待动画
		payDialog = new LoadingProcessAnimation();
		payDialog.showLoading(CourseChargeInfoAty.this,
				R.string.str_common_loaddata_message);

	}// initView====================================

	// 画廊
	private void initGallery() {
		// Installs a fresh adapter each time. It is called once when the product arrives and again
		// from handler when the pictures finish, which makes the gallery redraw with the
		// downloaded drawables.
		mGallery = (Gallery) findViewById(R.id.gallery);
		mGallery.setAdapter(new ImageAdapter(this));
		mGallery.setSpacing(20);
	}
	
	/**
	 * 加载数据【从网络获取】
	 * */
	@Override
	public void initLoadData() {
		super.initLoadData();
		// Requests the full record for product_loc's id. The answer comes back through
		// receiveResponse as TaskType.Product_WholeInfo.
		mService.getProductWholeInfo(CourseChargeInfoAty.class, product_loc.getId(), 0, SortFieldType.CREATE_DATE, SortType.DESC, 0, 1);
	}

	/**
	 * 接收数据后的回调【网络连接完成，数据网络获取后被调用并处理】
	 * */
	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
		
		Log.e("charge", " CCIA :: taskType = " + taskType);
		// In this class, getUserInfo is called only by buyPro and by the send button, after one of
		// them has set isBuy or isSend.
		if (taskType == TaskType.User_Info) {//用户信息获取完成（点击购买或赠送后）
			UserInfoResponse userInfoResponse = (UserInfoResponse) response;
			User user =  userInfoResponse.getUser();
			
			//未成年人账户的补充信息
			((MyApp)getApplicationContext()).currentUser.setEpayStatus(user.getEpayStatus());

			if (payDialog != null) {
				payDialog.dismissLoading();
			}
			if (isSend) {
				isSend = false;
				MyApp app = (MyApp) this.getApplication();
				Intent intentSend = new Intent(CourseChargeInfoAty.this,
						CourseSendAty.class);
				Bundle bundleSend = new Bundle();
				bundleSend.putInt("appresscount", appressCount);
				// product_net is non-null here, because isSend is set only after the send button
				// has checked it. product_net takes the intent's picture URL before it is
				// serialized into the gift screen's extras.
				product_loc.setStore(product_net.getStore());
				product_net.setPic(product_loc.getPic());
				bundleSend.putSerializable("course", product_net);
				// store comes from an earlier Product_WholeInfo response and may be absent.
				if (store != null) {
					bundleSend.putString("storeId", store.getId());
				}

				intentSend.putExtras(bundleSend);
				// When logged out, the same bundle is sent to LoginAty instead. putExtras is
				// called again because Intent.putExtras copies the bundle's values, so the flag
				// added afterwards would otherwise be missing from the intent.
				if (app.isLogin) {
					startActivity(intentSend);
				} else {
					isCheckLogin = true;
					bundleSend.putBoolean("isCheckLogin", isCheckLogin);
					intentSend.setClass(CourseChargeInfoAty.this, LoginAty.class);
					intentSend.putExtras(bundleSend);
					startActivity(intentSend);
				}
			} else if (isBuy) {
				isBuy = false;
				
				double accountBalance = user.getAccountBalance();//帐户余额
				double courseP = product_net.getSalePrice();				
				
				Log.d("charge", "btnbuy -> accountBalance = " + accountBalance
						+ "  coursePrice = " + courseP);
				
				//未成年人补充：
				if(((MyApp)getApplicationContext()).currentUser.getEpayStatus() == 1){
					//未成年人
						//注册未成年人
					Intent intent_reg_xfb = new Intent(CourseChargeInfoAty.this,
							CourseRegisterXfb.class);
					intent_reg_xfb.putExtra("course", product_net);
					intent_reg_xfb.putExtra("course_name", product_loc.getName());
					intent_reg_xfb.putExtra("course_price", new DecimalFormat(
							"#0.00").format(product_net.getSalePrice()));
					
					// Orders take the rating from the network record; every other source uses the
					// intent's product.
					if (tag == FROM_ORDER) {
						intent_reg_xfb.putExtra("course_rating",
								(float) product_net.getStar());
					} else {
						intent_reg_xfb.putExtra("course_rating",
								(float) product_loc.getStar());
					}

					intent_reg_xfb.putExtra("fromOrder", 2);// 来自非订单表示

					intent_reg_xfb.putExtra("appressCount", appressCount);// 评论数

					if (store != null) {
						intent_reg_xfb.putExtra("store_name", store.getName());
						intent_reg_xfb.putExtra("store_id", store.getId());
					}

					startActivity(intent_reg_xfb);
					
				}else{//成年人
					// 判断 付费 跳转
					if (courseP > accountBalance) {// 信福宝支付
						Intent intent_xfb = new Intent(CourseChargeInfoAty.this,
								CourseXfbPayInfo.class);
						intent_xfb.putExtra("course", product_net);
						intent_xfb.putExtra("course_name", product_loc.getName());
						intent_xfb.putExtra("course_price", new DecimalFormat(
								"#0.00").format(product_net.getSalePrice()));
						
						if (tag == FROM_ORDER) {
							intent_xfb.putExtra("course_rating",
									(float) product_net.getStar());
						} else {
							intent_xfb.putExtra("course_rating",
									(float) product_loc.getStar());
						}

						intent_xfb.putExtra("course_ac", appressCount);// 评论数
						intent_xfb.putExtra("course_id", product_loc.getId());// 产品id
						intent_xfb.putExtra("fromOrder", 2);
						

						if (store != null) {
							intent_xfb.putExtra("store_name", store.getName());
							intent_xfb.putExtra("store_id", store.getId());
						}

						startActivity(intent_xfb);
					} else if (courseP < accountBalance
							|| courseP == accountBalance) {// 支付宝支付
						Intent intent_zfb = new Intent(CourseChargeInfoAty.this,
								CourseZfbPayInfo.class);
						intent_zfb.putExtra("course", product_net);
						intent_zfb.putExtra("course_name", product_loc.getName());
						intent_zfb.putExtra("course_price", new DecimalFormat(
								"#0.00").format(product_net.getSalePrice()));
						if (tag == FROM_ORDER) {
							intent_zfb.putExtra("course_rating",
									(float) product_net.getStar());
						} else {
							intent_zfb.putExtra("course_rating",
									(float) product_loc.getStar());
						}
						intent_zfb.putExtra("course_id", product_loc.getId());
						intent_zfb.putExtra("course_ac", appressCount);
						intent_zfb.putExtra("fromOrder", 2);
						

						if (store != null) {
							intent_zfb.putExtra("store_name", store.getName());
							intent_zfb.putExtra("store_id", store.getId());
						}

						startActivity(intent_zfb);
					}
				}
			}
		}
		
//		产品信息获取完成，则开始填充界面
		if ((taskType == TaskType.Product_WholeInfo) && response.getStatus()) {
			ProductWholeInfoResponse courseItemInfoResponse = (ProductWholeInfoResponse) response;
			product_net = courseItemInfoResponse.getProduct();
			// With no product in the response, only the introduce button is hidden. The store
			// panel below is still filled from the same response.
			if (product_net == null) {
				btn_introduce.setVisibility(View.INVISIBLE);
			} else {
				//首先依据tag判断数据格式；再依据数据类型进行数据传输
				
				if (tag == FROM_COLLECT) {//产品详情，从我的收藏中点击――收藏中tag=2；
					product_ratingBar.setRating(Float.parseFloat(String.valueOf(product_net.getStar())));
					product_price.setText(new StringBuilder(String.valueOf(new DecimalFormat("#0.00").format(product_net.getSalePrice()))).append(getResources().getString(R.string.unint_rmb)).toString());
							
					if (product_net.getHotNum() == 0) {
						ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
						imageView2.setImageResource(R.drawable.img_favorate_e);
					}
					
					//添加浏览记录[当且仅当应用登陆时]
					if(((MyApp)getApplicationContext()).currentUser != null){
						addHisRecord(tag);
					}
					
				}else if(tag == FROM_HISTORY){//产品详情，从送我的历史进入：
					product_ratingBar.setRating(Float.parseFloat(String.valueOf(product_net.getStar())));
					product_price.setText(new StringBuilder(String.valueOf(new DecimalFormat("#0.00").format(product_net.getSalePrice()))).append(getResources().getString(R.string.unint_rmb)).toString());
							
					if (product_net.getHotNum() == 0) {
						ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
						imageView2.setImageResource(R.drawable.img_favorate_e);
					}
					
					//添加浏览记录[当且仅当应用登陆时]
					if(((MyApp)getApplicationContext()).currentUser != null){
						addHisRecord(tag);
					}
					
				}else if(tag == FROM_ORDER){//产品详情，从我的订单进入：
					product_ratingBar.setRating(Float.parseFloat(String.valueOf(product_net.getStar())));
					product_price.setText(new StringBuilder(String.valueOf(new DecimalFormat("#0.00").format(product_net.getSalePrice()))).append(getResources().getString(R.string.unint_rmb)).toString());
							
					Log.d("charge", "CCIA  course_net.getSalePrice() = " + product_net.getSalePrice());
					
					if (product_net.getHotNum() == 0) {
						ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
						imageView2.setImageResource(R.drawable.img_favorate_e);
					}
					
					//添加浏览记录[当且仅当应用登陆时]
					if(((MyApp)getApplicationContext()).currentUser != null){
						addHisRecord(tag);
					}
					
				}
				
				// imgCount must be set before initGallery, because getCount uses it. The adapter's
				// first getView for a non-empty list starts the picture download.
				imgPathList = product_net.getImages();
				imgCount = imgPathList.size();
				initGallery();
				String introduce = product_net.getDesception();
				int iLength = introduce.length();

				// Non-trial products hide both the trial button and course_buy and show
				// course_buy_ instead. Both purchase buttons call buyPro.
				if (!product_net.isTrial()) {
					btn_listening.setVisibility(View.INVISIBLE);
					course_buy_.setVisibility(View.VISIBLE);
					btn_buy.setVisibility(View.INVISIBLE);
				}else{
					btn_listening.setVisibility(View.VISIBLE);
					btn_buy.setVisibility(View.VISIBLE);
				}

				// Only descriptions longer than 150 characters get the expand button. The
				// collapsed text keeps the first 149 characters plus "...", so a 200-character
				// description shows 149 characters and an ellipsis, while a 150-character one is
				// shown whole.
				if (iLength > 150) {
					btn_introduce.setVisibility(View.VISIBLE);
					btn_introduce.setOnClickListener(mBtnLis);

					btn_introduce.setText("< "
							+ getResources().getString(R.string.get_more) + " >");
					btn_introduce.setVisibility(View.VISIBLE);

					String cutIntro = new StringBuilder(String.valueOf(introduce
							.substring(0, 149))).append("...").toString();
					product_introduce.setText(cutIntro);
				} else {
					product_introduce.setText(introduce);
				}
				// Builds the stock line as a prefix string, then the inventory count, then a
				// suffix string.
				product_number.setText(new StringBuilder(String
						.valueOf(getResources().getString(R.string.course_remai))).append(
						product_net.getInventoryCount()).append(
						getResources().getString(R.string.course_men)).toString());

			}// [main if end ]
			
			// Kept in a field even when product_net was null, because the gift and payment extras
			// read its id and name.
			store = courseItemInfoResponse.getStore();
			if (store != null) {
				// 展示界面下方的机构信息
				String one = getResources().getString(R.string.jigou_time);
				
				Log.d("charge", "RE::ItemInfo -> store = " + store);
				
				if (store != null) {
					// DateFormat.getDateInstance formats with the default locale's default date
					// style.
					Date createDate = store.getCreateDate();
					unit_time.setText(new StringBuilder(String.valueOf(one))
							.append(" ").append(
									DateFormat.getDateInstance().format(createDate))
							.toString());
					
					String phone_one = getResources().getString(R.string.jigou_dianhua);
					unit_phone.setText(new StringBuilder(String.valueOf(phone_one))
							.append(" ").append(store.getTelephone()).toString());
					unit_name.setText(store.getName());
					unit_percentage.setText(new StringBuilder(String.valueOf(
							getResources().getString(R.string.jigou_haopinlv))).append(
							String.valueOf(store.getEvaluatePre())).append("%")
							.toString());

					// The grade id picks the row of level icons that setImageGroup shows.
					int store_value = Integer.valueOf(store.getSellerGradeID());

					setImageGroup(store_value);

					// Used later by the enter-store button and by the share message. Both remain
					// null until a store has been received.
					orgId = store.getId();
					ortName = store.getName();

				}

				// The response total is stored as the comment count and shown in two labels.
				appressCount = courseItemInfoResponse.getTotal();

				// 评论数
				((TextView) findViewById(R.id.appress_count))
						.setText(new StringBuilder(String.valueOf(appressCount)).append(
								getResources().getString(R.string.appresscount))// 人
								.toString());
				((TextView) findViewById(R.id.ratingBar_explain)).setText(new StringBuilder(
						String.valueOf(appressCount)).append(
						getResources().getString(R.string.appresscount))// 人
						.toString());
			}

			if (payDialog != null) {
				payDialog.dismissLoading();
			}

		} else if (taskType == TaskType.Product_WholeInfo && payDialog != null) {
			payDialog.dismissLoading();
		}// 课程数据初始化项目---------------------------------
		
		
		// On failure, a response code ending in "1" shows the "already existed" message; any other
		// failed code shows the generic failure message.
		if (taskType == TaskType.User_AddToFavs) {// 收藏
			if (response.getStatus()) {// 收藏状态
				dismissLoadingProcess();
				WindowHelper.showToast(
						CourseChargeInfoAty.this,
						null,
						getResources().getString(R.string.course_addfav_success));
			} else {
				if (response.getCode().endsWith("1")) {
					dismissLoadingProcess();
					WindowHelper.showToast(
							CourseChargeInfoAty.this,
							null,
							getResources().getString(R.string.course_addfav_existed));
				} else {
					dismissLoadingProcess();
					WindowHelper.showToast(
							CourseChargeInfoAty.this,
							null,
							getResources().getString(R.string.course_addfav_failed));
				}
			}
		}
	}

	/**
	 * 设置显示的图标
	 * */
	private void setImageGroup(int valueNum) {
		// All five icons are hidden first so that a previous grade's icons cannot remain visible.
		btn_value_1.setVisibility(View.INVISIBLE);
		btn_value_2.setVisibility(View.INVISIBLE);
		btn_value_3.setVisibility(View.INVISIBLE);
		btn_value_4.setVisibility(View.INVISIBLE);
		btn_value_5.setVisibility(View.INVISIBLE);

		// 2001 to 2005 show one to five tree icons, and 2006 to 2010 show one to five circles.
		// 2011 shows one img_sanhu icon, and any other value shows a single tree. For example,
		// 2008 shows three circles.
		switch (valueNum) {
		case 2001:// 高级树
			btn_value_1.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			break;
		case 2002:// 两棵树
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			btn_value_2.setBackgroundResource(R.drawable.img_tree);
			break;
		case 2003:// 三棵树
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			btn_value_2.setBackgroundResource(R.drawable.img_tree);
			btn_value_3.setBackgroundResource(R.drawable.img_tree);
			break;

		case 2004:// 四个树
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);
			btn_value_4.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			btn_value_2.setBackgroundResource(R.drawable.img_tree);
			btn_value_3.setBackgroundResource(R.drawable.img_tree);
			btn_value_4.setBackgroundResource(R.drawable.img_tree);
			break;

		case 2005:// 5个树

			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);
			btn_value_4.setVisibility(View.VISIBLE);
			btn_value_5.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			btn_value_2.setBackgroundResource(R.drawable.img_tree);
			btn_value_3.setBackgroundResource(R.drawable.img_tree);
			btn_value_4.setBackgroundResource(R.drawable.img_tree);
			btn_value_5.setBackgroundResource(R.drawable.img_tree);

			break;
		case 2006:// 单星，一个圆圈
			btn_value_1.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_circle);
			break;
		case 2007:// 双星，两个圆圈
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_circle);
			btn_value_2.setBackgroundResource(R.drawable.img_circle);
			break;
		case 2008:// 三星，三个圆圈
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_circle);
			btn_value_2.setBackgroundResource(R.drawable.img_circle);
			btn_value_3.setBackgroundResource(R.drawable.img_circle);
			break;
		case 2009:// 四星，四个圆圈
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);
			btn_value_4.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_circle);
			btn_value_2.setBackgroundResource(R.drawable.img_circle);
			btn_value_3.setBackgroundResource(R.drawable.img_circle);
			btn_value_4.setBackgroundResource(R.drawable.img_circle);
			break;
		case 2010:// 五星，五个圆圈
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);
			btn_value_4.setVisibility(View.VISIBLE);
			btn_value_5.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_circle);
			btn_value_2.setBackgroundResource(R.drawable.img_circle);
			btn_value_3.setBackgroundResource(R.drawable.img_circle);
			btn_value_4.setBackgroundResource(R.drawable.img_circle);
			btn_value_5.setBackgroundResource(R.drawable.img_circle);
			break;

		case 2011:// 三星 minit
			btn_value_1.setVisibility(View.VISIBLE);

			btn_value_1.setBackgroundResource(R.drawable.img_sanhu);
			break;

		default:
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			break;
		}
	}

	/**
	 * 从网络加载图片
	 * */
	private Drawable loadImageFromUrl(String url) {
		// Runs on the gallery's download thread. If opening the URL throws, the stream stays null
		// and no drawable is built, so the caller may receive null.
		URL m;
		InputStream i = null;
		try {
			m = new URL(url);
			i = (InputStream) m.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Drawable d = Drawable.createFromStream(i, "src");
		if (i != null) {
			try {
				i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	/**
	 * 添加浏览记录
	 * */
	public void addHisRecord(int tag) {//根据tag不同信息不同（需要重点处理）
		
		// Records the viewed product in the local history table for the current user, keeping one
		// row per product id and a limit of 20 rows. For tags 2 to 4, it must run after
		// product_net is set.
		dbUtil = DBUtils.getInstance(this);// 取得Dbutils的实例
		
		String userId = ((MyApp)getApplicationContext()).currentUser.getId();//获取登录用户的userId
		String Id = product_loc.getId();// 当前点击商品id
		String course_name = product_loc.getName();// 当前商品名字	
		String Statname = "";
		float Star = 0;
		Integer PNo = 0;
		float price = 0;
		String PicUrl = "";
		
		// The sales count comes from getHostNo for FROM_PRODUCT and from product_net.getSellNum
		// for the other sources.
		if(tag == FROM_PRODUCT){
			course_name = product_loc.getName();
			Statname = product_loc.getStoreName();
			Star = (float)product_loc.getStar();
			PNo = product_loc.getHostNo();
			price = (float)product_loc.getSalePrice();
			PicUrl = product_loc.getPic();
		}else if(tag == FROM_COLLECT){
			Statname = product_net.getStoreName();
			Star = (float)product_net.getStar();
			PNo = product_net.getSellNum();
			price = (float)product_net.getSalePrice();
			PicUrl = product_loc.getPic();
		}else if(tag == FROM_HISTORY){
			Statname = product_net.getStoreName();
			Star = (float)product_net.getStar();
			PNo = product_net.getSellNum();
			price = (float)product_net.getSalePrice();
			PicUrl = product_loc.getPic();
		}else if(tag == FROM_ORDER){
			Statname = product_net.getStoreName();
			Star = (float)product_net.getStar();
			PNo = product_net.getSellNum();
			price = (float)product_net.getSalePrice();
			PicUrl = product_loc.getPic();
		}
				
				
		if (userId != null) {
			int totalCount = dbUtil.getTotalCount(userId);
			
			// Any older row for the same product is removed first, so re-viewing a product moves
			// it rather than duplicating it.
			if (dbUtil.getAllHisCourseById(Id, userId) != null) {
				dbUtil.deleteById(Id, userId);//删除与当前商品id相同的商品
				
			}
			
			// The count is read again here, after the possible delete. totalCount still holds the
			// value from before that delete.
			if (dbUtil.getTotalCount(userId) < 20) {				
				dbUtil.insert(Id, course_name, Statname, Star, PNo, price, userId, PicUrl);				
			} else if(dbUtil.getTotalCount(userId) >= 20){
				// The loop runs totalCount minus 19 times: once when 20 rows are stored and six
				// times when 25 are stored. If each delet call removes one row, the insert then
				// brings the table back to 20.
				for (int i = 19; i < totalCount; i++) {
					 dbUtil.delet();// 超过20条删除最前面的
				}
				dbUtil.insert(Id, course_name, Statname, Star, PNo, price, userId, PicUrl);
			}
		}
	}

	// 画廊内部类

	private class ImageAdapter extends BaseAdapter {

		/** The parent context */
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * Reports one item when there are no image paths so that the placeholder fills the
		 * gallery.
		 */
		public int getCount() {

			return (imgCount == 0) ? 1 : imgCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through its ViewHolder tag. Every cell is a 360×360 FIT_XY ImageView
		 * that shows either a downloaded drawable or image_w1.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				v = new ImageView(mContext);
				holder = new ViewHolder();
				holder.net_img = (ImageView) v;
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// An empty path list shows the placeholder and never starts a download.
			if (imgPathList.size() == 0) {
				holder.net_img.setImageResource(R.drawable.image_w1);
				holder.net_img.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.net_img.setLayoutParams(new Gallery.LayoutParams(360, 360));

			} else {
				if (loadDra.size() == 0) {
					if (!isLoadGalPic) {
						// 在子线程中加载图片
						new Thread() {
							public void run() {
								// Downloads in path order, so each drawable's index in loadDra
								// matches its gallery position. Message 0 is then posted to
								// handler to rebuild the gallery.
								for (int i = 0; i < imgCount; i++) {
									Drawable d = loadImageFromUrl(imgPathList.get(i));
									loadDra.add(d);
								}
								// 当图片加载完毕后获取一个Message对象,并把message对象的what
								// 属性赋值为0
								Message msg = handler.obtainMessage(0,
										Integer.valueOf(1));
								// 并发送给handler处理
								handler.sendMessage(msg);
							}
						}.start();
						// The flag is set as soon as the thread starts, so getView calls made
						// during the download do not start a second one.
						isLoadGalPic = true;
					}
				}

				// loadDra grows while the thread runs, so each position is checked against its
				// current size and for a null entry before it is drawn.
				if (loadDra.size() > position&& loadDra.get(position) != null) {
					holder.net_img.setImageDrawable(loadDra.get(position));
					holder.net_img.setLayoutParams(new Gallery.LayoutParams(360, 360));
					holder.net_img.setScaleType(ImageView.ScaleType.FIT_XY);

				} else {
					holder.net_img.setImageResource(R.drawable.image_w1);
					holder.net_img
							.setLayoutParams(new Gallery.LayoutParams(360, 360));
					holder.net_img.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			return v;
		}

		class ViewHolder {
			ImageView net_img;
		}
	}

	// 按钮点击监听类
	private class MBtnCliclListen implements View.OnClickListener {
		/**
		 * Dispatches on the clicked view's id. Every button in initView shares this single
		 * listener instance.
		 */
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 试听
			case R.id.course_trial:
				Intent intent_lis;
				
				//已登录时，把课程图片缓存到SD卡
				if(((MyApp)getApplicationContext()).isLogin){
					new Thread(new Runnable() {
						
						@Override
						public void run() {//创建一个线程保存缓存 图片				
							SDCardFileUtil sdPath = new SDCardFileUtil();
							
							String dirPath = sdPath.getPIC_PATH() +
									((MyApp)getApplicationContext()).currentUser.getName() + "/";
							
							Log.e("trial", "CCI picPath  = " + product_net.getPic());//打印图片原始路径
							
							String strPicType = product_net.getPic().substring(product_net.getPic().lastIndexOf("."));
							String picPath = dirPath +
									product_loc.getName() + "_" +
									product_net.getId() +
									strPicType;
							
							try{						
				                if(sdPath.isSDCardExist()) {                    
				                    File dir = new File(dirPath);
				                    if (!dir.exists()) {//判断目录是否存在
				                        dir.mkdirs();
				                    }
				                    File file = new File(picPath);
				                    // Any existing file with that name is deleted and recreated,
				                    // so each trial overwrites the earlier copy.
				                    if (file.exists()) {//判断文件是否存在
				                        file.delete();
				                    }
				                    file.createNewFile();//创建文件
				                    FileOutputStream fos = new FileOutputStream(picPath);
				                    InputStream inputStream = null;
				                    try {
									URL imageUrl = new URL(product_loc.getPic());
									inputStream = (InputStream) imageUrl.getContent();
				                    
				                    byte[] buffer = new byte[8192];
				                    int count = 0;
				                    BufferedInputStream bis = new BufferedInputStream(
				                            inputStream);
				                    // Copies the download in blocks of 8192 bytes until read
				                    // returns -1.
				                    while ((count = bis.read(buffer)) >= 0) {
				                        fos.write(buffer, 0, count);
				                    }
				                    bis.close();
				                    } finally {
				                        // Closes the file stream first, then the network stream,
				                        // even if closing the file throws.
				                        try {
				                            fos.close();
				                        } finally {
				                            if (inputStream != null) {
				                                inputStream.close();
				                            }
				                        }
				                    }
				                } 						    
							}catch (IOException e1) {
				                // Removes a partly written file when the copy fails.
				                new File(picPath).delete();
				                e1.printStackTrace();
				            }
						}
					}).start();
				}
				
				intent_lis = new Intent(CourseChargeInfoAty.this, ExpVideoStu.class);
				
				// "isLog" is added only for logged-out users. The trial URL and name are read from
				// product_net.
				if(!((MyApp)getApplicationContext()).isLogin){
					intent_lis.putExtra("isLog", 1);
				}
				
				intent_lis.putExtra("from", 2);// 来自非试听表示

				intent_lis.putExtra("freeTrialUrl", product_net.getFreeTrialUrl());
				intent_lis.putExtra("videoName", product_net.getName());
				Log.e("trial", "CCI free ... url  =" + product_net.getFreeTrialUrl());

				startActivity(intent_lis);
				break;

			// 立即购买
			case R.id.course_buy_:
				buyPro();
				break;
			case R.id.course_buy:
				buyPro();
				break;

			// 展开详情介绍
			case R.id.btn_introduce:
				// Expanding shows the full description. Collapsing cuts it again to 149 characters
				// plus "...", which stays within range because the button is wired only for
				// descriptions longer than 150 characters.
				if (!isAllIntroduce) {// 如果为false，则处理为true状态，点击后变成收回状态，显示所有内容
					product_introduce.setEllipsize(null);
					if (product_net != null) {
						product_introduce.setText(product_net.getDesception());
					} else {
						Toast.makeText(CourseChargeInfoAty.this,
								"course_net = null", Toast.LENGTH_SHORT).show();
					}
					btn_introduce.setText("< "
							+ getResources().getString(R.string.pack_up) + " >");
					isAllIntroduce = true;
				} else {
					if (product_net != null) {
						String cutIntro = new StringBuilder(String
								.valueOf(product_net.getDesception()
										.substring(0, 149))).append("...")
								.toString();
						product_introduce.setText(cutIntro);
					} else {
						Toast.makeText(CourseChargeInfoAty.this,
								"course_net = null", Toast.LENGTH_SHORT).show();
					}
					btn_introduce.setText("< "
							+ getResources().getString(R.string.get_more) + " >");
					isAllIntroduce = false;
				}
				break;

			// 赠送
			case R.id.btn_send:
				// Requires login, a loaded product_net and a non-zero inventory. It then sets
				// isSend and requests user info, and the User_Info response opens the gift screen.
				if(((MyApp)getApplicationContext()).isLogin){
					if(product_net == null){
						Toast.makeText(CourseChargeInfoAty.this, " course_net = null ,no response!", Toast.LENGTH_SHORT).show();
					}else{
						product_net.setPic(product_loc.getPic());
						if(product_net.getInventoryCount() == 0){
							WindowHelper.showToast(CourseChargeInfoAty.this,
									getResources().getString(R.string.trial_del_aler),
									getResources().getString(R.string.course_sell_out));// 已售完
						}else{
							isSend = true;
							payDialog = new LoadingProcessAnimation();
							payDialog.showLoading(CourseChargeInfoAty.this,
									R.string.str_common_loaddata_message);
							mService.getUserInfo(CourseChargeInfoAty.class);
						}
					}
				}else{//未登录，则跳转至登陆界面
					// Logged-out users go to LoginAty with the inherited isCheckLogin flag set in
					// the extras.
					isCheckLogin = true;
					Intent intent_login = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isCheckLogin",isCheckLogin);
					intent_login.setClass(CourseChargeInfoAty.this, LoginAty.class);
					intent_login.putExtras(bundle);
					startActivity(intent_login);
				}
				break;

			// 进入机构
			case R.id.enter_unit:
				// Passes the store id and name taken from the product response. Both are null if
				// no store has been received.
				Intent intent = new Intent(CourseChargeInfoAty.this,
						CourseSpecificAgency.class);
				Bundle bcOrgInfo = new Bundle();
				bcOrgInfo.putString("orgid", orgId);
				bcOrgInfo.putString("orgname", ortName);
				intent.putExtras(bcOrgInfo);

				startActivity(intent);

				break;

			// 评论
			case R.id.course_comment:
				Intent intentComment = new Intent(CourseChargeInfoAty.this,
						CourseEvaluationListAty.class);
				Bundle bundleComment = new Bundle();
				// Passes the intent's product and the comment count received so far.
				bundleComment.putSerializable("course", product_loc);
				bundleComment.putInt("appresscount", appressCount);

				intentComment.putExtras(bundleComment);
				startActivity(intentComment);

				break;

			// 收藏
			case R.id.course_collect:
				// The result comes back through receiveResponse as TaskType.User_AddToFavs, which
				// closes this progress display.
				if (((MyApp) getApplication()).isLogin) {
					showLoadingProcess(CourseChargeInfoAty.this,
							R.string.course_addfav_start);
					mService.addUserProductFavorite(CourseChargeInfoAty.class,
							product_loc.getId());
				} else {
					isCheckLogin = true;
					Intent intent2 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isCheckLogin", isCheckLogin);
					intent2.putExtras(bundle);
					intent2.setClass(CourseChargeInfoAty.this, LoginAty.class);
					startActivity(intent2);
				}
				break;

			// 分享
			case R.id.course_share:
				// Fills the share template with the product name, the product id and the store id,
				// which may still be null.
				String shareMsg = String.format(
						getResources().getString(R.string.course_share_msg),
						product_loc.getName(), product_loc.getId(),orgId);
				WindowHelper.shareCourse(CourseChargeInfoAty.this, shareMsg);// 分享
				break;

			default:
				break;
			}

		}// OnClick-----

		// 购买
		private void buyPro() {
			// Follows the same checks as the send button but sets isBuy, so the User_Info response
			// routes to the registration or payment screens.
			if (((MyApp) getApplicationContext()).isLogin) {
				if (product_net == null) {
					Toast.makeText(CourseChargeInfoAty.this,
							" course_net = null ,no response!",
							Toast.LENGTH_SHORT).show();
				} else {
					product_net.setPic(product_loc.getPic());

					if (product_net.getInventoryCount() == 0) {
						WindowHelper.showToast(CourseChargeInfoAty.this,
								getResources().getString(R.string.trial_del_aler),
								getResources().getString(R.string.course_sell_out));// 已售完
					} else {
						isBuy = true;
						payDialog = new LoadingProcessAnimation();
						payDialog.showLoading(CourseChargeInfoAty.this,
								R.string.str_common_loaddata_message);

						mService.getUserInfo(CourseChargeInfoAty.class);
					}
				}

			} else {
				// 加载登陆页面
				isCheckLogin = true;
				Intent intent_login = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isCheckLogin", isCheckLogin);
				intent_login.setClass(CourseChargeInfoAty.this,
						LoginAty.class);
				intent_login.putExtras(bundle);
				startActivity(intent_login);
			}
		}
	}// mBtnLis-----------------

}// class____________
