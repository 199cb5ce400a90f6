/*
 * Data holder adding a JifenOrderEntity list and a service_tel String to HttpResult; both are null
 * until set.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.JifenOrderEntity;

import java.util.ArrayList;

public class JifenOrderResult extends HttpResult {
    public ArrayList<JifenOrderEntity> order_list;

    public String service_tel;
}
