/*
 * Sends free-plan service requests and turns the replies into ServiceFreePlanInfoBean objects.
 * Each request method builds its URL with buildUrl and passes a parameter map to encryptApi. On
 * the IO dispatcher, encryptApi merges in the device and app fields from getCommonParams,
 * serializes the map to JSON and hands the URL and JSON to ApiEncryptor.encrypt. Gson then parses
 * the returned string, and any exception or a null or empty reply yields null instead of throwing.
 */
package com.prirara.retouch.repositorys.freeplan.service

import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.google.gson.Gson
import com.prirara.retouch.App
import com.prirara.retouch.api.ApiEncryptor
import com.prirara.retouch.bean.freeplan.ServiceFreePlanInfoBean
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceFreePlanInfoRepository {
    companion object {
        /**
         * One shared instance is created on first access; the class keeps no fields.
         */
        val instance by lazy { ServiceFreePlanInfoRepository() }
    }

    /**
     * A new map is built on every call so that requestId differs per request, e.g. nanoTime
     * 123456789 followed by random 42 gives "12345678942". appsflyerID and uuId both read
     * SP_USER_ID and are empty strings when it is unset.
     */
    fun getCommonParams(): HashMap<String, String> {
        return hashMapOf("osType" to "1",
            "appsflyerID" to "${SPUtil.getSP("SP_USER_ID", "")}",
            "uuId" to "${SPUtil.getSP("SP_USER_ID", "")}",
            "pkgName" to AppUtil.getPackageName(App.getInstanceDelegate()),
            "lang" to AppUtil.getSetLanguageCode(App.getInstanceDelegate()) + "-" + AppUtil.getCountryCode(App.getInstanceDelegate()),
            "versionName" to "${AppUtil.getAppVersionName(App.getInstanceDelegate())}",
            "requestId" to "${System.nanoTime()}${Random.nextInt(10000)}",
            "phoneModel" to "${AppUtil.oSModel}",
            "phoneBrand" to "${AppUtil.oSBrand}",
            "osVersion" to "${AppUtil.oSVersion}"
        )
    }

    /**
     * This changes the caller's map in place, and common keys overwrite caller entries with the
     * same name.
     */
    suspend fun encryptApi(url: String, map: HashMap<String, String>): String? = withContext(Dispatchers.IO){
        map.putAll(getCommonParams())
        ApiEncryptor.encrypt(url, Gson().toJson(map))
    }

    /**
     * passiveAppsflyerId is empty when SP_APPS_FLYER_REFERRER_CUSTOM_ID is unset.
     */
    suspend fun getNewUserInfo(): ServiceFreePlanInfoBean? = try {
        val result = encryptApi(buildUrl(ServiceUrls.NEW_USER_INFO_PATH),
            hashMapOf("passiveAppsflyerId" to "${SPUtil.getSP("SP_APPS_FLYER_REFERRER_CUSTOM_ID", "")}"),
        )

        // The inner try catches parse failures and the outer one catches request failures; both
        // return null, so callers cannot tell them apart.
        try {
            if (!result.isNullOrEmpty()) {
                Gson().fromJson(result, ServiceFreePlanInfoBean::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    } catch (e: Exception) {
        null
    }

    /**
     * The path is appended with no separator added, so it must not start with a slash.
     */
    fun buildUrl(path: String) = "https://api.service.example/" + path

    suspend fun resetAllServiceData(): ServiceFreePlanInfoBean? = try {
        // Only the common parameters are sent.
        val result = encryptApi(buildUrl("zone/1.0.1/appsflyer/deleteAppsflyerAll.htm"), hashMapOf())

        try {
            if (!result.isNullOrEmpty()) {
                Gson().fromJson(result, ServiceFreePlanInfoBean::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Same request-then-parse flow as getNewUserInfo, with only the common parameters.
     */
    suspend fun getFreePlanImageCount(): ServiceFreePlanInfoBean? = try {
        val result = encryptApi(buildUrl(ServiceUrls.FREE_PLAN_IMAGE_COUNT_PATH), hashMapOf())

        try {
            if (!result.isNullOrEmpty()) {
                Gson().fromJson(result, ServiceFreePlanInfoBean::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Null here means the request or parsing failed or the reply was empty.
     */
    suspend fun updateFreePlanImageCount(): ServiceFreePlanInfoBean? = try {
        val result = encryptApi(buildUrl(ServiceUrls.UPDATE_FREE_PLAN_IMAGE_COUNT_PATH), hashMapOf())

        try {
            if (!result.isNullOrEmpty()) {
                Gson().fromJson(result, ServiceFreePlanInfoBean::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    } catch (e: Exception) {
        null
    }

    suspend fun resetFreePlanImageCount(): ServiceFreePlanInfoBean? = try {
        val result = encryptApi(buildUrl(ServiceUrls.RESET_FREE_PLAN_IMAGE_COUNT_PATH), hashMapOf())

        try {
            if (!result.isNullOrEmpty()) {
                Gson().fromJson(result, ServiceFreePlanInfoBean::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Follows the same null-on-failure pattern as the methods above.
     */
    suspend fun updateFreePlanStartTime(): ServiceFreePlanInfoBean? = try {
        val result = encryptApi(buildUrl(ServiceUrls.UPDATE_FREE_PLAN_START_TIME_PATH), hashMapOf())

        try {
            if (!result.isNullOrEmpty()) {
                Gson().fromJson(result, ServiceFreePlanInfoBean::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    } catch (e: Exception) {
        null
    }

}
