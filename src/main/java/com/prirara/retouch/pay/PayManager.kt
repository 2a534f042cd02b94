/*
 * Wraps Google Play Billing in one shared instance that looks up product details, starts purchase
 * flows, grants VIP on completed purchases and lists owned purchases. A caller connects with
 * startConnection, then pay stores the callback and product id, fetches SkuDetails through
 * querySkuDetails and opens the billing flow. Play answers through the listener registered in
 * init, and onPurchasesUpdated turns that answer into an integer code for the stored PayCallback.
 * A purchased item switches VIP on, turns ads off, and is acknowledged and saved in a coroutine.
 * Query methods run billing calls on Dispatchers.IO, and clear drops the callback on ON_DESTROY.
 */
package com.prirara.retouch.pay

import analytics.PayAnalytics
import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import callback.PayCallback
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.sysalor.ad.AdConfigure
import com.sysalor.common.util.ListUtil
import com.sysalor.googlepay.api.ProductType
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import com.prirara.retouch.App
import com.prirara.retouch.bean.vip.PurchasesBean
import com.prirara.retouch.extension.runAction
import com.prirara.retouch.service.vip.wrap.GooglePayAccountHoldWrap
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Works as a singleton through the companion, so every caller shares one BillingClient, one
 * callback slot and one productId.
 */
class PayManager : LifecycleObserver {

    companion object {
        /**
         * A lazy block without arguments is synchronized, so the first getInstance call from any
         * thread builds the only instance, and with it the BillingClient.
         */
        private val instance: Lazy<PayManager> =
            lazy { PayManager() }

        /**
         * Returns the same instance on every call.
         */
        fun getInstance() = instance.value
    }

    // 协程
    private var scope: CoroutineScope = MainScope()

    /**
     * Holds only the callback from the latest pay call. A later pay replaces it, so
     * onPurchasesUpdated reports to whoever called pay last, and nothing is reported after clear.
     */
    private var payCallback: PayCallback? = null

    /**
     * Set in init before the client is built, because the builder's setListener needs it.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener

    // 商品列表(消耗型和非消耗型)
    private val inAppSkus = mutableListOf<String>()

    // 商品列表(订阅型)
    private val subSkus = mutableListOf<String>()

    /**
     * Built once in init and never rebuilt. Queries only succeed after startConnection has
     * connected it; only queryIsVip checks isReady first.
     */
    private val billingClient: BillingClient

    /**
     * Written by pay after the SKU lookup and used as the product id in non-success callbacks. It
     * stays empty until the first pay.
     */
    private var productId: String = ""

