/*
 * Handles Google Pay purchases: it stores each purchase in a local database, reports it to a
 * server, and asks the server to verify orders. Each request merges call-specific fields with
 * device-derived common params. The map is serialized to JSON and passed with the endpoint URL to
 * RequestEncryptor.encrypt on the IO dispatcher, whose String result is treated as the response
 * body. The base URL is picked per request from the test-environment flag. Local records are
 * pruned against a product list and handed to the verify repository.
 */
package com.sysalor.googlepay.api

import android.content.Context
import androidx.lifecycle.LiveData
import com.sysalor.googlepay.bean.VerifyPurchaseVipInfoBean
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import com.sysalor.googlepay.db.repository.GooglePayDbRepository
import com.sysalor.googlepay.db.repository.GooglePayVerifyVipInfoRepository
import com.google.gson.Gson
import pay.support.core.AppContext
import pay.support.core.DeviceIdentity
import pay.support.core.util.DeviceInfo
import pay.support.core.util.RequestEncryptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GooglePayApi {

    /**
     * 预发布
     */
    private const val sitBaseUrl = "https://sit-buy.vendor.example/zone/1.0.1/"

    /**
     * 正式
     */
    private const val buyBaseUrl = "https://buy.vendor.example/zone/1.0.1/"

    /**
     * Each call builds a fresh map, so every request gets its own requestId; the default context
     * comes from the AppContext singleton.
     */
    fun buildCommonParams(context: Context = AppContext.getInstance().context): Map<String, String> {
        val deviceId = DeviceIdentity.getUuid()
        val params = HashMap<String, String>()
        params["osType"] = 1.toString()
        params["uuId"] = deviceId
        // Language and country are joined with a hyphen, e.g. "en" and "US" give "en-US".
        params["lang"] = DeviceInfo.getLanguage(context) + "-" + DeviceInfo.getCountry(context)
        params["versionName"] = DeviceInfo.getVersionName(context)
        params["channelName"] = DeviceIdentity.getChannel()
        params["pkgName"] = DeviceInfo.getPackageName(context)
        params["osVersion"] = DeviceInfo.getOsVersion()
        params["phoneModel"] = DeviceInfo.getPhoneModel()
        //requestId = System.nanoTime() + 随机数(0-9999)
        params["requestId"] = System.nanoTime().toString() + kotlin.random.Random.nextInt(10000)
        return params
    }

    /**
     * A new Gson is created per call, and a null result from the encryptor is returned unchanged.
     */
    suspend fun encryptApi(url: String, params: Map<String, String>): String? {
        return withContext(Dispatchers.IO) {
            RequestEncryptor.encrypt(url, Gson().toJson(params))
        }
    }

    private fun getBaseUrl(): String {
        // The flag is read on every request, so changing the environment affects later requests
        // without restarting.
        return if (DeviceIdentity.isTestEnvironment()) {
            sitBaseUrl
        } else {
            buyBaseUrl
        }
    }

    fun getVipInfoLiveData(): LiveData<GooglePayVipInfoBean?> {
        return GooglePayDbRepository.getInstance().liveData()
    }

    /**
     * 校验本地的数据库是否有效
     */
    suspend fun isLocalVipValid(): Boolean {
        return GooglePayDbRepository.getInstance().isValid()
    }

    /**
     * 插入本地数据库并上报数据
     */
    suspend fun purchaseReport(
        orderId: String,
        productId: String,
        purchaseTime: String,
        purchaseToken: String,
        appsFlyerId: String,
        productType: Int
    ) {
        try {
            // 将数据插入本地的数据库进行暂存
            GooglePayDbRepository.getInstance().insert(GooglePayVipInfoBean().apply {
                this.productType = productType
                this.purchaseToken = purchaseToken
                this.purchaseTime = purchaseTime.toLong()
                this.productId = productId
                this.orderId = orderId
            })
        } catch (e: Exception) {
            return
        }

        try {
            val url = getBaseUrl() + "googlePay/purchaseReport.html"
            val params = HashMap<String, String>()
            params["orderId"] = orderId
            params["productId"] = productId
            params["purchaseTime"] = purchaseTime
            params["purchaseToken"] = purchaseToken
            params["appsflyer_id"] = appsFlyerId
            params["productType"] = productType.toString()
            // Common params are added last, so they would overwrite any call-specific key with the
            // same name.
            params.putAll(buildCommonParams())

            // The result is discarded and failures are swallowed, so a failed report leaves the
            // stored record in place.
            encryptApi(url, params)
        } catch (e: Exception) {
            // 上报失败时忽略
        }
    }

    /**
     * 重置订阅的状态以及订阅记录
     */
    suspend fun clearLocalVip() {
        GooglePayDbRepository.getInstance().clear()
    }

    /**
     * 针对数据库内的商品进行校验
     */
    suspend fun verifyLocalDatabaseVipAccountHoldStatus() {
        val list = GooglePayDbRepository.getInstance().queryAll()
        // Verification runs only when the database holds at least one record.
        if (null != list && list.isNotEmpty()) {
            // 查询状态
            GooglePayVerifyVipInfoRepository.getInstance().verify(list)
        }
    }

    /**
     * 删除数据表内不在商品列表内的所有数据 | 服务端逻辑校验商品
     */
    suspend fun verifyPurchaseAccountHoldStatus(skuList: List<GooglePayVipInfoBean>) {
        val dbList = GooglePayDbRepository.getInstance().queryAll()
        // 移除不在商品列表内的数据库记录
        val deleteDbList = dbList.filter {
            // A record is kept only if its productId appears in skuList, e.g. skuList [A, B] and
            // database [A, C] deletes C.
            skuList.map { it.productId }.contains(it.productId).not()
        }

        deleteDbList.forEach {
            // All deletions finish before verify is called, and verify receives skuList rather
            // than the remaining database records.
            GooglePayDbRepository.getInstance().delete(it)
        }
        // 查询状态
        GooglePayVerifyVipInfoRepository.getInstance().verify(skuList)
    }

    /**
     * 订单信息核销
     */
    suspend fun verifyPurchaseVip(
        orderId: String,
        productId: String,
        purchaseTime: String,
        purchaseToken: String
    ): VerifyPurchaseVipInfoBean {
        return withContext(Dispatchers.IO) {
            val url = getBaseUrl() + "googlePay/verifyPurchaseVip.html"
            val params = hashMapOf<String, String>()
            params["orderId"] = orderId
            params["productId"] = productId
            params["purchaseTime"] = purchaseTime
            params["purchaseToken"] = purchaseToken
            params.putAll(buildCommonParams())

            try {
                val toJsonString = encryptApi(url, params)
                // A null or empty response, or any exception including a JSON parse error, yields
                // a default VerifyPurchaseVipInfoBean instead of propagating.
                if (null == toJsonString || toJsonString.isEmpty()) {
                    VerifyPurchaseVipInfoBean()
                } else {
                    Gson().fromJson(
                        toJsonString,
                        VerifyPurchaseVipInfoBean::class.java
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                VerifyPurchaseVipInfoBean()
            }
        }
    }
}
