package com.sysalor.googlepay.client

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.Log
import billing.ProductStrategy
import billing.PurchaseListener
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.sysalor.googlepay.data.Product
import com.sysalor.googlepay.data.SubscriptionStatus
import com.sysalor.googlepay.data.disk.LocalDataSource
import com.sysalor.googlepay.data.disk.db.SubscriptionDatabase
import com.sysalor.googlepay.data.toProduct
import com.google.gson.Gson
import hook.PurchaseHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import billing2.BillingLog
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Wraps a Play Billing client and acts as both its connection listener and its purchase-update
 * listener. A successful connection starts restorePurchases and loadProductDetails on an IO
 * coroutine. Those calls fill the purchases list, the product cache and the active flag, which
 * hasActiveSubscription, getProduct and launchPurchaseFlow then read. A completed purchase comes
 * back through onPurchasesUpdated, which reports it to the purchase listener, acknowledges or
 * consumes it, and stores a SubscriptionStatus record. Entitlement changes are pushed to the
 * optional PurchaseHook.
 */
public class GoogleBillingClient(context: Context) : BillingClientStateListener,
    PurchasesUpdatedListener {
    /**
     * Coroutines start on the main dispatcher, so every launch here passes Dispatchers.IO
     * explicitly.
     */
    private val scope = MainScope()
    /**
     * Holds PURCHASED subscriptions and permanent in-app purchases. Billing callbacks write it and
     * hasActiveSubscription reads it, hence the synchronized wrapper.
     */
    private val purchases = Collections.synchronizedList(ArrayList<Purchase>())
    /**
     * Each pair is (product type, details). getProduct matches on the id alone, while
     * launchPurchaseFlow matches on both type and id.
     */
    private val productCache = Collections.synchronizedList(ArrayList<Pair<String, ProductDetails>>())
    /**
     * When this is null, no products are loaded and every isPermanent check compares null to true.
     * Every purchased in-app item is then consumed.
     */
    private var strategy: ProductStrategy? = null
    private var purchaseHook: PurchaseHook? = null
    private var purchaseListener: PurchaseListener? = null
    /**
     * Set by launchPurchaseFlow before the flow opens. onPurchasesUpdated uses its type to choose
     * between acknowledging and consuming, and to pick the stored product type.
     */
    var selectedProductDetails: ProductDetails? = null
        private set
    /**
     * Built with the application context and this object as the purchase-update listener. The
     * connection only starts through reconnect.
     */
    private var billingClient = BillingClient
        .newBuilder(context.applicationContext)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    private val context = context

    /**
     * True once both restore queries of one round have returned OK. While it is true,
     * hasActiveSubscription answers from the purchases list without querying. reconnect and
     * fetchActive reset it.
     */
    @Volatile
    private var active = false

    /**
     * Turns an async query into a blocking one. It sends a single request, then polls every 5 ms
     * until the callback writes a response code or 2000 ms pass. Whatever was collected is
     * returned: an empty list on timeout, and the callback's list whatever its code. getProduct
     * calls it on a cache miss, so the caller's thread can be held for up to two seconds.
     */
    private fun queryProductDetails(productInfoList: List<Pair<String, String>>): List<ProductDetails> {
        val products = mutableListOf<QueryProductDetailsParams.Product>()
        productInfoList.forEach {
            products.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it.first)
                    .setProductType(it.second)
                    .build()
            )
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()

        // -999 marks "no response yet"
        var responseCode = -999
        val productDetailsList = mutableListOf<ProductDetails>()
        billingClient.queryProductDetailsAsync(
            params
        ) { billingResult, mutableList: MutableList<ProductDetails> ->
            responseCode = billingResult.responseCode
            productDetailsList.addAll(mutableList)
        }

        // Block for up to 2 seconds waiting for the asynchronous response
        val start = System.currentTimeMillis()
        // Any response code ends the wait, including an error code, because only the -999 marker
        // keeps the loop going.
        while (responseCode == -999 && System.currentTimeMillis() - start < 2000) {
            SystemClock.sleep(5)
        }
        BillingLog.logError("billing", "productDetails:${Gson().toJson(productDetailsList)}")
        return productDetailsList
    }

    /**
     * Returns at once; results arrive later in up to two async callbacks. Products from the
     * strategy are split into a subscription map and an in-app map keyed by id, so a duplicate id
     * keeps only its last type. The first OK callback clears the cache and the second one appends.
     * For example, if subs answers first the cache holds subs only, then in-app details are added
     * to it.
     */
    private fun loadProductDetails() {
        var responseCount = 0
        val subsMap = ConcurrentHashMap<String, String>()
        val inappMap = ConcurrentHashMap<String, String>()
        // Only the value pair (id, type) of each strategy entry is used. Any type other than SUBS
        // is queried as in-app.
        strategy?.loadProducts()?.entries?.forEach {
            val productId = it.value.first
            val productType = it.value.second
            if (it.value.second == BillingClient.ProductType.SUBS) {
                subsMap[productId] = productType
            } else {
                inappMap[productId] = productType
            }
        }
        ArrayList<QueryProductDetailsParams.Product>().let { list ->
            subsMap.entries.forEach {
                list.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it.key)
                        .setProductType(it.value)
                        .build()
                )
            }
            // A type with no configured products sends no query, so only one callback can add to
            // the cache.
            if (list.isNotEmpty()) {
                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(list).build()
                this.billingClient.queryProductDetailsAsync(
                    params
                ) { billingResult: BillingResult, productDetailsList: MutableList<ProductDetails> ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // This counter is shared with the in-app callback below, so the cache is
                        // cleared only by whichever OK response comes first. If one query fails,
                        // the other still clears and fills the cache.
                        responseCount++
                        if (responseCount == 1) {
                            productCache.clear()
                        }
                        productDetailsList.forEach { productDetails ->
                            productCache.add(Pair(productDetails.productType, productDetails))
                            BillingLog.logError(
                                "billing",
                                "商品 Subs id:" + productDetails.productId + "\n:" + Gson().toJson(
                                    productDetails.subscriptionOfferDetails?.get(0)?.toString()
                                )
                            )
                        }
                    }
                }
            }
        }
        ArrayList<QueryProductDetailsParams.Product>().let { list ->
            inappMap.entries.forEach {
                list.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it.key)
                        .setProductType(it.value)
                        .build()
                )
            }
            if (list.isNotEmpty()) {
                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(list).build()
                this.billingClient.queryProductDetailsAsync(
                    params
                ) { billingResult: BillingResult, productDetailsList: MutableList<ProductDetails> ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Mirrors the subscription callback above; see there for how the shared
                        // counter decides which response clears the cache.
                        responseCount++
                        if (responseCount == 1) {
                            productCache.clear()
                        }
                        productDetailsList.forEach { productDetails ->
                            productCache.add(Pair(productDetails.productType, productDetails))
                            BillingLog.logError(
                                "billing",
                                "商品 InApp id:" + productDetails.productId + "\n: " + Gson().toJson(
                                    productDetails.toString()
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetched through getInstance on every access rather than held in a field.
     */
    private val subscriptionDatabase
        get() = SubscriptionDatabase.getInstance(context.applicationContext)

    private val localDataSource
        get() = LocalDataSource.getInstance(
            subscriptionDatabase.subscriptionStatusDao()
        )

    /**
     * Blocking check that leaves the purchases list and the active flag untouched. Subscriptions
     * count when PURCHASED. In-app purchases count only if the strategy marks them permanent; the
     * others are sent to consumePurchase. It waits up to 3000 ms, polling every 10 ms, for both
     * callbacks, so on timeout the list may be partial or empty.
     */
    fun queryActivePurchases(): ArrayList<Purchase> {
        var responseCount = 0
        val activePurchases = ArrayList<Purchase>()
        val queryPurchaseParams =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                .build()
        this.billingClient.queryPurchasesAsync(
            queryPurchaseParams
        ) { billingResult: BillingResult, list: MutableList<Purchase> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list.isNotEmpty()) {
                activePurchases.addAll(list.filter { isPurchased(it) })
            }
            // Counted whatever the result, so a failed query still ends the wait early.
            responseCount++
        }

        val queryPurchaseInAppParams =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                .build()
        billingClient.queryPurchasesAsync(
            queryPurchaseInAppParams
        ) { billingResult: BillingResult, list: MutableList<Purchase> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                list.filter { isPurchased(it) }.forEach {
                    // Only the first product id of a purchase decides whether it is permanent.
                    if (strategy?.isPermanent(it.products[0]) == true) {
                        activePurchases.add(it)
                    } else {
                        consumePurchase(it)
                    }
                }
            }
            responseCount++
        }
        // Block for up to 3 seconds until both queries have answered
        val start = System.currentTimeMillis()
        while (responseCount < 2 && System.currentTimeMillis() - start < 3000) {
            SystemClock.sleep(10)
        }
        return activePurchases
    }

    /**
     * Async rebuild of the purchases list from both purchase types. Subscriptions are
     * acknowledged, permanent in-app items are kept, and other in-app items are consumed. Only OK
     * responses are counted, so if either query fails, active stays false and
     * hasActiveSubscription keeps querying live.
     */
    private fun restorePurchases() {
        var responseCount = 0
        val queryPurchaseParams =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                .build()
        billingClient.queryPurchasesAsync(
            queryPurchaseParams
        ) { billingResult: BillingResult, list: MutableList<Purchase> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                responseCount++
                if (responseCount == 1) {
                    // Clearing on the first OK response, rather than before the queries, keeps the
                    // old list readable until new data exists.
                    purchases.clear()
                }
                list.filter { isPurchased(it) }.forEach {
                    purchases.add(it)
                    acknowledgePurchase(it)
                    BillingLog.logError(
                        "billing",
                        "已购买-订阅 :" + Gson().toJson(it)
                    )
                }
                // Becomes true in whichever callback is second. Only then are the hook flags set
                // from the combined list, so an empty restore turns them off.
                active = responseCount == 2
                if (active) {
                    purchaseHook?.setPremiumActive(purchases.isNotEmpty())
                    purchaseHook?.setAnyActive(purchases.isNotEmpty())
                }
            }
        }
        val queryPurchaseInAppParams =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                .build()
        billingClient.queryPurchasesAsync(
            queryPurchaseInAppParams
        ) { billingResult: BillingResult, list: MutableList<Purchase> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                responseCount++
                if (responseCount == 1) {
                    purchases.clear()
                }
                list.filter { isPurchased(it) }.forEach {
                    if (strategy?.isPermanent(it.products[0]) == true) {
                        // Permanent in-app items raise the hook flags at once, before the second
                        // response confirms the total.
                        purchaseHook?.setPremiumActive(true)
                        purchaseHook?.setAnyActive(true)
                        purchases.add(it)
                    } else {
                        consumePurchase(it)
                    }
                    BillingLog.logError("billing", "已购买-内购 :" + Gson().toJson(it))
                }
                active = responseCount == 2
                if (active) {
                    purchaseHook?.setPremiumActive(purchases.isNotEmpty())
                    purchaseHook?.setAnyActive(purchases.isNotEmpty())
                }
            }
        }
    }

    /**
     * Three paths. When active, it answers from the cache. When the client is ready, it runs the
     * blocking queryActivePurchases. Otherwise it polls isReady every 50 ms for about 2000 ms; if
     * the client becomes ready, the recursive call takes the ready path. If it does not, a
     * reconnect is started and false is returned.
     */
    fun hasActiveSubscription(): Boolean {
        if (active) return purchases.isNotEmpty()
        if (billingClient.isReady) {
            return queryActivePurchases().isNotEmpty()
        }
        // Give the client up to 2 seconds to become ready
        val start = System.currentTimeMillis()
        var ready = false
        while (System.currentTimeMillis() - start <= 2000 && !ready) {
            SystemClock.sleep(50)
            ready = billingClient.isReady
        }
        if (ready) return hasActiveSubscription()
        reconnect()
        return false
    }

    /**
     * The cache lookup ignores productType. On a miss it blocks in queryProductDetails, and it
     * returns null when no details come back.
     */
    fun getProduct(productId: String, productType: String): Product? {
        val productDetails = productCache.find { it.second.productId == productId }?.second
            ?: queryProductDetails(listOf(Pair(productId, productType))).firstOrNull()
        return productDetails?.toProduct()
    }

    fun setPurchaseHook(purchaseHook: PurchaseHook) {
        this.purchaseHook = purchaseHook
    }

    fun setStrategy(strategy: ProductStrategy) {
        this.strategy = strategy
    }

    /**
     * Does nothing while connected. Otherwise it clears active, and the result arrives in
     * onBillingSetupFinished.
     */
    fun reconnect() {
        if (billingClient.isReady) return
        active = false
        billingClient.startConnection(this)
    }

    fun clearPurchaseListener() {
        purchaseListener = null
    }

    /**
     * Only an OK setup triggers loading. Both caches are emptied first, so readers see no stale
     * data from an earlier connection; any other code is ignored, with no retry.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            scope.launch(Dispatchers.IO) {
                purchases.clear()
                productCache.clear()
                restorePurchases()
                loadProductDetails()
            }
        }
    }

    /**
     * Nothing reconnects here. A new connection starts only when reconnect is called, directly or
     * through hasActiveSubscription or fetchActive.
     */
    override fun onBillingServiceDisconnected() {}

    /**
     * Result codes passed to the listener: 0 for success, 2 for a disconnected service or an
     * unsupported feature, and 1 for everything else. The null or empty list check runs first, so
     * a cancel without purchases reports the generic list message. The listener may be null after
     * clearPurchaseListener, and then nothing is reported.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        Log.e(
            "billing",
            "响应code :" + billingResult.responseCode + " \nresponse msg : " + billingResult.debugMessage
        )
        if (list.isNullOrEmpty()) {
            purchaseListener?.onResult(
                1,
                billingResult.debugMessage,
                "failure: MutableList<Purchase> is null"
            )
        } else {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.USER_CANCELED
                -> purchaseListener?.onResult(
                    1,
                    billingResult.debugMessage,
                    "failure: user canceled"
                )

                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED
                -> purchaseListener?.onResult(
                    2,
                    billingResult.debugMessage,
                    "failure: feature not supported or service disconnected"
                )

                BillingClient.BillingResponseCode.OK
                -> {
                    // Every PURCHASED entry joins the cache, but only the first entry is passed to
                    // the hook, handled and reported.
                    purchases.addAll(list.filter { isPurchased(it) })
                    val purchase = list[0]
                    if (isPurchased(purchase)) {
                        purchaseHook?.onPurchase(purchase)
                        // If selectedProductDetails is null, neither branch of handlePurchase
                        // matches, but the record is still stored.
                        handlePurchase(purchase, selectedProductDetails?.productType)
                        purchaseListener?.onResult(
                            0,
                            billingResult.debugMessage, purchase.originalJson
                        )
                    } else {
                        purchaseListener?.onResult(
                            1,
                            billingResult.debugMessage,
                            "failure: purchase pending"
                        )
                    }
                }

                else
                -> purchaseListener?.onResult(
                    1,
                    billingResult.debugMessage,
                    "failure: unknow error"
                )
            }
        }
    }

    private fun isPurchased(purchase: Purchase): Boolean =
        purchase.purchaseState == Purchase.PurchaseState.PURCHASED

    /**
     * Already acknowledged purchases are skipped, so calling it on every restore is harmless. An
     * OK response raises both hook flags.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            val params =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
            val acknowledgePurchaseListener = AcknowledgePurchaseResponseListener { billingResult ->
                val response = billingResult.responseCode
                if (response == BillingClient.BillingResponseCode.OK) {
                    purchaseHook?.setPremiumActive(true)
                    purchaseHook?.setAnyActive(true)
                }
                BillingLog.logError(
                    "billing",
                    "确认交易信息 : responseCode =  " + billingResult.responseCode + "message : " + billingResult.debugMessage
                )
            }
            billingClient.acknowledgePurchase(params.build(), acknowledgePurchaseListener)
        }
    }

    /**
     * Permanent products are never consumed: the hook flags are raised and the method returns.
     * Others are consumed asynchronously, and onConsume fires only on an OK result.
     */
    private fun consumePurchase(purchase: Purchase) {
        if (strategy?.isPermanent(purchase.products[0]) == true) {
            purchaseHook?.setPremiumActive(true)
            purchaseHook?.setAnyActive(true)
            return
        }
        val params =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
        billingClient.consumeAsync(
            params.build()
        ) { billingResult: BillingResult, _: String ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchaseHook?.onConsume(purchase)
            }
            BillingLog.logError(
                "billing",
                "消耗内购商品 : responseCode =  " + billingResult.responseCode + "message : " + billingResult.debugMessage
            )
        }
    }

    /**
     * When not ready, reconnect leads to onBillingSetupFinished, which does the reload. When
     * ready, it reloads in place without emptying the caches; restorePurchases and
     * loadProductDetails clear them on their first OK response.
     */
    fun fetchActive() {
        if (!billingClient.isReady) {
            reconnect()
        } else {
            scope.launch(Dispatchers.IO) {
                active = false
                restorePurchases()
                loadProductDetails()
            }
        }
    }

    /**
     * Maps the lowercased type to 1 for INAPP and to 2 for anything else, including null. For
     * example, "subs" gives 2 and "inapp" gives 1.
     */
    private fun getProductType(productDetails: ProductDetails?): Int {
        return when (productDetails?.productType?.lowercase()) {
            BillingClient.ProductType.INAPP -> 1
            else -> 2
        }
    }

    private fun handlePurchase(purchase: Purchase, productType: String?) {
        when (productType) {
            BillingClient.ProductType.SUBS -> acknowledgePurchase(purchase)
            BillingClient.ProductType.INAPP -> consumePurchase(purchase)
        }

        // The record is written whatever the outcome of acknowledging or consuming. A null orderId
        // is stored as "". The type comes from selectedProductDetails, the same source
        // onPurchasesUpdated uses to build productType.
        scope.launch(Dispatchers.IO) {
            localDataSource.insertSubscription(
                SubscriptionStatus().apply {
                    orderId = purchase.orderId ?: ""
                    productId = purchase.products[0]
                    purchaseTime = purchase.purchaseTime
                    purchaseToken = purchase.purchaseToken
                    this.productType = getProductType(selectedProductDetails)
                }
            )
        }
    }

    /**
     * The listener is replaced before the lookup. If no details are found, or a subscription has
     * no offers, the method returns without calling the listener, and only onLaunch has reached
     * the hook. A cache miss blocks for up to two seconds in queryProductDetail.
     */
    fun launchPurchaseFlow(
        activity: WeakReference<Activity>,
        productId: String,
        productType: String,
        purchaseListener: PurchaseListener
    ) {
        purchaseHook?.onLaunch()
        this.purchaseListener = purchaseListener
        val productDetail =
            productCache.find { it.first == productType && it.second.productId == productId }?.second
                ?: queryProductDetail(productId, productType) ?: return
        selectedProductDetails = productDetail
        val productParams = if (productDetail.productType == BillingClient.ProductType.SUBS) {
            val offerDetails =
                productDetail.subscriptionOfferDetails?.firstOrNull() ?: return
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetail)
                .setOfferToken(offerDetails.offerToken)
                .build()
                .let { listOf(it) }
        } else {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetail)
                .build().let { listOf(it) }
        }
        purchaseHook?.onFlowStart()
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productParams)
            .build()
        // If the activity has been collected, no flow opens and the listener is never called.
        activity.get()?.let {
            billingClient.launchBillingFlow(
                it,
                billingFlowParams
            )
        }
    }

    /**
     * Blocking single-product lookup, polling every 5 ms for up to 2000 ms like
     * queryProductDetails. It returns the first result, or null on timeout, an error or an empty
     * result.
     */
    private fun queryProductDetail(productId: String, productType: String): ProductDetails? {
        val products = mutableListOf<QueryProductDetailsParams.Product>().also {
            it.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            )
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()

        // -999 marks "no response yet"
        var responseCode = -999
        val productDetailsData = mutableListOf<ProductDetails>()
        billingClient.queryProductDetailsAsync(
            params
        ) { billingResult, productDetailsList: MutableList<ProductDetails> ->
            responseCode = billingResult.responseCode
            if (productDetailsList.isNotEmpty()) {
                productDetailsData.addAll(productDetailsList)
            }
        }
        // Block for up to 2 seconds waiting for the asynchronous response
        val start = System.currentTimeMillis()
        while (responseCode == -999 && System.currentTimeMillis() - start < 2000) {
            SystemClock.sleep(5)
        }
        return productDetailsData.firstOrNull()
    }

    companion object
}
