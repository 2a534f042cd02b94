/*
 * Maps product keys to store product ids and billing types for the billing layer, held in one
 * process-wide instance. getProducts and getProduct read a cache that loadProducts fills on first
 * use, parsing a flat JSON object of key to product id. Calling loadProducts again clears the
 * cache and rebuilds it from the current source.
 */
package com.prirara.retouch.pay

import billing.ProductStrategy
import com.android.billingclient.api.BillingClient
import com.sysalor.common.util.AssetsUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.prirara.retouch.App
import logging.Logger
import org.json.JSONObject

class StrategyManager : ProductStrategy {
    /**
     * Key to (product id, BillingClient product type); the same map is handed back to callers, so
     * changes they make reach this cache.
     */
    private val cache = HashMap<String, Pair<String, String>>()

    companion object {
        @Volatile
        private var instance: StrategyManager? = null
        // Double-checked locking: the volatile read skips the lock once set, and the second null
        // check inside the lock stops two threads from each making an instance.
        fun getInstance(): StrategyManager {
            return instance ?: synchronized(this) {
                instance ?: StrategyManager().also { instance = it }
            }
        }
    }

    /**
     * Reads the product id strategy from Firebase remote config, falling back to the bundled asset.
     * Lifetime products are in-app purchases, all others are subscriptions.
     */
    override fun loadProducts(): HashMap<String, Pair<String, String>> {
        var strategy: String = FirebaseRemoteConfig.getInstance().getString("payment_id_strategy")
        if (strategy.isNotEmpty()) {
            Logger.tag("billing").d("使用Firebase支付策略-strategy:$strategy")
        }
        if (strategy.isEmpty()) {
            strategy = AssetsUtil.getAssetsFile(App.getInstanceDelegate(), "payment/Strategy.json")
            Logger.tag("billing").d("使用本地支付策略-strategy:$strategy")
        }
        // Cleared before parsing so keys absent from the new strategy do not linger; a JSON parse
        // failure throws after this, leaving the cache empty.
        cache.clear()
        val jsonObject = JSONObject(strategy)
        jsonObject.keys().forEach {
            val value = jsonObject.getString(it)
            // A key with an empty product id is left out. For example,
            // {"vip_lifetime_a":"x","vip_month":""} yields only vip_lifetime_a mapped to ("x",
            // INAPP).
            if (value.isEmpty()) {
                return@forEach
            }
            if (it.contains("vip_lifetime")) {
                cache[it] = Pair(value, BillingClient.ProductType.INAPP)
                return@forEach
            }
            cache[it] = Pair(value, BillingClient.ProductType.SUBS)
        }
        return cache
    }

    /**
     * A plain substring test on the product id, matching "permanent" anywhere in it,
     * case-sensitive.
     */
    override fun isPermanent(productId: String): Boolean {
        return productId.contains("permanent")
    }

    fun getProduct(key: String): Pair<String, String>? {
        val products = getProducts()
        return if (products.containsKey(key)) {
            products[key]
        } else {
            null
        }
    }

    fun getPayInfo(key: String) = getProduct(key)

    fun getProducts(): HashMap<String, Pair<String, String>> {
        // An empty cache triggers a load, so if the strategy yields no usable entries every call
        // parses it again.
        return if (cache.isEmpty()) {
            loadProducts()
        } else {
            cache
        }
    }
}
