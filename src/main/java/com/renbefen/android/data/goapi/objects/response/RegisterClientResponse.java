/*
 * Extends the base response with one string, read from JSON key "ci".
 */
package com.renbefen.android.data.goapi.objects.response;

import com.squareup.moshi.Json;

public class RegisterClientResponse extends BaseResponse {

    @Json(name = "ci")
    public String clientSessionId;

}
