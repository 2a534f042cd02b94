/*
 * Carries a free count with week and readiness flags; readiness defaults to false.
 */
package com.prirara.retouch.bean.vip

import java.io.Serializable

data class FreePlanBean(
    val free_count: Int,
    var is_week: Boolean,
    var isReady: Boolean = false
) : Serializable
