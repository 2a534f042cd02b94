package com.sysalor.material.api

import com.sysalor.material.bean.Theme
import com.sysalor.material.bean.ThemePkg
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The material server's routes, relative to AppConfig.config.materialBaseUrl(). The list calls
 * post their parameters (MaterialApi's maps, common parameters included) as a form.
 */
interface MaterialApiService {

    /** type, currentPage, showCount -> one page of theme packages */
    @FormUrlEncoded
    @POST("material/themePackage")
    fun getThemePackage(@FieldMap params: Map<String, String>): Observable<ThemePkg>

    /** the same route, read as the package list by MaterialApi.getThemePackageList */
    @FormUrlEncoded
    @POST("material/themePackage")
    fun getThemePackageList(@FieldMap params: Map<String, String>): Observable<ThemePkg>

    /** themeBagId, currentPage, showCount -> one page of the themes of a package */
    @FormUrlEncoded
    @POST("material/themeList")
    fun getThemeList(@FieldMap params: Map<String, String>): Observable<Theme>

    /** a material file (image, zip, font, video) by its full URL */
    @Streaming
    @GET
    fun downLoadFile(@Url url: String): Observable<ResponseBody>

    /** type=1, mid=themeId: counts a favourite; the answer is not read */
    @FormUrlEncoded
    @POST("material/favor")
    suspend fun favorMaterial(@FieldMap params: Map<String, String>): ResponseBody
}
