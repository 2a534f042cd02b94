package com.sysalor.aiservice.api

import com.sysalor.aiservice.bean.AIServiceBean
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Routes of the AI server. Every call passes its full address with @Url (ServiceApis.getUrl:
 * AIServiceLib.baseUrl + path), so the Retrofit base URL does not matter.
 */
interface ApiService {

    /** v4/getUuid with the public parameters (ServiceConfigs.getPublicParams). */
    @FormUrlEncoded
    @POST
    suspend fun getAiServiceUUID(@Url url: String, @FieldMap params: Map<String, String>): AIServiceBean

    /** Multipart upload of a job (v3/increase, v1/upload, v4/upload ...); content = job key. */
    @Multipart
    @POST
    suspend fun uploadImageToService0(@Url url: String, @Part parts: List<MultipartBody.Part>): AIServiceBean

    @Multipart
    @POST
    fun uploadImageToService(@Url url: String, @Part parts: List<MultipartBody.Part>): Observable<AIServiceBean>

    /** v4/downLoad/<key>: WAIT while the job runs, SUCCESS with content = result URL when done. */
    @GET
    suspend fun getServiceResult(@Url url: String): AIServiceBean

    @GET
    fun getServiceImage(@Url url: String): Observable<AIServiceBean>

    /** The result file itself. */
    @Streaming
    @GET
    suspend fun downLoadFile(@Url url: String): ResponseBody

    @Streaming
    @GET
    fun downLoadFileObservable(@Url url: String): Observable<ResponseBody>

    /** The app's own analytics event (ptp/upMobileData). */
    @FormUrlEncoded
    @POST
    suspend fun uploadAnalysis(
        @Url url: String,
        @Field("platId") platId: String,
        @Field("packageName") packageName: String,
        @Field("funcId") funcId: String,
        @Field("event") event: String
    ): ResponseBody
}
