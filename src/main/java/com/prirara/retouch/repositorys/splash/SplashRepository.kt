/*
 * Registers this install with the zone service and keeps the returned cache-code bean as JSON in
 * the API cache. The request carries package, language, version, channel and the analytics uuid.
 * Each response is stored by cacheZoneCode before any subscriber callback runs. A stored copy is
 * replaced only when the ad cache code rose or the current version code differs from the value in
 * shared preferences. The caller receives the Disposable and must cancel it.
 */
package com.prirara.retouch.repositorys.splash

import app.media.Analytics
import app.cache.CacheCodeBean
import com.sysalor.common.util.ApiCacheUtil
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.net.RetrofitClient
import com.google.gson.Gson
import com.prirara.retouch.App
import com.prirara.retouch.api.RetouchApi
import com.prirara.retouch.api.ZoneApi
import com.prirara.retouch.db.repository.AppDataInfoRepository
import io.reactivex.disposables.Disposable
import logging.AppLogger
import io.reactivex.schedulers.Schedulers
import version.VersionCodeParser

/**
 * @Description 广告和支付缓存配置
 */
class SplashRepository {

    companion object {
        /**
         * The default synchronized mode of lazy builds one shared instance on first access.
         */
        val instance by lazy {
            SplashRepository()
        }

        fun getInstanceLazy(): SplashRepository = instance
    }

    /**
     * 初始化应用数据信息
     */
    suspend fun initAppDataInfo() {
        AppDataInfoRepository.getInstance().initTodayInfo()
    }

    /**
     * 查询广告商品缓存
     */
    fun requestZoneCache(): Disposable {
        val map = hashMapOf<String, String>()
        map["pkgname"] = AppUtil.getPackageName(App.getInstance())
        // Underscores become hyphens, so "zh_CN" is sent as "zh-CN".
        map["lang"] = AppUtil.getSetLanguageCountry(App.getInstance()).replace("_", "-")
        map["osType"] = "1"
        // A null version name is sent as an empty string.
        map["versionName"] = AppUtil.getAppVersionName(App.getInstance()) ?: ""
        map["versionCode"] = RetouchApi.versionCode()
        map["channelName"] = "GOOGLEPLAY"
        map["userId"] = "0"
        map["uuId"] = Analytics.getUuidOrEmpty()
        // The chain has subscribeOn(io) and no observeOn, so the network call, the caching and
        // both callbacks all run on an IO thread.
        val disposable = RetrofitClient.instance.create(ZoneApi::class.java)
            .getMemcCode("https://api.service.example/zone/1.0.1/cache/getMemcCode.htm", map)
            .doOnNext { cacheCode ->
                cacheZoneCode(cacheCode)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { cacheCode ->
                    onCacheLoaded(cacheCode)
                },
                { e ->
                    onCacheError(e)
                })
        return disposable
    }

    /**
     * 应用配置缓存信息
     */
    private fun cacheZoneCode(cacheCode: CacheCodeBean) {
        // 如果不存在缓存
        val zoneInfo = ApiCacheUtil.getApiCache("zone/1.0.1/cache/getMemcCode.htm", true)
        // If nothing is cached yet, the first response is saved with no comparison.
        if (zoneInfo.isEmpty()) {
            val json = Gson().toJson(cacheCode)
            ApiCacheUtil.saveApi("zone/1.0.1/cache/getMemcCode.htm", json)
        } else {
            val localZoneCodeInfo = Gson().fromJson(zoneInfo, CacheCodeBean::class.java)
            val versionName = AppUtil.getAppVersionName(App.getInstance())
            // A null version name is parsed as an empty string.
            val versionCode = VersionCodeParser.toVersionCode(versionName ?: "").toString()
            // "0" is the default when nothing is stored, so the first check differs unless the
            // parsed code is also "0".
            val sp = SPUtil.getSP("sp_last_topic_version_name", "0")
            AppLogger.tag("Enjoy").d("当前版本号:$versionCode , 上一次版本号:$sp")
            // 广告节点有变化 或 版本号有变化
            if (cacheCode.adCacheCode > localZoneCodeInfo.adCacheCode || versionCode != sp) {
                AppLogger.tag("Enjoy").d("广告支付缓存节点已更新， 重新请求商品")
                // 保存api缓存
                val json = Gson().toJson(cacheCode)
                ApiCacheUtil.saveApi("zone/1.0.1/cache/getMemcCode.htm", json)
            }
        }
    }

    /**
     * 应用缓存配置请求成功
     */
    private fun onCacheLoaded(cacheCode: CacheCodeBean?) {
    }

    /**
     * 应用缓存配置请求失败
     */
    private fun onCacheError(e: Throwable?) {

    }

}
