/*
 * Small helpers for building requests: addParts appends OkHttp multipart parts to a builder in
 * list order, and jsonObjectValueOf turns key/value pairs into a Gson JsonObject.
 */
package com.sysalor.aiservice.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import okhttp3.MultipartBody

fun MultipartBody.Builder.addParts(parts: List<MultipartBody.Part>) {
    parts.forEach {
        this.addPart(it)
    }
}

fun jsonObjectValueOf(vararg pairs: Pair<String, Any>) : JsonObject{
    val json = JsonObject()
    // Values of any other type are skipped without error, and a repeated key keeps the last value
    // written.
    pairs.forEach {(key,value) ->
        when (value) {
            is JsonElement -> json.add(key, value)
            is String -> json.addProperty(key, value)
            is Number -> json.addProperty(key, value)
            is Char -> json.addProperty(key, value)
            is Boolean -> json.addProperty(key, value)
            else -> return@forEach
        }
    }
    return json
}
