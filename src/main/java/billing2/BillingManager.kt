/*
 * Wraps a single GoogleBillingClient behind static companion calls, together with the uuid,
 * channel, debug flag and application context that other billing code reads. init stores those
 * values and then connects. Every client call is null-safe, so before connect the purchase calls
 * do nothing and queries return null, false or an empty list. The lateinit getters throw
 * UninitializedPropertyAccessException until init or the matching setter runs. Several aliases
 * funnel into findProduct, purchase and isReady.
 */
package billing2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.android.billingclient.api.Purchase
import com.sysalor.googlepay.client.GoogleBillingClient
import com.sysalor.googlepay.data.Product
import hook.PurchaseHook
import billing.PurchaseListener
import billing.ProductStrategy as PurchaseStrategy
import java.lang.ref.WeakReference

class BillingManager {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var billingClient: GoogleBillingClient? = null

        private lateinit var uuid: String
        private var debugMode: Boolean = false
        private lateinit var channel: String

        @SuppressLint("StaticFieldLeak")
        private lateinit var appContext: Context

        /**
         * Returns the companion itself, so instance.x and BillingManager.x reach the same state.
         */
        val instance: Companion get() = this

        fun getAppContext(): Context {
            return appContext
        }

        fun setDebugMode(debugMode: Boolean) {
            this.debugMode = debugMode
        }

        fun isDebugMode(): Boolean {
            return debugMode
        }

        fun getUuid(): String {
            return uuid
        }

        fun getChannel(): String {
            return channel
        }

        fun setChannel(channel: String) {
            this.channel = channel
        }

        fun setUuid(uuid: String) {
            this.uuid = uuid
        }

        /**
         * Stores all four values before connecting; calling it again overwrites them and builds a
         * new client.
         */
        fun init(context: Context, uuid: String, channel: String, debugMode: Boolean) {
            this.uuid = uuid
            this.debugMode = debugMode
            this.channel = channel
            this.appContext = context

            connect(context)
        }

        /**
         * Each call constructs a new client and overwrites the field, so later calls go to the
         * newest one; the client is asked to reconnect right after creation.
         */
        fun connect(context: Context) {
            billingClient = GoogleBillingClient(context)
            billingClient?.reconnect()
        }

        fun disconnect() {
            billingClient?.fetchActive()
        }

        fun release() {
            billingClient?.clearPurchaseListener()
        }

        /**
         * Reports the client's hasActiveSubscription result, or false when no client exists yet;
         * isVip returns this same value.
         */
        fun isReady(): Boolean {
            return billingClient?.hasActiveSubscription() ?: false
        }

        fun purchase(
                activity: WeakReference<Activity>,
                productId: String,
                productType: String,
                purchaseListener: PurchaseListener
        ) {
            billingClient?.launchPurchaseFlow(activity, productId, productType, purchaseListener)
        }

        fun getPurchases(): ArrayList<Purchase> {
            return billingClient?.queryActivePurchases() ?: arrayListOf()
        }

        fun setStrategy(strategy: PurchaseStrategy) {
            billingClient?.setStrategy(strategy)
        }

        fun setHook(hook: PurchaseHook) {
            billingClient?.setPurchaseHook(hook)
        }

        /**
         * A null or empty id or type returns null without touching the client, e.g.
         * findProduct("sku", "") is null. Otherwise it returns the client's lookup result, which
         * is also null before connect.
         */
        fun findProduct(productId: String?, productType: String?): Product? {
            return if (productId.isNullOrEmpty() || productType.isNullOrEmpty()) {
                null
            } else {
                billingClient?.getProduct(productId, productType)
            }
        }

        /**
         * These five names all return the same findProduct lookup.
         */
        fun getProduct(productId: String?, productType: String?) = findProduct(productId, productType)
        fun buildProduct(productId: String?, productType: String?) = findProduct(productId, productType)
        fun createProduct(productId: String?, productType: String?) = findProduct(productId, productType)
        fun queryProduct(productId: String?, productType: String?) = findProduct(productId, productType)
        fun queryPurchase(productId: String?, productType: String?) = findProduct(productId, productType)

        fun pay(activity: WeakReference<Activity>, productId: String, productType: String, purchaseListener: PurchaseListener) =
            purchase(activity, productId, productType, purchaseListener)

        fun isVip() = isReady()
    }
}
