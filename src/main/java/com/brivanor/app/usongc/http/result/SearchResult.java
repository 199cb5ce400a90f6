/*
 * Data holder adding a SearchEntity list, hot_list, to HttpResult; it is null until assigned.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.SearchEntity;

import java.util.ArrayList;

public class SearchResult extends HttpResult {
    public ArrayList<SearchEntity> hot_list;
}
