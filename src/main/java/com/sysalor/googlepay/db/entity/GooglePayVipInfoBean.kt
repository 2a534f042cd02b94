/*
 * Defines the Room entity for the vip_list table, one row per productId. Each row records a
 * purchase with its order, token, type and validity status, plus account-hold notification state.
 */
package com.sysalor.googlepay.db.entity

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 用户有效的vip信息
 */
@Entity(tableName = "vip_list")
class GooglePayVipInfoBean : Serializable {
    /**
     * 商品id
     */
    @PrimaryKey
    @NonNull
    var productId = ""

    /**
     * 购买时间
     */
    @ColumnInfo(name = "purchaseTime")
    var purchaseTime: Long = 0

    /**
     * 订单id
     */
    @ColumnInfo(name = "orderId")
    var orderId = ""

    @ColumnInfo(name = "productType")
    var productType = 0

    /**
     * vip状态，1 为有效
     */
    @ColumnInfo(name = "vipStatus")
    var vipStatus = 2

    @ColumnInfo(name = "purchaseToken")
    var purchaseToken = ""

    /**
     * 5 表示账号保留状态
     */
    var notificationType: Int = 0

    /**
     * The repository carries this over between writes of the same productId, and clears it once
     * notificationType is no longer 5.
     */
    var hasShowAccountHoldTips: Boolean = false

    override fun toString(): String {
        // Any vipStatus other than 1 prints as invalid, including the default 2.
        return "商品id:$productId, 订单id:$orderId, vip状态:${if (this.vipStatus == 1) "有效" else "无效"}, 账号保留状态:${if (this.notificationType == 5) "是" else "否"} "
    }
}