    /**
     * The order matters: the listener must exist before the builder uses it, and the subscription
     * ids fill subSkus for querySubAppSkuDetailsList.
     */
    init {
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult: BillingResult, list: MutableList<Purchase>? ->
                onPurchasesUpdated(billingResult, list)
            }
        // 支付管理器初始化
        val context = App.getApp()
        // With enablePendingPurchases, updates may carry purchases that are not yet PURCHASED; the
        // else branch below reports those without granting VIP.
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        // These ids are the whole list that querySubAppSkuDetailsList asks Play about.
        subSkus.add("pixeleap.year.19.99_3")
        subSkus.add("pixeleap.month.3.99_3")
        subSkus.add("pixeleap.week.0.99")
    }

    /**
     * Maps a purchase update to a callback code: 0 for OK with purchases, 1 for cancel, 2 for
     * unsupported or disconnected, -1 for any other code, and 6 for any result whose list is null
     * or empty. For example, USER_CANCELED with a null list yields 6, not 1, because the empty
     * check runs first.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        Logger.tag("谷歌支付").debug("支付回调:code:${billingResult.responseCode}, message:${billingResult.debugMessage}")
        // This early return means the when below only sees a non-empty list.
        if (list.isNullOrEmpty()) {
            payCallback?.onResult(6, billingResult.debugMessage, productId)
            return
        }
        // Branches on the response code only after a purchase list is known to exist.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (!list.isNullOrEmpty()) {
                    list.forEach {
                        Logger.tag("谷歌支付").debug("购买成功:skuId:${it.sku},订单id:${it.orderId}")
                    }
                    // Only the first purchase decides VIP and the callback; any others are only
                    // logged above.
                    val purchases = list[0]
                    Logger.tag("谷歌支付").info(
                        "Purchases: 商品是否已确认购买：%s", purchases.isAcknowledged)
                    // purchaseState Google Play 交易的状态：
                    // 0未指定状
                    // 1已购买
                    // 2待处理
                    if (purchases.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // 业务逻辑 到这一步证明用户已购买成功，发放权益
                        App.getApp().setVip(true)
                        // Ads are turned off and released on the calling thread, before the
                        // acknowledgement has finished.
                        AdConfigure.getInstance().setAdEnabled(false) // 移除广告
                        runAction {
                            AdConfigure.getInstance().release()
                        }
                        // Runs on MainScope, so it starts on the main thread; acknowledgePurchase
                        // moves the billing call to IO. The callback below fires at once and does
                        // not wait for this block.
                        scope.launch {
                            // 确认交易
                            acknowledgePurchase(purchases)
                            // The analytics event is sent after the acknowledge call returns,
                            // whatever its response code was.
                            PayAnalytics.onPurchaseSuccess(
                                purchases.orderId,
                                purchases.sku,
                                purchases.purchaseTime,
                                purchases.purchaseToken
                            )
                            // Every saved purchase is tagged with the SUB_APP type, whatever kind
                            // of SKU was bought.
                            val bean = GooglePayVipInfoBean()
                            bean.orderId = purchases.orderId
                            bean.productId = purchases.sku
                            bean.purchaseTime = purchases.purchaseTime
                            bean.purchaseToken = purchases.purchaseToken
                            bean.productType = ProductType.SUB_APP.productType
                            // 保存会员信息
                            GooglePayAccountHoldWrap.saveVipInfo(bean)
                            // Logs the response of the original purchase update; the
                            // acknowledgement's own result is logged inside acknowledgePurchase.
                            Logger.tag("谷歌支付").info(
                                "确认购买交易code :%s, msg: %s",
                                billingResult.responseCode, billingResult.debugMessage
                            )
                        }
                        // Success reports the first purchase's sku instead of the stored
                        // productId.
                        if (payCallback != null) {
                            payCallback?.onResult(
                                0, billingResult.debugMessage,
                                list[0].sku
                            )
                        }
                    } else {
                        // A purchase that is pending or unspecified also gets code 0, but VIP is
                        // not set and nothing is acknowledged or saved.
                        if (payCallback != null) {
                            payCallback?.onResult(
                                0,
                                billingResult.debugMessage,
                                list[0].sku
                            )
                        }
                    }
                } else {
                    payCallback?.onResult(1, billingResult.debugMessage, productId)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                payCallback?.onResult(1, billingResult.debugMessage, productId)
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                payCallback?.onResult(2, billingResult.debugMessage, productId)
            }
            else -> {
                payCallback?.onResult(-1, billingResult.debugMessage, productId)
            }
        }
    }

    /**
     * 释放
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // Because the manager is a LifecycleObserver, this runs when an observed owner is
        // destroyed.
        Logger.tag("谷歌支付").debug("LifeCycle On Destroy Clear Listener")
        // Only the callback is dropped; the BillingClient stays alive for later calls.
        payCallback = null
    }

    /**
     * 确认购买
     * @param purchase Purchase
     */
    private suspend fun acknowledgePurchase(purchase: Purchase) {
        // The purchase token is the only thing needed to acknowledge a purchase.
        val params: AcknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // Uses the suspending ktx extension, so the caller waits for Play's answer. The result is
        // only logged, and a failed acknowledgement is not retried here.
        val billingResult = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(params)
        }
        Logger.tag("谷歌支付").debug("确认订阅交易:responseCode:${billingResult.responseCode}, message:${billingResult.debugMessage}")
    }

    /**
     * 消耗型商品< Consumable -> ITEM_ALREADY_OWNED 再次购买报错>
     * @param purchaseToken String
     */
    suspend fun consumePurchase(purchaseToken: String) {
        // Consuming the token lets the same consumable be bought again; without it a repeat
        // purchase fails with ITEM_ALREADY_OWNED.
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        // The consume result is discarded, so callers cannot tell whether it succeeded.
        withContext(Dispatchers.IO) {
            billingClient.consumePurchase(params)
        }
    }

    /**
     * BillingClient 和 Google Play 建立连接
     */
    fun startConnection() {
        // A new listener is created on each call; it only logs and does not reconnect by itself.
        val billingListener = BillingSetupListener()
        billingClient.startConnection(billingListener)
    }

    /**
     * 发起支付
     * @param payCallback PayCallback
     */
    suspend fun pay(activity: Activity, productId: String, skuType: String, payCallback: PayCallback) {
        // The weak reference means the flow is skipped if the activity has been collected while
        // the SKU lookup was suspended.
        val activityRef = WeakReference<Activity>(activity)
        this.payCallback = payCallback
        // Suspends until Play returns details. If none come back, no flow starts and the stored
        // callback gets nothing from this call.
        val skuDetailsList = querySkuDetails(skuType, listOf(productId))
        this.productId = productId
        // Recorded whether or not the lookup found a product.
        PayAnalytics.onStartPay()
        if (skuDetailsList.isNotEmpty()) {
            // Only the first returned SkuDetails is used, which fits the single id that was
            // queried.
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList[0])
                .build()
            PayAnalytics.onLaunchBillingFlow()
            activityRef.get()?.let {
                billingClient.launchBillingFlow(it, billingFlowParams)
            }
        }
    }

    /**
     * 查询是否是VIP
     * @return Boolean
     */
    suspend fun queryIsVip(): Boolean {
        // Answers true when the cached SUBS purchase list has any entry. If the client is not
        // ready, it polls isReady every 50 ms for up to 2000 ms (about 40 checks). It then either
        // calls itself again or starts a connection and returns false.
        return withContext(Dispatchers.IO) {
            if (billingClient.isReady) {
                // queryPurchases reads Play's local purchase cache synchronously, which is why it
                // runs on IO.
                val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                if (ListUtil.isEmpty(purchasesResult.purchasesList)) {
                    false
                } else {
                    if (purchasesResult.purchasesList!!.size > 0) {
                        // Only the first subscription is logged; any subscription counts as VIP.
                        val purchase = purchasesResult.purchasesList!![0]
                        Logger.tag("谷歌支付").debug("订阅的商品id:%s", purchase.sku)
                        true
                    } else {
                        false
                    }
                }
            } else {
                val curTime = System.currentTimeMillis()
                var isReady = false
                //超过2000ms停止重试
                while (System.currentTimeMillis() - curTime <= 2000 && !isReady) {
                    delay(50)
                    isReady = billingClient.isReady
                }
                if (!isReady) {
                    // Only starts the connection; the caller must ask again later to get a real
                    // answer.
                    startConnection()
                    false
                } else {
                    // Runs again now that the client is ready, which leads into the ready branch.
                    queryIsVip()
                }
            }
        }
    }

    /**
     * 查询我的商品(inapp + subs)，未确认的订阅会先确认
     * @return MutableList<PurchasesBean>
     */
    suspend fun queryMyPurchases(): MutableList<PurchasesBean> {
        // Returns SUBS entries first, then INAPP entries. Unacknowledged subscriptions are
        // acknowledged one at a time before they are added, so this call can take several network
        // round trips. isReady is not checked here.
        return withContext(Dispatchers.IO) {
            val purchaseList = mutableListOf<PurchasesBean>()

            //subs
            val subSkuList = billingClient.queryPurchases(
                BillingClient.SkuType.SUBS
            ).purchasesList

            // subs
            subSkuList?.let {
                // Each acknowledgement suspends before the next item is handled.
                for (i in it.indices) {
                    val item = it[i]
                    Logger.tag("谷歌支付").debug("是否确认：%s", item.isAcknowledged)
                    if (!item.isAcknowledged) {
                        acknowledgePurchase(item)
                    }
                    purchaseList.add(
                        PurchasesBean(
                            item.sku, item.purchaseTime, BillingClient.SkuType.SUBS,
                            item.purchaseToken,
                            item.orderId
                        )
                    )
                }
            }

            // Consumable && Non-consumable
            val inAppSkuList = billingClient.queryPurchases(
                BillingClient.SkuType.INAPP
            ).purchasesList

            // Consumable && Non-consumable
            inAppSkuList?.let {
                // In-app purchases are listed as they are, without being acknowledged or consumed.
                for (i in it.indices) {
                    val item = it[i]
                    purchaseList.add(
                        PurchasesBean(
                            item.sku,
                            item.purchaseTime,
                            BillingClient.SkuType.INAPP,
                            item.purchaseToken,
                            item.orderId
                        )
                    )
                }
            }
            // The result may be empty when both queries return null lists.
            purchaseList
        }
    }

    /**
     *  查询我的商品(inapp)
     * @return MutableList<PurchasesBean>
     */
    suspend fun queryMyInAppPurchases(): MutableList<PurchasesBean> {
        // Runs the full query, including acknowledging subscriptions, and then keeps only INAPP
        // entries.
        return queryMyPurchases().filter { it.productType == BillingClient.SkuType.INAPP }.toMutableList()
    }


    /**
     *  查询我的商品(subs)
     * @return MutableList<PurchasesBean>
     */
    suspend fun queryMySubPurchases(): MutableList<PurchasesBean> {
        // Also runs the full query, so both SUBS and INAPP caches are read even though INAPP
        // entries are dropped.
        return queryMyPurchases().filter { it.productType == BillingClient.SkuType.SUBS }.toMutableList()
    }

    /**
     * 查询内购商品 [SkuDetails]
     * @param skuType String BillingClient.SkuType.SUBS 订阅商品， BillingClient.SkuType.INAPP 消费或非消费
     * @param skuList List<String>
     * @return List<ProductDetail> 商品信息
     */
    suspend fun queryProductDetails(skuType: String, skuList: List<String>): List<ProductDetail> {
        // Converts each SkuDetails into a ProductDetail. Micros fields are price × 1,000,000, so a
        // price of 3.99 gives priceAmountMicros 3990000. An empty lookup gives an empty list.
        return withContext(Dispatchers.IO) {
            val result = querySkuDetails(skuType, skuList)
            if (result.isEmpty()) {
                emptyList()
            } else {
                result.map {
                    ProductDetail(it.sku, it.price, it.title, it.description)
                        .apply {
                            currency = it.priceCurrencyCode
                            priceAmountMicros = it.priceAmountMicros
                            subFreeTrialPeriod = it.freeTrialPeriod
                            subPeriod = it.subscriptionPeriod
                            subSpecialPeriod = it.subscriptionPeriod
                            subSpecialPrice = it.introductoryPrice
                            subSpecialPriceMicros = it.introductoryPriceAmountMicros
                        }
                }
            }
        }
    }

    /**
     * 查询内购商品 [SkuDetails]
     * @param skuType String BillingClient.SkuType.SUBS 订阅商品， BillingClient.SkuType.INAPP 消费或非消费
     * @param skuList List<String>
     * @return List<SkuDetails> 商品信息
     */
    private suspend fun querySkuDetails(skuType: String, skuList: List<String>): List<SkuDetails> {
        // Only the builder is prepared here; build runs inside the IO block.
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(skuType)
        return withContext(Dispatchers.IO) {
            try {
                val result = billingClient.querySkuDetails(
                    skuDetailsParams.build()
                )
                // A null details list becomes empty, and so does any exception caught below.
                // Callers cannot tell a failed query from having no products.
                result.skuDetailsList ?: mutableListOf()
            } catch (e: Exception) {
                e.printStackTrace()
                mutableListOf()
            }
        }
    }


    /**
     * 查询消耗型商品列表
     * @return List<ProductDetail> 商品信息
     */
    suspend fun queryInAppSkuDetailsList(): List<ProductDetail> {
        return withContext(Dispatchers.IO) {
            // Queries whatever ids inAppSkus holds at call time.
            queryProductDetails(BillingClient.SkuType.INAPP, inAppSkus)
        }
    }

    /**
     * 查询订阅型商品列表
     * @return List<ProductDetail> 商品信息
     */
    suspend fun querySubAppSkuDetailsList(): List<ProductDetail> {
        return withContext(Dispatchers.IO) {
            // Queries the three subscription ids added in init.
            queryProductDetails(BillingClient.SkuType.SUBS, subSkus)
        }
    }

    /**
     * Google Play 连接状态监听
     */
    class BillingSetupListener : BillingClientStateListener {

        /**
         * Only logs the setup result. Readiness is read later through billingClient.isReady.
         */
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            Logger.tag("谷歌支付").debug("谷歌支付响应码: %s", billingResult.responseCode)
            Logger.tag("谷歌支付").debug(
                "谷歌支付响应内容: %s",
                billingResult.debugMessage
            )
        }

        /**
         * A disconnect is only logged; a new connection happens only when startConnection is
         * called again, for example from queryIsVip.
         */
        override fun onBillingServiceDisconnected() {
            Logger.tag("谷歌支付").debug("谷歌链接断开")
        }
    }

}
