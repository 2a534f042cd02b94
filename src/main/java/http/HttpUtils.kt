package http

import com.sysalor.net.NetConfig
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Blocking JSON POST for the purchase verify server (ServerFunctionsImpl); call it off the main
 * thread.
 */
object HttpUtils {
    private val JSON = MediaType.get("application/json; charset=utf-8")

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            // the server setting (NetConfig) moves the verify server's fixed host onto it
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().url(NetConfig.redirect(chain.request().url())).build())
            }
            .build()
    }

    /** Returns the response body; throws IOException on a network failure or a non-2xx answer. */
    @Throws(IOException::class)
    fun post(url: String, json: String): String {
        val request = Request.Builder()
            .url(url)
            .post(RequestBody.create(JSON, json))
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} for $url")
            }
            return response.body()?.string() ?: ""
        }
    }
}
