package com.sysalor.component.service.vip.pay

import androidx.fragment.app.FragmentActivity

interface VipPayService {
    /**
     * Buys productId (sku) and reports the outcome through payCallback.
     */
    suspend fun pay(
        activity: FragmentActivity,
        productId: String,
        sku: String,
        payCallback: (code: Int, errorMsg: String, productId: String) -> Unit
    )
}
