/*
 * Holds one product's display price, descriptions and subscription terms as mutable Serializable
 * fields. Every field has a default: strings are empty, micros are zero and isSubscription is
 * true, so a bare ProductDetail() is valid. Values that have no field of their own go in
 * customValueMap.
 */
package com.prirara.retouch.pay

import android.text.TextUtils
import java.io.Serializable

@Deprecated(message = "")
data class ProductDetail(
    var sku: String = "",

    var price: String = "",
    var originPrice: String = "",
    var productName: String = "",

    /**
     *  描述字段一
     */
    var productDesc: String = "",

    /**
     * 描述字段二
     */
    var productDesc2: String = "",

    /**
     * 货币单位，
     */
    var currency: String = "",

    /**
     * 货币数量，
     */
    var priceAmountMicros: Long = 0,

    var subFreeTrialPeriod: String = "",

    var subPeriod: String = "",

    /**
     * 特价周期
     */
    var subSpecialPeriod: String = "",

    /**
     * 特价
     */
    var subSpecialPrice: String = "",

    /**
     * 特价 micro 数量。
     */
    var subSpecialPriceMicros: Long = 0,

    var isSubscription: Boolean = true,

    /**
     * 以后要传什么数据，自己去这里扩展，
     */
    var customValueMap: HashMap<String, String> = HashMap()
) : Serializable {
    /**
     * Only the trial period string is checked, so any non-empty value counts as having a trial.
     */
    fun hasFreeTrialPeriod(): Boolean {
        return !TextUtils.isEmpty(subFreeTrialPeriod)
    }

    /**
     * Returns null when the key was never put into customValueMap.
     */
    fun getCustomValue(key: String): String? {
        return customValueMap[key]
    }

    companion object {
        const val CUSTOM_KEY_IS_SELECT = "isSelect"
        public const val CUSTOM_NORMAL_PAY_TYPE = "defaul_pay_type"
    }
}
