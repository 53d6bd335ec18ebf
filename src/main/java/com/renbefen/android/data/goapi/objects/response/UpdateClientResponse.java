package com.renbefen.android.data.goapi.objects.response;

/**
 * The answer to updateclient carries only success and error code.
 */
public class UpdateClientResponse extends BaseResponse {
}
