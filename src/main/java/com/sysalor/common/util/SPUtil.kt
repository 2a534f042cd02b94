package com.sysalor.common.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.sysalor.common.BaseContext

/**
 * The app's key-value settings. Values live in the private preferences file "Retouch" (the file
 * the AI service's SPUtil reads too); the variants with a name use that preferences file instead.
 * Reads fall back to the default, and writes are dropped, when anything throws.
 */
object SPUtil {

    private const val SP_NAME = "Retouch"

    private fun preferences(name: String = SP_NAME): SharedPreferences =
        BaseContext.instance.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun getSP(key: String?, defValue: Int): Int {
        if (TextUtils.isEmpty(key)) {
            return defValue
        }
        return try {
            preferences().getInt(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }

    @JvmStatic
    fun getSP(key: String?, defValue: Long): Long {
        if (TextUtils.isEmpty(key)) {
            return defValue
        }
        return try {
            preferences().getLong(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }

    @JvmStatic
    fun getSP(key: String?, defValue: Boolean): Boolean {
        if (TextUtils.isEmpty(key)) {
            return defValue
        }
        return try {
            preferences().getBoolean(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }

    @JvmStatic
    fun getSP(key: String?, defValue: String): String {
        if (TextUtils.isEmpty(key)) {
            return defValue
        }
        return try {
            preferences().getString(key, defValue) ?: defValue
        } catch (e: Exception) {
            defValue
        }
    }

    /**
     * Reads key from the preferences file called name.
     */
    @JvmStatic
    fun getSP(name: String, key: String?, defValue: Int): Int {
        if (TextUtils.isEmpty(key)) {
            return defValue
        }
        return try {
            preferences(name).getInt(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }

    @JvmStatic
    fun setSP(key: String?, value: Int) {
        edit(SP_NAME, key) { putInt(key, value) }
    }

    @JvmStatic
    fun setSP(key: String?, value: Long) {
        edit(SP_NAME, key) { putLong(key, value) }
    }

    @JvmStatic
    fun setSP(key: String?, value: Boolean) {
        edit(SP_NAME, key) { putBoolean(key, value) }
    }

    @JvmStatic
    fun setSP(key: String?, value: String?) {
        edit(SP_NAME, key) { putString(key, value) }
    }

    /**
     * Writes key into the preferences file called name.
     */
    @JvmStatic
    fun setSP(name: String, key: String?, value: Int) {
        edit(name, key) { putInt(key, value) }
    }

    /**
     * Removes every value of the preferences file called name.
     */
    @JvmStatic
    fun clear(name: String) {
        try {
            preferences(name).edit().clear().apply()
        } catch (e: Exception) {
        }
    }

    private inline fun edit(name: String, key: String?, block: SharedPreferences.Editor.() -> Unit) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        try {
            val editor = preferences(name).edit()
            editor.block()
            editor.apply()
        } catch (e: Exception) {
        }
    }
}
