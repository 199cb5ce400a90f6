/*
 * Data holder adding one public String, user_num, to HttpResult, with no methods of its own.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;

public class CheckUserCountResult extends HttpResult
{
	public String user_num;
}
