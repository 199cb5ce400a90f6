/*
 * Data holder adding a list of JFSCEntity, prize_list, to HttpResult; it is null until set.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.JFSCEntity;

import java.util.ArrayList;

public class JFSCResult extends HttpResult {
    public ArrayList<JFSCEntity> prize_list;
}
