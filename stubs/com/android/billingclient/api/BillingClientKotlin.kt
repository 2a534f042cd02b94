// Stand-in for billing-ktx (com.android.billingclient:billing-ktx, not served): its coroutine
// extension functions over the real BillingClient 7.1.1 calls, with the result classes they return.
// Only the members the code calls.
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Result of [querySkuDetails]. */
data class SkuDetailsResult(
    val billingResult: BillingResult,
    val skuDetailsList: List<SkuDetails>?
)

/** Result of [consumePurchase]. */
data class ConsumeResult(
    val billingResult: BillingResult,
    val purchaseToken: String?
)

/** [BillingClient.querySkuDetailsAsync] as a suspending call. */
@Suppress("DEPRECATION")
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    suspendCancellableCoroutine { continuation ->
        querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (continuation.isActive) continuation.resume(SkuDetailsResult(billingResult, skuDetailsList))
        }
    }

/** [BillingClient.consumeAsync] as a suspending call. */
suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    suspendCancellableCoroutine { continuation ->
        consumeAsync(params) { billingResult, purchaseToken ->
            if (continuation.isActive) continuation.resume(ConsumeResult(billingResult, purchaseToken))
        }
    }

/** [BillingClient.acknowledgePurchase] as a suspending call. */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    suspendCancellableCoroutine { continuation ->
        acknowledgePurchase(params) { billingResult ->
            if (continuation.isActive) continuation.resume(billingResult)
        }
    }
