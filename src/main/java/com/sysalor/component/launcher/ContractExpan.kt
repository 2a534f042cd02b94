/*
 * Helpers that build Intents for use as contract inputs.
 */
package com.sysalor.component.launcher

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/**
 * Each pair becomes an extra chosen by the value's runtime type. Values of unmatched types are
 * silently skipped. An Intent value merges its extras and ignores its key. Parcelable is checked
 * before Serializable, so a value implementing both is stored as Parcelable.
 */
fun contractInputValues(vararg pairs: Pair<String, Any>): Intent = Intent().apply {
    for ((first, second) in pairs) {
        when (second) {
            is String -> putExtra(first, second)
            is Int -> putExtra(first, second)
            is Long -> putExtra(first, second)
            is Boolean -> putExtra(first, second)
            is Float -> putExtra(first, second)
            is Double -> putExtra(first, second)

            is ByteArray -> putExtra(first, second)

            is Byte -> putExtra(first, second)
            is Short -> putExtra(first, second)

            is ArrayList<*> -> putExtra(first, second)
            is Intent -> putExtras(second)

            is Parcelable -> putExtra(first, second)
            is Serializable -> putExtra(first, second)
        }
    }
}

fun emptyIntent(): Intent = Intent()
