package billing

import com.google.auto.service.AutoService

/**
 * Registered via AutoService, and all three callbacks ignore their events.
 */
@AutoService(PurchaseCallback::class)
class PurchaseListenerImpl: PurchaseCallback {

    override fun onUserBound(userId: String) {
    }

    override fun onPurchaseCompleted(orderId: String, sku: String, purchaseTime: Long, purchaseToken: String) {
    }

    override fun onPurchaseCancelled() {
    }
}
