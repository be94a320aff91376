/*
 * A bound Android service that turns each remote business call into a background request. Each
 * public method packs its arguments into a String-to-String parameter map, usually led by the
 * session token read from MyApp.currentUser, and passes it to asyncExcuteTask with a TaskType, the
 * R.string ID of the endpoint URL and the response class to parse into. The int overload of
 * asyncExcuteTask resolves that ID through Configuration, whose resources onCreate sets. The
 * String overload wraps everything in a MeosTask and runs it on a new thread. Clients in the same
 * process bind and reach the instance through LocalBinder. Because the test flag starts false,
 * every request method returns null to its caller.
 */
package cn.com.obdarix.meos.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.sdk.Configuration;
import cn.com.obdarix.meos.sdk.MobileServiceApi;
import cn.com.obdarix.meos.sdk.business.AddNoteCollectResponse;
import cn.com.obdarix.meos.sdk.business.AutoCompleteResponse;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CheckCodeResponse;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.business.CourseListResponse;
import cn.com.obdarix.meos.sdk.business.CourseUnitInfoResponse;
import cn.com.obdarix.meos.sdk.business.CourseUnitNoteDiscussesListResponse;
import cn.com.obdarix.meos.sdk.business.CourseUnitNoteInfoResponse;
import cn.com.obdarix.meos.sdk.business.CourseUnitNoteListsResponse;
import cn.com.obdarix.meos.sdk.business.CreateVideoMediaNoteResponse;
import cn.com.obdarix.meos.sdk.business.CreateVideoPictureNoteResponse;
import cn.com.obdarix.meos.sdk.business.DeleteCourseInfoResponse;
import cn.com.obdarix.meos.sdk.business.GetTxtResInfoResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoPictureAtTimeResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourceLabelResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourceMediaResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourceNoteListResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourceNoteUserListResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourcePictureResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoResourcesSetupResponse;
import cn.com.obdarix.meos.sdk.business.LoginResponse;
import cn.com.obdarix.meos.sdk.business.OrderCreateResponse;
import cn.com.obdarix.meos.sdk.business.OrderDetailResponse;
import cn.com.obdarix.meos.sdk.business.OrderListResponse;
import cn.com.obdarix.meos.sdk.business.PaySuccessResponse;
import cn.com.obdarix.meos.sdk.business.PayUnionPayPosCFCACodeResponse;
import cn.com.obdarix.meos.sdk.business.ProductAppriseResponse;
import cn.com.obdarix.meos.sdk.business.ProductCategoryResponse;
import cn.com.obdarix.meos.sdk.business.ProductDetailResponse;
import cn.com.obdarix.meos.sdk.business.ProductListResponse;
import cn.com.obdarix.meos.sdk.business.ProductWholeInfoResponse;
import cn.com.obdarix.meos.sdk.business.QuickNewDetailResponse;
import cn.com.obdarix.meos.sdk.business.QuickNewListResponse;
import cn.com.obdarix.meos.sdk.business.RealTimeCourseInfoResponse;
import cn.com.obdarix.meos.sdk.business.SearchHotWordResponse;
import cn.com.obdarix.meos.sdk.business.StoreAppriseResponse;
import cn.com.obdarix.meos.sdk.business.StoreDetailResponse;
import cn.com.obdarix.meos.sdk.business.StoreListResponse;
import cn.com.obdarix.meos.sdk.business.StudyCourseAnswerFeedbackResponse;
import cn.com.obdarix.meos.sdk.business.StudyCourseInfoResponse;
import cn.com.obdarix.meos.sdk.business.SubmitCourseUnitNoteResponse;
import cn.com.obdarix.meos.sdk.business.SubmitCourseUnitTestAnswersResponse;
import cn.com.obdarix.meos.sdk.business.TestSectionInfoResponse;
import cn.com.obdarix.meos.sdk.business.TopicListResponse;
import cn.com.obdarix.meos.sdk.business.UserAvaliableResponse;
import cn.com.obdarix.meos.sdk.business.UserFavoriteResponse;
import cn.com.obdarix.meos.sdk.business.UserInfoResponse;
import cn.com.obdarix.meos.sdk.model.CourseSearchCondition;
import cn.com.obdarix.meos.sdk.model.CreateOrderForm;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.sdk.model.StoreSearchCondition;
import cn.com.obdarix.meos.util.MapDictoryUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * MeosDataService class ,use by asyncTask provide business service
 * 
 */
public class MeosDataService extends Service {
	/**
	 * The one LocalBinder handed out by onBind; it carries no state of its own and only leads back
	 * to this service instance.
	 */
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Picks the path in asyncExcuteTask: true runs the MeosTask on the calling thread and returns
	 * its response, false starts a thread and returns null. The constructor sets it false and no
	 * method in this class sets it true.
	 */
	boolean test = false;
	protected MobileServiceApi sdkClient = null;

	/**
	 * Runs when Android instantiates the service, before onCreate; it only builds the SDK client
	 * and logs, and leaves Context-dependent setup to onCreate.
	 */
	public MeosDataService() {
		sdkClient = new MobileServiceApi();
		test = false;
		Log.d("open.meos.sdk", "MobileServiceApi new...");
	}

	/**
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("open.meos.sdk", "MeosDataService onCreate...");
		// Hands the service's Resources to Configuration. Every request method passes an R.string
		// ID that the int overload of asyncExcuteTask later looks up through
		// Configuration.getBusinessnUrl, so this call must come before the first request.
		Configuration.setResources(getResources());

	}

	/**
	 * class LocalBinder
	 * 
	 */
	public class LocalBinder extends Binder {
		/**
		 * Returns the enclosing service object itself, not a copy, so a client that bound in the
		 * same process and cast the IBinder to LocalBinder calls the request methods on the
		 * running instance.
		 */
		public MeosDataService getService() {
			return MeosDataService.this;
		}
	}

	/**
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind receives the same binder object, whatever the Intent holds; the intent
		// argument is not read.
		return mBinder;
	}

	/**
	 * login
	 * 
	 * @param username
	 * @param password
	 * @return BusinessResponse
	 */
	public LoginResponse login(Class<? extends Context> intentAction,
			String username, String password) {

		// Login sends only the credentials and no token, so unlike most methods here it does not
		// need MyApp.currentUser to be set. Like every request method it returns what
		// asyncExcuteTask returns, which is null while test is false.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("username", username);
		paras.put("password", password);
		return (LoginResponse) this.asyncExcuteTask(intentAction,
				TaskType.User_Login, R.string.meos_sdk_url_User_Login,
				LoginResponse.class, paras);
	}

	/**
	 * register
	 * 
	 * @param username
	 * @param password
	 * @return BusinessResponse
	 */
	public LoginResponse register(Class<? extends Context> intentAction,
			String username, String password) {
		// Same two keys as login but a different TaskType and URL; the reply is still parsed as a
		// LoginResponse.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("username", username);
		paras.put("password", password);
		return (LoginResponse) this.asyncExcuteTask(intentAction,
				TaskType.User_Register, R.string.meos_sdk_url_User_Register,
				LoginResponse.class, paras);
	}
	
	/**
	 * Reads the token from MyApp.currentUser on the caller's thread; if currentUser is null this
	 * throws NullPointerException before any task is created, and the same precondition holds for
	 * every method that puts a "token" key.
	 */
	public UserInfoResponse getUserInfo(Class<? extends Context> intentAction){
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		return (UserInfoResponse) this.asyncExcuteTask(intentAction,
				TaskType.User_Info, R.string.meos_sdk_url_User_Info, UserInfoResponse.class, paras);
	}

	/**
	 * 获取用户收藏的商品
	 * @param sortField SortFieldType
	 * @param sortType SortType
	 * @param pageIndex int
	 * @param pageSize int
	 * @return UserFavoriteResponse
	 */
	public UserFavoriteResponse getUserFavoriteProduct(Class<? extends Context> intentAction,SortFieldType sortField,
			SortType sortType, int pageIndex, int pageSize) {
		// Fixed favoriteType "1" selects products in getUserFavorite; all other arguments pass
		// through unchanged.
		return getUserFavorite(intentAction,"1", sortField, sortType, pageIndex, pageSize);
	}
	/**
	 * 获取用户收藏的机构
	 * @param sortField SortFieldType
	 * @param sortType SortType
	 * @param pageIndex int
	 * @param pageSize int
	 * @return UserFavoriteResponse
	 */
	public UserFavoriteResponse getUserFavoriteStore(Class<? extends Context> intentAction,SortFieldType sortField,
			SortType sortType, int pageIndex, int pageSize) {
		// Fixed favoriteType "2" selects stores (institutions); otherwise identical to
		// getUserFavoriteProduct.
		return getUserFavorite(intentAction,"2", sortField, sortType, pageIndex, pageSize);
	}

	/**
	 * 獲取用戶收藏中的商品或機構
	 * 
	 * @param favoriteType
	 *            String 收藏类型(1:商品;2:机构)
	 * @param sortField
	 *            SortFieldType 排序字段
	 * @param sortType
	 *            SortType 排序方式(DESC降序,ASC升序)
	 * @param pageIndex
	 *            int 页码
	 * @param pageSize
	 *            int 每页条数
	 * @return BusinessResponse
	 */
	protected UserFavoriteResponse getUserFavorite(Class<? extends Context> intentAction,String favoriteType,
			SortFieldType sortField, SortType sortType, int pageIndex,
			int pageSize) {
		// Keys are sent exactly as written and their casing differs between endpoints: this one
		// uses "orderby", "sorttype", "pagesize" and "pageIndex". Copy keys from another method
		// only when it targets the same URL. sortField and sortType must be non-null because
		// getDisplay is called on them.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("favoriteType", favoriteType);
		paras.put("orderby", sortField.getDisplay());
		paras.put("sorttype", sortType.getDisplay());
		paras.put("pagesize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (UserFavoriteResponse) this.asyncExcuteTask(intentAction,
				TaskType.User_GetFavs, R.string.meos_sdk_url_User_GetFavs, UserFavoriteResponse.class,
				paras);
	}

	/**
	 * 向用户收藏中添加商品
	 * 
	 * @param infoID
	 *            String
	 * @return BusinessResponse
	 */
	public CommonNotDataResponse addUserProductFavorite(
			Class<? extends Context> intentAction, String infoID) {
		// Thin wrapper that fixes favoriteType to "1" and delegates to addUserFavorite.
		return addUserFavorite(intentAction, "1", infoID);
	}

