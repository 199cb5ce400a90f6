/*
 * Data holder extending HttpResult with a CourierEntity, a ServiceEntity and a complaints_call
 * String; each field stays null until assigned.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.CourierEntity;
import com.brivanor.app.usongc.http.entity.ServiceEntity;

public class LianxiResult extends HttpResult {
    public CourierEntity courier_info;
    public ServiceEntity service_info;
    public String complaints_call;
}
