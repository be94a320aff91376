/*
 * A user account as the client holds it: login name, server user name, password and token, e-pay
 * account data, levels, balance and last login time. Every field has a getter and a setter that
 * store and return the value as given, with no checks; numbers default to 0 and references to
 * null.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.Date;

/**
 * 用户; name is the login name, userName the server user name.
 */
public class User extends Model<String> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String userName;
	/**
	 * A plain String field; because the class is Serializable and this field is not transient, it
	 * is included whenever a User is serialized.
	 */
	private String password;
	private String token;
	private String epayName;
	private String photo;
	private int userLevel;
	private int buyerLevel;
	private int epayStatus;
	/**
	 * A double set as given; nothing in this class updates it from payment responses.
	 */
	private double accountBalance;
	private Date lastLoginTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEpayName() {
		return epayName;
	}

	public void setEpayName(String epayName) {
		this.epayName = epayName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getBuyerLevel() {
		return buyerLevel;
	}

	public void setBuyerLevel(int buyerLevel) {
		this.buyerLevel = buyerLevel;
	}

	public int getEpayStatus() {
		return epayStatus;
	}

	public void setEpayStatus(int epayStatus) {
		this.epayStatus = epayStatus;
	}

	public double getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(double accountBalance) {
		this.accountBalance = accountBalance;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

}
