/*
 * Reports a call's outcome as an error code, message and content path.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

data class AiServiceResultBean(
    var errorCode: Int,
    var errorMessage: String = "",
    var contentPath: String = ""
) : Serializable {
    companion object {
        fun Fail(): AiServiceResultBean {
            // Failure result: code 410, with message and path left empty.
            return AiServiceResultBean(410, "", "")
        }
    }
}
