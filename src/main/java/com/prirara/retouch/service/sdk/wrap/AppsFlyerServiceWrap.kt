/*
 * Lazily loads one PurchaseCallback through AutoServiceUtil and forwards customer user ids to it,
 * doing nothing when the load yields null.
 */
package com.prirara.retouch.service.sdk.wrap

import com.sysalor.component.service.AutoServiceUtil

import billing.PurchaseCallback

object AppsFlyerServiceWrap {

    fun getService() = appsFlyerService

    private val appsFlyerService: PurchaseCallback? by lazy {
        AutoServiceUtil.load(PurchaseCallback::class.java)
    }

    fun setCustomerUserId(userId: String) {
        getService()?.setCustomerUserId(userId)
    }
}
