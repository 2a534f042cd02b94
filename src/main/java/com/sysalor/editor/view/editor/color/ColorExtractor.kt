/*
 * Finds a colour for a bitmap through a chained builder and an asynchronous result, and delivers
 * that colour to callBack. The filter is built once and passed both to the builder and to the
 * lookup. A result of null or 0 falls back to the pixel at the centre of the bitmap.
 */
package com.sysalor.editor.view.editor.color

import android.graphics.Bitmap
import android.graphics.Color

import h1.b_2
import h1.c_2

class ColorExtractor {
    fun extract(bitmap: Bitmap, callBack: (color: Int) -> Unit) {
        val filter = c_2.a_2()
            .f(0.0f)
            .d(1.0f)
            .g(0.0f)
            .e(1.0f)
            .c(0.0f)
            .h(1.0f)
            .i(0.38f)
            .b(true)
            .a()
        b_2.b(bitmap)
            .e(16)
            .a(filter)
            .b { palette ->
                val color: Int? = palette?.f(filter, 0)
                // A result of 0 counts as missing, just like null.
                if (color == null || color == 0) {
                    // Fall back to the pixel in the middle of the bitmap
                    var bitmapColor = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
                    // Builds the ARGB int again from the pixel's own four channels before it is
                    // passed on.
                    bitmapColor = Color.argb(
                        Color.alpha(bitmapColor),
                        Color.red(bitmapColor),
                        Color.green(bitmapColor),
                        Color.blue(bitmapColor)
                    )
                    callBack.invoke(bitmapColor)
                } else {
                    callBack.invoke(color)
                }
            }
    }
}
