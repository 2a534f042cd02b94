/*
 * Describes a VIP SKU with its purchase time and period code; the SKU type defaults to subs.
 */
package com.prirara.retouch.bean.vip

import java.io.Serializable

class VipBean (
    var skuId: String = "",
    var purchaseTime: Long = 0,
    var subscriptionPeriodCode: String = "",
    // subs\inapp
    var skuType: String = "subs"
) : Serializable {
    var endTime: Long = 0
}
