/*
 * Serializable wrapper for a list of OrderBean; toString prints only the list's contents.
 */
package com.sysalor.component.bean.dynamic

import java.io.Serializable
import java.util.ArrayList

data class DynamicFaceBean(
    var animatelist: ArrayList<OrderBean> = arrayListOf(),
) : Serializable {

    override fun toString(): String {
        return animatelist.toString()
    }
}
