/*
 * Forwards app-info queries and counter updates to an AppInfoService implementation found through
 * AutoServiceUtil; when none is found, queries return null and record calls do nothing.
 */
package com.sysalor.component.service.appinfo.wrap

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.appinfo.AppInfoService

object AppInfoServiceWrap {

    /**
     * Loaded once on first access from any member and cached, even when the result is null; the
     * default lazy mode synchronizes this first load across threads.
     */
    private val service by lazy {
        AutoServiceUtil.load(AppInfoService::class.java)
    }

    /** 是否显示“有获取扫描文件标签的次数” */
    suspend fun showEditorScanTips() = service?.showEditorScanTips()

    /** 有获取扫描文件标签的次数+1 */
    suspend fun recordEditorScanTipsCount() {
        service?.recordEditorScanTipsCount()
    }

    /** 是否显示去广告提示 */
    suspend fun showAdRemoveTips() = service?.showAdRemoveTips()

    /** 去广告提示记录次数+1 */
    suspend fun recordAdRemoveTipsCount() {
        service?.recordAdRemoveTipsCount()
    }

    /** 去广告开关 */
    suspend fun getAdRemoveSwitch() = service?.getAdRemoveSwitch()

    /** 是否显示VIP促销 */
    suspend fun showVipPromotion() = service?.showVipPromotion()

    /** 动态模板ID */
    suspend fun getDynamicTemplateId() = service?.getDynamicTemplateId()

    /** 获取表情是否启动的开关 */
    suspend fun getEmoteSwitch() = service?.getEmoteSwitch()

    /** 更新免费方案的计数 */
    suspend fun updateFreePlanCount() {
        // Like the other record calls, this does nothing when no service was loaded.
        service?.updateFreePlanCount()
    }
}
