/*
 * Wraps Android Base64 with DEFAULT flags, so long output contains line breaks.
 */
package com.sysalor.aiservice.util

import android.util.Base64

object Base64Utils {
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.DEFAULT)
}
