/*
 * Records a purchase's product, time, type, token and order ID; endTime lies outside the
 * constructor and starts at 0.
 */
package com.prirara.retouch.bean.vip

import java.io.Serializable

class PurchasesBean (
    var productId: String = "",
    var purchaseTime: Long = 0,
    var productType: String = "subs",
    var purchaseToken: String = "",
    var orderId: String = ""
) : Serializable {
    var endTime: Long = 0
}
