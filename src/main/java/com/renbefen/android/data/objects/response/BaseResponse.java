package com.renbefen.android.data.objects.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields map to short JSON keys. success is a Boolean, so it stays null when "s" is absent.
 * errorCode falls back to 0.
 */
public class BaseResponse {

    @SerializedName("s")
    @Expose
    public Boolean success;

    @SerializedName("e")
    @Expose
    public int errorCode;

}
