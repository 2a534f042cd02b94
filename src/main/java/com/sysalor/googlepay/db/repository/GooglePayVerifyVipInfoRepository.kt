/*
 * Checks purchase records against the server and hands each checked result to
 * VerifyVipInfoCollector for storage. verifyVipInfo builds a cold flow that calls GooglePayApi
 * once per purchase, in list order. For each purchase it copies the key fields into a new bean,
 * adds the returned status and emits the bean, which is stored before the next purchase is
 * checked.
 */
package com.sysalor.googlepay.db.repository

import com.sysalor.googlepay.api.GooglePayApi
import com.sysalor.googlepay.bean.VerifyPurchaseVipInfoBean
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import kotlinx.coroutines.flow.flow

class GooglePayVerifyVipInfoRepository {
    companion object {
        /**
         * The initializer always returns an instance, so the nullable type only affects how
         * callers must handle the result.
         */
        private val instance: Lazy<GooglePayVerifyVipInfoRepository?> =
            lazy {
                GooglePayVerifyVipInfoRepository()
            }

        fun getInstance(): GooglePayVerifyVipInfoRepository? = instance.value
    }

    /**
     * 验证查询后的vip数据信息
     */
    suspend fun verifyVipInfo(googlePayVipInfoBeans: List<GooglePayVipInfoBean>) {
        // Nothing runs until collect below. The API calls and stores then happen one at a time in
        // the caller's coroutine, and an exception from any call ends the loop, so the remaining
        // purchases are not checked.
        flow {
            googlePayVipInfoBeans.forEach { googlePayVipInfoBean ->
                val verifyPurchaseVipInfoBean: VerifyPurchaseVipInfoBean =
                    GooglePayApi.verifyPurchaseVipInfo(
                        googlePayVipInfoBean.orderId,
                        googlePayVipInfoBean.productId,
                        googlePayVipInfoBean.purchaseTime.toString(),
                        googlePayVipInfoBean.purchaseToken
                    )
                // The input bean is left unchanged. Only these five fields carry over to the new
                // bean, and its other fields keep their defaults.
                val googlePayVipInfoBeanTemp = GooglePayVipInfoBean()
                googlePayVipInfoBeanTemp.purchaseToken = googlePayVipInfoBean.purchaseToken
                googlePayVipInfoBeanTemp.purchaseTime = googlePayVipInfoBean.purchaseTime
                googlePayVipInfoBeanTemp.productId = googlePayVipInfoBean.productId
                googlePayVipInfoBeanTemp.productType = googlePayVipInfoBean.productType
                googlePayVipInfoBeanTemp.orderId = googlePayVipInfoBean.orderId
                // A retCode of 1 takes vipStatus and notificationType from the response. Any other
                // code, for example 0, sets vipStatus to 2 and notificationType to 0.
                if (verifyPurchaseVipInfoBean.retCode == 1) {
                    googlePayVipInfoBeanTemp.vipStatus = verifyPurchaseVipInfoBean.vip_status
                    googlePayVipInfoBeanTemp.notificationType =
                        verifyPurchaseVipInfoBean.notification_type
                } else {
                    googlePayVipInfoBeanTemp.vipStatus = 2
                    googlePayVipInfoBeanTemp.notificationType = 0
                }
                emit(value = googlePayVipInfoBeanTemp)
            }
        }.collect(collector = VerifyVipInfoCollector())
    }
}
