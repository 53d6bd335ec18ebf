/*
 * Turns the server's response objects into the app's result types. Whenever a response's success
 * flag is false it throws RenbeFenApiException with the server's error code. Because callers run
 * these mappers inside Single.map, the throw ends the Rx chain with an error instead of emitting a
 * value. Beyond that check, the free-apps mapper converts each raw entry and the register mapper
 * also insists on a session id.
 */
package com.renbefen.android.api.client

import com.renbefen.android.data.exception.RenbeFenApiException
import com.renbefen.android.data.exception.RenbeFenClientApiException
import com.renbefen.android.data.goapi.objects.response.GetTmpFreeAppsResponse
import com.renbefen.android.data.goapi.objects.response.RegisterClientResponse
import com.renbefen.android.data.goapi.objects.response.UpdateClientResponse
import com.renbefen.android.data.objects.TmpFreeApp
import com.renbefen.android.data.objects.result.GetTmpFreeAppsResult
import com.renbefen.android.data.objects.result.RegisterClientResult

object GoApiResponseMapper {

    /**
     * Returns nothing; the method exists only to throw on failure. This lets the update call end
     * as a completed or failed Completable.
     */
    fun mapBaseResponse(response: UpdateClientResponse) {
        if (!response.success) {
            throw RenbeFenApiException(response.errorCode)
        }
    }

    fun mapGetTmpFreeAppsResult(response: GetTmpFreeAppsResponse): GetTmpFreeAppsResult {
        if (!response.success) throw RenbeFenApiException(response.errorCode)

        // A null apps list is treated as empty. The result then carries no items and a lastId of
        // -1.
        val responseApps = response.apps.orEmpty()
        val items = ArrayList<TmpFreeApp>(responseApps.size)
        responseApps.forEach {
            // Every field except iconUrl and tags is force-unwrapped. One entry missing any of
            // them throws NullPointerException and fails the whole page. A tagIcon of 0 is passed
            // as true.
            items.add(TmpFreeApp(
                    it.id!!,
                    it.tmpFreeAppId!!,
                    it.packageName!!,
                    it.name!!,
                    it.developerName!!,
                    it.tagIcon == 0,
                    it.iconUrl,
                    it.timestamp!!,
                    it.downloads!!,
                    it.rating!!,
                    it.hasInAppPurchases!!,
                    it.hasAds!!,
                    it.categoryId!!,
                    it.regularPrice!!,
                    it.currency!!,
                    it.tags
            ))
        }

        // The last item's id becomes the paging cursor. For example, items with ids 5, 9 and 12
        // give 12, and an empty page gives -1. The items are copied into a fresh list.
        return GetTmpFreeAppsResult(response.serverTimestamp, response.hasMore, ArrayList(items), items.lastOrNull()?.id ?: -1)
    }

    fun mapRegisterClientResponse(response: RegisterClientResponse): RegisterClientResult {
        if (!response.success) {
            throw RenbeFenApiException(response.errorCode)
        }
        if (response.clientSessionId == null) {
            // 102: server answered without a client session id
            throw RenbeFenClientApiException(102)
        }
        return RegisterClientResult(response.clientSessionId)
    }

}
