/*
 * Turns a Bitmap into NV21 bytes. scaleToFrameSize resizes with nearest-pixel sampling, getNV21
 * reads the ARGB pixels and sizes the buffer, and convertToNv21 writes a full Y plane followed by
 * interleaved V/U samples.
 */
package com.brarazo.gles.util

import android.graphics.Bitmap

object FaceUtil {

    @JvmStatic
    fun getNV21(
        frameWidth: Int,
        frameHeight: Int,
        scaled: Bitmap
    ): ByteArray { // NV21
        // getPixels needs a bitmap at least frameWidth by frameHeight, which scaleToFrameSize
        // gives when called first.
        val argb = IntArray(frameWidth * frameHeight)
        scaled.getPixels(argb, 0, frameWidth, 0, 0, frameWidth, frameHeight)
        // Y plane plus one VU pair per 2x2 block, rounded up for odd sizes; 4x3 gives 12 + 2*2*2 =
        // 20 bytes.
        val yuv =
            ByteArray(frameWidth * frameHeight + 2 * Math.ceil(frameHeight / 2.0)
                .toInt() * Math.ceil(frameWidth / 2.0).toInt())
        convertToNv21(yuv, argb, frameWidth, frameHeight)
        return yuv
    }

    @JvmStatic
    fun scaleToFrameSize(bitmap: Bitmap, frameWidth: Int, frameHeight: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, false)
    }

    fun convertToNv21(nv21: ByteArray, argb: IntArray, width: Int, height: Int) {
        var yIndex = 0

        run {
            var i = 0; var position = 0; var uvIndex: Int = width * height
            while (i < height) {
                var j = 0
                while (j < width) {
                    val r = argb[position]
                        .and(0x00FF0000) shr 16
                    val g = argb[position]
                        .and(0x0000FF00) shr 8
                    val b = argb[position]
                        .and(0x000000FF)

                    // Integer BT.601 studio-range formulas with alpha dropped; white gives y =
                    // 235, u = v = 128.
                    val y = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                    val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                    val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128

                    nv21[yIndex++] = (if (y < 0) 0 else y.coerceAtMost(255)).toByte()
                    // position is the running pixel index, so with an even width this takes each
                    // 2x2 block's top-left pixel; V precedes U in NV21.
                    if (i % 2 == 0 && position % 2 == 0) {
                        nv21[uvIndex++] = (if (v < 0) 0 else v.coerceAtMost(255)).toByte()
                        nv21[uvIndex++] = (if (u < 0) 0 else u.coerceAtMost(255)).toByte()
                    }
                    j++
                    position++
                }
                i++
            }
        }
    }

}
