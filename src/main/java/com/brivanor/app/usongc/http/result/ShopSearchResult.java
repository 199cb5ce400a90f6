/*
 * Data holder adding a ShangChengEntity list, goods_list, to HttpResult, matching the field of the
 * same name in ShangChengResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.ShangChengEntity;

import java.util.ArrayList;

public class ShopSearchResult extends HttpResult {
    public ArrayList<ShangChengEntity> goods_list;
}
