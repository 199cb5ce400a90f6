/*
 * Data holder adding one PaySuccessEntity to HttpResult; the field named list holds a single
 * object, not a collection.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.PaySuccessEntity;

public class PaySuccessResult extends HttpResult {
    public PaySuccessEntity list;
}
