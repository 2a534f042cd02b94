package hook

import com.android.billingclient.api.Purchase

/**
 * The app's hook into the billing client (GoogleBillingClient, set through BillingManager.setHook);
 * implemented by com.prirara.retouch.pay.PayHook. payhook.PayHookCallback and billing.PayCallback
 * are this interface under other names.
 *
 * The abstract members carry the implementer's names (what the app does); the client reports its
 * events under the names below them, each forwarding to the app's member.
 */
interface PurchaseHook {
    fun onPurchase(purchase: Purchase)

    fun setVip(isVip: Boolean)

    fun reportPurchase(purchase: Purchase)

    fun reportPurchase()

    fun registerDevice()

    fun updateAdConfigs(isVip: Boolean)

    /** A premium (subscription or lifetime) purchase is active or not. */
    fun setPremiumActive(active: Boolean) = setVip(active)

    /** Any purchase is active or not: ads follow it. */
    fun setAnyActive(active: Boolean) = updateAdConfigs(active)

    /** A one-time product was bought and consumed. */
    fun onConsume(purchase: Purchase) = reportPurchase(purchase)

    /** A purchase flow is being prepared. */
    fun onLaunch() = registerDevice()

    /** The Play billing sheet is about to open. */
    fun onFlowStart() = reportPurchase()
}
