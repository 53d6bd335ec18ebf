/*
 * Moshi-read fields shared by responses: a nullable success flag and an error code.
 */
package com.renbefen.android.data.goapi.objects.response;

import com.squareup.moshi.Json;

public class BaseResponse {

    @Json(name = "s")
    public Boolean success;

    @Json(name = "e")
    public int errorCode;

}
