/*
 * Top-level helpers: bulk-adding OkHttp multipart parts, forwarding analytics events, building a
 * Gson JsonObject from key-value pairs, and debug-only logging.
 */
package com.sysalor.aiservice.util

import android.util.Log

import com.sysalor.aiservice.AIServiceLib
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import okhttp3.MultipartBody

fun MultipartBody.Builder.addParts(parts: List<MultipartBody.Part>) {
    // Parts are added in list order. An empty list adds nothing.
    parts.forEach {
        addPart(it)
    }
}

fun analysis(events: String?) {
    // Does nothing while no analytics entity is set, or for a null event.
    if (events == null) return
    AIServiceLib.analEntity?.analysis(AIServiceLib.context, events)
}

/**
 * 按值的类型写入 JsonObject，不支持的类型会被忽略
 */
fun jsonObjectValueOf(vararg params: Pair<String, Any?>): JsonObject {
    val jsonObject = JsonObject()
    for (param in params) {
        val value = param.second
        // A null value, or a type not listed here such as a List, is skipped without error. A
        // repeated key keeps the later value.
        when (value) {
            is JsonElement -> {
                jsonObject.add(param.first, value)
            }
            is String -> {
                jsonObject.addProperty(param.first, value)
            }
            is Number -> {
                jsonObject.addProperty(param.first, value)
            }
            is Char -> {
                jsonObject.addProperty(param.first, value)
            }
            is Boolean -> {
                jsonObject.addProperty(param.first, value)
            }
        }
    }
    return jsonObject
}

fun log(tag: String, message: String) {
    if (AIServiceLib.isDebug) {
        // Uses error level so the message shows under any log filter. Nothing prints unless
        // AIServiceLib.isDebug is true.
        Log.e(tag, message)
    }
}
