/*
 * Forwards a suspending purchase request to a lazily loaded VipPayService, and the outcome comes
 * back only through payCallback as a code, an error message and the product id.
 */
package com.sysalor.component.service.vip.pay.wrap

import androidx.fragment.app.FragmentActivity

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.vip.pay.VipPayService

object VipPayServiceWrap {

    private val service by lazy {
        AutoServiceUtil.load(VipPayService::class.java)
    }

    suspend fun pay(
        activity: FragmentActivity,
        productId: String,
        sku: String,
        payCallback: ((code: Int, errorMsg: String, productId: String) -> Unit)
    ) {
        // When no service loads, payCallback is never invoked, so a caller waiting on it gets no
        // result.
        service?.pay(activity, productId, sku, payCallback)
    }
}
