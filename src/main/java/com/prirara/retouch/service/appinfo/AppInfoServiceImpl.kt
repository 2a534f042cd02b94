/*
 * Supplies feature flags, daily tip bookkeeping and a VIP-promotion decision to AppInfoService
 * callers, registered for service-loader discovery through AutoService. Flag and template values
 * come from two remote-config singletons, read on the IO dispatcher with a fallback default each.
 * The record methods bump and save a counter on today's AppDataInfoRepository record, and the
 * matching show methods return true while that counter is below one. The VIP decision combines a
 * product lookup, VIP status and the free plan's remaining count.
 */
package com.prirara.retouch.service.appinfo

import android.text.TextUtils
import com.sysalor.component.service.appinfo.AppInfoService
import com.google.auto.service.AutoService
import com.prirara.retouch.App
import com.prirara.retouch.db.repository.AppDataInfoRepository
import com.prirara.retouch.pay.StrategyManager
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import com.prirara.retouch.repository.firebase.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@AutoService(AppInfoService::class)
internal class AppInfoServiceImpl : AppInfoService {
    override suspend fun getEmoteSwitch(): Boolean {
        return withContext(Dispatchers.IO) {
            PixeLeapRemoteConfig.getInstance().getBoolean("emote_switch", false)
        }
    }

    override suspend fun getAdRemoveSwitch(): Boolean {
        return withContext(Dispatchers.IO) {
            PixeLeapRemoteConfig.getInstance().getBoolean("ad_remove_switch", true)
        }
    }

    override suspend fun getDynamicTemplateId(): Int {
        return withContext(Dispatchers.IO) {
            // The stored Long is narrowed with toInt, and 4 is used when no value is configured.
            FirebaseRemoteConfig.getInstance().getLong("animate_template", 4L).toInt()
        }
    }

    override suspend fun recordAdRemoveTipsCount() {
        val todayData = AppDataInfoRepository.getInstance().getTodayData()
        // When no record exists for today nothing is saved, so the matching show method still
        // reads zero and returns true.
        if (todayData != null) {
            todayData.adRemoveTipsCount = todayData.adRemoveTipsCount + 1
            todayData.adRemoveTipsCount = todayData.adRemoveTipsCount
            AppDataInfoRepository.getInstance().saveAppDataInfo(todayData)
        }
    }

    override suspend fun recordEditorScanTipsCount() {
        val todayData = AppDataInfoRepository.getInstance().getTodayData()
        if (todayData != null) {
            todayData.editorScanTipsCount = todayData.editorScanTipsCount + 1
            todayData.editorScanTipsCount = todayData.editorScanTipsCount
            AppDataInfoRepository.getInstance().saveAppDataInfo(todayData)
        }
    }

    override suspend fun showAdRemoveTips(): Boolean {
        try {
            val todayData = AppDataInfoRepository.getInstance().getTodayData()
            // A missing record counts as zero, giving true, while a count of 1 gives 1 < 1, false;
            // a repository exception also yields false.
            return (todayData?.adRemoveTipsCount ?: 0) < 1
        } catch (e: Exception) {
        }
        return false
    }

    override suspend fun showEditorScanTips(): Boolean {
        try {
            val todayData = AppDataInfoRepository.getInstance().getTodayData()
            return (todayData?.editorScanTipsCount ?: 0) < 1
        } catch (e: Exception) {
        }
        return false
    }

    override suspend fun showVipPromotion(): Boolean {

        val freePlanInfo = StrategyManager.getInstance().getProduct("first_open_guide_app_pay_id")
        // A null product or an empty first value ends the check with false before VIP status is
        // read.
        if (TextUtils.isEmpty(freePlanInfo?.first)) {
            return false
        }

        if (App.getInstance().isVip()) {
            return false
        }
        val todayData = FreePlanInfoRepository.getInstance().getFreePlanInfo()
        if (todayData != null) {
            // Only a non-VIP user whose free plan reports zero available passes; with 2 left this
            // returns false.
            return todayData.availableCount() == 0
        }
        return false
    }

    override suspend fun updateFreePlanCount() {
        // Refreshes the free plan info that showVipPromotion reads.
        FreePlanInfoRepository.getInstance().refresh()
    }

}
