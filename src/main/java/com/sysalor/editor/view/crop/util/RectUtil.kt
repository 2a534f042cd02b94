/*
 * Converts between RectF and flat arrays of x,y pairs: a rectangle's four corners, its centre,
 * side lengths from corners, and the bounding box of a point list.
 */
package com.sysalor.editor.view.crop.util

import android.graphics.RectF
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class RectUtil {
    companion object {
        @JvmStatic
        fun getCornersFromRect(r: RectF): FloatArray {
            val output = FloatArray(8)
            output[0] = r.left
            output[1] = r.top
            output[2] = r.right
            output[3] = output[1]
            output[4] = output[2]
            output[5] = r.bottom
            output[6] = output[0]
            output[7] = output[5]
            return output
        }

        @JvmStatic
        fun getCenterFromRect(r: RectF): FloatArray {
            return floatArrayOf(r.centerX(), r.centerY())
        }

        @JvmStatic
        fun getRectSidesFromCorners(corners: FloatArray): FloatArray {
            return floatArrayOf(
                sqrt((corners[0].toDouble() - corners[2]).pow(2.0) + (corners[1].toDouble() - corners[3])
                    .pow(2.0)).toFloat(),
                sqrt((corners[2].toDouble() - corners[4]).pow(2.0) + (corners[3].toDouble() - corners[5])
                    .pow(2.0)).toFloat()
            )
        }

        @JvmStatic
        fun trapToRect(array: FloatArray): RectF {
            val r = RectF(
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY
            )
            var i = 1
            while (i < array.size) {
                val x = (10f * array[i - 1]).roundToInt() / 10f
                val y = (10f * array[i]).roundToInt() / 10f
                r.left = Math.min(x, r.left)
                r.top = Math.min(y, r.top)
                r.right = Math.max(x, r.right)
                r.bottom = Math.max(y, r.bottom)
                i += 2
            }
            r.sort()
            return r
        }
    }
}
