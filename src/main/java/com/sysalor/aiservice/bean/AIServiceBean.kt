/*
 * Holds one JSON reply read by Gson: status code, server time, message, success flag and payload
 * text.
 */
package com.sysalor.aiservice.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AIServiceBean(
    val code: Int,
    val currentTime: Long,
    @SerializedName(value = "content", alternate = ["data"])
    val content: String,
    val message: String,
    val success: Boolean
) : Serializable
