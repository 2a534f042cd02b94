package com.sysalor.component.service.appinfo

/**
 * Daily tip counters and remote switches of the app; called through AppInfoServiceWrap.
 */
interface AppInfoService {
    suspend fun showEditorScanTips(): Boolean

    suspend fun recordEditorScanTipsCount()

    suspend fun showAdRemoveTips(): Boolean

    suspend fun recordAdRemoveTipsCount()

    suspend fun getAdRemoveSwitch(): Boolean

    suspend fun showVipPromotion(): Boolean

    suspend fun getDynamicTemplateId(): Int

    suspend fun getEmoteSwitch(): Boolean

    suspend fun updateFreePlanCount()
}
