/*
 * Data holder adding one UserInfoEntity, user_info, to HttpResult; it is null until assigned.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.UserInfoEntity;

public class UserInfoResult extends HttpResult {
    public UserInfoEntity user_info;
}
