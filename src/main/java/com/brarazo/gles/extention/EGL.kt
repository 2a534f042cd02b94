/*
 * Reads the device's required OpenGL ES version from ActivityManager and reduces it to 3 or 2.
 */
package com.brarazo.gles.extention

import android.app.ActivityManager
import android.content.Context

const val OPENGL_VERSION = 2

fun getOpenGLESVersion(context: Context): Int {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
    // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30002 is 3.2, which is at
    // least 0x30000 and gives 3. If there is no ActivityManager, the fallback 2 is compared
    // instead and 2 is returned.
    val supportsEs2 =
        (activityManager as? ActivityManager)?.deviceConfigurationInfo?.reqGlEsVersion ?: OPENGL_VERSION
    return if (supportsEs2 >= 0x30000)
        3
    else OPENGL_VERSION
}

fun supportsOpenGLES2(context: Context): Boolean {
    val activityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val configurationInfo = activityManager.deviceConfigurationInfo
    return configurationInfo.reqGlEsVersion >= 0x20000
}
