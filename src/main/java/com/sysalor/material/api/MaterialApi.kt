/*
 * Builds query maps for the material service's theme-package, theme-list and favourite endpoints,
 * merges in AppConfig's common parameters, and returns RxJava streams or suspends until the call
 * ends. The list queries pass raw responses through the extractor objects, so callers receive
 * plain lists. Downloads either write the body to a fixed path with ResponseFileMapper or report
 * percentage progress through ResponseBodyDownloader. Every service instance comes from
 * RetrofitManager, which builds one shared Retrofit on first use.
 */
package com.sysalor.material.api

import com.sysalor.material.bean.ThemePkg
import com.sysalor.material.util.log
import io.reactivex.Observable
import kotlinx.coroutines.CancellationException
import okhttp3.ResponseBody
import wa.AppConfig

object MaterialApi {
    fun getThemePackage(apiType: String, currentPage: Int, showCount: Int): Observable<ThemePkg> {
        val params = HashMap<String, String>()
        params["type"] = apiType
        params["currentPage"] = currentPage.toString()
        params["showCount"] = showCount.toString()
        // Common parameters are merged last, so any key they share with type, currentPage or
        // showCount replaces the value set above.
        params.putAll(AppConfig.config.commonParams())
        return RetrofitManager.getMaterialApiService().getThemePackage(params)
    }

    /**
     * 获取主题包
     *
     * @param apiType
     * @param currentPage
     * @param showCount
     */
    fun getThemePackageList(apiType: String, currentPage: Int, showCount: Int): Observable<List<ThemePkg.DataBean.ThemePackageListBean>> {
        val params = HashMap<String, String>()
        params["type"] = apiType
        params["currentPage"] = currentPage.toString()
        params["showCount"] = showCount.toString()
        params.putAll(AppConfig.config.commonParams())
        // ThemePackageListExtractor turns a missing or empty package list into an empty list, so
        // subscribers never receive null.
        return RetrofitManager.getMaterialApiService().getThemePackageList(params).map(ThemePackageListExtractor)
    }

    /**
     * 获取主题列表
     *
     * @param currentPage 当前页
     * @param showCount 每页加载多少
     */
    fun getThemeList(themePackageId: String, currentPage: Int, showCount: Int): Observable<List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>> {
        val params = HashMap<String, String>()
        // The server-side key is "themeBagId", not the Kotlin parameter name.
        params["themeBagId"] = themePackageId
        params["currentPage"] = currentPage.toString()
        params["showCount"] = showCount.toString()
        params.putAll(AppConfig.config.commonParams())
        return RetrofitManager.getMaterialApiService().getThemeList(params).map(ThemeListExtractor)
    }

    /**
     * 素材下载
     * @param downloadUrl 网络地址
     * @param destPath 文件保存路径
     */
    fun downloadFile(downloadUrl: String, destPath: String): Observable<String> {
        log(string = "素材下载：$downloadUrl")
        // The whole body is written inside flatMap, on the thread that delivers the response, and
        // destPath is emitted once when the write ends.
        return RetrofitManager.getApiService().downLoadFile(downloadUrl).flatMap(ResponseFileMapper(destPath))
    }

    /**
     * 将网络返回的文件写入保存到本地
     * @param destPath 保存文件的路径
     * @param fileName 保存的文件名称
     */
    fun saveResponseBody(responseBody: ResponseBody, destPath: String, fileName: String): Observable<Int> {
        // Nothing is read from the body until subscription; the emitted values are percentages
        // from 0 to 100.
        return Observable.create(ResponseBodyDownloader(responseBody, destPath, fileName))
    }

    /**
     * 素材收藏
     */
    suspend fun favorMaterial(mid: String) {
        // Any failure is only printed; cancellation alone is passed on.
        try {
            val params = HashMap<String, String>()
            // Here the common parameters go in first, so type and mid replace any same-named
            // common keys, which is the opposite order from the theme queries.
            params.putAll(AppConfig.config.commonParams())
            params["type"] = "1"
            params["mid"] = mid
            RetrofitManager.getApiService().favorMaterial(params)
        } catch (e: Throwable) {
            e.printStackTrace()
            if (e is CancellationException) throw e
        }
    }
}
