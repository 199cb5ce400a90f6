/*
 * Data holder adding name and vehicle Strings, two int flags that default to 0, and a
 * YuanHomeEntity list to HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.YuanHomeEntity;

import java.util.ArrayList;

public class YuanHomeResult extends HttpResult {
    public String name;
    public String vehicle;
    public int is_shop_order;
    public int is_cash;
    public ArrayList<YuanHomeEntity> user_list;
}
