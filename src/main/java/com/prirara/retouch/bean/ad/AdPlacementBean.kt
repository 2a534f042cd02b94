/*
 * Serializable data holder of one integer and three string fields.
 */
package com.prirara.retouch.bean.ad

import java.io.Serializable

data class AdPlacementBean(
    val bl: Int,
    val des: String,
    val name: String,
    val type: String
) : Serializable
