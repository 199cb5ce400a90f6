/*
 * Data holder extending HttpResult with many public fields: several Strings, two int flags, one
 * HomeAlertEntity and a list of MingxiListEntity.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.HomeAlertEntity;
import com.brivanor.app.usongc.http.entity.MingxiListEntity;

import java.util.ArrayList;

public class HomeResult extends HttpResult {
    public String inventory;
    public String name;
    public String location;
    public String service_call;
    public String service_name;
    public String complaints_call;
    public String courier_name;
    public String courier_phone;
    public String courier_vehicle;
    /**
     * is_pay and is_alert are primitive ints, so they read 0 rather than null when never assigned,
     * unlike the object fields here.
     */
    public int is_pay;
    public HomeAlertEntity alert_list;
    public ArrayList<MingxiListEntity> list;
    public int is_alert;
}
