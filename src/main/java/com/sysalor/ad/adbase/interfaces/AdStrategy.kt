package com.sysalor.ad.adbase.interfaces

/**
 * The app's show rules per placement (impl com.prirara.retouch.ad.AdStrategyImpl).
 */
interface AdStrategy {
    /**
     * Whether the placement may still show an ad at all (count limits only); checked before a
     * preload (AdLoad.isAvailable).
     */
    fun canShowAd(adPlacementId: String): Boolean

    /**
     * Whether an ad should be shown now for the placement (its strategy, chance and count);
     * checked before a show or a load to show (AdLoad.isConfigured).
     */
    fun shouldShowAd(adPlacementId: String): Boolean
}
