/*
 * Provides two plain 2D geometry helpers: the Euclidean distance between two points, and rotation
 * of a point about a centre. The rotation writes its result into the caller's PointF and returns
 * that same object.
 */
package com.sysalor.editor.view.scan.util

import android.graphics.PointF
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object ScanUtil {

    @JvmStatic
    fun pointToPoint(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2))
    }

    fun rotatePoint(coords: PointF, degrees: Float, x: Float, y: Float, cx: Float, cy: Float): PointF{
        // Any multiple of 360, including negative ones, skips the trig and copies the point
        // through unchanged, so there is no rounding drift.
        if(degrees % 360 == 0f){
            coords.x = x
            coords.y = y
            return coords
        }
        val rx = x - cx
        val ry = y - cy
        // the angle in radians is kept at float precision
        val radians = (degrees * Math.PI / 180).toFloat().toDouble()
        val cos = cos(radians)
        val sin = sin(radians)
        coords.x = ((rx * cos) - (ry * sin) + cx).toFloat()
        coords.y = ((rx * sin) + (ry * cos) + cy).toFloat()
        return coords
    }
}
