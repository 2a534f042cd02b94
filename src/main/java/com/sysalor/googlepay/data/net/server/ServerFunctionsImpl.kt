/*
 * Checks locally stored purchases with a server, one sequential POST per entry, on the IO
 * dispatcher, and returns the statuses the server sends back. Each request body merges the
 * purchase fields with device and app parameters from buildCommonParams and is serialized to JSON
 * with Gson.
 */
package com.sysalor.googlepay.data.net.server

import android.content.Context
import android.util.Log
import billing2.BillingManager
import com.sysalor.googlepay.data.SubscriptionStatus
import com.google.gson.Gson
import device.DeviceInfo
import http.HttpUtils
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ServerFunctionsImpl : ServerFunctions {
    override suspend fun fetchSubscriptionStatus(
        localSubscriptionStatus: List<SubscriptionStatus>
    ): List<SubscriptionStatus> = withContext(Dispatchers.IO) {
        val result: ArrayList<SubscriptionStatus> = ArrayList<SubscriptionStatus>()
        if(!localSubscriptionStatus.isEmpty()) {
            for (send in localSubscriptionStatus) {
                val map: MutableMap<String, Any?> = HashMap<String, Any?>()
                map.put("orderId", send.orderId)
                map.put("productId", send.productId)
                map.put("purchaseTime", send.purchaseTime)
                map.put("purchaseToken", send.purchaseToken)
                // The common parameters are added last, so any clashing key would overwrite the
                // purchase field.
                map.putAll(buildCommonParams())

                val text = ServerFunctions.baseUrl + "googlePay/verifyPurchaseVip.html"
                var received: SubscriptionStatus? = null
                try {
                    val response = HttpUtils.post(text, Gson().toJson(map))
                    Log.e("jdoe", "server :$response")
                    received = Gson().fromJson(response, SubscriptionStatus::class.java)
                } catch (e: Throwable) {
                    // A failed verification request is skipped
                }
                // This short pause between requests is also a suspension point, so cancellation
                // can stop the loop here.
                delay(10L)
                // An entry is dropped when its request or parsing failed or its response has
                // notificationType -2, so the result can be shorter than the input.
                if (received != null && received.notificationType != -2) result.add(received)
            }
            result
        } else {
            result
        }
    }

    fun buildCommonParams(
        context: Context = BillingManager.getAppContext()
    ): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params.put("osType", "1")
        params.put("uuId", BillingManager.getUuid())
        params.put("lang", DeviceInfo.language(context) + "-" + DeviceInfo.country(context))
        params.put("versionName", DeviceInfo.versionName(context))
        params.put("channelName", BillingManager.getChannel())
        params.put("pkgName", DeviceInfo.packageName(context))
        params.put("osVersion", DeviceInfo.osVersion())
        params.put("phoneModel", DeviceInfo.phoneModel())
        // Joins nanoTime with a random number below 10000, so 123456789 and 42 give "12345678942".
        // There is no separator between them.
        params.put("requestId", "${System.nanoTime()}${Random.nextInt(10000)}")
        return params
    }
}
