package com.sysalor.aiservice.util

import android.graphics.Rect
import kotlin.math.roundToInt

object RectUtil {
    /**
     * rect grown by scale around its centre and clipped to 0..maxWidth x 0..maxHeight; null for a
     * null rect.
     */
    fun scale(rect: Rect?, scale: Float, maxWidth: Int, maxHeight: Int): Rect? {
        if (rect == null) return null
        val halfWidth = rect.width() * scale / 2f
        val halfHeight = rect.height() * scale / 2f
        val centerX = rect.exactCenterX()
        val centerY = rect.exactCenterY()
        return Rect(
            (centerX - halfWidth).roundToInt().coerceIn(0, maxWidth),
            (centerY - halfHeight).roundToInt().coerceIn(0, maxHeight),
            (centerX + halfWidth).roundToInt().coerceIn(0, maxWidth),
            (centerY + halfHeight).roundToInt().coerceIn(0, maxHeight)
        )
    }
}
