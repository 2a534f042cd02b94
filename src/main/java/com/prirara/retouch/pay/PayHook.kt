/*
 * Receives billing callbacks through the PurchaseHook interface and passes them on: VIP state goes
 * to the app delegate, purchase and billing-init events go to Analytics, and ad settings follow
 * VIP state. Each reporting method launches on GlobalScope and returns at once, so callers never
 * wait and get no result or error back.
 */
package com.prirara.retouch.pay

import app.media.Analytics
import hook.PurchaseHook
import com.android.billingclient.api.Purchase
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.AdManager
import com.prirara.retouch.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayHook : PurchaseHook {
    companion object {
        @Volatile
        private var instance: PayHook? = null

        fun getInstance(): PayHook {
            // Double-checked locking: the unlocked read is fast, and the second check inside the
            // lock stops two threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: PayHook().also { instance = it }
            }
        }
    }

    override fun onPurchase(purchase: Purchase) {

    }

    override fun setVip(isVip: Boolean) {
        App.getInstanceDelegate().updateVip(isVip)
    }

    override fun reportPurchase(purchase: Purchase) {
        GlobalScope.launch {
            Analytics.reportPurchase(
                orderId = purchase.orderId ?: "",
                sku = purchase.products[0],
                value = purchase.purchaseTime,
                purchaseToken = purchase.purchaseToken
            )
        }
    }

    override fun reportPurchase() {
        GlobalScope.launch {
            Analytics.trackBillingInit()
        }
    }


    override fun registerDevice() {
        GlobalScope.launch {
            Analytics.syncUserId()
        }
    }

    override fun updateAdConfigs(isVip: Boolean) {
        GlobalScope.launch {
            // Ads are only enabled for non-VIP users
            AdConfigure.getInstance().isEnabled = !isVip
            if (isVip) {
                AdConfigure.getInstance().enableDebugMode()
                // launch runs on a background dispatcher by default, so the ad clear is moved to
                // the main thread.
                withContext(Dispatchers.Main) {
                    AdManager.getInstance().clear()
                }
            }
        }
    }
}
