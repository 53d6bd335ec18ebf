package com.renbefen.android.data.objects.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Adds the client session id, read from the JSON key "ci".
 */
public class RegisterClientResponse extends BaseResponse {

    @SerializedName("ci")
    @Expose
    public String clientSessionId;

}
