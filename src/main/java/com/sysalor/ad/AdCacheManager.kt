/*
 * Keeps an in-memory list of successfully loaded ads, capped per placement by maxCacheSize.
 * preloadAd skips placements that are full or blocked by strategy, loads the rest concurrently
 * through AdLoad and stores each success. takeAd hands an ad out and removes it, so each cached ad
 * is given out at most once. The list has no locking.
 */
package com.sysalor.ad

import android.annotation.SuppressLint
import com.sysalor.ad.adbase.AdResult
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import lib.ad.base.log.AdLog
import timber.log.Timber

/**
 * 广告缓存管理
 */

class AdCacheManager {
    companion object {
        val instance: AdCacheManager by lazy { AdCacheManager() }
    }

    /**
     * Holds only successful results; several entries may share a placement up to maxCacheSize.
     */
    private var cachedAds = mutableListOf<AdResult.SuccessAdResult>()
    /**
     * Per-placement cap, 1 unless changed inside this class, so by default each placement keeps at
     * most one cached ad.
     */
    var maxCacheSize = 1
        private set

    private fun countByPlacement(placement: String): Int {
        return cachedAds.filter { it.adBean.placement == placement }.size
    }

    fun destroyAll() {
        cachedAds.forEach {
            // Every ad goes through AdLoad.adDestroy before the list is cleared.
            AdLoad.adDestroy(it)
        }
        cachedAds.clear()
    }

    fun takeAd(adPlacementId: String): AdResult.SuccessAdResult? {
        // Returns the oldest matching ad, since add appends to the end; gives null and leaves the
        // list unchanged when nothing matches.
        val find = cachedAds.firstOrNull {
            it.adBean.placement == adPlacementId
        }
        find?.let {
            cachedAds.remove(it)
        }
        logCacheInfo()
        return find
    }

    fun hasAd(adPlacementId: String): Boolean {
        return cachedAds.any { it.adBean.placement == adPlacementId }
    }

    fun canShowAd(adPlacementId: String): Boolean {
        // hasAd is not consulted when the strategy check refuses the placement.
        return if (AdLoad.showAdByStrategy(adPlacementId)) {
            hasAd(adPlacementId)
        } else {
            false
        }
    }

    private fun logCacheInfo() {
        AdLog.log("广告缓存", "当前缓存信息------>")
        for (ad in cachedAds) {
            AdLog.log("广告缓存", ad.adBean.info())
        }
        AdLog.log("广告缓存", "打印缓存信息结束------>")
    }

    /**
     * 预加载广告加入缓存
     */
    @SuppressLint("BinaryOperationInTimber")
    suspend fun preloadAd(vararg adPlacementIds: String) {
        try {
            // With no activity nothing is loaded and the call returns quietly.
            val adActivity = AdLoad.getAdActivity()
            adActivity?.let { context ->
                flow<String> {
                    adPlacementIds.forEach {
                        when {
                            // Placements filtered here never start a load; a repeated id in the
                            // arguments passes twice, because the cache only fills later in
                            // collect.
                            countByPlacement(it) >= maxCacheSize -> {
                                AdLog.log("广告缓存", "$it" + "已达到最大缓存数量")
                            }
                            !AdLoad.adStrategyIsOpen(it) -> {
                                AdLog.log("广告缓存", "$it" + "广告策略已限制展示，不进行预加载")
                            }
                            else -> {
                                emit(it)
                            }
                        }

                    }
                }
                        .flatMapMerge {
                            AdLoad.loadAd(context, it, true)
                        }
                        .catch {
                            // Errors from loading are ignored
                        }
                        .collect {
                            if (it is AdResult.SuccessAdResult) {
                                // The cap is checked again because one call can start several
                                // loads for a placement; e.g. preloadAd("a", "a") on an empty
                                // cache with cap 1 keeps the first success and destroys the
                                // second.
                                if (countByPlacement(it.adBean.placement) >= maxCacheSize) {
                                    AdLoad.adDestroy(it)
                                } else {
                                    cachedAds.add(it)
                                }
                                logCacheInfo()
                            } else {
                                Timber.tag("广告").b("${it.adBean.placement}${it.msg}")
                            }
                        }
            }
        } catch (e: Throwable) {
            // Failures the flow's catch does not cover, such as in collect, are printed and not
            // rethrown.
            e.printStackTrace()
        }
    }
}
