/*
 * Android screen that shows one free course and the store offering it, and lets the user claim,
 * favourite, share or review it. The launching intent carries a "tag" that decides which extra
 * holds the Product and which fields are filled at once. initLoadData asks the service for the
 * full product, and receiveResponse fills rating, description, stock, store details and the image
 * gallery from it. Gallery pictures are downloaded on a background thread into loadDra, and
 * handler rebuilds the gallery when all have arrived. One listener object routes every button
 * click; order and favourite results come back through receiveResponse.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import cn.com.obdarix.meos.sdk.model.CreateOrderForm;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.sdk.model.Store;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 网络请求图片
 */
public class CourseFreeInfoAty extends MeosBindServiceAty {
	private TextView unit_name;// 机构名称
	private TextView unit_time;// 加盟时间
	private TextView unit_phone;// 机构电话
	private TextView unit_percentage;// 机构好评率
	private Button btn_value_1;// 价值
	private Button btn_value_2;
	private Button btn_value_3;
	private Button btn_value_4;
	private Button btn_value_5;
	private TextView course_title;// 课程标题
	private TextView course_number;// 课程剩余量
	private RatingBar course_ratingBar;// 课程点评
	private TextView course_introduce;// 课程介绍
	private ImageButton btn_enter_unit;// 进入机构
	private Button btn_introduce;// 显示全部
	private Button btn_free;// 免费获取
	private Button btn_collect = null;// 收藏
	private Button btn_share = null;// 分享
	private ImageView imgCourse;
	private Gallery mGallery;
	private LinearLayout linear_intr;
	/**
	 * Possible values of the "tag" extra; they pick which bundle key holds the Product and which
	 * branches fill the view and history.
	 */
	static final private int FROM_PRODUCT = 1;
	static final private int FROM_COLLECT = 2;
	static final private int FROM_HISTORY = 3;
	static final private int FROM_ORDER = 4;
	/**
	 * Image URLs from the server product; stays null until a successful Product_WholeInfo response
	 * sets it.
	 */
	private List<String> imgPathList;
	/**
	 * Size of imgPathList; while it is 0, getCount reports 1 so a single placeholder is shown.
	 */
	private int imgCount;
	/**
	 * Product passed in by the launching intent; its id drives the detail request, the order, the
	 * favourite and the history row.
	 */
	Product course_loc;
	/**
	 * Product from the server response; null until Product_WholeInfo succeeds, so any click path
	 * that reads it assumes that response has arrived.
	 */
	private Product course_net;
	private boolean isAllIntroduce;// 是否是全部介绍
	private boolean isFreeBtn;// 判断免费按钮是否已点击
	MBtnCliclListen mBtnLis;
	Bundle bundle;

	int tag;
	/**
	 * Total taken from the detail response, shown in two labels and passed on to the comment and
	 * send screens.
	 */
	private int appressCount;
	/**
	 * Store id and name, null until the response brings a store; passed to the store screen and
	 * into the share message.
	 */
	private String orgId;
	private Store store;
	private String ortName;

	/**
	 * Synchronized because the download thread appends while getView reads it on the UI thread.
	 */
	private List<Drawable> loadDra = Collections
			.synchronizedList(new LinkedList<Drawable>());
	/**
	 * Set just after the download thread starts so that later getView calls do not start a second
	 * download.
	 */
	private boolean isLoadGalPic = false;
	/**
	 * Bound to the thread that builds the activity, so initGallery runs there; the gallery is
	 * rebuilt only once every image slot has been filled.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadDra.size() == imgCount) {
				initGallery();
			}
		}
	};
	DBUtils dbUtil;
	ImageUtil imageUtil;
	/**
	 * Shown at the end of initView and closed when the detail response arrives; the free-order
	 * click replaces it with a new instance.
	 */
	LoadingProcessAnimation payDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(CourseFreeInfoAty.class.getName());
		setContentView(R.layout.course_free_info);
		imageUtil = ImageUtil.getInstance(this);

