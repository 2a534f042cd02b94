/*
 * Builds new bitmaps from existing ones and resizes rectangles, all through stateless static
 * helpers that never modify their bitmap inputs. createBlendBitmap centers one bitmap over another
 * and combines them with an optional Porter-Duff mode. createGrayBitmap redraws a bitmap through a
 * zero-saturation color matrix. scaleRect grows or shrinks a RectF in place about its center.
 */
package com.sysalor.editor.view.fusion.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

/**
 * 融图工具类
 */
class FusionUtil {
    companion object {

        /**
         *生成融合的Bitmap
         * @param source 背景图
         * @param material 叠加的图
         */
        @JvmStatic
        fun createBlendBitmap(source: Bitmap, material: Bitmap, mode: PorterDuff.Mode?): Bitmap {
            // The result always has the source's size, so any part of the material that reaches
            // past the source edges is cut off.
            val resultBitmap =
                Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val resultCanvas = Canvas(resultBitmap)
            val paint = Paint()
            // With a null mode the paint draws normally, so the material is simply painted over
            // the source.
            if (mode == null) {
                paint.xfermode = null
            } else {
                paint.xfermode = PorterDuffXfermode(mode)
            }
            val matrix = Matrix()
            // Centers the material on the source: a 100x80 source and a 60x40 material give an
            // offset of (20, 20), and a larger material gives a negative offset.
            matrix.postTranslate(
                (source.width - material.width) / 2.0f,
                (source.height - material.height) / 2.0f
            )
            // The offscreen layer makes the transfer mode combine the material only with the
            // source that was just drawn, before the layer is merged back.
            val count = resultCanvas.saveLayer(null, null)
            resultCanvas.drawBitmap(source, 0f, 0f, null)
            resultCanvas.drawBitmap(material, matrix, paint)
            resultCanvas.restoreToCount(count)
            return resultBitmap
        }

        /**
         * Output is RGB_565, which has no alpha channel, so any transparency in the input is lost.
         */
        @JvmStatic
        fun createGrayBitmap(bitmap: Bitmap): Bitmap {
            val grayBitmap = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.RGB_565
            )
            val canvas = Canvas(grayBitmap)
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            return grayBitmap
        }

        /**
         * Width 100 with scale 1.2 moves each side out by 10, giving 120; a scale below 1 moves
         * the sides inward, and 0 collapses the rect to its center.
         */
        @JvmStatic
        fun scaleRect(rectF: RectF, scale: Float) {
            val width = rectF.width()
            val height = rectF.height()
            val offsetW = (width * scale - width) / 2.0f
            val offsetH = (height * scale - height) / 2.0f
            rectF.left -= offsetW
            rectF.top -= offsetH
            rectF.right += offsetW
            rectF.bottom += offsetH
        }
    }
}
