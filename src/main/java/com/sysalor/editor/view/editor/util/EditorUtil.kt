/*
 * Static editor helpers, all in the companion object: saving layer bitmaps as PNG in the
 * background with progress flags on LayerData, distances and midpoints, growing, scaling and
 * rotating rectangles, building tiled, solid, blank and mirrored bitmaps, decoding a file at a
 * reduced sample size, and trimming transparent borders. Methods that take a Rect, RectF or PointF
 * change that object in place and return nothing. The save helpers catch their own errors, so
 * callers get no failure signal. The one exception is saveStepItemBitmap, whose matching LayerData
 * flag stays false when a save fails.
 */
package com.sysalor.editor.view.editor.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.extension.isUseful
import com.sysalor.common.util.ThreadPoolUtil
import com.sysalor.editor.view.editor.layer.data.LayerData

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class EditorUtil {
    companion object {
        // type: 0 原图, 1 图层位图, 2 蒙版
        @JvmStatic
        fun saveStepItemBitmap(data: LayerData, bitmap: Bitmap, path: String, type: Int) {
            // When isUseful() is false, nothing is written and no flag changes.
            if (!bitmap.isUseful()) {
                return
            }
            // The write runs on the thread pool, so this method returns before the file exists.
            // Callers must check the matching saved flag instead of assuming the file is ready. A
            // type other than 0, 1 or 2 still writes the file but touches no flag.
            ThreadPoolUtil.execute {
                try {
                    when (type) {
                        0 -> {
                            // The flag is cleared before writing, so it reads false while the
                            // write is in progress. It stays false if opening or compressing
                            // throws.
                            data.sourceSaved = false
                        }
                        1 -> {
                            data.bitmapSaved = false
                        }
                        2 -> {
                            data.maskSaved = false
                        }
                    }

                    // FileOutputStream replaces any existing file at path, and use closes the
                    // stream even when compress throws.
                    val bos = BufferedOutputStream(FileOutputStream(path))
                    bos.use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                        bos.flush()
                    }

                    when (type) {
                        0 -> {
                            data.sourceSaved = true
                        }
                        1 -> {
                            data.bitmapSaved = true
                        }
                        2 -> {
                            data.maskSaved = true
                        }
                    }
                } catch (e: Throwable) {
                    // The catch takes any Throwable, including errors, and only prints it, so a
                    // failed save is visible only through the flag staying false.
                    e.printStackTrace()
                }
            }
        }

        /**
         * Grows srcRectF in place, evenly about its center, until it is at least 20 larger than
         * addRect in each dimension; only the size of addRect is used, not its position. Example:
         * width 100 against width 90 gives 100 - 20 <= 90, so each side moves out by (90 - 100 +
         * 20) / 2 = 5, and the width becomes 110. A dimension that is already more than 20 larger
         * is left unchanged.
         */
        @JvmStatic
        fun addRect(srcRectF: RectF, addRect: Rect) {
            var left = srcRectF.left
            var top = srcRectF.top
            var right = srcRectF.right
            var bottom = srcRectF.bottom
            val offset = 20f
            if (srcRectF.width() - offset <= addRect.width()) {
                left -= (addRect.width() - srcRectF.width() + offset) / 2
                right += (addRect.width() - srcRectF.width() + offset) / 2
            }
            if (srcRectF.height() - offset <= addRect.height()) {
                top -= (addRect.height() - srcRectF.height() + offset) / 2
                bottom += (addRect.height() - srcRectF.height() + offset) / 2
            }
            srcRectF.set(left, top, right, bottom)
        }

        /**
         * Same rule as addRect, but for a RectF, so fractional sizes give fractional growth.
         */
        @JvmStatic
        fun addRectF(srcRectF: RectF, addRectF: RectF) {
            var left = srcRectF.left
            var top = srcRectF.top
            var right = srcRectF.right
            var bottom = srcRectF.bottom
            val offset = 20f
            if (srcRectF.width() - offset <= addRectF.width()) {
                left -= (addRectF.width() - srcRectF.width() + offset) / 2
                right += (addRectF.width() - srcRectF.width() + offset) / 2
            }
            if (srcRectF.height() - offset <= addRectF.height()) {
                top -= (addRectF.height() - srcRectF.height() + offset) / 2
                bottom += (addRectF.height() - srcRectF.height() + offset) / 2
            }
            srcRectF.set(left, top, right, bottom)
        }

        /**
         * Shortest distance from (x, y) to the segment between the two end points, not to the
         * infinite line. The three side lengths go through Heron's formula for the triangle's
         * area, and the height is 2 * area / base.
         */
        @JvmStatic
        fun pointToLine(
            x: Float, y: Float,
            x1: Float, y1: Float,
            x2: Float, y2: Float
        ): Float {
            var space = 0f
            val a: Float
            val b: Float
            val c: Float
            a = distance(x1, y1, x2, y2)// 线段的长度
            b = distance(x1, y1, x, y)// (x1,y1)到点的距离
            c = distance(x2, y2, x, y)// (x2,y2)到点的距离
            // A point within 1e-6 of either end point counts as lying on the segment.
            if (c <= 0.000001 || b <= 0.000001) {
                space = 0f
                return space
            }
            // A zero-length segment falls back to the distance from the single point.
            if (a <= 0.000001) {
                space = b
                return space
            }
            // If the angle at (x1, y1) is right or obtuse, the perpendicular foot lies beyond that
            // end, so that end is nearest. Example: segment (0,0)-(10,0) and point (-3,4) give c²
            // = 185 >= 100 + 25, so the result is b = 5.
            if (c * c >= a * a + b * b) {
                space = b
                return space
            }
            // This is the mirror case, with an obtuse angle at (x2, y2), so (x2, y2) is the
            // nearest point.
            if (b * b >= a * a + c * c) {
                space = c
                return space
            }
            // Example: segment (0,0)-(10,0) and point (5,3) give a = 10, b = c ≈ 5.831, p ≈ 10.831
            // and area = 15, so the height is 2 * 15 / 10 = 3.
            val p = (a + b + c) / 2// 半周长
            val s = sqrt((p * (p - a) * (p - b) * (p - c)).toDouble()).toFloat()// 海伦公式求面积
            space = 2 * s / a// 返回点到线的距离（利用三角形面积公式求高）
            return space
        }

        /**
         * 两点之间距离
         */
        private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            return sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble()).toFloat()
        }

        @JvmStatic
        fun pointToPoint(px1: Float, py1: Float, px2: Float, py2: Float): Float {
            return sqrt(((px1 - px2) * (px1 - px2) + (py1 - py2) * (py1 - py2)).toDouble()).toFloat()
        }

        @JvmStatic
        fun ppCenterPoint(px1: Float, py1: Float, px2: Float, py2: Float): PointF {
            val px = (px1 + px2) / 2
            val py = (py1 + py2) / 2
            return PointF(px, py)
        }

        /**
         * Tiles element from the origin across a new ARGB_8888 bitmap of the given size. For a
         * non-positive size it returns the same element object instead of a new bitmap.
         */
        @JvmStatic
        fun fillBitmap(element: Bitmap, width: Int, height: Int): Bitmap {
            if (width <= 0 || height <= 0) {
                return element
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT)
            val p = Paint()
            val rCurrent = Rect(0, 0, width, height)
            // REPEAT in both directions means a 30x20 element fills 100x50 with 3⅓ by 2½ copies,
            // and the last row and column are clipped.
            val shader = BitmapShader(element, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            p.shader = shader
            canvas.drawRect(rCurrent, p)
            return bitmap
        }

        /**
         * Each non-positive dimension is replaced by 1000 on its own, so (0, 500) gives a 1000x500
         * bitmap filled with color.
         */
        @JvmStatic
        fun fillBitmap(color: Int, width: Int, height: Int): Bitmap {
            var width = width
            var height = height
            if (width <= 0) {
                width = 1000
            }
            if (height <= 0) {
                height = 1000
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT)
            canvas.drawColor(color)
            return bitmap
        }

        // A missing, unreadable or non-image file gives null.
        fun decodeFile(context: Context, path: String): Bitmap? {
            // The first decode only reads the image bounds into options. Those bounds and the
            // screen size in pixels go to BitmapUtil.calculateInSampleSize, and the second decode
            // loads the pixels at that sample size.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            options.inSampleSize = BitmapUtil.calculateInSampleSize(
                context,
                options,
                DimenUtil.getWidthInPx(context).toInt(),
                DimenUtil.getHeightInPx(context).toInt()
            )
            // This flag must be reset, or the second decodeFile would again return only bounds and
            // no bitmap.
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(path, options)
        }

        /**
         * Returns a sub-bitmap with the fully transparent rows and columns removed from all four
         * edges. Each edge is scanned inward with getPixel until a row or column holds any pixel
         * other than Color.TRANSPARENT. Example: 100x80 with content in x 10..89 and y 5..74 gives
         * createBitmap(bitmap, 10, 5, 80, 70). The input needs at least one non-transparent pixel,
         * or both vertical scans count every row and the size passed to createBitmap is not
         * positive.
         */
        @JvmStatic
        fun cropTransparentFrame(bitmap: Bitmap): Bitmap {
            // 计算上方透明区域的高度
            val height = bitmap.height
            val width = bitmap.width
            var topTransparentHeight = 0
            for (y in 0 until height) {
                var isRowTransparent = true
                for (x in 0 until width) {
                    if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                        isRowTransparent = false
                        break
                    }
                }
                if (isRowTransparent) {
                    topTransparentHeight++
                } else {
                    break
                }
            }

            // 计算左边透明区域的宽度
            var leftTransparentWidth = 0
            for (x in 0 until width) {
                var isColumnTransparent = true
                for (y in 0 until height) {
                    if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                        isColumnTransparent = false
                        break
                    }
                }
                if (isColumnTransparent) {
                    leftTransparentWidth++
                } else {
                    break
                }
            }

            // 计算右边透明区域的宽度
            var rightTransparentWidth = 0
            // The right and bottom scans run from the far edge back toward the origin and stop at
            // the first column or row with content.
            for (x in bitmap.width - 1 downTo 0) {
                var isColumnTransparent = true
                for (y in 0 until bitmap.height) {
                    if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                        isColumnTransparent = false
                        break
                    }
                }
                if (isColumnTransparent) {
                    rightTransparentWidth++
                } else {
                    break
                }
            }

            // 计算底部透明区域的高度
            var bottomTransparentHeight = 0
            for (y in bitmap.height - 1 downTo 0) {
                var isRowTransparent = true
                for (x in 0 until bitmap.width) {
                    if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                        isRowTransparent = false
                        break
                    }
                }
                if (isRowTransparent) {
                    bottomTransparentHeight++
                } else {
                    break
                }
            }

            // 裁剪图片
            return Bitmap.createBitmap(
                bitmap,
                leftTransparentWidth,
                topTransparentHeight,
                bitmap.width - leftTransparentWidth - rightTransparentWidth,
                bitmap.height - bottomTransparentHeight - topTransparentHeight
            )
        }

        // 点(x,y)绕(pivotX,pivotY)顺时针旋转alpha度角
        @JvmStatic
        fun rotatePoint(point: PointF, pivotX: Float, pivotY: Float, alpha: Float) {
            // This is the standard rotation matrix; with screen y pointing down, a positive alpha
            // looks clockwise. Example: (10,0) about (0,0) by 90 becomes (0,10).
            val sin = sin(Math.toRadians(alpha.toDouble())).toFloat()
            val cos = cos(Math.toRadians(alpha.toDouble())).toFloat()

            point.set(
                cos * (point.x - pivotX) - sin * (point.y - pivotY) + pivotX,
                cos * (point.y - pivotY) + sin * (point.x - pivotX) + pivotY
            )
        }

        //矩形中心点绕(pivotX,pivotY)顺时针旋转 alpha 度
        @JvmStatic
        fun rotateRect(rect: RectF, pivotX: Float, pivotY: Float, alpha: Float) {
            // Only the center is rotated; the rect keeps its size and stays axis-aligned, and is
            // shifted by the center's displacement. Example: center (10,0) about the origin by 90
            // shifts by (-10, 10).
            val cx = rect.centerX()
            val cy = rect.centerY()
            val sin = sin(Math.toRadians(alpha.toDouble())).toFloat()
            val cos = cos(Math.toRadians(alpha.toDouble())).toFloat()
            val ncx = (cx - pivotX) * cos - (cy - pivotY) * sin + pivotX
            val ncy = (cy - pivotY) * cos + (cx - pivotX) * sin + pivotY
            rect.offset(ncx - cx, ncy - cy)
        }

        /**
         * Scales about the center, but each side's shift is truncated to Int. Example: width 15 at
         * scale 1.5 gives a shift of 3.75 → 3, so the width becomes 21 instead of 22.5.
         */
        @JvmStatic
        fun scaleRect(rect: Rect, scale: Float) {
            val w = rect.width()
            val h = rect.height()
            val d_left = (scale * w - w.toFloat()) / 2.0f
            val d_top = (scale * h - h.toFloat()) / 2.0f
            rect.left = rect.left - d_left.toInt()
            rect.top = rect.top - d_top.toInt()
            rect.right = rect.right + d_left.toInt()
            rect.bottom = rect.bottom + d_top.toInt()
        }

        /**
         * This is the exact float version. Example: 100x40 at scale 2 moves the sides out by 50
         * and 20, giving 200x80 with the same center.
         */
        @JvmStatic
        fun scaleRect(rect: RectF, scale: Float) {
            val w = rect.width()
            val h = rect.height()
            val d_left = (scale * w - w) / 2.0f
            val d_top = (scale * h - h) / 2.0f
            rect.left = rect.left - d_left
            rect.top = rect.top - d_top
            rect.right = rect.right + d_left
            rect.bottom = rect.bottom + d_top
        }

        /**
         * Text layers keep left and top fixed and grow only right and bottom by (scale - 1) times
         * the size. Other layers scale about the center.
         */
        @JvmStatic
        fun scaleRect(isTextLayerData: Boolean, rect: RectF, scale: Float) {
            if (isTextLayerData) {
                val w = rect.width()
                val h = rect.height()
                rect.right = rect.right + (scale * w - w)
                rect.bottom = rect.bottom + (scale * h - h)
            } else {
                scaleRect(rect, scale)
            }
        }

        /**
         * Like the center scaling above, but with separate factors for x and y.
         */
        @JvmStatic
        fun scaleRect(rect: RectF, scaleX: Float, scaleY: Float) {
            val w = rect.width()
            val h = rect.height()
            val d_left = (scaleX * w - w) / 2.0f
            val d_top = (scaleY * h - h) / 2.0f
            rect.left = rect.left - d_left
            rect.top = rect.top - d_top
            rect.right = rect.right + d_left
            rect.bottom = rect.bottom + d_top
        }

        /**
         * Only the width and height are taken from bitmap; its pixels and config are not copied.
         */
        @JvmStatic
        fun createTransparentBitmap(bitmap: Bitmap): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) // 创建一个带有透明通道的Bitmap
        }

        /**
         * The negative x scale flips the image left to right, and createBitmap places the result
         * at the origin with the original size. Filtering is on.
         */
        @JvmStatic
        fun createMirrorBitmap(bitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            matrix.setScale(-1f, 1f) // 水平翻转
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /**
         * Writes an unbuffered PNG on the caller's thread. Only IOException is caught and printed,
         * for example when the parent folder is missing; any other exception propagates.
         */
        @JvmStatic
        fun saveBitmap(bitmap: Bitmap, path: String) {
            try {
                val file = File(path)
                val fileOutputStream = FileOutputStream(file)
                fileOutputStream.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * Any Exception is swallowed without output, so a failed write cannot be told apart from
         * success. PNG ignores the quality value of 100.
         */
        @JvmStatic
        fun saveBitmapToFile(bitmap: Bitmap, path: String, format: Bitmap.CompressFormat) {
            try {
                val outputStream = FileOutputStream(path)
                val bufferedOutputStream = BufferedOutputStream(outputStream)
                bufferedOutputStream.use {
                    bitmap.compress(format, 100, bufferedOutputStream)
                    bufferedOutputStream.flush()
                }
            } catch (e: Exception) {
            }
        }
    }
}
