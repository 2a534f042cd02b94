/*
 * Describes one subscription choice by pairing a billing Product with a guide price, and derives
 * the whole-number discount between the two.
 */
package com.prirara.retouch.bean.vip

import com.sysalor.googlepay.data.Product

import java.io.Serializable

data class VipSubItemBean(
    var select: Boolean,
    var title: String = "",
    var product:Product,
    var guideVipPrice: String = "",
    var guideVipPriceAmountMicros: Long = 0L,
) : Serializable {
    fun getGuideVipProductSalePercentage(): String {
        // Example: a product at 3,000,000 micros against a guide of 10,000,000 gives 0.7, returned
        // as "70"; a zero guide price yields "0".
        val sale = if (guideVipPriceAmountMicros == 0L) 0f else
            1 - product.priceAmountMicros.toFloat() / guideVipPriceAmountMicros
        return (sale * 100).toInt().toString()
    }
}
