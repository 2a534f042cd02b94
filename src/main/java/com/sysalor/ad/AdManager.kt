/*
 * Keeps an in-memory list of successfully loaded ads, capped per placement at maxCacheCount.
 * preloadAd skips placements already at the cap or refused by AdLoad.isAvailable, loads the rest
 * concurrently and adds each success to the list. takeCachedAd removes and returns a cached ad,
 * and the caller then owns it. Ads that arrive over the cap, or that clear removes, are passed to
 * AdLoad.destroy. One lazily created instance is shared through the companion object.
 */
package com.sysalor.ad

import com.sysalor.ad.adbase.AdResult
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import app.common.util.AdLog

class AdManager {

    /**
     * 广告缓存
     */
    private var cachedAds = mutableListOf<AdResult.SuccessAdResult>()

    /**
     * 每个广告位的最大缓存，默认1个
     */
    var maxCacheCount = 1

    /**
     * 执行预加载
     */
    suspend fun preloadAd(vararg adPlacementIds: String) {
        try {

            // With no registered activity (a screen opened without home) the app's context loads it.
            val context = AdLoad.activity ?: AdConfigure.appContext
            flow {
                for (adPlacementId in adPlacementIds) {
                    // The limit is checked before any load finishes; a load that finishes over
                    // maxCacheCount is destroyed below.
                    if (countByPlacement(adPlacementId) >= maxCacheCount) {
                        AdLog.logInfo("广告缓存", "${adPlacementId}已达到最大缓存数量")
                    } else if (!AdLoad.isAvailable(adPlacementId)) {
                        AdLog.logInfo("广告缓存", "${adPlacementId}广告策略已限制展示，不进行预加载")
                    } else {
                        emit(adPlacementId)
                    }
                }
            }.flatMapMerge { adPlacementId ->
                AdLoad.loadAd(context, adPlacementId, preloaded = true)
            }
                .catch { }
                .collect {
                    if (it is AdResult.SuccessAdResult) {
                        if (countByPlacement(it.adBean.placement) >= maxCacheCount) {
                            AdLoad.destroy(it)
                        } else {
                            cachedAds.add(it)
                        }
                        printCacheInfo()
                    } else {
                        AdLog.logInfo("广告", "${it.adBean.placement}:${it.msg}")
                    }
                }
        } catch (throwable: Throwable) {
            // The catch operator above only handles upstream errors, so exceptions thrown inside
            // the collect block end up here.
            throwable.printStackTrace()
        }
    }

    /**
     * 优先加载一个广告位并放入缓存（与 preloadAd 相同的限制）
     */
    suspend fun loadPriorityAd(adPlacementId: String) {
        preloadAd(adPlacementId)
    }

    /**
     * 获取广告缓存最新数量
     */
    private fun countByPlacement(adPlacementId: String): Int {
        // A linear count over the list, for example a cache holding placements [a, b, a] gives 2
        // for a.
        return cachedAds.filter { it.adBean.placement == adPlacementId }.size
    }


    /**
     * 清除广告缓存
     */
    fun clear() {
        cachedAds.forEach { AdLoad.destroy(it) }
        cachedAds.clear()
    }

    /**
     * 取出缓存的广告，如果有返回广告结果。否则返回null
     */
    fun takeCachedAd(adPlacementId: String): AdResult.SuccessAdResult? {
        // Ads are appended as they load, so this returns the oldest cached ad for the placement.
        val ad = cachedAds.firstOrNull { it.adBean.placement == adPlacementId }
        ad?.let {
            cachedAds.remove(it)
        }
        printCacheInfo()
        return ad
    }

    /**
     * 判断缓存中是否有该广告位的广告
     */
    fun hasCachedAd(adPlacementId: String): Boolean {
        return cachedAds.any { it.adBean.placement == adPlacementId }
    }

    private fun printCacheInfo() {
        AdLog.logInfo("广告缓存", "当前缓存信息------>")
        cachedAds.forEach {
            AdLog.logInfo("广告缓存", it.adBean.info())
        }
        AdLog.logInfo("广告缓存", "打印缓存信息结束------>")
    }

    /**
     * 不检查可用性，广告位已配置且缓存中有该广告位的广告时返回true
     */
    fun canUseCachedAd(adPlacementId: String): Boolean {
        return if (AdLoad.isConfigured(adPlacementId)) {
            hasCachedAd(adPlacementId)
        } else {
            false
        }
    }

    companion object {
        /**
         * The lazy delegate synchronizes by default, so concurrent first calls still create a
         * single AdManager.
         */
        val instance by lazy {
            AdManager()
        }

        /**
         * The instance property's JVM getter already has the getInstance signature, so this
         * function is renamed and Java calls it as sharedInstance().
         */
        @JvmName("sharedInstance")
        fun getInstance(): AdManager = instance
    }
}
