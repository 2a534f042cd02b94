/*
 * Supplies the editor's ad service, registered with AutoService so ServiceLoader can find it. It
 * parses a remote payment configuration, builds rewarded-ad descriptors from fixed keys and
 * localized strings, and creates the rewarded video tips launcher.
 */
package com.prirara.retouch.service.ad

import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.bean.FunVipConfigBean
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.AdService
import com.sysalor.editor.EditorLib
import com.google.auto.service.AutoService
import com.google.gson.Gson
import com.brarazo.gles.R
import com.prirara.retouch.App
import com.prirara.retouch.db.repository.AppDataInfoRepository
import com.prirara.retouch.repository.firebase.FirebaseRemoteConfig
import bean.AppDataInfoBean
import launcher.RewardedVideoTipsLauncher

@AutoService(value = [AdService::class])
class AdServiceImpl : AdService {
    override suspend fun getFunVipConfig(): FunVipConfigBean {
        val json = FirebaseRemoteConfig.instance.getString("fun_payment_method", "")
        // An empty or absent remote value and JSON that Gson cannot parse both fall back to a
        // default-constructed bean, so bad config does not make this method throw.
        return if (TextUtils.isEmpty(json)) {
            FunVipConfigBean()
        } else {
            try {
                Gson().fromJson(json, FunVipConfigBean::class.java)
            } catch (e: Throwable) {
                FunVipConfigBean()
            }
        }
    }

    /**
     * A new bean is built on each call; materialId is passed through unchanged as its last
     * argument, and both strings come from the editor library's context.
     */
    override fun getMaterialRewardedAdInfoBean(materialId: Int): RewardedAdInfoBean = RewardedAdInfoBean(
        "materialunlock_ad_rewarded",
        "service_material_lock_interstitial",
        EditorLib.getContext().getString(R.string.a028),
        EditorLib.getContext().getString(R.string.a030),
        materialId
    )

    /**
     * Unlike the material variant, these strings resolve through the App context; type is passed
     * through unchanged as the last argument.
     */
    override fun getVipFunConfigRewardedAdInfo(type: Int) = RewardedAdInfoBean(
        "vip_fun_config_rewarded",
        "freeplan_refresh_ad",
        App.getApp().getString(R.string.vip_lib_watch_one_ad_save_image),
        App.getApp().getString(R.string.watch_ad_save_image),
        type
    )

    override fun rewardedVideoTipsLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean> {
        return RewardedVideoTipsLauncher(caller)
    }

    override suspend fun showRemoveAdTipsSubVipDialogByConfig(supportFragmentManager: FragmentManager) {
        val appDataInfoRepository = AppDataInfoRepository.getInstance()
        val appDataInfoBean: AppDataInfoBean? = appDataInfoRepository.getTodayData()
    }

}
