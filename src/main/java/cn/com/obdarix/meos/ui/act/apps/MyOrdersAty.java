/*
 * Shows a paged list of the user's orders, filtered by a time range and a status chosen with two
 * radio groups on the second page of a ViewFlipper. The radio listeners only record orderTime and
 * orderStatus, and the commit button applies them by calling reset and then queryOrders, which
 * asks the bound service for the next page of 12 orders, newest first. receiveResponse appends
 * each page to orderList, stores the server's total and calls fillViews, which inflates only the
 * orders not yet shown, as counted by showOrderCount. Scrolling to the exact bottom requests
 * another page while fewer orders are loaded than the total, and isLoadingData lets only one
 * request run at a time.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.ObservableScrollView;
import cn.com.obdarix.meos.common.ScrollViewListener;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.OrderListResponse;
import cn.com.obdarix.meos.sdk.model.Order;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 **/
public class MyOrdersAty extends MeosBindServiceAty {
	/**
	 * Holds every order received since the last reset, page after page; fillViews renders from it
	 * starting at index showOrderCount.
	 */
	private static final List<Order> orderList = new ArrayList<Order>();
	/**
	 * Gives at least one integer digit and exactly two decimals, e.g. 5 becomes "5.00" and 1234.5
	 * becomes "1234.50".
	 */
	private static DecimalFormat df = new DecimalFormat("#0.00");
	ImageUtil imageUtil;
	/**
	 * Used for every row, separator and empty-state view added to the orders container.
	 */
	private LayoutInflater mInflater;
	// 已显示订单总数
	private int showOrderCount = 0;
	// 当前页码
	private int currentPage = 0;
	// 订单总数
	private int totalCount = 0;

	// 下单时间
	private int orderTime = 1;
	// 订单状态
	private int orderStatus = 0;

	// 是否正在加载数据
	private boolean isLoadingData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCLassName(MyOrdersAty.class.getName());
		isCheckLogin = true;
		setContentView(R.layout.my_orders);

		imageUtil = ImageUtil.getInstance(this);

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Radio
		RadioGroup timeRadioGroup = (RadioGroup) findViewById(R.id.orderTime);
		timeRadioGroup.setOnCheckedChangeListener(timeCheckedChangeListener);
		RadioGroup statusRadioGroup = (RadioGroup) findViewById(R.id.orderStatus);
		statusRadioGroup
				.setOnCheckedChangeListener(statusCheckedChangeListener);

		// The flipper switches between the order list and the filter page; the query button moves
		// forward to the filters, and the commit and cancel buttons move back.
		final ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		final LinearLayout lv = (LinearLayout) findViewById(R.id.lv);

		final Button queryBtn = (Button) findViewById(R.id.queryBtn);
		queryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The filter page slides in from the right while the list slides out to the left.
				// The query button is hidden until one of the back buttons shows it again.
				viewFlipper.setInAnimation(inFromRightAnimation());
				viewFlipper.setOutAnimation(outToLeftAnimation());
				viewFlipper.showNext();
				queryBtn.setVisibility(View.GONE);

