/*
 * Holds a server reply about a purchase or VIP check as a Serializable value; every field has a
 * default, and the companion constants interpret retCode and vip_status.
 */
package com.sysalor.googlepay.bean

import com.sysalor.googlepay.api.ProductType

import java.io.Serializable

data class VerifyPurchaseVipInfoBean(
    val expires_date: String = "",//过期日期
    val failStatus: Int = -1,    // 失败状态码
    val notification_type: Int = 0,//通知类型
    val product_id: String = "",//商品id
    val product_type: Int = ProductType.SUB_APP.getProductType(),//商品类型
    val retCode: Int = 0,
    val retMsg: String = "",
    val serverDate: String = "",
    val serverTime: Long = 0,//服务端时间
    val vip_status: Int = 0//vip类型
) : Serializable {
    companion object {
        /**
         * 0 is also vip_status's default, so an unset status reads as an error.
         */
        const val VIP_STATUS_ERROR = 0
        const val VIP_STATUS_AVAILABLE = 1       //会员可用
        const val VIP_STATUS_INVALID = 2        //会员已失效
        const val RET_CODE_SUCCESS = 1          //请求成功
        const val RET_CODE_FAIL = 0              //请求失败
    }
}
