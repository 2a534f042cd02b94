/*
 * Describes how one feature is paid for and passes control to a matching callback based on that
 * payment code.
 */
package com.sysalor.component.bean

import java.io.Serializable

data class FunBean(
    //功能的付费类型（1：VIP，2：激励广告，3：激励广告/VIP，4：：永久免费）
    var payment_method: Int = PAYMENT_VIP,
    var show: Int = 1,
    //是否开启VIP效果
    var vip_switch: Boolean = false
) : Serializable {
    companion object {
        //VIP
        const val PAYMENT_VIP = 1

        //激励广告
        const val PAYMENT_REWARDED = 2

        //激励广告/VIP
        const val PAYMENT_VIP_AFTER_REWARDED = 3

        //永久免费
        const val PAYMENT_FREE = 4
    }

    /**
     * Runs exactly one of the four callbacks, chosen by payment_method; for example, 3 runs
     * vipAfterRewarded.
     */
    fun getVipSwitchType(
        free: () -> Unit,
        vip: () -> Unit,
        rewarded: () -> Unit,
        vipAfterRewarded: () -> Unit
    ) {
        when (payment_method) {
            PAYMENT_VIP -> {
                vip()
            }
            PAYMENT_REWARDED -> {
                rewarded()
            }
            PAYMENT_VIP_AFTER_REWARDED -> {
                vipAfterRewarded()
            }
            PAYMENT_FREE -> {
                free()
            }
            else -> {
                vip()
            }
        }
    }

    /**
     * Every code except 4 counts as a VIP feature, including unknown codes.
     */
    fun isVipFun(): Boolean {
        return payment_method != PAYMENT_FREE
    }
}
