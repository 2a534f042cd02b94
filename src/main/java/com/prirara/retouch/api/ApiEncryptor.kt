package com.prirara.retouch.api

import com.sysalor.net.RetrofitClient
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Calls of the free-plan service (ServiceFreePlanInfoRepository): the request parameters go as a
 * JSON body to the given URL and the reply body comes back as text (null on an HTTP error). The
 * service's own payload cipher is not in the tree, so the exchange is plain JSON. Blocking: callers
 * run it on Dispatchers.IO.
 */
object ApiEncryptor {

    interface Service {
        @POST
        fun post(@Url url: String, @Body body: RequestBody): Call<ResponseBody>
    }

    private val jsonType = MediaType.parse("application/json; charset=utf-8")

    fun encrypt(url: String, json: String): String? {
        val response = RetrofitClient.getInstance().create(Service::class.java)
            .post(url, RequestBody.create(jsonType, json))
            .execute()
        if (!response.isSuccessful) {
            return null
        }
        return response.body()?.use { it.string() }
    }
}
