/*
 * Provides stateless helpers for the blur editor: an opaque white mask the size of a given bitmap,
 * two ways to rotate a point about a centre by degrees, and a RenderScript Gaussian blur. The blur
 * runs on a 40% downscaled copy, and the result is scaled back to the input's size.
 */
package com.sysalor.editor.view.blur.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.sysalor.common.util.BitmapUtil

import kotlin.math.roundToInt

class BlurUtil {
    companion object {

        /**
         * 获取mask
         */
        @JvmStatic
        fun createMask(bitmap: Bitmap): Bitmap {
            // Only the source's size is read; its pixels never reach the mask.
            val w = bitmap.width
            val h = bitmap.height
            val mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas1 = Canvas(mask)
            canvas1.drawColor(Color.TRANSPARENT)
            // -0x1 is 0xFFFFFFFF, opaque white, so this fill covers the transparent clear and sets
            // every mask pixel fully.
            canvas1.drawColor(-0x1)
            return mask
        }

        /**
         * 旋转点
         * @param coords 存储返回的坐标x,y
         * @param angle 旋转角度
         * @param x1 要旋转的点x
         * @param y1 要旋转的点y
         * @param x2 旋转中心x
         * @param y2 旋转中心y
         * @return 返回旋转后的位置
         */
        @JvmStatic
        fun rotatePoint(coords: PointF, angle: Float, x1: Float, y1: Float, x2: Float, y2: Float): PointF {
            // Any whole multiple of 360, negatives included, returns the point unchanged without
            // trigonometry.
            if (angle % 360 == 0f) {
                coords.x = x1
                coords.y = y1
                return coords
            }

            // Offset from the centre, rotate by the angle in radians, then add the centre back;
            // e.g. (1, 0) about (0, 0) by 90 gives about (0, 1).
            coords.x = ((x1 - x2) * kotlin.math.cos((angle * kotlin.math.PI / 180).toFloat().toDouble()) -
            (y1 - y2) * kotlin.math.sin((angle * kotlin.math.PI / 180).toFloat().toDouble()) + x2).toFloat()
            coords.y = ((x1 - x2) * kotlin.math.sin((angle * kotlin.math.PI / 180).toFloat().toDouble()) +
                    (y1 - y2) * kotlin.math.cos((angle * kotlin.math.PI / 180).toFloat().toDouble()) + y2).toFloat()
            return coords
        }

        /**
         *
         * @param point 要旋转的点
         * @param centerX 旋转中心点
         * @param centerY 旋转中心点
         * @param degrees 旋转角度
         */
        @JvmStatic
        fun rotatePoint(point: PointF, centerX: Float, centerY: Float, degrees: Float) {
            // Uses the same formula as the overload above but has no 360 shortcut and overwrites
            // point; e.g. (2, 1) about (1, 1) by 180 becomes about (0, 1).
            val newX: Float =
                (point.x - centerX) * kotlin.math.cos(Math.toRadians(degrees.toDouble())).toFloat() +
                        centerX - (point.y - centerY) * kotlin.math.sin(Math.toRadians(degrees.toDouble())).toFloat()
            val newY: Float =
                centerY + (point.y - centerY) * kotlin.math.cos(Math.toRadians(degrees.toDouble())).toFloat() +
                        (point.x - centerX) * kotlin.math.sin(Math.toRadians(degrees.toDouble())).toFloat()
            point.set(newX, newY)
        }

        /**
         * 高斯模糊
         * @param context 上下文
         * @param radius 模糊半径
         */
        @JvmStatic
        fun rsBlur(context: Context, bitmap: Bitmap, radius: Float): Bitmap {
            // Radii of 1 or less return the input object itself, not a copy.
            if (radius <= 1) {
                return bitmap
            }

            try {
                // A 1000x500 input is blurred at 400x200, which cuts the pixel work; scaling back
                // up also widens the visible blur 2.5 times.
                val scale = 0.4f
                val outputBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * scale).roundToInt(),
                    (bitmap.height * scale).roundToInt(),
                    false
                )

                val mBitmapOut = Bitmap.createBitmap(outputBitmap)
                val rs = RenderScript.create(context)
                val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                val tmpIn = Allocation.createFromBitmap(rs, outputBitmap)
                val tmpOut = Allocation.createFromBitmap(rs, mBitmapOut)
                // ScriptIntrinsicBlur accepts radii only up to 25, so a larger value throws here
                // and the catch returns the unblurred input.
                theIntrinsic.setRadius(radius)
                theIntrinsic.setInput(tmpIn)
                // 将输出数据保存到输出内存中
                theIntrinsic.forEach(tmpOut)
                // 将Allocation中的数据复制到输出图片
                tmpOut.copyTo(mBitmapOut)
                // The native RenderScript objects are destroyed once the pixels are copied into
                // mBitmapOut.
                tmpIn.destroy()
                tmpOut.destroy()
                theIntrinsic.destroy()
                rs.destroy()
                // The small blurred copy is scaled back to the caller's width and height.
                return BitmapUtil.scaleBitmap(mBitmapOut, bitmap.width, bitmap.height)
            } catch (e: Exception) {
                // A failure is only logged, and the original bitmap comes back unblurred.
                e.printStackTrace()
            }
            return bitmap
        }
    }
}
