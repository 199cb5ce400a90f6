/*
 * Data holder adding one PrizeConfirmEntity, order_info, to HttpResult; it is null until assigned.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.PrizeConfirmEntity;

public class PrizeConfirmResult extends HttpResult {
    public PrizeConfirmEntity order_info;
}