	/**
	 * 向用户收藏中添加机构
	 * 
	 * @param infoID
	 *            String
	 * @return BusinessResponse
	 */
	public CommonNotDataResponse addUserStoreFavorite(
			Class<? extends Context> intentAction, String infoID) {
		// Thin wrapper that fixes favoriteType to "2" and delegates to addUserFavorite.
		return addUserFavorite(intentAction, "2", infoID);
	}

	/**
	 * 向用户收藏中添加商品或机构
	 * 
	 * @param favoriteType
	 * @param infoID
	 * @return BusinessResponse
	 */
	protected CommonNotDataResponse addUserFavorite(
			Class<? extends Context> intentAction, String favoriteType,
			String infoID) {
		// Shared body of both add-favorite wrappers: token, type code and the item's ID go to the
		// User_AddToFavs URL, and the reply carries no payload beyond CommonNotDataResponse.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("favoriteType", favoriteType);
		paras.put("infoID", infoID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.User_AddToFavs, R.string.meos_sdk_url_User_AddToFavs,
				CommonNotDataResponse.class, paras);
	}
	
	/**
	 * 用户点评产品
	 * @param orderID
	 * @param cargoID
	 * @param content    评价内容
	 * @param score	     评分
	 * @return
	 */
	public CommonNotDataResponse productCargoEvaluate(
			Class<? extends Context> intentAction, String orderID,String cargoID,String content,int score) {
		// The numeric score is sent as its decimal string, so a score of 4 goes out as "4". The
		// request goes to the CargoEvaluate URL.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("orderID", orderID);
		paras.put("cargoID", cargoID);
		paras.put("content", content);
		paras.put("score", String.valueOf(score));
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.User_AddToFavs, R.string.meos_sdk_url_User_CargoEvaluate,
				CommonNotDataResponse.class, paras);
	}
	
	/**
	 * 获取全部分类
	 */
	public ProductCategoryResponse getCategoryInfo(
			Class<? extends Context> intentAction) {
		// Delegates to the one-argument overload with an empty category ID string.
		String catagoryID = "";
		return getCategoryInfo(intentAction, catagoryID);
	}

	/**
	 * 获取指定分类下的相关分类
	 * 
	 * @param catagoryID
	 * @return BusinessResponse [ProductCategoryResponse]
	 */
	public ProductCategoryResponse getCategoryInfo(
			Class<? extends Context> intentAction, String catagoryID) {
		// The only key is categoryID and no token is sent, so this works without a logged-in user.
		// A null catagoryID is stored as a null map value, because HashMap accepts nulls.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("categoryID", catagoryID);
		return (ProductCategoryResponse) this.asyncExcuteTask(intentAction,
				TaskType.Category_GetCategoryInfo,
				R.string.meos_sdk_url_category_GetCategoryInfo,
				ProductCategoryResponse.class, paras);
	}

	/**
	 * 获取订单列表
	 * @param timeType
	 *            int 时间类型(1:最近一周;2:一个月内;3:三个月内;4:三个月以前)
	 * @param status
	 *            int 订单类型(0,全部;2,当前有效;3:被交换)
	 * @param sortField
	 *            SortFieldType
	 * @param sortType
	 *            SortType 排序方式(DESC降序,ASC升序)
	 * @param pageIndex
	 *            int 页码
	 * @param pageSize
	 *            每页条数
	 * @return BusinessResponse[OrderListResponse]
	 */
	public OrderListResponse getOrderList(Class<? extends Context> intentAction,int timeType,int status,
			SortFieldType sortField, SortType sortType, int pageIndex,
			int pageSize) {
		// This endpoint pages with "pageNo" where most others use "pageIndex", and it uses
		// camel-case "orderBy" and "sortType". timeType and status are sent as decimal strings of
		// the ints given.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("timeType", String.valueOf(timeType));
		paras.put("status", String.valueOf(status));
		paras.put("orderBy", sortField.getDisplay());
		paras.put("sortType", sortType.getDisplay());
		paras.put("pageNo", String.valueOf(pageIndex));
		paras.put("pageSize", String.valueOf(pageSize));
		return (OrderListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Order_OrderList, R.string.meos_sdk_url_Order_OrderList,
				OrderListResponse.class, paras);
	}

	/**
	 * 訂單創建 OrderID：string 订单ID ErrorCode：string 错误代码 Message：string 错误信息
	 * 
	 * @param forms
	 * @return BusinessResponse[OrderCreateResponse]
	 */
	public OrderCreateResponse createOrder(Class<? extends Context> intentAction,CreateOrderForm forms) {
		// Keys for this endpoint are capitalised ("BuyerID", "StoreID", "BuyerMemo",
		// "ProductList"), unlike the lower-case keys of createCompletedOrderWithGift. The form's
		// getters are read here on the caller's thread, so a null form throws at once.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("BuyerID", forms.getBuyerID());
		paras.put("StoreID", forms.getStoreID());
		paras.put("BuyerMemo", forms.getBuyerMemo());
		// Builds ProductList as comma-separated "id:count" pairs in the iteration order of the map
		// returned by getProductList.
		StringBuilder builder = new StringBuilder();
		int index = 0;
		for (Entry<String, Integer> entry : forms.getProductList().entrySet()) {
			// index only marks whether the first pair has been written, so a comma is put before
			// every pair except the first.
			if (index==0) {
				index=1;
			} else {
				builder.append(",");
			}
			builder.append(entry.getKey());
			builder.append(":");
			// A null quantity makes toString throw NullPointerException here, before any task
			// starts.
			builder.append(entry.getValue().toString().trim());
		}

		// For products p1 with 2 units and p2 with 1, this sends "p1:2,p2:1", or the pairs in
		// reverse if the map iterates them that way. An empty product map sends an empty string.
		paras.put("ProductList", builder.toString());
		return (OrderCreateResponse) this.asyncExcuteTask(intentAction, TaskType.Order_CreateOrder,
				R.string.meos_sdk_url_Order_CreateOrder,
				OrderCreateResponse.class, paras);
	}

	/**
	 * 获取订单详情
	 * 
	 * @param orderid
	 * @return BusinessResponse[OrderDetailResponse]
	 */
	public OrderDetailResponse getOrderDetail(Class<? extends Context> intentAction,String orderid) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("orderid", orderid);
		return (OrderDetailResponse) this.asyncExcuteTask(intentAction,
				TaskType.Order_OrderDetail,
				R.string.meos_sdk_url_Order_OrderDetail,
				OrderDetailResponse.class, paras);
	}

	/**
	 * 訂單申請取消
	 * 
	 * @param orderid
	 * @param reason int(订单关闭原因(1,重复或者多余订单；2，有可替代订单；3，缺货；4，商品信息不对；5，商品信息降价了；6，其他))
	 * @return BusinessResponse[CommonNotDataResponse]
	 */
	public CommonNotDataResponse cancelOrder(Class<? extends Context> intentAction,String orderid,int reason) {
		// reason is sent as its decimal string, for example 3 becomes "3"; the allowed codes are
		// listed in the Javadoc and are not checked here.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("orderid", orderid);
		paras.put("reason", String.valueOf(reason));
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.Order_CancelOrder,
				R.string.meos_sdk_url_Order_CancelOrder,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 确定取消针对订单及时取消
	 * 
	 * @param orderid
	 * @return BusinessResponse[CommonNotDataResponse]
	 */
	public CommonNotDataResponse confirmCanceledOrder(Class<? extends Context> intentAction,String orderid) {
		// Sends only token and orderid, in the same lower-case "orderid" spelling as
		// getOrderDetail and cancelOrder.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("orderid", orderid);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.Order_ConfirmCanceledOrder,
				R.string.meos_sdk_url_Order_ConfirmCanceledOrder,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 客户创建礼品消费订单
	 * 
	 * @param storeID
	 *            string 机构id
	 * @param buyerMemo
	 *            string 买家留言
	 * @param productList
	 *            string 产品列表 格式： 产品ID1： 产品数量1,产品ID2： 产品数量2
	 * @param epayPassword
	 *            string 密码
	 * @param mobile
	 *            string 手机号
	 * @param email
	 *            string 邮箱
	 * @return BusinessResponse[OrderCreateResponse]
	 */
	public OrderCreateResponse createCompletedOrderWithGift(
			Class<? extends Context> intentAction, String storeID,
			String buyerMemo, Map<String, Integer> productList,
			String epayPassword, String mobile, String email) {
		// Gift orders use lower-case keys ("storeID", "buyerMemo", "productList") and also carry
		// the e-pay password, mobile and e-mail as given.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("storeID", storeID);
		paras.put("buyerMemo", buyerMemo);
		paras.put("epayPassword", epayPassword);
		paras.put("mobile", mobile);
		paras.put("email", email);
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, Integer> entry : productList.entrySet()) {
			// The builder is empty only before the first pair. Each pair contains ":", so the
			// builder is never empty afterwards and a comma goes before every later pair: {a=1,
			// b=3} gives "a:1,b:3" in map order.
			if (!builder.toString().equals("")) {
				builder.append(",");
			}
			builder.append(entry.getKey() + ":" + entry.getValue().toString());
		}
		// An empty productList sends an empty string; a null map throws NullPointerException at
		// the loop above.
		paras.put("productList", builder.toString());
		return (OrderCreateResponse) this.asyncExcuteTask(intentAction,
				TaskType.Order_CreateCompletedOrderWithGift,
				R.string.meos_sdk_url_Order_CreateCompletedOrderWithGift,
				OrderCreateResponse.class, paras);
	}

	/**
	 * 确认支付订单
	 * 
	 * @param orderid
	 * @param password
	 * @return BusinessResponse[CommonNotDataResponse]
	 */
	public CommonNotDataResponse confirmAffordOrder(
			Class<? extends Context> intentAction, String orderid,
			String password) {
		// Order confirmation through the Order_ConfirmAfford URL with lower-case "orderid".
		// confirmAffordEPay sends "orderID" to a different URL, so the two are not
		// interchangeable.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("orderid", orderid);
		paras.put("password", password);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.Order_ConfirmAfford,
				R.string.meos_sdk_url_Order_ConfirmAfford,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 订单申请退款。
	 * 
	 * @param refundBillID
	 *            string 退款ID
	 * @return BusinessResponse[CommonNotDataResponse]
	 */
	public CommonNotDataResponse drawbackOrder(
			Class<? extends Context> intentAction, String refundBillID) {
		// Only the refund bill ID and token are sent; the order itself is not named in the
		// request.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("refundBillID", refundBillID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.Order_Drawback,
				R.string.meos_sdk_url_Order_Drawback,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 根据课程id获取课程详细信息
	 * 
	 * @param courseid
	 * @return BusinessResponse[ProductDetailResponse]
	 */
	public ProductDetailResponse getCourseItemInfo(Class<? extends Context> intentAction,String courseid) {
		// Course details need no token; the ID is sent under "courseID".
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("courseID", courseid);
		return (ProductDetailResponse) this.asyncExcuteTask(intentAction,
				TaskType.Course_ItemInfo,
				R.string.meos_sdk_url_Course_ItemInfo,
				ProductDetailResponse.class, paras);
	}

	/**
	 * 根据课程id获取评价
	 * 
	 * @param courseId
	 * @param StarScore
	 * @param sortField
	 * @param sortType
	 * @param pageIndex
	 * @param pageSize
	 * @return BusinessResponse[ProductAppriseResponse]
	 */
	public ProductAppriseResponse getCourseApprise(
			Class<? extends Context> intentAction, String courseId,
			int StarScore, SortFieldType sortField, SortType sortType,
			int pageIndex, int pageSize) {

		// The course ID goes under lower-case "courseid", while getProductWholeInfo sends it as
		// "courseID". StarScore keeps its capitalised key and is sent as the decimal string of the
		// int.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("courseid", courseId);
		paras.put("StarScore", String.valueOf(StarScore));
		paras.put("orderby", sortField.getDisplay());
		paras.put("sorttype", sortType.getDisplay());
		paras.put("pagesize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (ProductAppriseResponse) this.asyncExcuteTask(intentAction,
				TaskType.Course_Apprise,
				R.string.meos_sdk_url_Course_Apprise,
				ProductAppriseResponse.class, paras);
	}

	/**
	 * 獲取精品推薦課程或機構列表
	 * 
	 * @param type
	 *            1.课程 2.机构
	 * @param sortType
	 *            有sortField和sortType构成，表明排序的方式
	 * @param sortField
	 *            有sortField和sortType构成，表明排序的方式
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页条数
	 */
	public ProductListResponse getCourseTopics(
			Class<? extends Context> intentAction, int type,
			SortFieldType sortField, SortType sortType, int pageIndex,
			int pageSize) {
		// The type argument goes out as "sourceType". getCourseRecommend reuses this same TaskType
		// and URL with sourceType fixed to "3".
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("orderby", sortField.getDisplay());
		paras.put("sorttype", sortType.getDisplay());
		paras.put("sourceType", String.valueOf(type));
		paras.put("pagesize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (ProductListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Course_Recommend,
				R.string.meos_sdk_url_Course_Recommend,
				ProductListResponse.class, paras);
	}

	/**
	 * 获取搜索结果自动补全
	 * 
	 * @param style
	 *            风格区分 1.课程 2.机构
	 * @param keyword
	 *            搜索关键字
	 */
	public AutoCompleteResponse getAutoComplete(
			Class<? extends Context> intentAction, int style, String keyword) {
		HashMap<String, String> paras = new HashMap<String, String>();
		// String.valueOf on a String returns it unchanged, except that a null keyword becomes the
		// four-letter text "null" rather than a null map value.
		paras.put("keyword", String.valueOf(keyword));
		paras.put("style", String.valueOf(style));
		return (AutoCompleteResponse) this.asyncExcuteTask(intentAction,
				TaskType.Courese_GetAutoComplete,
				R.string.meos_sdk_url_Course_GetAutoComplete,
				AutoCompleteResponse.class, paras);
	}

	/**
	 * 获取推荐课程
	 * 
	 * @param sortType
	 * @param pageIndex
	 * @param pageSize
	 * @return BusinessResponse[ProductListResponse]
	 */
	public ProductListResponse getCourseRecommend(
			Class<? extends Context> intentAction, SortType sortType,
			int pageIndex, int pageSize) {
		// Shares the Course_Recommend endpoint with getCourseTopics but hard-codes sourceType "3"
		// and sends no orderby key.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("sorttype", sortType.getDisplay());
		paras.put("sourceType", "3");
		paras.put("pagesize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (ProductListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Course_Recommend,
				R.string.meos_sdk_url_Course_Recommend,
				ProductListResponse.class, paras);
	}

	public ProductListResponse getCourstHot(
			Class<? extends Context> intentAction, SortType sortType,
			int pageIndex, int pageSize) {
		HashMap<String, String> paras = new HashMap<String, String>();
		// The order field is fixed to TOTALSALESCOUNT and IsToHSearch to "0"; only the direction
		// and paging come from the caller.
		paras.put("IsToHSearch", "0");
		paras.put("orderBy", SortFieldType.TOTALSALESCOUNT.getDisplay());
		paras.put("sorttype", sortType.getDisplay());
		paras.put("pagesize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (ProductListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Course_Hot, R.string.meos_sdk_url_Course_Hot,
				ProductListResponse.class, paras);
	}

	/**
	 * 获取最新 0 isToHSearch sorttype pagesize pageIndex
	 * 
	 * @param sortType
	 *            SortType
	 * @param pageIndex
	 *            int
	 * @param pageSize
	 *            int
	 * @return ProductListResponse
	 */
	public ProductListResponse getCourseNewest(
			Class<? extends Context> intentAction, SortType sortType,
			int pageIndex, int pageSize) {
		HashMap<String, String> paras = new HashMap<String, String>();
		// Same fixed IsToHSearch "0" as getCourstHot but no order field at all, and it targets the
		// Course_Newest URL.
		paras.put("IsToHSearch", "0");
		paras.put("sorttype", sortType.getDisplay());
		paras.put("pagesize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (ProductListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Course_Newest, R.string.meos_sdk_url_Course_Newest,
				ProductListResponse.class, paras);
	}

	/**
	 * 获取指定分类的课程
	 * 
	 * @param sortField
	 * @param sortType
	 * @param freeTrial
	 * @param categoryId
	 * @param pageIndex
	 * @param pageSize
	 * @return BusinessResponse[ProductListResponse]
	 */
	public ProductListResponse getCourseByCategory(
			Class<? extends Context> intentAction, SortFieldType sortField,
			SortType sortType, int freeTrial, String categoryId,
			int pageIndex, int pageSize) {
		// Builds a CourseSearchCondition and goes through searchCourse, so the request body comes
		// from the condition's getHttpMap plus the sort and paging keys added there.
		CourseSearchCondition condition = new CourseSearchCondition();
		condition.setSortField(sortField);
		condition.setSortType(sortType);
		condition.setCategoryID(categoryId);
		// freeTrial 1 pins both price bounds to 0, so only free courses match.
		if (freeTrial == 1) {
			// 取免费的课程
			condition.setBeginSalesPrice(0);
			condition.setEndSalesPrice(0);
		}
		// freeTrial 2 sets only a lower price bound of 1, so only paid courses match.
		if (freeTrial == 2) {
			// 取收费的课程
			condition.setBeginSalesPrice(1);
		}
		// Any freeTrial other than 1 or 2 sets no price bound at all.
		return searchCourse(intentAction, condition, pageIndex, pageSize);
	}

	/*
	 * 获取周销量课程
	 */
	public ProductListResponse getCourseWeekSales(
			Class<? extends Context> intentAction, int pageIndex, int pageSize) {
		// Only the sort field is set here. searchCourse still reads getSortType, so the condition
		// must supply a non-null sort type on its own.
		CourseSearchCondition condition = new CourseSearchCondition();
		condition.setSortField(SortFieldType.WEEK_SALES);
		return searchCourse(intentAction, condition, pageIndex, pageSize);
	}

	/*
	 * 获取月销量课程
	 */
	public ProductListResponse getCourseMonthSales(
			Class<? extends Context> intentAction, int pageIndex, int pageSize) {
		// Same as getCourseWeekSales with MONTH_SALES as the sort field.
		CourseSearchCondition condition = new CourseSearchCondition();
		condition.setSortField(SortFieldType.MONTH_SALES);
		return searchCourse(intentAction, condition, pageIndex, pageSize);
	}

	/*
	 * 获取综合课程
	 */
	public ProductListResponse getCourseTotalSort(
			Class<? extends Context> intentAction, int pageIndex, int pageSize) {
		// Same pattern with TOTALSALESCOUNT as the sort field.
		CourseSearchCondition condition = new CourseSearchCondition();
		condition.setSortField(SortFieldType.TOTALSALESCOUNT);
		return searchCourse(intentAction, condition, pageIndex, pageSize);
	}

	/**
	 * 热词搜索
	 * 
	 * @return BusinessResponse[SearchHotWordResponse]
	 */
	public SearchHotWordResponse searchHotWord(
			Class<? extends Context> intentAction) {
		// Sends an empty parameter map with no token.
		HashMap<String, String> paras = new HashMap<String, String>();
		return (SearchHotWordResponse) this.asyncExcuteTask(intentAction,
				TaskType.Courese_SearchHotWord,
				R.string.meos_sdk_url_Course_SearchHotWord,
				SearchHotWordResponse.class, paras);

	}

	/**
	 * 获取专题列表
	 * 
	 * @param type
	 *            1.分类浏览 2.专题分页
	 * @return BusinessResponse
	 */
	public TopicListResponse getTopicList(
			Class<? extends Context> intentAction, int type) {
		HashMap<String, String> paras = new HashMap<String, String>();
		// The type argument is sent under "style", as a decimal string.
		paras.put("style", String.valueOf(type));
		return (TopicListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Courese_GetTopicList,
				R.string.meos_sdk_url_Course_GetTopicList,
				TopicListResponse.class, paras);
	}

	/***
	 * 获取专题详情
	 * 
	 * @param id
	 * @return BusinessResponse[ProductListResponse]
	 */
	public ProductListResponse getTopicDetail(
			Class<? extends Context> intentAction, String id,
			SortFieldType sortField, SortType sortType, int pageIndex,
			int pageSize) {
		// Topic details send the topic ID under "id" plus the usual lower-case sort and paging
		// keys; no token.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("id", id);

		paras.put("orderby", sortField.getDisplay());
		paras.put("sorttype", sortType.getDisplay());
		paras.put("pagesize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));

		return (ProductListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Courese_GetTopicDetail,
				R.string.meos_sdk_url_Course_GetTopicDetail,
				ProductListResponse.class, paras);
	}

	/**
	 * 搜索课程
	 * 
	 * @param condition
	 *            String或整型，对搜索条件进行限制
	 * @return BusinessResponse[ProductListResponse]
	 */
	public ProductListResponse searchCourse(
			Class<? extends Context> intentAction,
			CourseSearchCondition condition, int pageIndex, int pageSize) {

		// The condition supplies the base map, and this method then adds or overwrites "sortType",
		// "orderBy", "pageSize" and "pageIndex" in that same map.
		HashMap<String, String> paras = condition.getHttpMap();
		// getSortType and getSortField are dereferenced, so a condition without either throws
		// NullPointerException on the caller's thread.
		paras.put("sortType", condition.getSortType().getDisplay());
		paras.put("orderBy", condition.getSortField().getDisplay());
		paras.put("pageSize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));

		return (ProductListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Course_Search, R.string.meos_sdk_url_Course_Search,
				ProductListResponse.class, paras);
	}

	/**
	 * 获取商品全部信息
	 * 
	 * @param productID
	 * @param StarScore
	 * @param sortField
	 * @param sortType
	 * @param pageIndex
	 * @param pageSize
	 * @return BusinessResponse[ProductWholeInfoResponse]
	 */
	public ProductWholeInfoResponse getProductWholeInfo(
			Class<? extends Context> intentAction, String productID,
			int StarScore, SortFieldType sortField, SortType sortType,
			int pageIndex, int pageSize) {
		// The product ID is sent under "courseID", with the same review-filter keys as
		// getCourseApprise, to the ItemWholeInfo URL.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("courseID", productID);
		paras.put("StarScore", String.valueOf(StarScore));
		paras.put("orderby", sortField.getDisplay());
		paras.put("sorttype", sortType.getDisplay());
		paras.put("pagesize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));

		return (ProductWholeInfoResponse) this.asyncExcuteTask(intentAction,
				TaskType.Product_WholeInfo,
				R.string.meos_sdk_url_Course_ItemWholeInfo,
				ProductWholeInfoResponse.class, paras);
	}

	/**
	 * 获取机构评论
	 * 
	 * @param courseId
	 * @param StarScore
	 * @param sortField
	 * @param sortType
	 * @param pageIndex
	 * @param pageSize
	 * @return BusinessResponse[StoreAppriseResponse]
	 */
	public StoreAppriseResponse getOrgApprise(
			Class<? extends Context> intentAction, String courseId,
			int StarScore, SortFieldType sortField, SortType sortType,
			int pageIndex, int pageSize) {

		// Despite its name, the courseId parameter is sent as "orgid", the organisation whose
		// reviews are listed.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("orgid", courseId);
		paras.put("StarScore", String.valueOf(StarScore));
		paras.put("orderby", sortField.getDisplay());
		paras.put("sorttype", sortType.getDisplay());
		paras.put("pagesize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (StoreAppriseResponse) this.asyncExcuteTask(intentAction,
				TaskType.Org_Apprise, R.string.meos_sdk_url_Org_Apprise,
				StoreAppriseResponse.class, paras);
	}

	/**
	 * 根据机构Id获取机构详情
	 * 
	 * @param StoreID
	 * @return BusinessResponse[StoreDetailResponse]
	 */
	public StoreDetailResponse getStoreInfo(
			Class<? extends Context> intentAction, String StoreID) {
		HashMap<String, String> paras = new HashMap<String, String>();
		// The store ID goes under "orgid", the same key getOrgApprise uses.
		paras.put("orgid", StoreID);
		return (StoreDetailResponse) this.asyncExcuteTask(intentAction,
				TaskType.Org_GetStoreInfo,
				R.string.meos_sdk_url_Org_GetStoreInfo,
				StoreDetailResponse.class, paras);
	}

	/**
	 * 搜索机构
	 * 
	 * @param condition
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public StoreListResponse searchStroe(
			Class<? extends Context> intentAction,
			StoreSearchCondition condition, int pageIndex, int pageSize) {
		// Only paging is added here; any sort keys must already be in the condition's map.
		HashMap<String, String> paras = condition.getHttpMap();
		paras.put("pageSize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (StoreListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Org_Search, R.string.meos_sdk_url_Org_Search,
				StoreListResponse.class, paras);
	}

	/**
	 * 校验激活码
	 * 
	 * @return
	 */
	public CheckCodeResponse CheckActivieCode(
			Class<? extends Context> intentAction, String activeCode) {
		// Shares the ActiveEpayAccount URL with activeEpayAccountEPay. CheckCode "true" and no
		// password mark this as a check of the code alone, parsed as CheckCodeResponse.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("activeCode", activeCode);
		paras.put("CheckCode", "true");
		return (CheckCodeResponse) this.asyncExcuteTask(intentAction,
				TaskType.EPay_ActiveEpayAccount,
				R.string.meos_sdk_url_EPay_ActiveEpayAccount, CheckCodeResponse.class,
				paras);
	}

	/**
	 * 激活EPay
	 * 
	 * @param activeCode
	 *            激活码
	 * @param password
	 *            支付密码
	 * @return
	 */
	public BusinessResponse activeEpayAccountEPay(
			Class<? extends Context> intentAction, String activeCode,
			String password) {
		// Same endpoint as CheckActivieCode, but with CheckCode "false" and the payment password.
		// The declared return type is the base BusinessResponse, while the cast and the parse
		// class are CommonNotDataResponse.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("activeCode", activeCode);
		paras.put("password", password);
		paras.put("CheckCode", "false");
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.EPay_ActiveEpayAccount,
				R.string.meos_sdk_url_EPay_ActiveEpayAccount, CommonNotDataResponse.class,
				paras);
	}

	/**
	 * 课程购买EPay确认支付
	 * 
	 * @param orderID
	 * @param password
	 * @return
	 */
	public CommonNotDataResponse confirmAffordEPay(
			Class<? extends Context> intentAction, String orderID,
			String password) {
		// E-pay confirmation uses "orderID" with a capital D and the EPay_ConfirmAfford URL,
		// unlike confirmAffordOrder.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("orderID", orderID);
		paras.put("password", password);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.EPay_ConfirmAfford,
				R.string.meos_sdk_url_EPay_ConfirmAfford, CommonNotDataResponse.class,
				paras);
	}

	/**
	 * 获取用户EPay账户信息
	 * @return
	 */
	public UserAvaliableResponse getUserAvaliable(
			Class<? extends Context> intentAction) {
		// Sends an empty parameter map, so no token is added by this method.
		HashMap<String, String> paras = new HashMap<String, String>();
		return (UserAvaliableResponse) this.asyncExcuteTask(intentAction,
				TaskType.EPay_GetUserAvaliable,
				R.string.meos_sdk_url_EPay_GetUserAvaliable, UserAvaliableResponse.class,
				paras);
	}

	/**
	 * 银行支付后支付成功回调，为保证客户支付比对修改订单的支付金额
	 * 
	 * @param orderID
	 * @param payNum
	 * @return
	 */
	public PaySuccessResponse paySuccessByBank(
			Class<? extends Context> intentAction, String orderID, double payNum) {
		// payNum is formatted with String.valueOf(double): 12.5 becomes "12.5", 100 becomes
		// "100.0" and 1e7 becomes "1.0E7". The server receives that text under "PayNum".
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("orderID", orderID);
		paras.put("PayNum", String.valueOf(payNum));
		return (PaySuccessResponse) this.asyncExcuteTask(intentAction,
				TaskType.EPay_PaySuccessByBank,
				R.string.meos_sdk_url_EPay_PaySuccessByBank, PaySuccessResponse.class,
				paras);
	}

	/**
	 * EPay支付后支付成功回调，为保证客户支付比对修改订单的支付金额
	 * 
	 * @param password
	 * @param orderID
	 * @param payNum
	 * @return
	 */
	public PaySuccessResponse paySuccessByEpay(
			Class<? extends Context> intentAction, String password,
			String orderID, double payNum) {
		// Same amount formatting as paySuccessByBank, plus the e-pay password; the three values
		// and the token go to the PaySuccessByEpay URL.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("password", password);
		paras.put("orderID", orderID);
		paras.put("PayNum", String.valueOf(payNum));
		return (PaySuccessResponse) this.asyncExcuteTask(intentAction,
				TaskType.EPay_PaySuccessByEpay,
				R.string.meos_sdk_url_EPay_PaySuccessByEpay, PaySuccessResponse.class,
				paras);
	}

	/**
	 * 获取银联POS支付码
	 * 
	 * @param orderId
	 * @return PayUnionPayPosCFCACodeResponse
	 */
	public PayUnionPayPosCFCACodeResponse getUnionPayPosCFCACode(
			Class<? extends Context> intentAction, String orderId) {
		// The key is "orderId" with a lower-case d, differing from the "orderID" used by the
		// payment callbacks above.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("orderId", orderId);
		return (PayUnionPayPosCFCACodeResponse) this.asyncExcuteTask(
				intentAction, TaskType.EPay_GetUnionPayPosCFCACode,
				R.string.meos_sdk_url_EPay_GetUnionPayPosCFCACode,
				PayUnionPayPosCFCACodeResponse.class, paras);
	}

	/**
	 * 客户创建礼品消费订单
	 * 
	 * @param storeID
	 *            string 机构id
	 * @param buyerMemo
	 *            string 买家留言
	 * @param productList
	 *            string 产品列表 格式： 产品ID1： 产品数量1,产品ID2： 产品数量2
	 * @param payamount
	 *            string 付款金额
	 * @param mobile
	 *            string 手机号
	 * @param email
	 *            string 邮箱
	 * @return PayUnionPayPosCFCACodeResponse
	 */
	public PayUnionPayPosCFCACodeResponse getGiftUnionPayPosCFCACode(
			Class<? extends Context> intentAction, String storeID,
			String buyerMemo, Map<String, Integer> productList,
			String payamount, String mobile, String email) {
		// Assembles the same storeID, buyerMemo, mobile, email and productList keys as
		// createCompletedOrderWithGift, but sends "payamount" as a caller-formatted string in
		// place of an e-pay password.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());

		paras.put("storeID", storeID);
		paras.put("buyerMemo", buyerMemo);
		paras.put("mobile", mobile);
		paras.put("email", email);
		paras.put("payamount", payamount);
		StringBuilder builder = new StringBuilder();
		// Same joining rule as in createCompletedOrderWithGift: a comma before every pair after
		// the first, in map iteration order.
		for (Map.Entry<String, Integer> entry : productList.entrySet()) {
			if (!builder.toString().equals("")) {
				builder.append(",");
			}
			builder.append(entry.getKey() + ":" + entry.getValue().toString());
		}
		paras.put("productList", builder.toString());
		return (PayUnionPayPosCFCACodeResponse) this.asyncExcuteTask(
				intentAction, TaskType.EPay_GetGiftUnionPayPosCFCACode,
				R.string.meos_sdk_url_EPay_GetGiftUnionPayPosCFCACode,
				PayUnionPayPosCFCACodeResponse.class, paras);
	}

	/**
	 * 发送激活码（在下单的时候使用）
	 * 
	 * @return CommonNotDataResponse
	 */
	public CommonNotDataResponse getSendActiveCode(
			Class<? extends Context> intentAction, String telephone) {
		// The telephone number is sent as given under "telephone", together with the token.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("telephone", telephone);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.EPay_SendActiveCode,
				R.string.meos_sdk_url_EPay_SendActiveCode,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 获取用户学习夹中的课程列表
	 * 
	 * @param status
	 * @param sortField
	 * @param sortType
	 * @param pageIndex
	 * @param pageSize
	 * @return BusinessResponse[CourseListResponse]
	 */
	public CourseListResponse getStudyUserCourseList(
			Class<? extends Context> intentAction, int status,
			SortFieldType sortField, SortType sortType, int pageIndex,
			int pageSize) {
		// Learning-folder listing, with camel-case "orderBy" and "sortType"; status is sent as the
		// decimal string of the int.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("status", String.valueOf(status));
		paras.put("orderBy", sortField.getDisplay());
		paras.put("sortType", sortType.getDisplay());
		paras.put("pageSize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (CourseListResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_UserCourseList,
				R.string.meos_sdk_url_study_UserCourseList,
				CourseListResponse.class, paras);
	}

	/**
	 * 分页获取用户学习夹中课程信息
	 * 
	 * @param pageIndex
	 * @return BusinessResponse[CourseListResponse]
	 */
	public CourseListResponse getStudyUserCourseListByPage(
			Class<? extends Context> intentAction, int pageIndex) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		// This paged variant sends only "pageNum" and lets the server choose the page size; it
		// targets the GetUserCourseFolderByPage URL.
		paras.put("pageNum", String.valueOf(pageIndex));
		return (CourseListResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_UserCourseListByPage,
				R.string.meos_sdk_url_study_GetUserCourseFolderByPage,
				CourseListResponse.class, paras);
	}

	/**
	 * 获取用户订单课程项信息
	 * 
	 * @param orderDetailID
	 *            订单项ID
	 * @return BusinessResponse[CourseListResponse]
	 */
	public CourseListResponse getStudyUserCourseListByOrderDetail(
			Class<? extends Context> intentAction, String orderDetailID) {
		// Looks up courses by order line rather than by course, through the
		// Course_ItemByOrderDetail endpoint.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("orderDetailID", orderDetailID);
		return (CourseListResponse) this.asyncExcuteTask(intentAction,
				TaskType.Course_ItemByOrderDetail,
				R.string.meos_sdk_url_Course_ItemByOrderDetail,
				CourseListResponse.class, paras);
	}

	/**
	 * 从学习夹中删除用户课程信息
	 * 
	 * @param studentCourseID
	 *            用户选择课程的学习ID编号
	 * @return CommonNotDataResponse
	 */
	public CommonNotDataResponse deleteStudentCourse(
			Class<? extends Context> intentAction, String studentCourseID) {
		// Removal sends only the study record ID; the reply carries no data.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseID", studentCourseID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_DeleteStudentCourse,
				R.string.meos_sdk_url_study_DeleteStudentCourse,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 获取题目反馈信息列表
	 * 
	 * @param studentCourseID
	 *            课程
	 * @param questionId
	 *            题ID
	 * @return BusinessResponse[StudyCourseAnswerFeedbackResponse]
	 */
	public StudyCourseAnswerFeedbackResponse getStudyCourseAnswerFeedback(
			Class<? extends Context> intentAction, String studentCourseID,
			String questionId) {
		// Both IDs go out as given; a null questionId is stored as a null map value.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseID", studentCourseID);
		paras.put("questionId", questionId);
		return (StudyCourseAnswerFeedbackResponse) this.asyncExcuteTask(
				intentAction, TaskType.study_GetStudyCourseAnswerFeedback,
				R.string.meos_sdk_url_study_GetStudyCourseAnswerFeedback,
				StudyCourseAnswerFeedbackResponse.class, paras);
	}

	/**
	 * 记录用户删除的课程信息
	 * 
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页条数
	 * @return BusinessResponse[DeleteCourseInfoResponse]
	 */
	public DeleteCourseInfoResponse getDeleteUserCourseList(
			Class<? extends Context> intentAction, int pageIndex, int pageSize) {
		// Paging only, with camel-case "pageSize" and "pageIndex".
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("pageSize", String.valueOf(pageSize));
		paras.put("pageIndex", String.valueOf(pageIndex));
		return (DeleteCourseInfoResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_GetDeleteUserCourseList,
				R.string.meos_sdk_url_study_GetDeleteUserCourseList,
				DeleteCourseInfoResponse.class, paras);
	}

	/**
	 * 获取富文本资源的信息
	 * 
	 * @param studentCourseID
	 *            StudentCourseID
	 * @param resourceId
	 *            资源ID
	 * @param respagID
	 *            资源页ID
	 * @return GetTxtResInfoResponse
	 */
	public GetTxtResInfoResponse GetTxtResInfo(
			Class<? extends Context> intentAction, String studentCourseID,
			String resourceId, String respagID) {
		// This endpoint expects "studentCourseId" with a lower-case d and "ResPageID" with
		// capitals. SubmitResourceLastStudySite spells the page key "respageID", so the spellings
		// must stay as they are.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseId", studentCourseID);
		paras.put("resourceId", resourceId);
		paras.put("ResPageID", respagID);
		return (GetTxtResInfoResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_GetTxtResInfo,
				R.string.meos_sdk_url_study_GetTxtResInfo,
				GetTxtResInfoResponse.class, paras);

	}

	/**
	 * 提交资源学习记录
	 * 
	 * @param studentCourseID
	 *            StudentCourseID
	 * @param resourceId
	 *            资源ID
	 * @param respagID
	 *            资源页ID
	 * @param location
	 *            定位(视频：毫秒 文本：yyyyMMddHHmmssSSS )
	 * 
	 * @return CommonNotDataResponse
	 */
	public CommonNotDataResponse SubmitResourceLastStudySite(
			Class<? extends Context> intentAction, String studentCourseID,
			String resourceId, String respagID, String location) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseId", studentCourseID);
		paras.put("resourceId", resourceId);
		// location is forwarded untouched; its format (milliseconds for video, a timestamp string
		// for text) is the caller's responsibility.
		paras.put("respageID", respagID);
		paras.put("location", location);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_SubmitResourceLastStudySite,
				R.string.meos_sdk_url_study_SubmitResourceLastStudySite,
				CommonNotDataResponse.class, paras);

	}

	/**
	 * 标记用户课程学习状态
	 * 
	 * @param studentCourseID
	 *            studentCourseID
	 * @return CommonNotDataResponse
	 */
	public CommonNotDataResponse setCourseStudyStatus(
			Class<? extends Context> intentAction, String studentCourseID) {
		// Only the token and study record ID are sent.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseID", studentCourseID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_SetCourseStudyStatus,
				R.string.meos_sdk_url_study_SetCourseStudyStatus,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 获取用户实时课程信息
	 * 
	 * @param studentCourseID
	 * @return BusinessResponse[RealTimeCourseInfoResponse]
	 */
	public RealTimeCourseInfoResponse getRealTimeCourseInfo(
			Class<? extends Context> intentAction, String studentCourseID) {
		// Real-time info and getStudyCourseInfo send identical keys and differ only in TaskType,
		// URL and response class.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseID", studentCourseID);
		return (RealTimeCourseInfoResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_GetRealTimeCourseInfo,
				R.string.meos_sdk_url_study_GetRealTimeCourseInfo,
				RealTimeCourseInfoResponse.class, paras);
	}

	/**
	 * 获取学习课程信息
	 * 
	 * @param studentCourseID
	 * @return BusinessResponse[StudyCourseInfoResponse]
	 */
	public StudyCourseInfoResponse getStudyCourseInfo(
			Class<? extends Context> intentAction, String studentCourseID) {
		// Same request shape as getRealTimeCourseInfo, to the GetStudyCourseInfo URL.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseID", studentCourseID);
		return (StudyCourseInfoResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_GetStudyCourseInfo,
				R.string.meos_sdk_url_study_GetStudyCourseInfo,
				StudyCourseInfoResponse.class, paras);
	}

	/**
	 * 根据课程单元Id获取课程单元信息
	 * 
	 * @param studentCourseID
	 * @param courseUnitId
	 * @return BusinessResponse[CourseUnitInfoResponse]
	 */
	public CourseUnitInfoResponse getCourseUnitInfo(
			Class<? extends Context> intentAction, String studentCourseID,
			String courseUnitId) {
		// The unit ID goes out under "courseUnitId", next to "studentCourseID".
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseID", studentCourseID);
		paras.put("courseUnitId", courseUnitId);
		return (CourseUnitInfoResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_GetCourseUnitInfo,
				R.string.meos_sdk_url_study_CourseUnitInfo,
				CourseUnitInfoResponse.class, paras);
	}

	/**
	 * 获取测试分段信息
	 * 
	 * @param studentCourseID
	 * @param type
	 * @return
	 */
	public TestSectionInfoResponse getTestSectionInfo(
			Class<? extends Context> intentAction, String studentCourseID,
			String type) {
		// type is sent under capitalised "Type" as a free string.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseID", studentCourseID);
		paras.put("Type", type);
		return (TestSectionInfoResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_GetTestSectionInfo,
				R.string.meos_sdk_url_study_TestSectionInfo,
				TestSectionInfoResponse.class, paras);
	}

	/**
	 * 提交课程单元页学习时长
	 * @param studentCourseID
	 * @param courseUnitId
	 * @param pages
	 * @return
	 */
	public CommonNotDataResponse saveCourseUnitPageTime(
			Class<? extends Context> intentAction, String studentCourseID,
			String courseUnitId, HashMap<String, Integer> pages) {
		// The page map is first flattened by putIntMapToDictionary. The fixed keys are then added
		// to that result, so a flattened key equal to "token", "studentCourseID" or "courseUnitId"
		// would be replaced by the fixed value.
		HashMap<String, String> paras = putIntMapToDictionary("pages", pages);
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseID", studentCourseID);
		paras.put("courseUnitId", courseUnitId);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_SaveCourseUnitPageTime,
				R.string.meos_sdk_url_study_SaveCourseUnitPageTime,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 用户课程资源学习时长提交（视频和图文有效）
	 * @param studentCourseID
	 * @param resPageId
	 * @param studyTime
	 * @return
	 */
	public CommonNotDataResponse saveCourseResourceStudyTime(
			Class<? extends Context> intentAction, String studentCourseID,
			String resPageId, Integer studyTime) {
		// Wraps a single page ID and duration in a one-entry map so that the map overload below
		// does the flattening. A null studyTime throws later in putIntMapToDictionary, when
		// toString is called.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put(resPageId, studyTime);
		return saveCourseResourceStudyTime(intentAction, studentCourseID, map);
	}
	/**
	 * 用户课程资源学习时长提交（视频和图文有效）
	 * @param studentCourseID
	 * @param resources HashMap[资源页Id,资源学习时长]
	 * @return
	 */
	public CommonNotDataResponse saveCourseResourceStudyTime(
			Class<? extends Context> intentAction, String studentCourseID,
			HashMap<String, Integer> resources) {
		// Flattens the resource-ID-to-seconds map under the "resources" prefix before adding the
		// token and studentCourseID.
		HashMap<String, String> paras = putIntMapToDictionary("resources", resources);
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("studentCourseID", studentCourseID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_SaveCourseResourceStudyTime,
				R.string.meos_sdk_url_study_SaveCourseResourceStudyTime ,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 提交课程单元测试答案
	 * 
	 * @param intentAction
	 * @param userExamID
	 * @param snapshotID
	 * @param testticketID
	 * @param scoreID
	 * @param examType
	 * @param useTime
	 * @param answers
	 * @return BusinessResponse[SubmitCourseUnitTestAnswersResponse]
	 */
	public SubmitCourseUnitTestAnswersResponse submitCourseUnitTestAnswers(
			Class<? extends Context> intentAction, String userExamID,
			String snapshotID, String testticketID, String scoreID,
			String examType, int useTime, HashMap<String, String> answers) {
		// Answers are flattened first under the "answers" prefix. Note that the examType argument
		// is sent under the key "examStatus".
		HashMap<String, String> paras = putMapToDictionary("answers", answers);
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("userExamID", userExamID);
		paras.put("snapshotID", snapshotID);
		paras.put("testticketID", testticketID);
		paras.put("scoreID", scoreID);
		paras.put("examStatus", examType);
		paras.put("useTime", String.valueOf(useTime));
		return (SubmitCourseUnitTestAnswersResponse) this.asyncExcuteTask(
				intentAction, TaskType.study_SubmitCourseUnitTestAnswers,
				R.string.meos_sdk_url_study_SubmitCourseUnitTestAnswers,
				SubmitCourseUnitTestAnswersResponse.class, paras);
	}

	/**
	 * 提交用户笔记
	 * 
	 * @param intentAction
	 * @param courseID
	 * @param unitId
	 * @param pageId
	 * @param title
	 * @param content
	 * @param permission
	 * @param courseNoteType
	 * @return BusinessResponse[SubmitCourseUnitNoteResponse]
	 */
	public SubmitCourseUnitNoteResponse submitCourseUnitNotes(
			Class<? extends Context> intentAction, String courseID,
			String unitId, String pageId, String title, String content,
			int permission, int courseNoteType) {
		// permission and courseNoteType are sent as decimal strings; title and content go out as
		// given.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseID", courseID);
		paras.put("unitId", unitId);
		paras.put("pageId", pageId);
		paras.put("title", title);
		paras.put("content", content);
		paras.put("permission", String.valueOf(permission));
		paras.put("courseNoteType", String.valueOf(courseNoteType));
		return (SubmitCourseUnitNoteResponse) this.asyncExcuteTask(
				intentAction, TaskType.study_SubmitCourseUnitNotes,
				R.string.meos_sdk_url_study_SubmitCourseUnitNotes,
				SubmitCourseUnitNoteResponse.class, paras);
	}

	/**
	 * 删除笔记
	 * @param intentAction
	 * @param noteID
	 * @return
	 */
	public CommonNotDataResponse deleteNote(
			Class<? extends Context> intentAction, String noteID) {
		// Deletes by note ID alone, with the token for authorisation.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("noteID", noteID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_deleteNote,
				R.string.meos_sdk_url_study_deleteNote,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 上传课程单元笔记录音
	 * 
	 * @param courseUnitNoteID
	 * @param userID
	 * @param soundlength
	 * @param fileName
	 * @return BusinessResponse[CommonNotDataResponse]
	 */
	public CommonNotDataResponse uploadCourseUnitNotesSoundByID(
			Class<? extends Context> intentAction, String courseUnitNoteID,
			String userID, String fileName, String soundlength) {
		// The argument order is fileName then soundlength, and they map to "uploadFileName" and
		// "recordDuration". Swapping them at a call site compiles silently, because both are
		// Strings.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseUnitNoteID", courseUnitNoteID);
		paras.put("userid", userID);
		paras.put("recordDuration", soundlength);
		paras.put("uploadFileName", fileName);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_UploadCourseUnitNotesSoundByID,
				R.string.meos_sdk_url_study_UploadCourseUnitNotesSoundByID,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 上传课程单元笔记录音
	 * 
	 * @param intentAction
	 * @param courseID
	 * @param unitId
	 * @param pageId
	 * @param permission
	 * @param courseNoteType
	 * @param uploadFileInfos Map[文件名,录音时长]
	 * @param title
	 * @return
	 */
	public CommonNotDataResponse uploadCourseUnitNotesSound(
			Class<? extends Context> intentAction, String courseID,
			String unitId, String pageId, int permission, int courseNoteType,
			Map<String, String> uploadFileInfos, String title) {
		// Unlike uploadCourseUnitNotesSoundByID, the user ID is taken from MyApp.currentUser
		// rather than passed in, so a null currentUser throws on either of these two lines.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("userid", ((MyApp)this.getApplicationContext()).currentUser.getId());
		paras.put("courseID", courseID);
		paras.put("title", title);
		paras.put("unitId", unitId);
		paras.put("pageId", pageId);
		paras.put("permission", String.valueOf(permission));
		paras.put("courseNoteType", String.valueOf(courseNoteType));
		String fileNames = "";

		String soundlength = "";
		// Builds two parallel comma-separated lists in one pass, so the nth file name and the nth
		// duration come from the same map entry. {a.amr=12, b.amr=5} gives "a.amr,b.amr" and
		// "12,5", in map order.
		for (Map.Entry<String, String> entry : uploadFileInfos.entrySet()) {
			// A comma goes before every entry after the first, so both strings always hold the
			// same number of commas.
			if (!fileNames.equals("")) {
				fileNames = fileNames + ",";
				soundlength = soundlength + ",";
			}
			fileNames = fileNames + entry.getKey();
			soundlength = soundlength + entry.getValue();
		}

		// An empty uploadFileInfos sends both keys as empty strings.
		paras.put("recordDuration", soundlength);
		paras.put("uploadFileName", fileNames);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_UploadCourseUnitNotesSound,
				R.string.meos_sdk_url_study_UploadCourseUnitNotesSound,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 获取课程单元笔记列表
	 * 
	 * @param courseID
	 * @param unitId
	 * @param pageId
	 * @param noteKind
	 * @param sortType
	 * @param pageIndex
	 * @param pageSize
	 * @return BusinessResponse[CourseUnitNoteListsResponse]
	 */
	public CourseUnitNoteListsResponse getCourseUnitNoteLists(
			Class<? extends Context> intentAction, String courseID,
			String unitId, String pageId, String noteKind, String sortType,
			int pageIndex, int pageSize) {
		// sortType here is a raw String, not a SortType, and is sent unchanged; noteKind is
		// likewise passed through.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseID", courseID);
		paras.put("unitId", unitId);
		paras.put("pageId", pageId);
		paras.put("noteKind", noteKind);
		paras.put("sortType", sortType);
		paras.put("pageIndex", String.valueOf(pageIndex));
		paras.put("pageSize", String.valueOf(pageSize));
		return (CourseUnitNoteListsResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_GetCourseUnitNoteLists,
				R.string.meos_sdk_url_study_GetCourseUnitNoteLists,
				CourseUnitNoteListsResponse.class, paras);
	}

	/**
	 * 获取某一笔记的评论信息
	 * 
	 * @param intentAction
	 * @param noteId
	 * @param pageSize
	 * @param pageIndex
	 * @return BusinessResponse[CourseUnitNoteDiscussesListResponse]
	 */
	public CourseUnitNoteDiscussesListResponse getNoteDiscussesByNoteId(
			Class<? extends Context> intentAction, String noteId, int pageSize,
			int pageIndex) {
		// The parameter order is pageSize before pageIndex, the reverse of most paged methods
		// here; both are sent as decimal strings.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("noteId", noteId);
		paras.put("pageIndex", String.valueOf(pageIndex));
		paras.put("pageSize", String.valueOf(pageSize));
		return (CourseUnitNoteDiscussesListResponse) this.asyncExcuteTask(
				intentAction, TaskType.study_getNoteDiscussesByNoteId,
				R.string.meos_sdk_url_study_getNoteDiscussesByNoteId,
				CourseUnitNoteDiscussesListResponse.class, paras);
	}

	/**
	 * 删除笔记的收藏
	 * 
	 * @param intentAction
	 * @param noteCollectID
	 * @return BusinessResponse[CommonNotDataResponse]
	 */
	public CommonNotDataResponse delNoteCollect(
			Class<? extends Context> intentAction, String noteCollectID) {
		// Removes a note bookmark by its own collect ID, not by the note ID.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("noteCollectID", noteCollectID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_delNoteCollect,
				R.string.meos_sdk_url_study_delNoteCollect,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 给笔记添加收藏
	 * 
	 * @param intentAction
	 *            intentAction
	 * @param noteID
	 *            noteID
	 * @return BusinessResponse[AddNoteCollectResponse]
	 */
	public AddNoteCollectResponse addNoteCollect(
			Class<? extends Context> intentAction, String noteID) {
		// Adds a bookmark by note ID; the reply type AddNoteCollectResponse is distinct from the
		// removal's CommonNotDataResponse.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("noteID", noteID);
		return (AddNoteCollectResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_addNoteCollect,
				R.string.meos_sdk_url_study_addNoteCollect,
				AddNoteCollectResponse.class, paras);
	}

	/**
	 * 删除笔记评论
	 * 
	 * @param intentAction
	 * @param noteDiscussID
	 * @return BusinessResponse[CommonNotDataResponse]
	 */
	public CommonNotDataResponse delNoteDiscuss(
			Class<? extends Context> intentAction, String noteDiscussID) {
		// Deletes a single comment by its discussion ID.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("noteDiscussID", noteDiscussID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_delNoteDiscuss,
				R.string.meos_sdk_url_study_delNoteDiscuss,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 获取笔记信息
	 * 
	 * @param intentAction
	 * @param noteId
	 * @return BusinessResponse[CourseUnitNoteInfoResponse]
	 */
	public CourseUnitNoteInfoResponse getCourseUnitNoteInfo(
			Class<? extends Context> intentAction, String noteId) {
		// Reads one note by "noteId", the same spelling getNoteDiscussesByNoteId uses.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("noteId", noteId);
		return (CourseUnitNoteInfoResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_GetCourseUnitNoteInfo,
				R.string.meos_sdk_url_study_GetCourseUnitNoteInfo,
				CourseUnitNoteInfoResponse.class, paras);
	}

	/**
	 * 提交笔记回复
	 * 
	 * @param intentAction
	 * @param noteId
	 * @param content
	 * @return BusinessResponse[CommonNotDataResponse]
	 */
	public CommonNotDataResponse submitCourseNoteResponse(
			Class<? extends Context> intentAction, String noteId, String content) {
		// Posts a reply whose text is sent as given under "content".
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("noteId", noteId);
		paras.put("content", content);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_SubmitCourseNoteResponse,
				R.string.meos_sdk_url_study_SubmitCourseNoteResponse,
				CommonNotDataResponse.class, paras);
	}

	/**
	 * 向服务器提交用户反馈信息
	 * @param intentAction
	 * @param feedbackType
	 * @param content
	 * @param contactInfo
	 * @return
	 */
	public CommonNotDataResponse addUserFeedback(
			Class<? extends Context> intentAction,int feedbackType,String content,String contactInfo) {
		// Feedback is sent without a token, so it does not depend on a logged-in user.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("feedbackType", String.valueOf(feedbackType));
		paras.put("content", content);
		paras.put("contactInfo", contactInfo);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.user_addUserFeedback,
				R.string.meos_sdk_url_user_AddUserFeedback,
				CommonNotDataResponse.class, paras);
	}
	
	/**
	 * 获取快速消息列表
	 * @param intentAction
	 * @return
	 */
	public QuickNewListResponse getQuickNewList(Class<? extends Context> intentAction) {
		// The news list request carries an empty parameter map.
		HashMap<String, String> paras = new HashMap<String, String>();
		return (QuickNewListResponse) this.asyncExcuteTask(intentAction,
				TaskType.info_GetQuickNewList,
				R.string.meos_sdk_url_info_GetQuickNewList,
				QuickNewListResponse.class, paras);
	}

	/**
	 * 获得快讯资讯详细信息
	 * @param intentAction
	 * @param id
	 * @return
	 */
	public QuickNewDetailResponse getQuickNewDetail(
			Class<? extends Context> intentAction, String id) {
		HashMap<String, String> paras = new HashMap<String, String>();
		// Detail lookup by "id" alone, without a token.
		paras.put("id", id);
		return (QuickNewDetailResponse) this.asyncExcuteTask(intentAction,
				TaskType.info_GetQuickNewDetail,
				R.string.meos_sdk_url_info_GetQuickNewDetail,
				QuickNewDetailResponse.class, paras);
	}
	
	/**
	 * 学习返回
	 * @param intentAction
	 * @param studentCourseId
	 * @return
	 */
    public CommonNotDataResponse backCourse(Class<? extends Context> intentAction,
    		String studentCourseId){
    	// This endpoint expects "StudentCourseID" capitalised, unlike the "studentCourseID" used
    	// by the other study calls.
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("StudentCourseID", studentCourseId);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.study_backCourse,
				R.string.meos_sdk_url_study_BackStudentCourse,
				CommonNotDataResponse.class, paras);
    }
    
    /**
     * 提交用户视频打点笔记
     * @param intentAction
     * @param courseId
     * @param resourceId
     * @param laberTime
     * @param content
     * @param openFlag
     * @param userType
     * @return
     */
    public CommonNotDataResponse createVideoLaberNote(Class<? extends Context> intentAction,String courseId,String resourceId, 
    		String laberTime,String content,String openFlag,String userType){
    	// The laberTime argument is sent as "labelTime" and resourceId as "resourceID" with a
    	// capital D; openFlag and userType are passed through as strings.
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseId", courseId);
		paras.put("resourceID", resourceId);
		paras.put("labelTime", laberTime);
		paras.put("content", content);
		paras.put("openFlag", openFlag);
		paras.put("userType", userType);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_CreateNewLabelNote,
				R.string.meos_sdk_url_video_CreateNewLabelNote,
				CommonNotDataResponse.class, paras);
    }
    
    
    /**
     * Sends a video-clip note: the clip's path goes under "editVideoPath", with its file name,
     * begin and end times as caller-formatted strings, and the reply is parsed as
     * CreateVideoMediaNoteResponse.
     */
    public CreateVideoMediaNoteResponse createVideoMediaNote(Class<? extends Context> intentAction,String courseId,String resourceId,
    		String filePath,String fileName,
    		String beginTime,String endTime,String content,String openFlag,String userType){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseId", courseId);
		paras.put("resourceId", resourceId);
		paras.put("editVideoPath", filePath);
		paras.put("fileName", fileName);
		paras.put("beginTime", beginTime);
		paras.put("endTime", endTime);
		paras.put("content", content);
		paras.put("openFlag", openFlag);
		paras.put("userType", userType);
		return (CreateVideoMediaNoteResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_CreateNewVideoNote,
				R.string.meos_sdk_url_video_CreateNewVideoNote,
				CreateVideoMediaNoteResponse.class, paras);
    }
    
    /**
     * Sends an image note drawn on a video frame; the content of "editVideoPath" depends on
     * whether a draw source URL was given, as decided below.
     */
    public CreateVideoPictureNoteResponse createVideoPictureNote(Class<? extends Context> intentAction,String courseId,String resourceId,
    		String newImagePath,String oldImagePath,String drawSourceUrl,String drawTime,String content,String openFlag,String userType){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseId", courseId);
		paras.put("resourceId", resourceId);
		paras.put("drawTime", drawTime);
		paras.put("drawSourceUrl", drawSourceUrl);
		paras.put("content", content);
		paras.put("openFlag", openFlag);
		paras.put("userType", userType);
		String filePath = "";
		// A non-null, non-empty drawSourceUrl means only the new image path is sent.
		if(drawSourceUrl!=null && !drawSourceUrl.equals("")){
			filePath = newImagePath;
		}else{
			// Otherwise both paths are joined: newImagePath "n.png" and oldImagePath "o.png" give
			// "n.png,o.png". String concatenation writes a null path as the text "null".
			filePath = newImagePath+","+oldImagePath;
		}
		
		paras.put("editVideoPath", filePath);
		return (CreateVideoPictureNoteResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_CreateNewPictureNote,
				R.string.meos_sdk_url_video_CreateNewPictureNote,
				CreateVideoPictureNoteResponse.class, paras);
    }
    
    /**
     * filterType is typed as SortFieldType and sent through its getDisplay value, like sortField;
     * all three enums must be non-null.
     */
    public GetVideoResourceNoteListResponse getVideoResourceNoteList(Class<? extends Context> intentAction,String courseId,String resourceId,
    		SortFieldType sortField, SortType sortType, SortFieldType filterType,int pageIndex,int pageSize){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseId", courseId);
		paras.put("resourceId", resourceId);
		paras.put("orderBy", sortField.getDisplay());
		paras.put("sortType", sortType.getDisplay());
		paras.put("filterType", filterType.getDisplay());
		paras.put("pageIndex", String.valueOf(pageIndex));
		paras.put("pageSize", String.valueOf(pageSize));
		return (GetVideoResourceNoteListResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_GetVideoResourceNoteList,
				R.string.meos_sdk_url_video_GetVideoResourceNoteList,
				GetVideoResourceNoteListResponse.class, paras);
    }
    
    /**
     * Here filterType is a plain String, unlike getVideoResourceNoteList, and goes out unchanged.
     */
    public GetVideoResourceNoteUserListResponse getVideoResourceNoteUserList(Class<? extends Context> intentAction,String courseId,String resourceId, 
    		String filterType,int pageIndex,int pageSize){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseId", courseId);
		paras.put("resourceId", resourceId);
		paras.put("filterType", filterType);
		paras.put("pageIndex", String.valueOf(pageIndex));
		paras.put("pageSize", String.valueOf(pageSize));
		return (GetVideoResourceNoteUserListResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_GetVideoResourceNoteUserList,
				R.string.meos_sdk_url_video_GetVideoResourceNoteUserList,
				GetVideoResourceNoteUserListResponse.class, paras);
    }
    
    /**
     * The label, media and picture getters below send identical keys and differ only in TaskType,
     * URL and response class.
     */
    public GetVideoResourceLabelResponse getVideoResourceLabel(Class<? extends Context> intentAction,String courseId,String resourceId,String userType){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseId", courseId);
		paras.put("resourceId", resourceId);
		paras.put("userType", userType);
		return (GetVideoResourceLabelResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_GetVideoResourceLabel,
				R.string.meos_sdk_url_video_GetVideoResourceLabel,
				GetVideoResourceLabelResponse.class, paras);
    }
    
    /**
     * Media notes are fetched through the video_GetVideoResourceCutting task and URL.
     */
    public GetVideoResourceMediaResponse getVideoResourceMedia(Class<? extends Context> intentAction,String courseId,String resourceId,String userType){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseId", courseId);
		paras.put("resourceId", resourceId);
		paras.put("userType", userType);
		return (GetVideoResourceMediaResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_GetVideoResourceCutting,
				R.string.meos_sdk_url_video_GetVideoResourceCutting,
				GetVideoResourceMediaResponse.class, paras);
    }
    
    /**
     * Picture notes are fetched through the video_GetVideoResourceDraw task and URL.
     */
    public GetVideoResourcePictureResponse getVideoResourcePicture(Class<? extends Context> intentAction,String courseId,String resourceId,String userType){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseId", courseId);
		paras.put("resourceId", resourceId);
		paras.put("userType", userType);
		return (GetVideoResourcePictureResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_GetVideoResourceDraw,
				R.string.meos_sdk_url_video_GetVideoResourceDraw,
				GetVideoResourcePictureResponse.class, paras);
    }
    
    
    /**
     * The note type and evaluation value are strings chosen by the caller and are not checked
     * here.
     */
    public CommonNotDataResponse evaluateVideoNote(Class<? extends Context> intentAction,
    		String noteID,String noteType,String noteValue){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("noteID", noteID);
		paras.put("noteType", noteType);
		paras.put("noteValue", noteValue);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_CreateVideoNotesEvaluation,
				R.string.meos_sdk_url_video_CreateVideoNotesEvaluation,
				CommonNotDataResponse.class, paras);
    }
    
    
    /**
     * Sends the user to follow or unfollow, the course and the status string as given.
     */
    public CommonNotDataResponse changeAttentionStatus(Class<? extends Context> intentAction,
    		String attentionUserID,String courseID,String status){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("attentionUserID", attentionUserID);
		paras.put("courseID", courseID);
		paras.put("status", status);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.user_changeAttentionStatus,
				R.string.meos_sdk_url_user_changeAttentionStatus,
				CommonNotDataResponse.class, paras);
    }
    
    
    /**
     * The timestamp is split into four caller-formatted strings, so 1 min 2.5 s might be passed as
     * "0", "1", "2", "500". The request goes to the getVideoSnapShot URL.
     */
    public GetVideoPictureAtTimeResponse getVideoPictureByTime(Class<? extends Context> intentAction,
    		String videoPath,String hours,String minutes,String seconds,String milliSeconds){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("videoPath", videoPath);
		paras.put("hours", hours);
		paras.put("minutes", minutes);
		paras.put("seconds", seconds);
		paras.put("milliseconds", milliSeconds);
		return (GetVideoPictureAtTimeResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_getVideoPictureAtTime,
				R.string.meos_sdk_url_user_getVideoSnapShot,
				GetVideoPictureAtTimeResponse.class, paras);
    }
    
    
    /**
     * The three browse-count updates below share one shape, a single ID plus the token, and differ
     * only in key, TaskType and URL.
     */
    public CommonNotDataResponse UpdateVideoLabelBrowseNum(Class<? extends Context> intentAction,String videoLabelID){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("videoLabelID", videoLabelID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_updateLabelBrowseNum,
				R.string.meos_sdk_url_video_UpdateVideoLabelBrowseNum,
				CommonNotDataResponse.class, paras);
    }
    
    /**
     * Counts a view of a clip note, identified by "videoCuttingID".
     */
    public CommonNotDataResponse UpdateVideoCuttingBrowseNum(Class<? extends Context> intentAction,String videoCuttingID){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("videoCuttingID", videoCuttingID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_updateCuttingBrowseNum,
				R.string.meos_sdk_url_video_UpdateVideoCuttingBrowseNum,
				CommonNotDataResponse.class, paras);
    }
    
    
    /**
     * Counts a view of a drawn note, identified by "videoDrawID".
     */
    public CommonNotDataResponse UpdateVideoDrawBrowseNum(Class<? extends Context> intentAction,String videoDrawID){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("videoDrawID", videoDrawID);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_updateDrawBrowseNum,
				R.string.meos_sdk_url_video_UpdateVideoDrawBrowseNum,
				CommonNotDataResponse.class, paras);
    }
    
  
    /**
     * setVideoDataSiftStatus and getVideoDataSiftStatus both send the course ID under "courseID";
     * only the setter adds showType.
     */
    public CommonNotDataResponse setVideoDataSiftStatus(Class<? extends Context> intentAction,String courseID,String showType){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseID", courseID);
		paras.put("showType", showType);
		return (CommonNotDataResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_SetVideoDataSiftStatus,
				R.string.meos_sdk_url_video_setVideoDataSiftStatus,
				CommonNotDataResponse.class, paras);
    }
    
    /**
     * Reads the same setting that setVideoDataSiftStatus writes, parsed as
     * GetVideoResourcesSetupResponse.
     */
    public GetVideoResourcesSetupResponse getVideoDataSiftStatus(Class<? extends Context> intentAction,String courseId){
    	HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("token", ((MyApp)this.getApplicationContext()).currentUser.getToken());
		paras.put("courseID", courseId);
		return (GetVideoResourcesSetupResponse) this.asyncExcuteTask(intentAction,
				TaskType.video_GetVideoDataSiftStatus,
				R.string.meos_sdk_url_video_getVideoDataSiftStatus,
				GetVideoResourcesSetupResponse.class, paras);
    }
    
	/**
	 * Thread for async excute task
	 * 
	 * @param taskType
	 * @param url
	 * @param responseClass
	 * @param paramsMap
	 * @return BusinessResponse
	 */
	public BusinessResponse asyncExcuteTask(
			Class<? extends Context> intentAction, TaskType taskType,
			String url, Class<? extends BusinessResponse> responseClass,
			HashMap<String, String> paramsMap) {
		// Stays null unless the blocking path runs, so every caller gets null while test is false.
		BusinessResponse businessResponse = null;
		// The task receives this service, the caller-supplied context class and all request data;
		// it is built before the branch, so both paths use the same object.
		MeosTask mTask = new MeosTask(this, intentAction, taskType, url,
				responseClass, paramsMap);
		//test ：阻塞直接返回，普通方法是异步，非阻塞。
		if (test) {
			// Blocking path: the response is produced on the calling thread, so calling it from
			// the main thread would block the UI for the whole request.
			businessResponse = mTask.getBusinessResponse();
			Log.d("open.meos.sdk", businessResponse.toString());
		} else {
			// Normal path: a fresh thread per request with no pool or limit, so N rapid calls
			// start N threads. Exceptions thrown inside the task stay on that thread and never
			// reach this caller.
			Thread taskR = new Thread(mTask);
			// The thread name joins the text "service thread" with the string form of the task
			// type, which helps tell request threads apart in a thread dump.
			taskR.setName("service thread" + taskType);
			taskR.start();
		}
		// Returns before the thread finishes, so in the normal path the result has to reach the
		// app through what the MeosTask does with intentAction, not through this return value.
		return businessResponse;
	}

	/**
	 * 异步Service请求
	 * @param intentAction Class&lt;? extends Context&gt;
	 * @param taskType TaskType 任务类型
	 * @param urlId int urlId
	 * @param responseClass Class&lt;? extends BusinessResponse&gt; responseClass
	 * @param paramsMap HashMap&lt;String, String&gt; paramsMap
	 * @return BusinessResponse
	 */
	public BusinessResponse asyncExcuteTask(
			Class<? extends Context> intentAction, TaskType taskType,
			int urlId, Class<? extends BusinessResponse> responseClass,
			HashMap<String, String> paramsMap) {
		// Resolves the URL from the string resource ID through Configuration, which depends on the
		// Resources set in onCreate, then delegates to the String overload.
		String url = Configuration.getBusinessnUrl(urlId);
		return this.asyncExcuteTask(intentAction, taskType, url, responseClass,
				paramsMap);
	}

	/**
	 * http map 生成规则
	 * 
	 * @param key
	 * @param map
	 * @return
	 */
	protected HashMap<String, String> putMapToDictionary(String key,
			Map<String, String> map) {
		// Each entry of the source map becomes one or more entries of a new map. The key naming is
		// left to MapDictoryUtil.putDictionaryString, with the given key as prefix.
		HashMap<String, String> resultMap = new HashMap<String, String>();
		int index = 0;
		for (Entry<String, String> entry : map.entrySet()) {
			// The helper returns the next index, and it is fed back on the next entry, so entries
			// are numbered from 0 in the map's iteration order.
			index = MapDictoryUtil.putDictionaryString(key, resultMap, index,
					entry.getKey(), entry.getValue(), true);
		}

		// Returns a new map that holds only the flattened entries; callers add their fixed keys to
		// it afterwards.
		return resultMap;
	}

	/**
	 * http map 生成规则（，vlaue值为整数）
	 * 
	 * @param key
	 * @param map
	 * @return
	 */
	protected HashMap<String, String> putIntMapToDictionary(String key,
			Map<String, Integer> map) {
		// Same flattening as putMapToDictionary for Integer values. Each value is turned into text
		// with toString, so a null value throws NullPointerException.
		HashMap<String, String> resultMap = new HashMap<String, String>();
		int index = 0;
		for (Entry<String, Integer> entry : map.entrySet()) {
			// As above, the returned index carries over from one entry to the next, so numbering
			// follows iteration order from 0.
			index = MapDictoryUtil.putDictionaryString(key, resultMap, index,
					entry.getKey(), entry.getValue().toString(), true);
		}

		return resultMap;
	}

	/**
	 * Test main
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		File file = new File("D:\\h24");
		Map<String, String> handles = new HashMap<String, String>();
		handles.put("appkey", "defaultKey");
		handles.put("appsecret", "defaultSecret");
		handles.put("token", "YOUR_TOKEN");
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseID", "courseID");
		params.put("courseNoteType", "1");
		params.put("pageId", "");
		params.put("userid", "YOUR_USER_ID");
		params.put("permission", "2");
		params.put("unitId", "unitId");
		String ss = "中文";
		params.put("title", ss);
	}

}
