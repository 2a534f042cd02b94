package com.sysalor.common.util

import java.security.MessageDigest

object Md5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text, e.g. for cache file names.
     */
    @JvmStatic
    fun encoder(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val builder = StringBuilder(digest.size * 2)
        for (b in digest) {
            builder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }
}
