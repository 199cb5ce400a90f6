/*
 * Data holder adding an is_cash int and a YuezhangdanListEntity list to HttpResult;
 * YueZhangdanResult uses the same element type.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.YuezhangdanListEntity;

import java.util.ArrayList;

public class YuanZhangdanResult extends HttpResult {
    public int is_cash;
    public ArrayList<YuezhangdanListEntity> list;
}
