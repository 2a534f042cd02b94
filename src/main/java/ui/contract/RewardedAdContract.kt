/*
 * Opens MaterialAdRewardedTipsActivity with the ad info under "rewarded_ad_info" and turns the
 * returned "is_vip" and "has_rewarded" flags into a RewardedResultBean.
 */
package ui.contract

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.prirara.retouch.ui.activity.MaterialAdRewardedTipsActivity

class RewardedAdContract : ActivityResultContract<RewardedAdInfoBean?, RewardedResultBean>(){
    override fun createIntent(context: Context, rewardedAdInfoBean: RewardedAdInfoBean?): Intent {
        val intent = Intent(context, MaterialAdRewardedTipsActivity::class.java)
        intent.putExtra("rewarded_ad_info", rewardedAdInfoBean)
        return intent
    }

    /**
     * resultCode is ignored, so the flags are read from any returned intent, even after a cancel.
     * A missing intent gives (false, false), and a missing extra defaults that flag to false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): RewardedResultBean {
        return intent?.let {
            val isVip = it.getBooleanExtra("is_vip", false)
            val hasRewarded = it.getBooleanExtra("has_rewarded", false)
            RewardedResultBean(isVip, hasRewarded)
        } ?: RewardedResultBean(false, false)
    }
}
