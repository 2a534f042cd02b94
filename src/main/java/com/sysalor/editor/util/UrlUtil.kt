/*
 * Splits URLs into parts. getUrlFileName returns the text after the last slash, and parse divides
 * a trimmed URL at '?' into a base and '&'-separated key=value pairs stored in a UrlEntity.
 */
package com.sysalor.editor.util

import android.text.TextUtils

object UrlUtil {
    fun getUrlFileName(url: String): String {
        if (TextUtils.isEmpty(url)) return ""
        val split = url.split("/").toTypedArray()
        // For example, "a/b/c.png" gives "c.png", while "a/b/" gives an empty string because
        // Kotlin's split keeps the trailing empty part.
        return split[split.size - 1]
    }

    fun parse(url: String?): UrlEntity {
        val urlEntity = UrlEntity()
        if (url == null) {
            // 为空判断
            return urlEntity
        }
        // The predicate it <= ' ' also strips control characters at both ends.
        var mStrUrl = url.trim { it <= ' ' }
        if (mStrUrl == "") {
            // 为空判断
            return urlEntity
        }
        // Only the first two pieces are read, so "x?a=1?b=2" gives base "x" and params {a=1}.
        val mUrl: Array<String> = ("\\?").toRegex().split(mStrUrl, 0).toTypedArray()
        // 匹配 ？
        urlEntity.baseUrl = mUrl[0]
        if (mUrl.size == 1) {
            // 是否有参数 ？
            return urlEntity
        }
        mStrUrl = mUrl[1]
        // 匹配 &
        val mParams: Array<String> = ("&").toRegex().split(mStrUrl, 0).toTypedArray()
        // 匹配 =
        urlEntity.params = HashMap()
        for (mParam in mParams) {
            // A parameter without '=' is skipped; for "a=b=c" the value is "b", and a repeated key
            // keeps its last value.
            val mKeys: Array<String> = ("=").toRegex().split(mParam, 0).toTypedArray()
            if (mKeys.size < 2) continue
            urlEntity.params.put(mKeys[0], mKeys[1])
        }
        return urlEntity
    }

    /**
     * When the input is null or blank, baseUrl stays null and params stays empty.
     */
    class UrlEntity {
        var baseUrl: String? = null
        var params = HashMap<String, String>()
    }
}
