/*
 * Data holder adding two public Strings, update_versions and update_url, to HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;

public class CheckResult extends HttpResult {
    public String update_versions;
    public String update_url;
}
