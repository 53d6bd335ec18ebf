package com.renbefen.android.data.objects.response;

import androidx.collection.LongSparseArray;

import com.renbefen.android.data.objects.TmpFreeApp;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * "ta" holds the page of apps. endReached and serverTimestamp are boxed and may be null.
 */
public class GetTmpFreeAppsResponse extends BaseResponse {

    @SerializedName("ta")
    @Expose
    public List<TmpFreeApp> tmpFreeApps = null;

    @SerializedName("er")
    @Expose
    public Boolean endReached;

    @SerializedName("ts")
    @Expose
    public Long serverTimestamp;

    public long lastId;

    /**
     * Starts empty, not null. It holds app lists keyed by a long.
     */
    public LongSparseArray<ArrayList<TmpFreeApp>> groupedApps = new LongSparseArray<>();

}
