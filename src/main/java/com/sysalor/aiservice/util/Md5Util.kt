package com.sysalor.aiservice.util

import java.security.MessageDigest

object Md5Util {
    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits (the request sign). */
    fun encoderByMd5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
