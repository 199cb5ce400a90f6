/*
 * Data holder adding one public String, location_id, to HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;

public class LocationResult extends HttpResult {
    public String location_id;

}
