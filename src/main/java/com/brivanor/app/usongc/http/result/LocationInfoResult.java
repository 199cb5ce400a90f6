/*
 * Data holder adding one LocationInfoDetailEntity, location_info, to HttpResult; it is null until
 * assigned.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.LocationInfoDetailEntity;

public class LocationInfoResult extends HttpResult {
    public LocationInfoDetailEntity location_info;
}
