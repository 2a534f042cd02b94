/*
 * Logs at error level only while the AppConfig logger is enabled, printing a null message as an
 * empty string.
 */
package com.sysalor.material.util

import android.util.Log
import config.AppConfig

fun log(tag: String = "MaterialManager", string: String?) {
    if (AppConfig.logger.isEnabled) {
        Log.e(tag, string ?: "")
    }
}
