package billing

import com.google.auto.service.AutoService

/**
 * Registered via AutoService, and all its callbacks ignore their events.
 */
@AutoService(PurchaseCallback::class)
class PurchaseListenerImpl: PurchaseCallback {

    override fun onBillingInit() {
    }

    override fun setCustomerUserId(userId: String) {
    }

    override fun onPurchase(orderId: String, sku: String, purchaseTime: Long, purchaseToken: String) {
    }

    fun onPurchaseCancelled() {
    }
}
