/*
 * Data holder adding one public String, prize_order_id, to HttpResult; it is null until set.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;

public class CreatePrizeResult extends HttpResult {
    public String prize_order_id;
}
