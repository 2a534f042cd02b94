package com.sysalor.ad

import app.ads.config.AdConfigManager
import app.common.util.AdLog
import android.content.Context
import com.sysalor.ad.adbase.interfaces.AdResource
import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.ad.adbase.interfaces.CallbackAdListener

/**
 * Process-wide settings reached through getInstance. Call init before getAppContext, because
 * context is lateinit and reading it earlier throws.
 */
class AdConfigure {
    
    lateinit var context: Context
    
    var logEnabled: Boolean = false
    var enabled: Boolean = true
    
    var adResource: AdResource? = null
    
    var strategy: AdStrategy? = null
    
    var globalConfig: CallbackAdListener? = null
    
    var debug: Boolean = false
    
    fun setAssetsPath(assetsPath: String) {
        AdConfigManager.getInstance().loadFromAssets(assetsPath)
    }
    
    fun copyAssets(context: Context, assetsPath: String) {
        AdAssets.configureTestDevices(context, assetsPath)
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
        globalListener: (CallbackAdListener) -> Unit,
    ) {
        this.context = context
        this.adResource = adResource
        this.strategy = strategy
        this.debug = debug
        this.logEnabled = logEnabled
        
        // globalConfig changes only after the caller's lambda has configured the listener.
        val callbackAdListener = CallbackAdListener()
        globalListener(callbackAdListener)
        this.globalConfig = callbackAdListener
        
        AdLog.logInfo("广告", "初始化广告模块")
    }
    
    /**
     * Only the resource is released. Every other field keeps its value.
     */
    fun release() {
        adResource?.release()
    }
    
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so all threads get the same instance.
         */
        private val lazyInstance = lazy { AdConfigure() }
        
        fun getAppContext(): Context {
            return getInstance().context
        }
        
        fun getInstance(): AdConfigure = lazyInstance.value
    }
}
