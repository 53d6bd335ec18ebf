/*
 * Declares the backend HTTP calls for Retrofit, and each call returns an RxJava Single of the raw
 * response. registerClient and updateClient send the same filter settings as form-encoded POST
 * bodies. updateClient also sends the session id returned by registration and accepts a null
 * token. fetchTmpFreeApps is a GET with query parameters. Every list-like setting must already be
 * joined into one comma-separated string by the caller.
 */
package com.renbefen.android.api.client

import com.renbefen.android.data.goapi.objects.response.GetTmpFreeAppsResponse
import com.renbefen.android.data.goapi.objects.response.RegisterClientResponse
import com.renbefen.android.data.goapi.objects.response.UpdateClientResponse
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GoApiService {

    /**
     * No session id is sent here; the clientSessionId in the response is what updateClient later
     * sends as "ci".
     */
    @POST("registerclient")
    @FormUrlEncoded
    fun registerClient(@Field("t") token: String,
                       @Field("c") countryId: String,
                       @Field("l") languageId: String,
                       @Field("d") minDownloads: Int,
                       @Field("r") minRating: Double,
                       @Field("hi") excludeAppsWithIap: Boolean,
                       @Field("ha") excludeAppsWithAds: Boolean,
                       @Field("h") hotPushEnabled: Boolean,
                       @Field("pc") pushEnabledCategories: String,
                       @Field("hc") hiddenCategories: String,
                       @Field("kf") keywordFilter: String,
                       @Field("df") developerFilter: String
    ): Single<RegisterClientResponse>

    @POST("updateclient")
    @FormUrlEncoded
    fun updateClient(@Field("ci") clientSessionId: String,
                     @Field("t") token: String?,
                     @Field("c") countryId: String,
                     @Field("l") languageId: String,
                     @Field("d") minDownloads: Int,
                     @Field("r") minRating: Double,
                     @Field("hi") excludeAppsWithIap: Boolean,
                     @Field("ha") excludeAppsWithAds: Boolean,
                     @Field("h") hotPushEnabled: Boolean,
                     @Field("pc") pushEnabledCategories: String,
                     @Field("hc") hiddenCategories: String,
                     @Field("kf") keywordFilter: String,
                     @Field("df") developerFilter: String
    ): Single<UpdateClientResponse>

    /**
     * "lid" is the paging cursor, taken from the lastId of the previous page's result. Note that
     * "r" and "d" are declared in a different order here than in the POST calls.
     */
    @GET("gettmpfreeapps")
    fun fetchTmpFreeApps(@Query("lid") lastId: Long,
                         @Query("r") minRating: Double,
                         @Query("d") minDownloads: Int,
                         @Query("hi") excludeAppsWithIap: Boolean,
                         @Query("ha") excludeAppsWithAds: Boolean,
                         @Query("hc") excludedCategories: String,
                         @Query("c") countryId: String,
                         @Query("l") languageId: String
    ): Single<GetTmpFreeAppsResponse>

}
