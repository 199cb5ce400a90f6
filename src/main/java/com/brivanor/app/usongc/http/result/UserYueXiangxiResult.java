/*
 * Data holder adding bill_date, bill_id and total as Strings, plus a MingxiListEntity list, to
 * HttpResult; total is text, not a number.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.MingxiListEntity;

import java.util.ArrayList;

public class UserYueXiangxiResult extends HttpResult{
    public String bill_date;
    public String bill_id;
    public String total;
    public ArrayList<MingxiListEntity> list;
}
