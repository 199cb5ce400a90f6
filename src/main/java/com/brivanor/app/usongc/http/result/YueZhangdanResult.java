/*
 * Data holder adding an is_pay int, which is 0 by default, and a YuezhangdanListEntity list to
 * HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.YuezhangdanListEntity;

import java.util.ArrayList;

public class YueZhangdanResult extends HttpResult {
    public int is_pay;
    public ArrayList<YuezhangdanListEntity> list;
}
