/*
 * Holds VIP strategy settings: payment item IDs, trial options and a try-free switch that defaults
 * to true. getPayItemList builds a new list on each call, holding the non-empty payment items in
 * first, second, third order.
 */
package com.prirara.retouch.bean.vip

import java.io.Serializable

data class VipStrategyBean(
    val Guide_VIP : String = "",
    val first_open_app_pay_id: String = "",
    val first_payment_item: String = "",
    val second_payment_item: String = "",
    val third_payment_item: String = "",
    val try_free_for_3_days: Boolean = false,
    val try_free_for_3_days_id: String = "",
    val try_free_vip_id: String = "",
    val try_free_switch: Boolean = true
) : Serializable {

    /**
     * 付费入口数据
     */
    fun getPayItemList(): MutableList<String> {
        val dataList = mutableListOf<String>()

        // Empty slots are skipped rather than added as blanks, so with only the first and third
        // items set the list has two entries.
        if (first_payment_item.isEmpty().not()) {
            dataList.add(first_payment_item)
        }

        if (second_payment_item.isEmpty().not()) {
            dataList.add(second_payment_item)
        }

        if (third_payment_item.isEmpty().not()) {
            dataList.add(third_payment_item)
        }

        return dataList
    }

    companion object {

    }
}
