/*
 * Builds the Retrofit client for GoApiService. It exposes three calls that turn FilterValues and
 * lists into request parameters and pass each response through GoApiResponseMapper, so server
 * failures reach subscribers as Rx errors. Requests go through an OkHttpClient obtained from a
 * dagger Lazy, so the client is only created when the first request is made. updateClient checks
 * the session id before any network call is made.
 */
package com.renbefen.android.api.client

import android.text.TextUtils
import com.renbefen.android.data.exception.RenbeFenClientApiException
import com.renbefen.android.data.objects.FilterValues
import com.renbefen.android.data.objects.result.GetTmpFreeAppsResult
import com.renbefen.android.data.objects.result.RegisterClientResult
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class TmpFreeAppsRepository(httpClient: Lazy<OkHttpClient>) {
    /**
     * The base URL comes from a system property, with a built-in default used when the property is
     * unset. Retrofit rejects a base URL that does not end in "/", so an override must keep the
     * trailing slash.
     */
    private val goApi = Retrofit.Builder()
            .baseUrl(System.getProperty("renbefen.api.baseUrl", "https://backend.example/")!!)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create())
            .callFactory(object : Call.Factory {
                // This runs for every request, but dagger's Lazy hands back the same instance
                // after the first get().
                override fun newCall(request: Request): Call {
                    return httpClient.get().newCall(request)
                }
            })
            .build()
            .create(GoApiService::class.java)

    /**
     * Pass 0 or the previous result's lastId as lastId. Hidden categories are comma-joined, so [3,
     * 7] becomes "3,7" and an empty list becomes "".
     */
    fun getTmpFreeApps(lastId: Long, filter: FilterValues, hiddenCategories: List<Long>, countryId: String, languageId: String): Single<GetTmpFreeAppsResult> {
        return goApi.fetchTmpFreeApps(
                lastId,
                filter.minRating,
                filter.minDownloads,
                filter.hideAppsWithIap,
                filter.hideAppsWithAds,
                TextUtils.join(",", hiddenCategories),
                countryId,
                languageId
        ).map(RxFunctionAdapter(GoApiResponseMapper::mapGetTmpFreeAppsResult))
    }

    /**
     * The keyword set is joined in its iteration order. The Single fails with RenbeFenApiException
     * when the server reports failure, or with RenbeFenClientApiException when the session id is
     * absent.
     */
    fun registerClient(token: String, countryId: String, languageId: String, filter: FilterValues, hotPushEnabled: Boolean, pushEnabledCategories: List<Long>, hiddenCategories: List<Long>, keywordFilter: Set<String>, developerFilter: List<String>): Single<RegisterClientResult> {
        return goApi.registerClient(token,
                countryId,
                languageId,
                filter.minDownloads,
                filter.minRating,
                filter.hideAppsWithIap,
                filter.hideAppsWithAds,
                hotPushEnabled,
                TextUtils.join(",", pushEnabledCategories),
                TextUtils.join(",", hiddenCategories),
                TextUtils.join(",", keywordFilter),
                TextUtils.join(",", developerFilter)
        ).map(RxFunctionAdapter(GoApiResponseMapper::mapRegisterClientResponse))
    }

    /**
     * mapBaseResponse yields Unit, and ignoreElement discards it, so the Completable completes on
     * success and errors when success is false.
     */
    fun updateClient(clientSessionId: String?, token: String?, countryId: String, languageId: String, filter: FilterValues, hotPushEnabled: Boolean, pushEnabledCategories: List<Long>, hiddenCategories: List<Long>, keywordFilter: Set<String>, developerFilter: List<String>): Completable {
        // A blank id such as "  " is handled the same as null and fails at once without a request.
        return if (clientSessionId != null && clientSessionId.isNotBlank()) {
            goApi.updateClient(clientSessionId,
                    token,
                    countryId,
                    languageId,
                    filter.minDownloads,
                    filter.minRating,
                    filter.hideAppsWithIap,
                    filter.hideAppsWithAds,
                    hotPushEnabled,
                    TextUtils.join(",", pushEnabledCategories),
                    TextUtils.join(",", hiddenCategories),
                    TextUtils.join(",", keywordFilter),
                    TextUtils.join(",", developerFilter)
            ).map(RxFunctionAdapter(GoApiResponseMapper::mapBaseResponse)).ignoreElement()
        } else {
            // 101: no client session id available
            Completable.error(RenbeFenClientApiException(101))
        }
    }

}
