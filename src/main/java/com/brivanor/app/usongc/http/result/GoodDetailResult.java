/*
 * Data holder adding a GoodInfo object and a service_tel String to HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.GoodInfo;

public class GoodDetailResult extends HttpResult {
    public GoodInfo goods_info;

    public String service_tel;
}
