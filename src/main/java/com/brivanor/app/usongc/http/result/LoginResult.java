/*
 * Data holder adding a token String and a user_type int, which is 0 by default, to HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;

public class LoginResult extends HttpResult {
    public String token;
    public int user_type;
}
