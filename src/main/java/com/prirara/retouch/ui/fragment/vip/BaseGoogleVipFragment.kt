/*
 * Starts a subscription purchase through BillingManager and turns its numeric result into the
 * success, cancel or failure hooks that subclasses implement. pay runs the base class's pay first,
 * then starts the billing flow on the main dispatcher. The outcome arrives in onResult, and the
 * billing connection is closed in onStop.
 */
package com.prirara.retouch.ui.fragment.vip

import billing2.BillingManager
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.prirara.retouch.R
import com.prirara.retouch.extension.launchInLifecycleScope
import kotlinx.coroutines.Dispatchers
import java.lang.ref.WeakReference
import payment.PayCallback

abstract class BaseGoogleVipFragment : BaseVipFragment(), PayCallback {

    override fun onResult(code: Int, debugMessage: String?, message: String?) {
        // Code 0 is success and 1 is cancel; -1 and every other code both end in onPayFailed.
        when (code) {
            0 -> {
                // Success is logged twice before the subclass hook runs: once by resource ids, and
                // once as strings carrying the subclass's analyticsParams.
                context?.analysis(R.string.anal_vip, getAnalyticsId(), R.string.anal_sub_success)
                context?.analysis(R.string.anal_vip.resToString(), AnalyticsMap.from(analyticsParams()), R.string.anal_sub_success.resToString())
                onPaySuccess()
            }
            1 -> {
                onPayCancelled()
            }
            -1 -> {
                onPayFailed()
            }
            else -> onPayFailed()
        }
    }

    override fun pay(skuId: String, skuType: String) {
        super.pay(skuId, skuType)

        launchInLifecycleScope(
            context = Dispatchers.Main
        ) {
            // The activity is held only weakly, and this fragment receives the result through
            // onResult.
            BillingManager.pay(WeakReference(requireActivity()), skuId, skuType, this@BaseGoogleVipFragment)
        }
    }

    override fun onStop() {
        BillingManager.disconnect()
        super.onStop()
    }
}
