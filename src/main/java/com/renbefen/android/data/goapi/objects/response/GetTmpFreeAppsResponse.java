package com.renbefen.android.data.goapi.objects.response;

import com.renbefen.android.data.goapi.objects.dto.TmpFreeAppDTO;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * One page of gettmpfreeapps: the apps, whether more pages follow, and the server's clock.
 */
public class GetTmpFreeAppsResponse extends BaseResponse {

    @Json(name = "ta")
    public List<TmpFreeAppDTO> apps;

    @Json(name = "hm")
    public boolean hasMore;

    @Json(name = "ts")
    public long serverTimestamp;

}
