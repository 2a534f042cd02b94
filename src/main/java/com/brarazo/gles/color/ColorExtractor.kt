/*
 * Picks one color from a bitmap and passes it to a callback. A Palette is built with one custom
 * exclusive target. When generation finishes, deliverColor reports that target's color, or the
 * bitmap's center pixel if no color was found.
 */
package com.brarazo.gles.color

import android.graphics.Bitmap
import android.graphics.Color
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target

class ColorExtractor {

    fun extract(bitmap: Bitmap, callBack: (Int) -> Unit) {
        val swatchTarget: Target = Target.Builder()
            .f((0.0f / 100))
            .d((100.0f / 100))
            .g((0.0f / 100))
            .e((100.0f / 100))
            .c((0.0f / 100))
            .h((100.0f / 100))
            .i(0.38f)
            .setExclusive(true).build()
        // Generating with a listener runs in the background, so callBack fires after extract has
        // already returned.
        Palette.from(bitmap)
            .e(16)
            .addTarget(swatchTarget)
            .generate { palette: Palette? ->
                deliverColor(swatchTarget, bitmap, callBack, palette)
            }
    }

    private fun deliverColor(target: Target, bitmap: Bitmap, callBack: (Int) -> Unit, palette: Palette?) {
        val light = palette?.getColorForTarget(target, 0)
        // The default of 0 means a target color that resolves to 0 counts as no match, so the
        // fallback runs for it too.
        if (light == null || light == 0) {
            // Integer division picks the middle pixel; for example, a 5x4 bitmap samples (2, 2).
            val centerPixel = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
            val alpha = Color.alpha(centerPixel)
            val red = Color.red(centerPixel)
            val green = Color.green(centerPixel)
            val blue = Color.blue(centerPixel)
            // No color found for the target: fall back to the center pixel of the image
            callBack(Color.argb(alpha, red, green, blue))
        } else {
            callBack(light)
        }
    }
}
