/*
 * Keeps the ad module's process-wide settings in one lazily created instance that the rest of the
 * module reads through getInstance or appContext. init stores the context, resource, strategy and
 * flags, and builds the global callback listener from the caller's block. setAssetsPath loads the
 * bundled config synchronously, then reloads placements from the AdResource JSON on a background
 * IO scope. init should run before setAssetsPath: if adResource is still null, the background load
 * returns early and reloads nothing.
 */
package com.sysalor.ad

import app.ads.config.AdConfigManager
import app.common.util.AdLog
import android.content.Context
import com.sysalor.ad.adbase.interfaces.AdResource
import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.ad.adbase.interfaces.CallbackAdListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Process-wide settings reached through getInstance. Call init before appContext, because
 * context is lateinit and reading it earlier throws.
 */
class AdConfigure {
    
    lateinit var context: Context
    
    var isLogEnabled: Boolean = false
    var isEnabled: Boolean = true
    
    var adResource: AdResource? = null
    
    var strategy: AdStrategy? = null
    
    var globalConfig: CallbackAdListener? = null
    
    var isDebug: Boolean = false

    /**
     * SupervisorJob keeps the scope usable after one launched load fails, and Dispatchers.IO keeps
     * the resource read off the caller's thread.
     */
    private val configScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    fun setAssetsPath(assetsPath: String) {
        AdConfigManager.getInstance().loadFromAssets(assetsPath)
        // The placement list is built against the asset config, so it is loaded after it.
        configScope.launch { loadAdConfig() }
    }

    /**
     * Reads the app's placement list from the AdResource and rebuilds the placements from it.
     */
    suspend fun loadAdConfig() {
        try {
            // If no AdResource is set or it returns null JSON, the method returns without calling
            // reloadConfig.
            val configJson = adResource?.getAdConfigJson() ?: return
            AdConfigManager.getInstance().reloadConfig(configJson)
        } catch (e: Throwable) {
            AdLog.logError("广告", "广告位配置加载失败:${e.message}")
        }
    }
    
    fun copyAssets(context: Context, assetsPath: String) {
        AdLoaderFactory.addTestDevices(context, assetsPath)
    }
    
    fun enableDebugMode() {
        AdConfigManager.getInstance().resetAds(true)
    }
    
    fun init(
        context: Context,
        adResource: AdResource,
        strategy: AdStrategy,
        debug: Boolean,
        logEnabled: Boolean,
        globalListener: CallbackAdListener.() -> Unit,
    ) {
        this.context = context
        this.adResource = adResource
        this.strategy = strategy
        this.isDebug = debug
        this.isLogEnabled = logEnabled
        
        // The caller's block configures a fresh listener, and that listener replaces any listener
        // stored by an earlier init call.
        val callbackAdListener = CallbackAdListener()
        globalListener(callbackAdListener)
        this.globalConfig = callbackAdListener
        
        AdLog.logInfo("广告", "初始化广告模块")
    }
    
    fun release() {
        adResource?.release()
    }

    fun setAdEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
    
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still
         * share a single AdConfigure.
         */
        private val lazyInstance = lazy { AdConfigure() }
        
        /**
         * Reading this before init throws UninitializedPropertyAccessException, because context is
         * lateinit.
         */
        val appContext: Context
            get() = getInstance().context

        fun getContext(): Context = appContext

        fun getLazyInstance(): Context = appContext

        fun getInstance(): AdConfigure = lazyInstance.value

        /**
         * Renaming the getter to instance() avoids a JVM signature clash with the getInstance()
         * function in the same companion.
         */
        @get:JvmName("instance")
        val instance: AdConfigure
            get() = getInstance()
    }
}
