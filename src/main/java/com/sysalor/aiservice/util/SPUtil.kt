/*
 * Reads and writes typed values in the private SharedPreferences file "Retouch". The Context comes
 * from AIServiceLib.getContext(), except in the Boolean reader that takes a Context argument.
 * Readers return the caller's default on an empty key or on any exception. Writers silently ignore
 * empty keys and exceptions. Writes go through apply(), so the in-memory value changes at once
 * while the disk write is queued.
 */
package com.sysalor.aiservice.util

import android.content.Context
import android.text.TextUtils

import com.sysalor.aiservice.AIServiceLib

object SPUtil {

    @JvmStatic
    fun getSP(key: String?, defValue: Int): Int {
        // Starts as the default, so a swallowed exception returns defValue unchanged; an example
        // is a key that holds a value of another type.
        var temp = defValue
        try {
            if (TextUtils.isEmpty(key)) {
                return defValue
            }
            val perferences =
                AIServiceLib.getContext().getSharedPreferences("Retouch", Context.MODE_PRIVATE)
            temp = perferences.getInt(key, defValue)
        } catch (e: Exception) {
        }
        return temp
    }

    @JvmStatic
    fun getSP(key: String?, defValue: Long): Long {
        var temp = defValue
        try {
            if (TextUtils.isEmpty(key)) {
                return defValue
            }
            val perferences =
                AIServiceLib.getContext().getSharedPreferences("Retouch", Context.MODE_PRIVATE)
            temp = perferences.getLong(key, defValue)
        } catch (e: Exception) {
        }
        return temp
    }

    @JvmStatic
    fun getSP(key: String?, defValue: String?): String? {
        var temp = defValue
        try {
            if (TextUtils.isEmpty(key)) {
                return defValue
            }
            val perferences =
                AIServiceLib.getContext().getSharedPreferences("Retouch", Context.MODE_PRIVATE)
            // This can still return null when defValue is null and the key is absent.
            temp = perferences.getString(key, defValue)
        } catch (e: Exception) {
        }
        return temp
    }

    @JvmStatic
    fun getSP(context: Context?, key: String?, defValue: Boolean): Boolean {
        var temp = defValue
        // A null context returns the default before any preference access; the key is passed
        // through without an emptiness check.
        if (context == null) {
            return temp
        }
        try {
            val perferences = context.getSharedPreferences("Retouch", Context.MODE_PRIVATE)
            temp = perferences.getBoolean(key, defValue)
        } catch (e: Exception) {
        }
        return temp
    }

    @JvmStatic
    fun getSP(key: String?, defValue: Boolean): Boolean {
        var temp = defValue
        try {
            val perferences =
                AIServiceLib.getContext().getSharedPreferences("Retouch", Context.MODE_PRIVATE)
            temp = perferences.getBoolean(key, defValue)
        } catch (e: Exception) {
        }
        return temp
    }

    @JvmStatic
    fun removeSP(key: String?) {
        // There is no try block here, so a failure from getContext or the editor reaches the
        // caller.
        if (TextUtils.isEmpty(key)) {
            return
        }
        val perferences =
            AIServiceLib.getContext().getSharedPreferences("Retouch", Context.MODE_PRIVATE)
        val editor = perferences.edit()
        editor.remove(key).apply()
    }

    @JvmStatic
    fun setSP(key: String?, value: Int) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val perferences =
                AIServiceLib.getContext().getSharedPreferences("Retouch", Context.MODE_PRIVATE)
            val editor = perferences.edit()
            // Writing an Int over a key that held another type replaces it; a later read through a
            // differently typed getSP then falls back to its default.
            editor.putInt(key, value)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun setSP(key: String?, value: Long) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val perferences =
                AIServiceLib.getContext().getSharedPreferences("Retouch", Context.MODE_PRIVATE)
            val editor = perferences.edit()
            editor.putLong(key, value)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun setSP(key: String?, value: Boolean?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val perferences =
                AIServiceLib.getContext().getSharedPreferences("Retouch", Context.MODE_PRIVATE)
            val editor = perferences.edit()
            // A null value throws at !!, the catch below swallows it, and nothing is written.
            editor.putBoolean(key, value!!)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun setSP(key: String?, value: String?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val perferences =
                AIServiceLib.getContext().getSharedPreferences("Retouch", Context.MODE_PRIVATE)
            val editor = perferences.edit()
            // Passing null to putString is equivalent to removing the key.
            editor.putString(key, value)
            editor.apply()
        } catch (e: Exception) {
        }
    }
}
