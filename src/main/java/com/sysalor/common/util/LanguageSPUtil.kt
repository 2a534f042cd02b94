package com.sysalor.common.util

import android.content.Context

/**
 * Where the language the user chose for the app is kept: a language tag such as "en" or "zh-CN"
 * in the "Retouch" preferences.
 */
object LanguageSPUtil {

    private const val SP_NAME = "Retouch"
    private const val KEY_LANGUAGE_CODE = "sp_language_code"

    /**
     * The chosen language tag, or defaultCode when none was chosen.
     */
    @JvmStatic
    fun getLanguageCode(context: Context, defaultCode: String): String {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE_CODE, null)
            ?.takeIf { it.isNotEmpty() }
            ?: defaultCode
    }

    /**
     * Keeps the language tag the user chose (read back by getLanguageCode).
     */
    @JvmStatic
    fun setLanguageCode(context: Context, code: String) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit().putString(KEY_LANGUAGE_CODE, code).apply()
    }
}
