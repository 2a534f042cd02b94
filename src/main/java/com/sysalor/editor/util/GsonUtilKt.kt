/*
 * Nullable String extensions that forward to GsonUtil and keep its null and empty-list fallbacks.
 */
@file:JvmName("GsonUtilKt")

package com.sysalor.editor.util

fun <T> String?.toBean(t: Class<T>): T? {
    return GsonUtil.fromJson(this, t)
}

fun <T> String?.toBeanList(t: Class<T>): List<T> {
    return GsonUtil.fromJsonToList(this, t)
}
