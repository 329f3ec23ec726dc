/*
 * Stand-in for the Alipay payment SDK (a billing service, not rebuilt here). It never takes a
 * payment: pay() answers unpaid (resultStatus 6001) unless a test itself has called
 * setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String sResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payments answer with; null restores unpaid. */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus == null ? UNPAID : resultStatus;
    }

    public String pay(String orderInfo) {
        String status = sResultStatus;
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "" : "用户中途取消")
                + "};result={" + result + "}";
    }
}
