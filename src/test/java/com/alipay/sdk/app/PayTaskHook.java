package com.alipay.sdk.app;

/** Test code only: lets a test make the Alipay stand-in answer paid, and read the order it was given. */
public final class PayTaskHook {
    private PayTaskHook() {
    }

    public static void answer(String resultStatus) {
        PayTask.resultStatus = resultStatus;
        PayTask.orderInfo = null;
    }

    public static String orderInfo() {
        return PayTask.orderInfo;
    }
}
