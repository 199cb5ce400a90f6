/*
 * Wraps the map from Alipay's PayTask.payV2 and keeps only its resultStatus entry.
 */
package com.brivanor.app.usongc.alipay;

import java.util.Map;

/**
 * 支付宝支付结果，由PayTask.payV2返回的map构造
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A map without this key leaves the status null.
        resultStatus = rawResult.get("resultStatus");
    }

    /**
     * 9000为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
