/*
 * Rotates a bitmap about its centre into a new filtered bitmap. On OutOfMemoryError it returns
 * null. It can also recycle the source bitmap.
 */
package com.sysalor.editor.view.doodle.util

import android.graphics.Bitmap
import android.graphics.Matrix

class ImageUtil {
    companion object {
        @JvmStatic
        fun rotate(sourceBitmap: Bitmap, angle: Int, isNeedRecycle: Boolean): Bitmap? {
            val mLocalMatrix = Matrix()
            mLocalMatrix.setRotate(
                angle.toFloat(),
                sourceBitmap.width.toFloat() / 2, sourceBitmap.height.toFloat() / 2
            )
            return try {
                val bitmap = Bitmap.createBitmap(
                    sourceBitmap, 0, 0,
                    sourceBitmap.width, sourceBitmap.height, mLocalMatrix, true
                )
                // The source is recycled only when a separate bitmap came back. Otherwise the
                // caller would receive a recycled bitmap.
                if (isNeedRecycle && bitmap !== sourceBitmap) {
                    sourceBitmap.recycle()
                }
                bitmap
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                null
            }
        }
    }
}
