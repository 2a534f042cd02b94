/*
 * Declares ad and payment-config calls: suspend getters for the feature VIP config and the
 * remove-ad dialog, and rewarded-ad info looked up by material id or by feature type. It also
 * declares an activity-result launcher that takes a RewardedAdInfoBean and yields a
 * RewardedResultBean.
 */
package com.sysalor.component.service.ad

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.FragmentManager
import com.sysalor.component.bean.FunVipConfigBean
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher

/**
 * Ads and the per-feature payment config; called through AdServiceWrap.
 */
interface AdService {
    suspend fun getFunVipConfig(): FunVipConfigBean

    fun getMaterialRewardedAdInfoBean(materialId: Int): RewardedAdInfoBean

    fun getVipFunConfigRewardedAdInfo(type: Int): RewardedAdInfoBean

    fun rewardedVideoTipsLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>

    suspend fun showRemoveAdTipsSubVipDialogByConfig(supportFragmentManager: FragmentManager)
}