		initView();
		mBtnLis = new MBtnCliclListen();
		Button btn_comment = (Button) findViewById(R.id.course_comment);

		btn_enter_unit.setOnClickListener(mBtnLis);
		btn_free.setOnClickListener(mBtnLis);
		btn_collect.setOnClickListener(mBtnLis);
		btn_share.setOnClickListener(mBtnLis);
		btn_comment.setOnClickListener(mBtnLis);

	}

	/**
	 * 初始化控件UI
	 */
	private void initView() {
		// 圈子控件
		unit_name = (TextView) findViewById(R.id.unit_name);
		unit_time = (TextView) findViewById(R.id.course_unit_time);
		unit_phone = (TextView) findViewById(R.id.course_unit_phone);
		unit_percentage = (TextView) findViewById(R.id.course_unit_value);
		btn_value_1 = (Button) findViewById(R.id.course_level_1);
		btn_value_2 = (Button) findViewById(R.id.course_level_2);
		btn_value_3 = (Button) findViewById(R.id.course_level_3);
		btn_value_4 = (Button) findViewById(R.id.course_level_4);
		btn_value_5 = (Button) findViewById(R.id.course_level_5);
		// 课程控件
		course_title = (TextView) findViewById(R.id.course_title);
		course_number = (TextView) findViewById(R.id.course_number);
		course_ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		course_introduce = (TextView) findViewById(R.id.course_introduce);
		btn_enter_unit = (ImageButton) findViewById(R.id.enter_unit);
		btn_introduce = (Button) findViewById(R.id.btn_introduce);
		btn_free = (Button) findViewById(R.id.free);
		imgCourse = (ImageView) findViewById(R.id.imgCourse);
		btn_collect = (Button) findViewById(R.id.course_collect);
		btn_share = (Button) findViewById(R.id.course_share);

		// getExtras is assumed non-null; a missing "tag" reads as 0.
		bundle = getIntent().getExtras();
		tag = bundle.getInt("tag");
		// Only FROM_PRODUCT sets the rating and favourite icon and writes history from the passed
		// product; the other tags wait for course_net in receiveResponse.
		if (tag == FROM_PRODUCT) {
			course_loc = (Product) bundle.getSerializable("CourseInfo");
			course_title.setText(course_loc.getName());
			// Going through String.valueOf turns whatever numeric type getStar returns into a
			// float, e.g. 4 becomes "4", then 4.0f.
			course_ratingBar.setRating(Float.parseFloat(String
					.valueOf(course_loc.getStar())));
			// A hot number of 0 swaps imageView2 to the img_favorate_e picture.
			if (course_loc.getHotNum() == 0)
				((ImageView) findViewById(R.id.imageView2))
						.setImageResource(R.drawable.img_favorate_e);

			imageUtil.displayImage(imgCourse, course_loc.getPic());
			// 插入历史记录
			if (((MyApp) getApplicationContext()).currentUser != null)
				addHisRecord(tag);
		} else if (tag == FROM_COLLECT) {
			course_loc = (Product) bundle.getSerializable("simpleInfo");
			course_title.setText(course_loc.getName());
			imageUtil.displayImage(imgCourse, course_loc.getPic());

		} else if (tag == FROM_HISTORY) {
			course_loc = (Product) bundle.getSerializable("simpleInfo");
			course_title.setText(course_loc.getName());
			imageUtil.displayImage(imgCourse, course_loc.getPic());

		} else if (tag == FROM_ORDER) {
			course_loc = (Product) bundle.getSerializable("CourseInfo");
			course_title.setText(course_loc.getName());
			imageUtil.displayImage(imgCourse, course_loc.getPic());
		}

		payDialog = new LoadingProcessAnimation();
		payDialog.showLoading(this, R.string.str_common_loaddata_message);
	}

	/**
	 * 画廊初始化
	 */
	private void initGallery() {
		// A fresh adapter each time forces getView to run again and pick up drawables now in
		// loadDra. It runs once when the response sets imgPathList and again from handler after
		// the download.
		mGallery = (Gallery) findViewById(R.id.gallery);
		mGallery.setAdapter(new ImageAdapter(this));
		mGallery.setSpacing(20);
	}

	@Override
	public void initLoadData() {
		super.initLoadData();
		// Needs course_loc, which initView sets; the result arrives in receiveResponse as
		// TaskType.Product_WholeInfo.
		mService.getProductWholeInfo(CourseFreeInfoAty.class,
				course_loc.getId(), 0, SortFieldType.CREATE_DATE, SortType.DESC,
				0, 1);
	}

	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);

		// The three task checks below are independent ifs, so one call can match at most one task
		// type, and failures of each type are handled separately.
		if (taskType == TaskType.Product_WholeInfo && response.getStatus()) {
			ProductWholeInfoResponse courseItemInfoResponse = (ProductWholeInfoResponse) response;
			course_net = courseItemInfoResponse.getProduct();
			// With no product, only the expand button is hidden; store details and the total below
			// are still filled from the same response.
			if (course_net == null) {
				btn_introduce.setVisibility(View.INVISIBLE);
			} else {
				// For these tags the rating, favourite icon and history row come from the server
				// product, whereas FROM_PRODUCT did this in initView from the bundle product.
				if (tag == FROM_COLLECT) {
					course_ratingBar.setRating(Float.parseFloat(String
							.valueOf(course_net.getStar())));
					if (course_net.getHotNum() == 0)
						((ImageView) findViewById(R.id.imageView2))
								.setImageResource(R.drawable.img_favorate_e);

					if (((MyApp) getApplicationContext()).currentUser != null)
						addHisRecord(tag);
				} else if (tag == FROM_HISTORY) {
					course_ratingBar.setRating(Float.parseFloat(String
							.valueOf(course_net.getStar())));
					if (course_net.getHotNum() == 0)
						((ImageView) findViewById(R.id.imageView2))
								.setImageResource(R.drawable.img_favorate_e);

					if (((MyApp) getApplicationContext()).currentUser != null)
						addHisRecord(tag);

				} else if (tag == FROM_ORDER) {
					course_ratingBar.setRating(Float.parseFloat(String
							.valueOf(course_net.getStar())));
					if (course_net.getHotNum() == 0)
						((ImageView) findViewById(R.id.imageView2))
								.setImageResource(R.drawable.img_favorate_e);

					if (((MyApp) getApplicationContext()).currentUser != null)
						addHisRecord(tag);
				}
				imgPathList = course_net.getImages();

				// imgCount must be set before initGallery so getCount reports the real number of
				// images; zero images gives one placeholder.
				imgCount = imgPathList.size();
				initGallery();

				// 详情简介
				String introduce = course_net.getDesception();
				int iLength = introduce.length();
				// Descriptions longer than 150 characters are cut. For example, a 200-character
				// text shows its first 149 characters plus "..." and reveals the expand button,
				// which gets its listener only here.
				if (iLength > 150) {
					Log.d("charge", "introduce -> iLength = " + iLength);
					btn_introduce.setVisibility(View.VISIBLE);
					btn_introduce.setOnClickListener(mBtnLis);
					btn_introduce
							.setText("< "
									+ getResources().getString(R.string.get_more)
									+ " >");
					btn_introduce.setVisibility(View.VISIBLE);
					String cutIntro = introduce.substring(0, 149) + "...";
					course_introduce.setText(cutIntro);
				} else {
					course_introduce.setText(introduce);
				}
				// Remaining stock is shown between two resource strings.
				course_number.setText(getResources().getString(
						R.string.course_remai)
						+ course_net.getInventoryCount()
						+ getResources().getString(R.string.course_men));
			}

			store = courseItemInfoResponse.getStore();
			if (store != null) {

				String one = getResources().getString(R.string.jigou_time);
				Date createDate = store.getCreateDate();
				// getDateInstance formats with the default locale's date style.
				String two = DateFormat.getDateInstance().format(createDate);
				unit_time.setText(one + " " + two);

				String phone_one = getResources()
						.getString(R.string.jigou_dianhua);
				unit_phone.setText(phone_one + " " + store.getTelephone());
				unit_name.setText(store.getName());
				unit_percentage
						.setText(getResources().getString(
								R.string.jigou_haopinlv)
								+ String.valueOf(store.getEvaluatePre()) + "%");
				// The grade id is parsed as an integer and mapped to badge pictures by
				// setImageGroup.
				int store_value = Integer.valueOf(store.getSellerGradeID());
				setImageGroup(store_value);
				orgId = store.getId();
				ortName = store.getName();
			}
			// The response total is written to both the count label and the rating explanation
			// label.
			appressCount = courseItemInfoResponse.getTotal();
			((TextView) findViewById(R.id.appress_count)).setText(appressCount
					+ getResources().getString(R.string.appresscount));
			((TextView) findViewById(R.id.ratingBar_explain))
					.setText(appressCount
							+ getResources().getString(R.string.appresscount));

			if (payDialog != null) {
				payDialog.dismissLoading();
			}

		} else if (taskType == TaskType.Product_WholeInfo && payDialog != null) {
			payDialog.dismissLoading();
		}
		if (taskType == TaskType.User_AddToFavs) {
			if (response.getStatus()) {
				// 收藏成功
				dismissLoadingProcess();
				WindowHelper.showToast(this, null,
						getResources().getString(R.string.course_addfav_success));
			} else {
				// A failure code ending in "1" is shown as already favourited; any other failure
				// gets the generic failure message. Each branch closes the dialog opened by the
				// favourite click.
				if (response.getCode().endsWith("1")) {
					dismissLoadingProcess();
					WindowHelper.showToast(this, null,
							getResources().getString(R.string.course_addfav_existed));
				} else {
					dismissLoadingProcess();
					WindowHelper.showToast(this, null,
							getResources().getString(R.string.course_addfav_failed));
				}
			}
		}
		// MyCoursesAty is opened only when the order succeeds. The status is logged.
		if (taskType == TaskType.Order_CreateOrder) {
			Log.d("charge", "free RE::Order_CreateOrder -> = "
					+ response.getStatus());
			// This payDialog is the one created by the free-order click; the first one was already
			// closed by the detail response.
			payDialog.dismissLoading();
			if (!response.getStatus()) {
				Toast.makeText(this, "创建订单失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Intent inte = new Intent();
			inte.setClass(this, MyCoursesAty.class);
			// The course from the intent, not the server copy, is handed to MyCoursesAty under
			// "course".
			inte.putExtra("course", course_loc);
			startActivity(inte);
		}
	}

	// 加载图片资源
	private Drawable loadImageFromUrl(String url) {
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

	// 资源图片
	private void setImageGroup(int valueNum) {
		btn_value_1.setVisibility(View.INVISIBLE);
		btn_value_2.setVisibility(View.INVISIBLE);
		btn_value_3.setVisibility(View.INVISIBLE);
		btn_value_4.setVisibility(View.INVISIBLE);
		btn_value_5.setVisibility(View.INVISIBLE);
		switch (valueNum) {
		case 2001:
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			break;
		case 2002:
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			btn_value_2.setBackgroundResource(R.drawable.img_tree);
			break;
		case 2003:
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);
			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			btn_value_2.setBackgroundResource(R.drawable.img_tree);
			btn_value_3.setBackgroundResource(R.drawable.img_tree);
			break;
		case 2004:
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);
			btn_value_4.setVisibility(View.VISIBLE);
			btn_value_1.setBackgroundResource(R.drawable.img_tree);
			btn_value_2.setBackgroundResource(R.drawable.img_tree);
			btn_value_3.setBackgroundResource(R.drawable.img_tree);
			btn_value_4.setBackgroundResource(R.drawable.img_tree);
			break;
		case 2005:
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
		case 2006:
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_1.setBackgroundResource(R.drawable.img_circle);
			break;
		case 2007:
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_1.setBackgroundResource(R.drawable.img_circle);
			btn_value_2.setBackgroundResource(R.drawable.img_circle);
			break;
		case 2008:
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);
			btn_value_1.setBackgroundResource(R.drawable.img_circle);
			btn_value_2.setBackgroundResource(R.drawable.img_circle);
			btn_value_3.setBackgroundResource(R.drawable.img_circle);
			break;
		case 2009:
			btn_value_1.setVisibility(View.VISIBLE);
			btn_value_2.setVisibility(View.VISIBLE);
			btn_value_3.setVisibility(View.VISIBLE);
			btn_value_4.setVisibility(View.VISIBLE);
			btn_value_1.setBackgroundResource(R.drawable.img_circle);
			btn_value_2.setBackgroundResource(R.drawable.img_circle);
			btn_value_3.setBackgroundResource(R.drawable.img_circle);
			btn_value_4.setBackgroundResource(R.drawable.img_circle);
			break;
		case 2010:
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
		case 2011:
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
	 * 历史记录添加
	 */
	public void addHisRecord(int tag) {
		List<Product> list = new ArrayList<Product>();
		dbUtil = DBUtils.getInstance(this);
		String userId = ((MyApp) getApplicationContext()).currentUser.getId();
		String Id = course_loc.getId();
		String course_name = course_loc.getName();
		String Statname = "";
		float Star = 0.0f;
		Integer PNo = 0;
		float price = 0.0f;
		String PicUrl = "";
		if (tag == FROM_PRODUCT) {
			Statname = course_loc.getStoreName();
			Star = (float) course_loc.getStar();
			PNo = course_loc.getHostNo();
			price = (float) course_loc.getSalePrice();
			PicUrl = course_loc.getPic();
		} else if (tag == FROM_COLLECT) {
			Statname = course_net.getStoreName();
			Star = (float) course_net.getStar();
			PNo = course_net.getSellNum();
			price = (float) course_net.getSalePrice();
			PicUrl = course_loc.getPic();
		} else if (tag == FROM_HISTORY) {
			Statname = course_net.getStoreName();
			Star = (float) course_net.getStar();
			PNo = course_net.getSellNum();
			price = (float) course_net.getSalePrice();
			PicUrl = course_loc.getPic();
		} else if (tag == FROM_ORDER) {
			Statname = course_net.getStoreName();
			Star = (float) course_net.getStar();
			PNo = course_net.getSellNum();
			price = (float) course_net.getSalePrice();
			PicUrl = course_loc.getPic();
		}
		if (userId != null) {
			// The count is read before any duplicate is removed, and the trim loop below relies on
			// this value.
			int totalCount = dbUtil.getTotalCount(userId);
			// 根据Id查询当前的Id是否存在
			if (dbUtil.getAllHisCourseById(Id, userId) != null) {
				// 删除原始存在的那条记录
				dbUtil.deleteById(Id, userId);
			}
			// With fewer than 20 rows the course is simply inserted; a removed duplicate drops the
			// count, so it lands here.
			if (dbUtil.getTotalCount(userId) < 20) {
				// 插入新的记录
				dbUtil.insert(Id, course_name, Statname, Star, PNo, price,
						userId, PicUrl);

			} else if (dbUtil.getTotalCount(userId) >= 20) {

				// dbUtil.delet() is called totalCount − 19 times before inserting; for example, 20
				// rows gives one call and 25 rows gives six.
				for (int i = 19; i < totalCount; i++) {
					dbUtil.delet();
				}
				// 插入新的记录
				dbUtil.insert(Id, course_name, Statname, Star, PNo, price,
						userId, PicUrl);
			}
		}
	}

	/**
	 * 免费获取课程名称按钮监听类
	 */
	private class MBtnCliclListen implements View.OnClickListener {

		/**
		 * Dispatches on the clicked view's id; each case either starts another screen or sends a
		 * service request whose answer returns through receiveResponse.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.free:
				if (((MyApp) getApplicationContext()).isLogin) {
					// The free claim requires a logged-in user and stock above zero; at zero a
					// sold-out toast is shown and no order is sent.
					if (course_net.getInventoryCount() == 0) {
						WindowHelper.showToast(CourseFreeInfoAty.this,
								getResources().getString(
										R.string.trial_del_aler),
								getResources().getString(
										R.string.course_sell_out));
					} else {
						// The order carries the buyer id, an empty memo, the store id only if the
						// store has arrived, and one unit of course_loc.
						CreateOrderForm cof = new CreateOrderForm();
						cof.setBuyerID(((MyApp) getApplicationContext()).currentUser
								.getId());
						cof.setBuyerMemo("");
						if (store != null) {
							cof.setStoreID(store.getId());
						}
						cof.putProduct(course_loc.getId(), 1);
						mService.createOrder(CourseFreeInfoAty.class, cof);
						payDialog = new LoadingProcessAnimation();
						payDialog.showLoading(CourseFreeInfoAty.this,
								R.string.course_free_get);

					}

				} else {
					// A logged-out user is sent to LoginAty with isCheckLogin true.
					Intent intent = new Intent();
					intent.putExtra("isCheckLogin", true);
					intent.setClass(CourseFreeInfoAty.this, LoginAty.class);
					startActivity(intent);
				}

				break;

			case R.id.enter_unit:
				Intent intent = new Intent(CourseFreeInfoAty.this,
						CourseSpecificAgency.class);
				// 传值参数
				Bundle bcOrgInfo = new Bundle();
				// orgId and ortName are null if the store has not arrived yet.
				bcOrgInfo.putString("orgid", orgId);
				bcOrgInfo.putString("orgname", ortName);
				intent.putExtras(bcOrgInfo);
				startActivity(intent);

				break;
			case R.id.btn_send:
				if (course_net.getInventoryCount() == 0) {
					WindowHelper.showToast(CourseFreeInfoAty.this,
							getResources().getString(R.string.trial_del_aler),
							getResources().getString(R.string.course_sell_out));
				} else {
					MyApp app = (MyApp) getApplication();
					Intent intentSend = new Intent(CourseFreeInfoAty.this,
							CourseSendAty.class);
					// This local bundle shadows the field of the same name.
					Bundle bundle = new Bundle();
					bundle.putInt("appresscount", appressCount);
					bundle.putSerializable("course", course_loc);
					intentSend.putExtras(bundle);
					if (app.isLogin) {
						startActivity(intentSend);
					} else {
						// When not logged in, the same intent and bundle are redirected to
						// LoginAty instead of CourseSendAty.
						intentSend
								.setClass(CourseFreeInfoAty.this, LoginAty.class);
						intentSend.putExtras(bundle);
						startActivity(intentSend);
					}
				}

				break;
			case R.id.course_comment:
				// 点评
				Intent intentComment = new Intent(CourseFreeInfoAty.this,
						CourseEvaluationListAty.class);
				Bundle bundleComment = new Bundle();
				bundleComment.putSerializable("course", course_loc);
				bundleComment.putInt("appresscount", appressCount);
				intentComment.putExtras(bundleComment);
				startActivity(intentComment);
				break;

			case R.id.btn_introduce:
				if (!isAllIntroduce) {
					// Expanding clears the ellipsize setting and shows the full description;
					// collapsing cuts it again to 149 characters plus "...", as receiveResponse
					// does.
					course_introduce.setEllipsize(null);
					if (course_net != null) {
						course_introduce.setText(course_net.getDesception());
					} else {
						Toast.makeText(CourseFreeInfoAty.this,
								"course_net = null", Toast.LENGTH_SHORT).show();
					}
					btn_introduce.setText("< "
							+ getResources().getString(R.string.pack_up) + " >");
					isAllIntroduce = true;
				} else {
					if (course_net != null) {
						String cutIntro = course_net.getDesception().substring(
								0, 149)
								+ "...";
						course_introduce.setText(cutIntro);
					} else {
						Toast.makeText(CourseFreeInfoAty.this,
								"course_net = null", Toast.LENGTH_SHORT).show();
					}
					btn_introduce.setText("< "
							+ getResources().getString(R.string.get_more)
							+ " >");
					isAllIntroduce = false;
				}
				break;

			case R.id.course_collect:
				if (((MyApp) getApplication()).isLogin) {
					showLoadingProcess(CourseFreeInfoAty.this,
							R.string.course_addfav_start);
					mService.addUserProductFavorite(CourseFreeInfoAty.class,
							course_loc.getId());
				} else {
					// isCheckLogin is a field of the parent screen; it is set true and passed to
					// LoginAty in the bundle.
					isCheckLogin = true;
					Intent intent_login = new Intent();
					Bundle bundle_login = new Bundle();
					bundle_login.putBoolean("isCheckLogin", isCheckLogin);
					intent_login.putExtras(bundle_login);
					intent_login.setClass(CourseFreeInfoAty.this,
							LoginAty.class);
					startActivity(intent_login);
				}
				break;

			case R.id.course_share:
				// The share text fills the resource format with the shown title, the course id and
				// orgId, in that order.
				String shareMsg = String.format(
						getResources().getString(R.string.course_share_msg),
						course_title.getText(), course_loc.getId(),
						orgId);
				WindowHelper.shareCourse(CourseFreeInfoAty.this, shareMsg);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 自定义Gallery适配器
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// Returning 1 for no images keeps one placeholder cell visible.
			if (imgCount == 0)
				return 1;
			else {
				return imgCount;
			}
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled cells through a ViewHolder tag. initGallery runs only after imgPathList
		 * is set, so the size check below sees a list.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vholder;
			Log.d("charge", " gallery position = " + position
					+ " imgPathList size = " + imgCount);
			if (convertView == null) {
				convertView = new ImageView(mContext);
				vholder = new ViewHolder();
				vholder.net_img = (ImageView) convertView;
				convertView.setTag(vholder);
			} else {
				vholder = (ViewHolder) convertView.getTag();
			}

			if (imgPathList.size() == 0) {
				vholder.net_img.setImageResource(R.drawable.image_w1);
				vholder.net_img.setScaleType(ImageView.ScaleType.FIT_XY);
				vholder.net_img.setLayoutParams(new Gallery.LayoutParams(360,
						360));
			} else {
				// 首次显示时在后台线程下载全部图片
				if (loadDra.size() == 0 && !isLoadGalPic) {
					new Thread() {
						public void run() {
							for (int i = 0; i < imgCount; i++) {
								Drawable drawable = loadImageFromUrl(imgPathList
										.get(i));
								loadDra.add(drawable);
							}
							// The message contents are ignored; handler only compares loadDra's
							// size with imgCount.
							Message msg = handler.obtainMessage(0, 1);
							handler.sendMessage(msg);
						}
					}.start();
					isLoadGalPic = true;
				}

				// Positions not yet downloaded, or whose download failed, show the placeholder
				// image at the same 360 by 360 size.
				if (loadDra.size() > position && loadDra.get(position) != null) {
					vholder.net_img.setImageDrawable(loadDra.get(position));
					vholder.net_img.setLayoutParams(new Gallery.LayoutParams(
							360, 360));
					vholder.net_img.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					vholder.net_img.setImageResource(R.drawable.image_w1);
					vholder.net_img.setLayoutParams(new Gallery.LayoutParams(
							360, 360));
					vholder.net_img.setScaleType(ImageView.ScaleType.FIT_XY);
				}

			}
			return convertView;
		}

		class ViewHolder {
			ImageView net_img;
		}
	}
}
