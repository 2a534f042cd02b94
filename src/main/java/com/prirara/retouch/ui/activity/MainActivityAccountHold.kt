/*
 * Reacts to a subscription status on MainActivity. A null status wipes the stored "subscription"
 * preferences. Otherwise a per-token counter in preferences makes the helper enqueue the status
 * and show the notification layout only while that token's count is still 0. Preference reads and
 * writes run on the IO dispatcher, and the helper calls run in the caller's context.
 */
package com.prirara.retouch.ui.activity

import com.sysalor.common.util.SPUtil
import com.sysalor.googlepay.data.SubscriptionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import subscription.SubscriptionHelper

suspend fun MainActivity.handleAccountHold(status: SubscriptionStatus?) {
    if (status == null) {
        withContext(Dispatchers.IO) {
            SPUtil.clear("subscription")
        }
    } else {
        val purchasedCount = withContext(Dispatchers.IO) {
            SPUtil.getSP("subscription", status.purchaseToken, 0)
        }

        // Only react the first time this purchase token is seen
        if (purchasedCount == 0) {
            SubscriptionHelper.enqueue(this, status)
            SubscriptionHelper.showNotificationLayout(
                this,
                this.supportFragmentManager,
                status
            )
            withContext(Dispatchers.IO) {
                // purchasedCount is always 0 here, so the stored value becomes 1 and later calls
                // with the same token skip this block.
                val count = purchasedCount + 1
                SPUtil.setSP("subscription", status.purchaseToken, count)
            }
        }
    }
}
