/*
 * Data holder adding score, kept as a String, and a MyJifenEntity list to HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.MyJifenEntity;

import java.util.ArrayList;

public class MyJifenResult extends HttpResult {
    public String score;
    public ArrayList<MyJifenEntity> score_list;
}
