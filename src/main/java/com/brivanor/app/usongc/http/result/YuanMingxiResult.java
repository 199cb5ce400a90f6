/*
 * Data holder adding an is_cash int, which is 0 by default, and a YuanMingxiListEntity list to
 * HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.YuanMingxiListEntity;

import java.util.ArrayList;

public class YuanMingxiResult extends HttpResult {
    public int is_cash;
    public ArrayList<YuanMingxiListEntity> list;
}
