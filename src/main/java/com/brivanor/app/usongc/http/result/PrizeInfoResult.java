/*
 * Data holder adding a PrizeInfoEntity, a service_tel String and an int user_score, which defaults
 * to 0, to HttpResult.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.PrizeInfoEntity;

public class PrizeInfoResult extends HttpResult {
    public PrizeInfoEntity prize_info;

    public String service_tel;

    public int user_score;
}
