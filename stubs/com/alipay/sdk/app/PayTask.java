// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment is made. payV2 answers
// the order as not paid (resultStatus "6001", cancelled by the user, empty result) unless a test
// called setPaidForTest(true); then resultStatus is "9000" and result echoes the order string.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    /**
     * Test-only: payV2 answers paid while true.
     */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "cancelled");
        return result;
    }
}
