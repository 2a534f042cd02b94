package com.sysalor.common.util

import android.app.ActivityManager
import android.content.Context

object MemoryUtil {

    /**
     * True when the system reports low memory or this process has used more than 90 % of its heap.
     */
    @JvmStatic
    fun isLowMemory(context: Context?): Boolean {
        val runtime = Runtime.getRuntime()
        val used = runtime.totalMemory() - runtime.freeMemory()
        if (used > runtime.maxMemory() * 0.9) {
            return true
        }
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        return info.lowMemory
    }
}
