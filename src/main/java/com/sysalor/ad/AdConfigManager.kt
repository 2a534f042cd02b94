/*
 * Holds the ad module's shared settings in one lazily created instance: application context, log
 * and debug flags, the AdConfig built by configure and the latest AdStrategy. init must run before
 * context is read, since the lateinit property throws until set. release frees the placement
 * configuration and all cached ads.
 */
package com.sysalor.ad

import android.content.Context
import lib.ad.base.config.bean.AdConfig
import lib.ad.base.config.bean.AdLoader
import lib.ad.base.config.bean.AdStrategy
import lib.ad.base.config.manager.PlacementConfigLoader
import lib.ad.base.log.AdLog

class AdConfigManager private constructor() {
    companion object {
        val instance: AdConfigManager by lazy { AdConfigManager() }
        /**
         * Throws UninitializedPropertyAccessException if called before init.
         */
        fun getContext(): Context = instance.context
    }

    lateinit var context: Context
        private set
    var logEnabled = false
        private set
    var debugMode = false
    var enabled = true
    var adConfig: AdConfig? = null
        private set
    var adStrategy: AdStrategy? = null
        private set
    private var adLoader: AdLoader? = null


    fun loadPlacementConfig(adPlacementConfigAssetsPath: String) {
        PlacementConfigLoader.getInstance().loadFromAssets(adPlacementConfigAssetsPath)
    }

    fun configure(listener: (AdConfig.() -> Unit)) {
        // Each call builds a fresh AdConfig and replaces the old one, so settings from earlier
        // calls are not kept.
        val config = AdConfig()
        listener(config)
        adConfig = config
    }

    fun release() {
        PlacementConfigLoader.getInstance().release(true)
        // The ad cache is emptied too, so hasAd is false for every placement afterwards.
        AdCacheManager.instance.destroyAll()
    }

    fun init(applicationContext: Context, logEnabled: Boolean) {
        context = applicationContext
        AdLog.log("广告", "初始化广告模块")
        this.logEnabled = logEnabled
    }

    fun updateAdStrategy(adStrategy: AdStrategy) {
        this.adStrategy = adStrategy
    }

    fun stop() {
        adLoader?.stop()
    }
}
