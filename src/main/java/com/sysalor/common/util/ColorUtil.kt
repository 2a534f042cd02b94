package com.sysalor.common.util

import android.graphics.Color
import android.text.TextUtils
import java.util.Locale

object ColorUtil {

    /**
     * "#RRGGBB" of a colour (alpha dropped).
     */
    @JvmStatic
    fun getHexString(color: Int): String =
        String.format(Locale.US, "#%06X", 0xFFFFFF and color)

    /**
     * The colour of a "#RRGGBB"/"#AARRGGBB" string, or defaultColor when it can't be parsed.
     */
    @JvmStatic
    fun parseColor(colorString: String?, defaultColor: Int): Int {
        if (TextUtils.isEmpty(colorString)) {
            return defaultColor
        }
        return try {
            Color.parseColor(colorString!!.trim())
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }
}
