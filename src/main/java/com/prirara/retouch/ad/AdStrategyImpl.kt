/*
 * Decides per placement id whether an ad may be shown, using strategies that pair a show cap
 * (adCount, where 0 means unlimited) with a percentage (adRandom). refreshStrategies fills
 * adStrategies from the Firebase "AdStrategy" string, or from a bundled asset when that string is
 * empty, plus an extra asset; getAdConfig runs it and builds a per-placement config. Shown counts
 * live only in memory and change through incrementCount and setCount. VIP users never get ads, and
 * until strategies load, shouldShowAd refuses every placement.
 */
package com.prirara.retouch.ad

import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.common.util.AssetsUtil
import com.sysalor.material.util.log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prirara.retouch.App
import com.prirara.retouch.bean.ad.AdConfigBean
import com.prirara.retouch.bean.ad.AdPlacementBean
import com.prirara.retouch.repository.firebase.FirebaseRemoteConfig
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import org.json.JSONObject

class AdStrategyImpl : AdStrategy {
    /**
     * lazy defaults to synchronized initialization, so both accessors return one instance; the
     * getter rename avoids a JVM clash with getInstance().
     */
    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { AdStrategyImpl() }

        fun getInstance() = instance

        fun getInstanceLazy() = instance
    }

    var optimizeEnabled = false

    private var adStrategies: HashMap<String, AdStrategyBean> = HashMap()
    @Volatile
    private var adShownCounts: HashMap<String, Int> = HashMap()

    /**
     * With no strategy, ads are allowed until two have been shown. An adCount of 0 with a nonzero
     * adRandom is unlimited. Otherwise the shown count must be below adCount, and an adRandom of 0
     * always blocks. For example, with adCount 3, counts 0 to 2 pass and 3 fails.
     */
    override fun canShowAd(adPlacementId: String): Boolean {
        if (App.getApp().isVip) return false
        val adStrategyBean = adStrategies[adPlacementId]
        val adCount = adShownCounts[adPlacementId] ?: 0
        return (adStrategyBean?.adCount == 0 && adStrategyBean.adRandom != 0) || (adCount < (adStrategyBean?.adCount
            ?: 2) && adStrategyBean?.adRandom != 0)
    }

    override fun shouldShowAd(adPlacementId: String): Boolean {
        if (App.getApp().isVip) return false
        val adStrategyBean = adStrategies[adPlacementId]
        if (adStrategyBean == null) {
            AppLogger.tag("广告策略")
                .log("当前广告位:$adPlacementId, 策略为空，不展示广告")
            return false
        }
        AppLogger.tag("广告策略")
            .log("广告展示策略配置placementId:$adPlacementId, $adStrategyBean")

        val adCount = adShownCounts[adPlacementId] ?: 0
        // The upper bound is exclusive, so random falls in 1..98 and an adRandom of 98 or more
        // always passes the draw.
        val random = Random.nextInt(1, 99)
        // 定义随机数的范围 下面是情况分为 (需要优化的广告类型和不需要优化的广告类型)考虑
        val limit = if (isOptimizedPlacement(adPlacementId)) {
            val adRandom = adStrategyBean.adRandom.toDouble()
            // Every optimized placement uses the shared "interstitial" count n, so limit = 100 *
            // (adRandom/100)^(n+1). With adRandom 50 this gives 50 at n=0, 25 at n=1 and 12.5 at
            // n=2.
            val numOptimizeShow = ((adShownCounts["interstitial"] ?: 0) + 1).toDouble()
            // 最终达到的效果是 随着次数的增加，落入该区间的概率就越来越低
            val newAdRandom = 100.0 * Math.pow((adRandom / 100.0), numOptimizeShow)
            AppLogger.tag("广告策略")
                .log("优化前的随机数:${100.0 * (adRandom / 100.0)},优化后的随机数:$newAdRandom")
            newAdRandom
        } else {
            val adRandom = adStrategyBean.adRandom.toDouble()
            AppLogger.tag("广告策略")
                .log("不需要优化的随机数:$adRandom")
            adRandom
        }
        AppLogger.tag("广告策略")
            .log("随机到的数random:$random, 配置的AdRandom：${adStrategyBean.adRandom}")
        return if (random <= limit) {
            // Passing the draw still needs the cap to allow it: unlimited, nothing shown yet, or
            // shown below adCount.
            val shouldShow =
                adStrategyBean.adCount == 0 || adCount == 0 || adCount < adStrategyBean.adCount
            AppLogger.tag("广告策略")
                .log("${if (shouldShow) "展示" else "不展示"}广告，当前次数:$adCount, 配置次数:${if (adStrategyBean.adCount == 0) "无限制" else adStrategyBean.adCount}")
            shouldShow
        } else {
            AppLogger.tag("广告策略")
                .log("随机到的数random:$random,不在配置的随机数区间内:adRandom:${adStrategyBean.adCount}, 不展示广告")

            // 优化的广告位被拦截后，重置累计次数
            if (isOptimizedPlacement(adPlacementId)) {
                AppLogger.tag("广告策略")
                    .log("优化的算法成功拦截了一次广告的展示, 进行重置")
                // Resetting the shared count sets the exponent back to 1, so the next optimized
                // placement draws against the plain percentage.
                setCount("interstitial", 0)
            }
            false
        }
    }

    fun isOptimizedPlacement(adPlacementId: String): Boolean {
        val result = optimizeEnabled && (
                adPlacementId == "asynch_increase_speed" ||
                        adPlacementId == "back_home" ||
                        adPlacementId == "Mainfunction_ad")
        log(string = "是否使用优化广告策略-result:${result}")
        return result
    }

    /**
     * A key with no entry counts as 0, so its first increment stores 1.
     */
    fun incrementCount(key: String) {
        val currentCount = adShownCounts[key] ?: 0
        adShownCounts[key] = currentCount + 1
    }

    fun setCount(key: String, count: Int) {
        adShownCounts[key] = count
    }

    suspend fun getAdConfig(): AdConfigBean {
        return withContext(Dispatchers.IO) {
            val jsonObject = JsonObject()
            // Calling refreshStrategies here also replaces adStrategies, so this is the step that
            // feeds shouldShowAd. Each placement id maps to a one-element array holding the same
            // AdPlacementBean serialized by Gson.
            refreshStrategies().forEach {
                val fb = "admob"
                val adPlacementBean = AdPlacementBean(100, "", fb, "1")
                val fbArray = JsonArray().apply { add(JsonParser.parseString(Gson().toJson(adPlacementBean))) }
                jsonObject.add(it.key, fbArray)
            }
            AdConfigBean(jsonObject, "en")
        }
    }

    /**
     * 加载广告策略
     * 远程配置为空时使用本地策略，并合并额外策略
     */
    fun loadStrategies(): HashMap<String, AdStrategyBean> {
        var remoteStrategy = FirebaseRemoteConfig.instance.getString("AdStrategy", "")
        if (remoteStrategy.isNotEmpty()) {
            AppLogger.tag("广告策略")
                .log("使用Firebase广告策略")
        }
        val map = HashMap<String, AdStrategyBean>()
        // An empty remote string, including the "" default passed above, falls back to the bundled
        // strategy file.
        if (remoteStrategy.isEmpty()) {
            AppLogger.tag("广告策略")
                .log("使用本地广告策略")
            remoteStrategy = AssetsUtil.getAssetsFile(App.getApp(), "ad/GpAdStrategy.json")
        }
        map.putAll(parseStrategies(remoteStrategy))
        val extraStrategy = AssetsUtil.getAssetsFile(App.getApp(), "ad/GPAdStrategyExtra.json")
        // The extra file is merged after the main one, so its entries replace placements with the
        // same name.
        map.putAll(parseStrategies(extraStrategy))
        return map
    }

    fun refreshStrategies(): Map<String, AdStrategyBean> {
        val newStrategies = loadStrategies()
        // adStrategies is cleared and refilled in place; the returned map is the freshly loaded
        // one, not adStrategies itself.
        adStrategies.clear()
        adStrategies.putAll(newStrategies)
        return newStrategies
    }

    fun parseStrategies(strategiesJson: String): Map<String, AdStrategyBean> {
        // Any parse failure, such as an empty or malformed string, discards the whole result and
        // yields an empty map, dropping entries read before the error. Values that Gson reads as
        // null are skipped.
        return runCatching {
            val jsonObj = JSONObject(strategiesJson)
            val keys = jsonObj.keys()
            val map = HashMap<String, AdStrategyBean>()
            for (key in keys) {
                val adStrategyBean = Gson().fromJson(jsonObj.getString(key), AdStrategyBean::class.java)
                adStrategyBean?.let { map[key] = it }
            }
            map
        }.getOrDefault(HashMap())
    }
}
