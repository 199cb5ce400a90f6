/*
 * Data holder adding one public String, orderInfo, to the fields it inherits from HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;

public class ALiPayResult extends HttpResult {

    public String orderInfo;
}
