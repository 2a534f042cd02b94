package com.prirara.retouch.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prirara.retouch.App
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import com.sysalor.common.util.ApiCacheUtil
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.net.NetConfig
import com.sysalor.net.RetrofitClient
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The app's own server API (over RetrofitClient and NetConfig's base URL): request parameters,
 * the app and API configs fetched at start (cached with ApiCacheUtil), the remote-config refresh,
 * file downloads (a name such as "watermark" is looked up in the app config's "resources") and
 * material statistics.
 */
object RetouchApi {
    const val APP_CONFIG_PATH = "zone/1.0.1/app/getAppConfig.htm"
    const val API_CONFIG_PATH = "zone/1.0.1/app/getApiConfig.htm"
    const val REMOTE_CONFIG_PATH = "zone/1.0.1/remote/getRemoteConfig.htm"
    const val MATERIAL_STATISTICS_PATH = "zone/1.0.1/material/statistics.htm"

    private const val TAG = "RetouchApi"

    /** Key the material library sends with its requests (app/setup/SdkInitializer). */
    const val key = "pixeleap"

    private val service: RemoteConfigApi
        get() = RetrofitClient.getInstance().create(RemoteConfigApi::class.java)

    /** The app's version code as sent to the servers. */
    fun versionCode(): String = AppUtil.getAppVersionCode(App.getInstanceDelegate()).toString()

    /** Parameters every library adds to its requests (BaseContext.defaultParamsMap). */
    fun getDefaultParams(): HashMap<String, String> {
        val context = App.getInstanceDelegate()
        return hashMapOf(
            "osType" to "1",
            "pkgName" to AppUtil.getPackageName(context),
            "lang" to AppUtil.getSetLanguageCountry(context).replace("_", "-"),
            "versionName" to (AppUtil.getAppVersionName(context) ?: ""),
            "versionCode" to versionCode(),
            "channelName" to "GOOGLEPLAY"
        )
    }

    /** The default parameters plus the user and a fresh request id. */
    fun getCommonParams(): Map<String, String> {
        val params = getDefaultParams()
        params["uuId"] = SPUtil.getSP("SP_USER_ID", "")
        params["requestId"] = "${System.nanoTime()}${Random.nextInt(10000)}"
        return params
    }

    suspend fun fetchAppConfig(): JsonObject? = fetchConfig(APP_CONFIG_PATH)

    suspend fun fetchApiConfig(): JsonObject? = fetchConfig(API_CONFIG_PATH)

    /** Both configs, for an entry that skipped the splash (external intake). */
    suspend fun initialize() {
        fetchAppConfig()
        fetchApiConfig()
    }

    /** Refreshes the cached remote config (at most once an hour, see PixeLeapRemoteConfig.fetch). */
    suspend fun updateConfig() {
        PixeLeapRemoteConfig.getInstance().fetch()
    }

    /** The config last fetched from the path, or null. */
    fun getCachedConfig(path: String): JsonObject? = try {
        val json = ApiCacheUtil.getApiCache(path)
        if (json.isEmpty()) null else JsonParser.parseString(json).asJsonObject
    } catch (e: Exception) {
        null
    }

    /**
     * Fetches the config at the path and caches it; on failure the cached copy, or null.
     */
    private suspend fun fetchConfig(path: String): JsonObject? = withContext(Dispatchers.IO) {
        try {
            val config = service.getConfig(path, getCommonParams())
            if (config != null) {
                ApiCacheUtil.saveApi(path, config.toString())
            }
            config
        } catch (e: Throwable) {
            Timber.tag(TAG).w(e, "config %s", path)
            getCachedConfig(path)
        }
    }

    /**
     * Downloads url into dir/fileName when subscribed and emits the file. A url without a scheme
     * names a resource of the app config ("resources"), else a path on the base URL.
     */
    fun downloadFile(url: String, dir: String, fileName: String): Observable<File> =
        Observable.fromCallable {
            val response = service.download(resolveUrl(url)).execute()
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IOException("download $url: HTTP ${response.code()}")
            }
            val file = File(dir, fileName.trimStart('/'))
            file.parentFile?.mkdirs()
            body.use { b -> file.outputStream().use { out -> b.byteStream().copyTo(out) } }
            file
        }

    private fun resolveUrl(url: String): String {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url
        }
        val resources = getCachedConfig(APP_CONFIG_PATH)?.getAsJsonObject("resources")
        val resource = resources?.get(url)
        if (resource != null && resource.isJsonPrimitive) {
            return resource.asString
        }
        return NetConfig.getBaseUrl() + url
    }

    /** Reports that the material at index of theme themeId was used. */
    fun analysisMaterial(themeId: String, index: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val params = HashMap(getCommonParams())
                params["themeId"] = themeId
                params["index"] = index.toString()
                service.getConfig(MATERIAL_STATISTICS_PATH, params)
            } catch (e: Throwable) {
                Timber.tag(TAG).w(e, "material statistics")
            }
        }
    }
}
