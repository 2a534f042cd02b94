package com.sysalor.common.util

import android.os.SystemClock

/**
 * Filters repeated taps: a click counts as a fast double click when the same id was clicked less
 * than the interval ago.
 */
object ClickUtil {

    private const val DEFAULT_INTERVAL = 500L
    private const val NO_ID = -1

    private var lastClickId = NO_ID
    private var lastClickTime = 0L

    @JvmStatic
    fun isFastDoubleClick(): Boolean = isFastDoubleClick(NO_ID, DEFAULT_INTERVAL)

    @JvmStatic
    fun isFastDoubleClick(id: Int): Boolean = isFastDoubleClick(id, DEFAULT_INTERVAL)

    @JvmStatic
    @Synchronized
    fun isFastDoubleClick(id: Int, interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = id == lastClickId && now - lastClickTime in 0 until interval
        lastClickId = id
        lastClickTime = now
        return fast
    }
}
