/*
 * Turns Play Billing product data into the app's Product and Offer models, and parses period
 * strings such as "P1M". For a subscription, toProduct uses the first offer, prices it from the
 * last pricing phase, and adds an intro offer from the first phase. One-time products use their
 * single price.
 */
package com.sysalor.googlepay.data

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

/**
 * Reads the Y, M, W and D parts in that order and fills any missing part with zero. It returns the
 * count in the smallest nonzero unit, which is not always days: "P1M" gives 1, "P2W" gives 2,
 * "P1Y2M" gives 14, and "P1M3D" gives 33. An all-zero period, or any parse error, returns 1.
 */
fun String.periodToDays(): Int {
    return try {
        val p = this.split("P")[1]
        var year = p
        if (!p.contains("Y")) {
            year = "0Y$p"
        }
        val yearSplit = year.split("Y")
        Log.e("jdoe y", yearSplit.toString())
        val yearInt = yearSplit[0].toInt()
        Log.e("jdoe year", yearInt.toString())
        val ySplitStr = yearSplit[1]
        val monthStr = ySplitStr

        var month = monthStr
        if (!monthStr.contains("M")) {
            month = "0M$monthStr"
        }
        val monthSplit = month.split("M")
        Log.e("jdoe m", monthSplit.toString())
        val monthInt = monthSplit[0].toInt()
        Log.e("jdoe month", monthInt.toString())
        val mSplitStr = monthSplit[1]
        val weekStr = mSplitStr
        var week = weekStr
        if (!weekStr.contains("W")) {
            week = "0W$weekStr"
        }
        val weekSplit = week.split("W")
        Log.e("jdoe w", weekSplit.toString())
        val weekInt = weekSplit[0].toInt()
        Log.e("jdoe week", weekInt.toString())
        val wSplitStr = weekSplit[1]

        val dayStr = wSplitStr
        var day = dayStr
        if (!day.contains("D")) {
            day = "0D$dayStr"
        }
        val daySplit = day.split("D")
        Log.e("jdoe d", daySplit.toString())
        val dayInt = daySplit[0].toInt()
        Log.e("jdoe day", dayInt.toString())

        when {
            dayInt != 0 -> yearInt * 365 + monthInt * 30 + weekInt * 7 + dayInt

            weekInt != 0 -> yearInt * 52 + monthInt * 4 + weekInt

            monthInt != 0 -> yearInt * 12 + monthInt

            yearInt != 0 -> yearInt

            else -> 1
        }
    } catch (e: Throwable) {
        Log.e("jdoe error", e.message.toString())
        1
    }
}


/**
 * Any other letter, including lowercase or an empty string, maps to YEAR.
 */
fun String.toCycleUnit(): CycleUnit = when (this) {
    "D" -> CycleUnit.DAY
    "W" -> CycleUnit.WEEK
    "M" -> CycleUnit.MONTH
    else -> CycleUnit.YEAR
}

/**
 * Only exactly zero counts as a free trial; every other value is a plain offer.
 */
fun Long.offerTypeName(): String = if (this == 0L) "freeTrial" else "offer"

fun ProductDetails.toProduct(): Product? {
    return when (this.productType
    ) {
        BillingClient.SkuType.SUBS -> {
            // Only the first offer is used; a missing offer list yields null.
            val offerDetails = this.subscriptionOfferDetails?.get(0) ?: return null
            val pricingPhases = offerDetails.pricingPhases.pricingPhaseList
            // Phases come in time order: a trial or offer first, the regular price last.
            pricingPhases.lastOrNull()?.let { basePhase ->
                val offerPhase = pricingPhases.firstOrNull()?.takeIf { pricingPhases.size != 1 }?.let {
                        Offer.fromPricingPhase(it)
                    }
                // With a single phase, offerPhase stays null and that phase is the base price. An
                // empty phase list makes the whole result null.
                Product.fromBasicPhase(
                    this.productId,
                    this.productType,
                    offerDetails.offerToken,
                    basePhase,
                    offerPhase
                )
            }

        }

        else -> oneTimePurchaseOfferDetails?.run {
            // One-time products have no offer token, so an empty string is passed. Null offer
            // details give a null Product.
            Product.createBasic(
                productId,
                productType,
                "",
                formattedPrice,
                priceAmountMicros,
                priceCurrencyCode,
                description
            )
        }
    }
}
