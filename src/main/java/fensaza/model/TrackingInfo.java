/*
 * Holds account, payment and extra string values that callers fill through setters and pass to the
 * tracking controllers. Each controller reads only the fields that the current action needs.
 */
package fensaza.model;

public class TrackingInfo {

	public String getExtraOne() {
		return extraOne;
	}

	public void setExtraOne(String extraOne) {
		this.extraOne = extraOne;
	}

	public String getExtraTwo() {
		return extraTwo;
	}

	public void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	public String getExtraThree() {
		return extraThree;
	}

	public void setExtraThree(String extraThree) {
		this.extraThree = extraThree;
	}

	/**
	 * The extra values are read only by the GmCenter payment call, and toString leaves them out.
	 */
	String extraOne;
	String extraTwo;
	String extraThree;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	String userName;
	/**
	 * appKey and channelId are read together by the reyun init action, and channelId is also sent
	 * with GmCenter payments.
	 */
	String appKey;
	String channelId;
	String accountId;
	String transactionId;
	String paymentType;
	String currencyType;
	/**
	 * This is kept as text, but the controllers convert it with Float.parseFloat. For example,
	 * "6.00" becomes 6.0f, while null throws NullPointerException and non-numeric text throws
	 * NumberFormatException.
	 */
	String currencyAmount;
	
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getCurrencyType() {
		return currencyType;
	}
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}
	public String getCurrencyAmount() {
		return currencyAmount;
	}
	public void setCurrencyAmount(String currencyAmount) {
		this.currencyAmount = currencyAmount;
	}
	@Override
	public String toString() {
		// The controllers log this text, and fields that were never set print as null.
		return "TrackingInfo{" +
				"appKey='" + appKey + '\'' +
				", channelId='" + channelId + '\'' +
				", accountId='" + accountId + '\'' +
				", userName='" + userName + '\'' +
				", transactionId='" + transactionId + '\'' +
				", paymentType='" + paymentType + '\'' +
				", currencyType='" + currencyType + '\'' +
				", currencyAmount='" + currencyAmount + '\'' +
				'}';
	}
}
