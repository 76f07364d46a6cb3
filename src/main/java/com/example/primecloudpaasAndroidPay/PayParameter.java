package com.example.primecloudpaasAndroidPay;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of an order that PayManagement.sendPay posts, under these names.
 */
public class PayParameter {
	private String productId;
	private String orderType;
	private String loginId;
	private String type;
	private String userName;
	private String userId;
	private String num;
	private String payType;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		map.put("orderType", orderType);
		map.put("loginId", loginId);
		map.put("type", type);
		map.put("userName", userName);
		map.put("userId", userId);
		map.put("num", num);
		map.put("payType", payType);
		return map;
	}
}
