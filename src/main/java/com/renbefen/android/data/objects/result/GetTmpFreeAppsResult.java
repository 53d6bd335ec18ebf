/*
 * Carries one page of apps with its paging state. The constructor turns hasMore into endReached
 * and boxes the timestamp, so both are non-null after construction.
 */
package com.renbefen.android.data.objects.result;

import androidx.collection.LongSparseArray;

import com.renbefen.android.data.objects.TmpFreeApp;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of apps as the app shows it. endReached and serverTimestamp are boxed and may be null.
 */
public class GetTmpFreeAppsResult {

    public List<TmpFreeApp> tmpFreeApps = null;

    public Boolean endReached;

    public Long serverTimestamp;

    public long lastId;

    /**
     * Starts empty, not null. It holds app lists keyed by a long.
     */
    public LongSparseArray<ArrayList<TmpFreeApp>> groupedApps = new LongSparseArray<>();

    public GetTmpFreeAppsResult(long serverTimestamp, boolean hasMore, ArrayList<TmpFreeApp> tmpFreeApps, long lastId) {
        this.serverTimestamp = serverTimestamp;
        // Inverted: hasMore true gives endReached false.
        this.endReached = !hasMore;
        this.tmpFreeApps = tmpFreeApps;
        this.lastId = lastId;
    }
}
