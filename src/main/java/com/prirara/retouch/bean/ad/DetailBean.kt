/*
 * Has the same four fields as AdPlacementBean: one integer and three strings.
 */
package com.prirara.retouch.bean.ad

import java.io.Serializable

data class DetailBean(
    val bl: Int,
    val des: String,
    val name: String,
    val type: String
) : Serializable
