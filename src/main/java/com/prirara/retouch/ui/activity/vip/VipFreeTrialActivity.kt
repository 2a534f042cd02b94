package com.prirara.retouch.ui.activity.vip

import com.prirara.retouch.R

/**
 * The free-trial offer shown when a non-VIP leaves a VIP page (BaseGoogleVipActivity's
 * freeTrialLauncher, at most a few times a day). It offers the product with the free trial
 * ("first_open_guide_app_pay_id").
 */
class VipFreeTrialActivity :
    VipOfferActivity(R.layout.activity_vip_free_trial, "first_open_guide_app_pay_id") {

    override fun getPageTitleRes() = R.string.anal_free_trial
}
