package billing

/**
 * Which store products the app sells (GoogleBillingClient loads their details and restores their
 * purchases); implemented by com.prirara.retouch.pay.StrategyManager. paystrategy.PayStrategy and
 * purchase.PurchaseStrategy are this interface under other names.
 */
interface ProductStrategy {
    /** Strategy key -> (store product id, BillingClient.ProductType). */
    fun loadProducts(): HashMap<String, Pair<String, String>>

    /** A lifetime in-app product: counted as premium and never consumed. */
    fun isPermanent(productId: String): Boolean
}
