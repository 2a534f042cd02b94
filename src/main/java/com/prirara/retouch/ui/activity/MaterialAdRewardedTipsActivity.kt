/*
 * Shows a rewarded-ad dialog over this screen and hands the outcome back to the caller as an
 * activity result. init reads the optional ad info from the launching intent, picks a placement id
 * and shows the dialog. The dialog's rewarded callback stores the flag and calls returnResult,
 * which packs the reward flag and the current VIP state into the result and finishes.
 */
package com.prirara.retouch.ui.activity

import android.content.Intent
import android.os.Bundle
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.ui.base.BaseActivity
import com.prirara.retouch.ui.dialog.FreePlanRewardDialog

class MaterialAdRewardedTipsActivity : BaseActivity() {

    private var rewardedAdInfo: RewardedAdInfoBean? = null
    private var hasRewarded = false

    private fun returnResult() {
        val intent = Intent()
        intent.putExtra("has_rewarded", hasRewarded)
        intent.putExtra("is_vip", App.getInstance().isVip2())
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_rewarded_ad_tips)
        init()
    }

    private fun init() {
        (intent.getSerializableExtra("rewarded_ad_info") as? RewardedAdInfoBean)?.let {
            rewardedAdInfo = it
        }

        rewardedAdInfo?.clickPos
        // Falls back to the fixed placement id when no ad info was passed or its placement field
        // is null.
        val rewardAdPlacementId = rewardedAdInfo?.rewardedInterstitialPlacementId
            ?: "freeplan_refresh_ad"

        FreePlanRewardDialog.newInstance(rewardAdPlacementId, false).apply {
            setOnRewardedListener {
                hasRewarded = it
                returnResult()
            }
        }.show(supportFragmentManager)
    }
}
