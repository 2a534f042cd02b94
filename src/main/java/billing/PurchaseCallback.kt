package billing

/**
 * Purchase attribution service, loaded through AutoServiceUtil by app.media.Analytics and
 * AppsFlyerServiceWrap; implemented by billing.PurchaseListenerImpl.
 */
interface PurchaseCallback {
    fun onBillingInit()

    fun onPurchase(orderId: String, sku: String, value: Long, purchaseToken: String)

    fun setCustomerUserId(userId: String)
}
