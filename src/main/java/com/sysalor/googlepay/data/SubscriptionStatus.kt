/*
 * Describes one subscription's status, both as a Room table row and as a Gson model of server
 * replies. Fields marked @Ignore come only from JSON and are not stored. The alternate names let
 * either naming style in a reply fill the same field.
 */
package com.sysalor.googlepay.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity
class SubscriptionStatus : Serializable {

    @Ignore
    @SerializedName("responseCode", alternate = ["retCode"])
    val responseCode: Int = 0

    @SerializedName("productType", alternate = ["product_type"])
    var productType: Int = 0

    @SerializedName("productId", alternate = ["product_id"])
    var productId: String = ""

    /**
     * A value of zero on insert lets Room assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    var primaryKey: Int = 0

    var orderId: String = ""

    var purchaseToken: String = ""

    var purchaseTime: Long = 0

    @Ignore
    @SerializedName("expiresDate", alternate = ["expires_date"])
    val expiresDate: String = ""

    /**
     * Stays invalid until a reply sets it; compare it against the companion codes below.
     */
    @SerializedName("vipStatus", alternate = ["vip_status"])
    var vipStatus: Int = VIP_STATUS_INVALID

    @SerializedName("notificationType", alternate = ["notification_type"])
    var notificationType: Int = -2

    @Ignore
    @SerializedName("failCode", alternate = ["failStatus"])
    val failCode: Int = -1

    @Ignore
    @SerializedName("message", alternate = ["retMsg"])
    val message: String = ""

    @Ignore
    val serverDate: String = ""
    @Ignore
    val serverTime: Long = 0


    // notification type 5 marks the account as on hold
    override fun toString(): String {
        // Shows, in Chinese, the product id, the order id, whether the VIP status is valid, and
        // whether the account is on hold.
        return "商品id:$productId, 订单id:$orderId, vip状态:${if (vipStatus == VIP_STATUS_AVAILABLE) "有效" else "无效"}, 账号保留状态:${if (notificationType == 5) "是" else "否"} "
    }

    companion object {
        const val RET_CODE_SUCCESS = 1
        const val RET_CODE_FAIL = 0

        const val VIP_STATUS_INVALID = 2
        const val VIP_STATUS_ERROR = 0
        const val VIP_STATUS_AVAILABLE = 1
    }
}
