/*
 * Data holder adding one OrderDetailEntity, order_info, to HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.OrderDetailEntity;

public class OrderDetailResult extends HttpResult {
    public OrderDetailEntity order_info;
}
