/*
 * Data holder adding one public String, user_id, to HttpResult; it is null until assigned.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;

public class AddUserResult extends HttpResult {
    public String user_id;
}
