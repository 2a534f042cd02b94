package com.prirara.retouch.service.vip

import androidx.fragment.app.FragmentActivity
import billing.PurchaseListener
import billing2.BillingManager
import com.google.auto.service.AutoService
import com.sysalor.component.service.vip.pay.VipPayService
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Buys a product for the libraries (VipPayServiceWrap) through the app's billing client; sku is
 * the product's type (BillingClient.ProductType). The result code is the billing client's
 * (0 bought, 1 cancelled/pending/failed, 2 not available).
 */
@AutoService(VipPayService::class)
class VipPayServiceImpl : VipPayService {
    override suspend fun pay(
        activity: FragmentActivity,
        productId: String,
        sku: String,
        payCallback: (code: Int, errorMsg: String, productId: String) -> Unit
    ) = withContext(Dispatchers.Main) {
        BillingManager.pay(WeakReference(activity), productId, sku, object : PurchaseListener {
            override fun onResult(code: Int, debugMessage: String?, message: String?) {
                payCallback(code, if (code == 0) "" else message ?: debugMessage ?: "", productId)
            }
        })
    }
}
