/*
 * Data holder adding a PeisongOrderDetailEntity list to HttpResult; the field is a list rather
 * than a single entity.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.PeisongOrderDetailEntity;

import java.util.ArrayList;

public class PeisongOrderDetailResult extends HttpResult {
    public ArrayList<PeisongOrderDetailEntity> list;
}
