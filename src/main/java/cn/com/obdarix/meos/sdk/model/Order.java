/*
 * An order with its amounts and its lines. The money fields are plain doubles holding whatever the
 * caller sets, and none is computed from the others. Products are appended with addCourse into one
 * list, which getCourses returns directly, and getProductNum and hasRefundingProduct both read
 * that same list.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单 with its products (courses).
 */
public class Order extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String code;
	private Date createDate;
	private Date tradeTime;
	private int status;
	private double totalAmount;
	private double promotionAmount;
	private double couponAmount;
	private double refundAmount;
	private double dueAmount;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setTradeTime(Date tradeTime) {
		this.tradeTime = tradeTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getPromotionAmount() {
		return promotionAmount;
	}

	public void setPromotionAmount(double promotionAmount) {
		this.promotionAmount = promotionAmount;
	}

	public double getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(double couponAmount) {
		this.couponAmount = couponAmount;
	}

	public double getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(double refundAmount) {
		this.refundAmount = refundAmount;
	}

	public double getDueAmount() {
		return dueAmount;
	}

	public void setDueAmount(double dueAmount) {
		this.dueAmount = dueAmount;
	}

	/**
	 * Created with the order, so the list is never null; adding the same Product twice stores it
	 * twice, and getProductNum counts it twice.
	 */
	private List<Product> courses = new ArrayList<Product>();

	public void addCourse(Product product) {
		courses.add(product);
	}

	public List<Product> getCourses() {
		return courses;
	}

	/** Number of products (order lines) in the order. */
	public int getProductNum() {
		return courses.size();
	}

	/** Some product of the order is being refunded (status 4). */
	public boolean hasRefundingProduct() {
		// Stops at the first product whose status is 4; an order with no products gives false.
		for (Product product : courses) {
			if (product.getStatus() == 4) {
				return true;
			}
		}
		return false;
	}
}