				// lv gets the list's white color while the filters are visible, and it goes back
				// to transparent when either back button returns to the list.
				lv.setBackgroundColor(getResources().getColor(
						R.color.color_list_white));
			}
		});

		final Button queryCommitBtn = (Button) findViewById(R.id.queryCommitBtn);
		queryCommitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reset must run before queryOrders so that the new filter results replace the old
				// ones instead of being appended, and so that currentPage starts again and page 1
				// is requested.
				reset();

				queryOrders();

				viewFlipper.setInAnimation(inFromLeftAnimation());
				viewFlipper.setOutAnimation(outToRightAnimation());
				viewFlipper.showPrevious();
				queryBtn.setVisibility(View.VISIBLE);

				lv.setBackgroundColor(Color.TRANSPARENT);
			}
		});

		final Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel neither resets nor queries. Radio choices already made stay in orderTime
				// and orderStatus and take effect at the next commit or initLoadData.
				viewFlipper.setInAnimation(inFromLeftAnimation());
				viewFlipper.setOutAnimation(outToRightAnimation());
				viewFlipper.showPrevious();
				queryBtn.setVisibility(View.VISIBLE);

				lv.setBackgroundColor(Color.TRANSPARENT);
			}
		});

		ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scrollview1);
		scrollView.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// The last child is the scrolled content, so diff is the gap between its bottom
				// and the visible bottom edge. For example, content bottom 2000, height 800 and
				// scrollY 1200 give diff 0.
				View view = scrollView.getChildAt(scrollView
						.getChildCount() - 1);
				int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
						.getScrollY()));
				// Paging stops once every order is loaded: with 24 of 30 loaded, page 3 is
				// requested, and with 30 of 30 nothing happens. Scroll events that arrive while a
				// page loads are dropped by the guard in queryOrders.
				if (diff == 0 && orderList.size() < totalCount)
					queryOrders();
			}
		});
	}

	@Override
	public void initLoadData() {
		super.initLoadData();
		
		// Starts from an empty list so that repeated calls load page 1 again with the current
		// filters instead of adding to the orders already shown.
		reset();
		queryOrders();
	}

	/**
	 * Clears the data, the counters and the orders container together. fillViews then starts at
	 * index 0, so no separator is placed above the first order.
	 */
	private void reset() {
		orderList.clear();

		currentPage = 0;
		showOrderCount = 0;
		totalCount = 0;

		LinearLayout ordersView = (LinearLayout) findViewById(R.id.orders);
		ordersView.removeAllViews();
	}

	/** 时间组件 */
	private RadioGroup.OnCheckedChangeListener timeCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other id leaves orderTime unchanged; the value is sent to the service as is.
			switch (checkedId) {
			case R.id.threeMonthNear:
				orderTime = 1;
				break;
			case R.id.threeMonthAgo:
				orderTime = 2;
				break;
			default:
				break;
			}
		}
	};

	/** 状态组件 */
	private RadioGroup.OnCheckedChangeListener statusCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// These numbers are sent as the status filter. Statuses 1 to 5 match the labels chosen
			// in createOrderView, and the refunding choice sends 6.
			switch (checkedId) {
			case R.id.allOrder:
				orderStatus = 0;
				break;
			case R.id.notPayOrder:
				orderStatus = 1;
				break;
			case R.id.payedOrder:
				orderStatus = 2;
				break;
			case R.id.refundingOrder:
				orderStatus = 6;
				break;
			case R.id.cancelingOrder:
				orderStatus = 3;
				break;
			case R.id.successOrder:
				orderStatus = 5;
				break;
			case R.id.closeOrder:
				orderStatus = 4;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Calls made while a page is loading are ignored. currentPage is incremented before the
	 * request, so the first call after reset asks for page 1, sorted by creation date in
	 * descending order.
	 */
	private void queryOrders() {
		if (!isLoadingData) {
			showLoadingProcess(this, R.string.str_common_loaddata_message);
			isLoadingData = true;

			currentPage++;

			// 查询

			mService.getOrderList(MyOrdersAty.class, orderTime, orderStatus,
					SortFieldType.CREATE_DATE, SortType.DESC, currentPage, 12);
		}
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,
			String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);

		// 显示列表

		OrderListResponse orderListResponse = (OrderListResponse) response;

		// The only request this screen sends is getOrderList, so the response is treated as an
		// OrderListResponse and its orders are appended after the pages already held.
		orderList.addAll(orderListResponse.getOrders());

		// The total is replaced on every page. The scroll listener compares it with
		// orderList.size(), and fillViews checks it for zero.
		totalCount = orderListResponse.getTotal();

		fillViews();

		// The flag is cleared only after rendering, so a bottom scroll during fillViews cannot
		// start another page.
		isLoadingData = false;
		dismissLoadingProcess();
	}

	private void fillViews() {
		LinearLayout ordersView = (LinearLayout) findViewById(R.id.orders);

		// A total of 0 adds the empty-state layout. reset removes it again before the next
		// filtered query.
		if (totalCount == 0)
			mInflater.inflate(R.layout.order_empty, ordersView, true);
		else
			for (int i = showOrderCount; i < orderList.size(); i++) {
				// 分隔条
				if (i > 0)
					mInflater.inflate(R.layout.order_separator, ordersView,
							true);

				// 订单
				final Order order = orderList.get(i);

				// The loop renders only the orders added since the last call. Each order gets a
				// separator above it except index 0, so page 2 of 12 starts at index 12 with a
				// separator.
				View orderView = createOrderView(ordersView, order);
				ordersView.addView(orderView);

				showOrderCount++;
			}
	}

	/** 设置订单 */
	private View createOrderView(ViewGroup parent, final Order order) {
		// The view is inflated without being attached so that fillViews can add it after the
		// separator; course rows are appended after the order layout's own children.
		LinearLayout orderView = (LinearLayout) mInflater.inflate(
				R.layout.order, parent, false);

		// 订单编号
		TextView orderCodeTv = (TextView) orderView
				.findViewById(R.id.orderCodeTv);
		orderCodeTv.setText(order.getCode());

		// 商品数量
		TextView productQtyTv = (TextView) orderView
				.findViewById(R.id.productQtyTv);
		productQtyTv.setText(String.valueOf(order.getProductNum()));

		// 合计支付
		TextView totalFeeTv = (TextView) orderView
				.findViewById(R.id.totalFeeTv);
		totalFeeTv
				.setText(df.format(order.getTotalAmount())
						+ getString(R.string.unint_rmb));

		// 商品列表
		for (int i = 0; i < order.getCourses().size(); i++) {
			// Separators go only between courses, so 3 courses get 2 separators.
			if (i > 0)
				mInflater.inflate(R.layout.order_course_separator, orderView,
						true);

			// 订单商品
			Product product = order.getCourses().get(i);

			View courseView = createProductView(orderView, product);
			orderView.addView(courseView);
		}

		// 订单状态
		TextView orderStatusTv = (TextView) orderView
				.findViewById(R.id.orderStatusTv);

		// Statuses outside 1 to 5, including 6, leave the status text as the layout defines it.
		switch (order.getStatus()) {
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
		default:
			// TODO 订单状态为申请退款时
			break;
		}

		ImageView statusImg = (ImageView) orderView
				.findViewById(R.id.statusImg);
		// The status image's drawable is switched by level to the order's raw status number.
		statusImg.getDrawable().setLevel(order.getStatus());

		orderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrdersAty.this,
						OrderInfoAty.class);
				// The detail screen receives only the order id and not the order object.
				intent.putExtra("orderId", order.getId());
				setConnectionInited(false);
				startActivity(intent);
			}
		});

		return orderView;
	}

	/** 设置订单商品 */
	private View createProductView(ViewGroup parent, final Product product) {
		View courseView = mInflater.inflate(R.layout.order_course, parent,
				false);

		// 课程名称
		TextView productNameTv = (TextView) courseView
				.findViewById(R.id.productNameTv);
		productNameTv.setText(product.getName());

		// 课程价格
		TextView priceTv = (TextView) courseView.findViewById(R.id.priceTv);
		priceTv.setText(df.format(product.getPrice())
				+ getString(R.string.unint_rmb));

		// 课程数量
		TextView qtyTv = (TextView) courseView.findViewById(R.id.qtyTv);
		qtyTv.setText(String.valueOf(product.getBuyNum()));

		// 课程状态
		TextView courseStatusTv = (TextView) courseView
				.findViewById(R.id.courseStatusTv);
		// Only statuses 4 and 5 set a label; any other status keeps the layout's text.
		if (product.getStatus() == 4)
			courseStatusTv.setText(getString(R.string.refunding_product));
		else if (product.getStatus() == 5)
			courseStatusTv.setText(getString(R.string.refunded_product));

		// 课程图片
		ImageView productImg = (ImageView) courseView
				.findViewById(R.id.productImg);
		imageUtil.displayImage(productImg, product.getPic());

		return courseView;
	}

	/**
	 * The arguments are from-X, to-X, from-Y and to-Y as fractions of the parent, so 1.0 to 0.0
	 * moves in from one parent width to the right. Like the other three animations, it runs for
	 * 500 ms and speeds up.
	 */
	protected Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, +0.0f,
				Animation.RELATIVE_TO_PARENT, +0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	protected Animation outToLeftAnimation() {
		// Moves from its place to one parent width to the left.
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, +0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	protected Animation inFromLeftAnimation() {
		// Starts one parent width to the left and ends in place.
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	protected Animation outToRightAnimation() {
		// Moves from its place to one parent width to the right.
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, +0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

}
