/*
 * Holds one Google Play billing pricing phase as a serializable value. fromPricingPhase copies the
 * phase's price fields and derives the type, cycle unit and cycle count through extension helpers.
 */
package com.sysalor.googlepay.data

import com.android.billingclient.api.ProductDetails

import java.io.Serializable

data class Offer(
    var type: String = OFFER_TYPE_OFFER,
    var price: String,
    var priceAmountMicros: Long,
    var priceCurrencyCode: String,
    var cycleUnit: CycleUnit,
    var cycleCount: Int,
    var describe: String
) : Serializable {

    companion object {
        const val OFFER_TYPE_FREE_TRIAL = "freeTrial"
        const val OFFER_TYPE_OFFER = "offer"

        fun fromPricingPhase(offerPhase: ProductDetails.PricingPhase): Offer {
            return Offer(
                type = offerPhase.priceAmountMicros.offerTypeName(),
                price = offerPhase.formattedPrice,
                cycleUnit = offerPhase.billingPeriod.last().toString().toCycleUnit(),
                cycleCount = offerPhase.billingPeriod.periodToDays(),
                priceAmountMicros = offerPhase.priceAmountMicros,
                priceCurrencyCode = offerPhase.priceCurrencyCode,
                describe = ""
            )
        }
    }
}
