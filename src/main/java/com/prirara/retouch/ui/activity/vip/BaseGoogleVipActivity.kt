/*
 * Starts a Google Play purchase for a subscription page and turns the result code sent to onResult
 * into the page's success, pending or failure hook. pay runs the base click analytics first, then
 * hands the purchase to BillingManager on the main dispatcher. BillingManager is released on every
 * onStop.
 */
package com.prirara.retouch.ui.activity.vip

import billing.PurchaseListener
import billing2.BillingManager
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.brarazo.gles.R
import com.prirara.retouch.extension.launchInLifecycleScope
import kotlinx.coroutines.Dispatchers
import launcher.SimpleActivityLauncher
import java.lang.ref.WeakReference

/**
 * Purchase results come back through onResult, so this class is both the page and the
 * PurchaseListener.
 */
abstract class BaseGoogleVipActivity : BaseVipActivity(), PurchaseListener {

    /**
     * Opens VipFreeTrialActivity; subclasses read its Boolean result when the user presses back.
     */
    val freeTrialLauncher = SimpleActivityLauncher(this, VipFreeTrialActivity::class.java)

    override fun pay(skuId: String, skuType: String) {
        // The base pay logs the purchase click before the purchase starts.
        super.pay(skuId, skuType)
        launchInLifecycleScope(Dispatchers.Main) {
            // The activity is passed weakly to BillingManager and also as the listener, so the
            // outcome comes back to onResult.
            BillingManager.purchase(WeakReference(this@BaseGoogleVipActivity), skuId, skuType, this@BaseGoogleVipActivity)
        }
    }

    override fun onResult(code: Int, debugMessage: String?, message: String?) {
        // Code 0 means success and 1 means pending; -1 and any other value, such as 7, go to
        // onPayFailed.
        when (code) {
            -1 -> {
                onPayFailed()
            }
            0 -> {
                // As with the other events, success is logged twice, once with the page title
                // resource and once with the click position map, and both happen before
                // onPaySuccess.
                analysis(R.string.anal_vip, pageTitleRes, R.string.anal_sub_success)
                analysis(
                    R.string.anal_vip.resToString(),
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_sub_success.resToString()
                )
                onPaySuccess()
            }
            1 -> {
                onPayPending()
            }
            else -> {
                onPayFailed()
            }
        }
    }

    override fun onStop() {
        BillingManager.release()
        super.onStop()
    }
}
