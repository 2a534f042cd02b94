/*
 * Serializable pair of a count, default -1, and payment options text.
 */
package com.sysalor.common.bean

import java.io.Serializable

data class OptionBean(

    var count: Int = -1,

    var payment_options: String = ""

) : Serializable
