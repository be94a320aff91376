/*
 * A course product with its listing data: names, store, prices, counts, status codes and image
 * URLs. Each scalar field is a plain value, set and read without checks; categroy, categroyName,
 * orderDetailID, popularValue, quantitySold, presentNum, refundNum and delete have only setters
 * here. The trial bitmap is transient, so a Product passed through Java serialization arrives
 * without it, while the images list travels with the object.
 */
package cn.com.obdarix.meos.sdk.model;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程商品; the trial cover bitmap is not serialized.
 */
public class Product extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String pic;
	private String store;
	private String storeName;
	private String desception;
	private String freeTrialUrl;
	private String refundID;
	private String avatar;
	private String categroy;
	private String categroyName;
	private String orderDetailID;
	/**
	 * salePrice and price are independent doubles; nothing here derives one from the other.
	 */
	private double salePrice;
	private double price;
	/**
	 * A double, so fractional ratings such as 4.5 are kept as given.
	 */
	private double star;
	/**
	 * These count fields default to 0 and are never checked for negative values.
	 */
	private int buyNum;
	private int hostNo;
	private int hotNum;
	private int inventoryCount;
	private int sellNum;
	private int salecount;
	private int state;
	/**
	 * A separate code from state; Order.hasRefundingProduct reads this one and treats 4 as
	 * refunding.
	 */
	private int status;
	private int evaluateStatus;
	private int popularValue;
	private int quantitySold;
	private int presentNum;
	private int refundNum;
	private boolean delete;
	private boolean trial;
	/**
	 * Transient, so it is null after deserialization until setTiralBitmap is called again.
	 */
	private transient Bitmap trialBitmap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getDesception() {
		return desception;
	}

	public void setDesception(String desception) {
		this.desception = desception;
	}

	public String getFreeTrialUrl() {
		return freeTrialUrl;
	}

	public void setFreeTrialUrl(String freeTrialUrl) {
		this.freeTrialUrl = freeTrialUrl;
	}

	public String getRefundID() {
		return refundID;
	}

	public void setRefundID(String refundID) {
		this.refundID = refundID;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCategroy(String categroy) {
		this.categroy = categroy;
	}

	public void setCategroyName(String categroyName) {
		this.categroyName = categroyName;
	}

	public void setOrderDetailID(String orderDetailID) {
		this.orderDetailID = orderDetailID;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public int getHostNo() {
		return hostNo;
	}

	public void setHostNo(int hostNo) {
		this.hostNo = hostNo;
	}

	public int getHotNum() {
		return hotNum;
	}

	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}

	public int getInventoryCount() {
		return inventoryCount;
	}

	public void setInventoryCount(int inventoryCount) {
		this.inventoryCount = inventoryCount;
	}

	public int getSellNum() {
		return sellNum;
	}

	public void setSellNum(int sellNum) {
		this.sellNum = sellNum;
	}

	public int getSalecount() {
		return salecount;
	}

	public void setSalecount(int salecount) {
		this.salecount = salecount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getEvaluateStatus() {
		return evaluateStatus;
	}

	public void setEvaluateStatus(int evaluateStatus) {
		this.evaluateStatus = evaluateStatus;
	}

	public void setPopularValue(int popularValue) {
		this.popularValue = popularValue;
	}

	public void setQuantitySold(int quantitySold) {
		this.quantitySold = quantitySold;
	}

	public void setPresentNum(int presentNum) {
		this.presentNum = presentNum;
	}

	public void setRefundNum(int refundNum) {
		this.refundNum = refundNum;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isTrial() {
		return trial;
	}

	public void setTrial(boolean trial) {
		this.trial = trial;
	}

	public Bitmap getTrialBitmap() {
		return trialBitmap;
	}

	/**
	 * The only writer of trialBitmap; the Bitmap is stored by reference, so later changes to it
	 * show through getTrialBitmap.
	 */
	public void setTiralBitmap(Bitmap trialBitmap) {
		this.trialBitmap = trialBitmap;
	}

	/**
	 * Declared after the accessors but initialized with each Product, so getImages never returns
	 * null; it returns the live list, and changes made through it change the product.
	 */
	private List<String> images = new ArrayList<String>();

	public List<String> getImages() {
		return images;
	}

	/**
	 * Appends in call order with no duplicate check, so a URL added twice appears twice.
	 */
	public void addImage(String image) {
		images.add(image);
	}
}
