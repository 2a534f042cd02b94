/*
 * Tints a drawable through DrawableCompat, so the same call works across platform versions.
 */
package com.sysalor.material.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

internal object MaterialDrawableUtil {

    fun tintDrawable(context: Context, drawable: Drawable, color: Int): Drawable {
        val tintDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(tintDrawable, color)
        // Callers should use the returned wrapper, which is the object that carries the tint.
        return tintDrawable
    }
}
