/*
 * Data holder adding a WXPayEntity named orderInfo to HttpResult, where ALiPayResult keeps
 * orderInfo as a String.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.WXPayEntity;

public class WXPayResult extends HttpResult {
    public WXPayEntity orderInfo;
}
