package com.prirara.retouch.api

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The app's configuration service, relative to the shared base URL (NetConfig): the remote config
 * ({"keyInfo":[{key:value,...}]}, PixeLeapRemoteConfig), the app and API configs, file downloads
 * and the app's own analytics uploads (UploadAnalysisApi, RetouchApi.analysisMaterial).
 */
interface RemoteConfigApi {
    @GET("zone/1.0.1/remote/getRemoteConfig.htm")
    suspend fun getRemoteConfig(@QueryMap params: Map<String, String>): JsonObject?

    @FormUrlEncoded
    @POST
    suspend fun uploadAnalysis(
        @Url url: String,
        @Field("appName") appName: String,
        @Field("pkgName") pkgName: String,
        @Field("action") action: String,
        @Field("type") type: String
    ): JsonObject?

    @GET
    suspend fun getConfig(@Url url: String, @QueryMap params: Map<String, String>): JsonObject?

    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>
}
