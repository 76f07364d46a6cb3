package com.example.primecloudpaasAndroidPay;

import java.util.Map;

/**
 * A payment's outcome as PayManagement hands it to the screen (Message.what 1): the pay SDK's
 * resultStatus ("9000" means paid), result and memo, and the id of the order that was paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;
	private String orderId;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
		orderId = rawResult.get("orderId");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
