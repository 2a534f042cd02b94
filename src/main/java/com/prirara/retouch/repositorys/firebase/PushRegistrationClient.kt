package com.prirara.retouch.repositorys.firebase

import com.sysalor.net.RetrofitClient
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Sends the push registration (FirebaseMessageRepository.uploadPushToken) to the push server, over
 * the shared network client (RetrofitClient's OkHttp, which follows NetConfig's server setting).
 */
class PushRegistrationClient private constructor() {

    companion object {
        private val shared by lazy { PushRegistrationClient() }

        @JvmStatic
        fun getInstance(): PushRegistrationClient = shared
    }

    /**
     * Posts json to url; the server's answer, or null when it refuses. A failed connection throws.
     */
    fun upload(url: String, json: String): String? {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        val request = Request.Builder().url(url).post(body).build()
        RetrofitClient.getInstance().getRetrofit().callFactory().newCall(request).execute().use { response ->
            return if (response.isSuccessful) response.body()?.string() else null
        }
    }
}
