package com.sysalor.ad.adbase.interfaces

/**
 * What the app hands to AdConfigure.init besides the strategy (impl
 * com.prirara.retouch.ad.AdConfigProviderImpl): the placement list and its release.
 */
interface AdResource {
    /**
     * The placement list as JSON text, {"<placement>": [{"name": "admob", "type": "1", ...}], ...},
     * that AdConfigManager.reloadConfig reads (e.g. AdStrategyImpl.getAdConfig().getAdListJson()).
     * AdConfigure.setAssetsPath loads it once ad/GPAdConfig.json is read.
     */
    suspend fun getAdConfigJson(): String

    /**
     * Called by AdConfigure.release(): around each load (Api.load) and when ads are switched off for
     * a VIP (PayManager).
     */
    fun release()
}
