/*
 * Pairs an order id with an AnimateBean; toString prints only the template, not order_id.
 */
package com.sysalor.component.bean.dynamic

import java.io.Serializable

class OrderBean(
    var order_id: String = "", var Template: AnimateBean = AnimateBean()
): Serializable {
    override fun toString(): String {
        return Template.toString()
    }
}
