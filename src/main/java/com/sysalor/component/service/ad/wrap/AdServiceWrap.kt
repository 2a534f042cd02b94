/*
 * Facade over the AdService provider found through AutoServiceUtil. Each call forwards to that
 * provider and substitutes a default or null when there is none. The lookup runs once, on first
 * use, and its result is kept.
 */
package com.sysalor.component.service.ad.wrap

import androidx.fragment.app.FragmentManager
import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.bean.FunVipConfigBean
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.ad.AdService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdServiceWrap {
    /**
     * Kotlin lazy is synchronized by default, so concurrent first calls still load only once. A
     * null result is cached too and never retried.
     */
    private val serviceLazy = lazy {
        AutoServiceUtil.load(AdService::class.java)
    }

    private fun getService(): AdService? = serviceLazy.value

    /**
     * Runs on the IO dispatcher. Without a service it returns a default-constructed
     * FunVipConfigBean.
     */
    suspend fun getFunVipConfig(): FunVipConfigBean =
        withContext(Dispatchers.IO) {
            getService()?.getFunVipConfig() ?: FunVipConfigBean()
        }

    fun getMaterialRewardedAdInfoBean(materialId: Int): RewardedAdInfoBean {
        // Without a service this falls back to a bean built from an empty string, as the next
        // method also does.
        return getService()?.getMaterialRewardedAdInfoBean(materialId) ?: RewardedAdInfoBean("")
    }

    fun getVipFunConfigRewardedAdInfo(materialId: Int): RewardedAdInfoBean {
        return getService()?.getVipFunConfigRewardedAdInfo(materialId) ?: RewardedAdInfoBean("")
    }

    /**
     * Returns null when no service is registered, so callers must cope with having no launcher.
     */
    fun rewardedVideoTipsLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? {
        return getService()?.rewardedVideoTipsLauncher(caller)
    }

    /**
     * Does nothing without a service. It does not switch dispatchers, unlike getFunVipConfig.
     */
    suspend fun showRemoveAdTipsSubVipDialogByConfig(manager: FragmentManager) {
        getService()?.showRemoveAdTipsSubVipDialogByConfig(manager)
    }
}
