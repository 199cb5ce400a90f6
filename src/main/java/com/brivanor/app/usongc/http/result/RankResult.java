/*
 * Data holder adding a single RankEntity list to HttpResult; it is null until assigned.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.RankEntity;

import java.util.ArrayList;

public class RankResult extends HttpResult {
    public ArrayList<RankEntity> list;
}
