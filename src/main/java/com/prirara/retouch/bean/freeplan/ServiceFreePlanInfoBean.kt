/*
 * Mutable serializable record of two Long times, two counts and a status string.
 */
package com.prirara.retouch.bean.freeplan

import java.io.Serializable

data class ServiceFreePlanInfoBean(
    var currentTime: Long,
    var excitationNumber: Int,
    var imgNumber: Int,
    var startTime: Long,
    var status: String
) : Serializable
