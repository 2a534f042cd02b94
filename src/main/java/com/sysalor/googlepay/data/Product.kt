/*
 * Models a purchasable Google Play product with its base price, its billing cycle and an optional
 * introductory Offer. fromBasicPhase builds it from the product's base pricing phase. createBasic
 * builds it from plain values and keeps the default cycle of one DAY with no offer.
 */
package com.sysalor.googlepay.data

import com.android.billingclient.api.ProductDetails

import java.io.Serializable

data class Product(
    var id: String,
    var type: String,
    var token: String,
    var price: String,
    var priceAmountMicros: Long,
    var priceCurrencyCode: String,
    var cycleUnit: CycleUnit = CycleUnit.DAY,
    var cycleCount: Int = 1,
    var describe: String,
    var offer: Offer? = null
) : Serializable {
    /**
     * Returns true only when an offer exists and its price is zero micros; with a null offer, null
     * is compared with 0L and the result is false.
     */
    fun hasFreeTrialPeriod(): Boolean = offer?.priceAmountMicros == 0L

    companion object {
        /**
         * 基础阶段需要确保有值
         */
        fun fromBasicPhase(
            id: String,
            type: String,
            token: String,
            basicPhase: ProductDetails.PricingPhase,
            offer: Offer?
        ): Product =
            Product(
                id,//GP id
                type,
                token,//GP token
                basicPhase.formattedPrice,
                basicPhase.priceAmountMicros,
                basicPhase.priceCurrencyCode,
                basicPhase.billingPeriod.last().toString().toCycleUnit(),
                basicPhase.billingPeriod.periodToDays(),
                "",
                offer
            )

        fun createBasic(
            id: String,
            type: String,
            token: String,
            price: String,
            priceAmountMicros: Long,
            priceCurrencyCode: String,
            describe: String
        ) = Product(
            id = id,
            type = type,
            token = token,
            price = price,
            priceAmountMicros = priceAmountMicros,
            priceCurrencyCode = priceCurrencyCode,
            describe = describe
        )
    }
}
