/*
 * Data holder adding one public String, shop_order_id, to HttpResult; it is null until set.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;

public class CreateOrderResule extends HttpResult {
    public String shop_order_id;
}
