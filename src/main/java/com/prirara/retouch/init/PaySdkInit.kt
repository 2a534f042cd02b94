/*
 * Initializes BillingManager with the Analytics uuid (or an empty value), the googleplay channel
 * and a false flag. It then installs the pay hook and the pay strategy.
 */
package com.prirara.retouch.init

import android.content.Context
import app.media.Analytics
import billing2.BillingManager
import com.prirara.retouch.pay.PayHook
import com.prirara.retouch.pay.StrategyManager
import payhook.PayHookCallback
import paystrategy.PayStrategy

class PaySdkInit : SdkInit {
    override fun init(context: Context) {
        BillingManager.init(context, Analytics.getUuidOrEmpty(),
            "googleplay", false)
        BillingManager.setHook(payHook)
        BillingManager.setStrategy(payListener)
    }

    /**
     * The hook and the strategy come from getters, so each access returns PayHook.getInstance() or
     * StrategyManager.getInstance() and no copy is stored here.
     */
    val payHook: PayHookCallback
        get() {
            return PayHook.getInstance()
        }

    val payListener: PayStrategy
        get() {
            return StrategyManager.getInstance()
        }
}
