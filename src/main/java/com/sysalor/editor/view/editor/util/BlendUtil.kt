/*
 * One when expression maps each Layer blend constant to the PorterDuff mode of the same name. It
 * wraps that mode in a newly built PorterDuffXfermode on every call.
 */
package com.sysalor.editor.view.editor.util

import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import com.sysalor.editor.view.editor.layer.Layer

/**
 * Turns a layer blend mode (Layer.Mode_*) into the Xfermode its paint draws with.
 */
object BlendUtil {

    /**
     * -1 (no blend mode) and unknown values give null, i.e. plain source-over drawing.
     */
    @JvmStatic
    fun intToXfermode(mode: Int): Xfermode? {
        // The else branch returns from intToXfermode itself, so modes that match nothing never
        // reach the constructor below.
        val porterDuffMode = when (mode) {
            Layer.Mode_CLEAR -> PorterDuff.Mode.CLEAR
            Layer.Mode_SRC -> PorterDuff.Mode.SRC
            Layer.Mode_DST -> PorterDuff.Mode.DST
            Layer.Mode_SRC_OVER -> PorterDuff.Mode.SRC_OVER
            Layer.Mode_DST_OVER -> PorterDuff.Mode.DST_OVER
            Layer.Mode_SRC_IN -> PorterDuff.Mode.SRC_IN
            Layer.Mode_DST_IN -> PorterDuff.Mode.DST_IN
            Layer.Mode_SRC_OUT -> PorterDuff.Mode.SRC_OUT
            Layer.Mode_DST_OUT -> PorterDuff.Mode.DST_OUT
            Layer.Mode_SRC_ATOP -> PorterDuff.Mode.SRC_ATOP
            Layer.Mode_DST_ATOP -> PorterDuff.Mode.DST_ATOP
            Layer.Mode_XOR -> PorterDuff.Mode.XOR
            Layer.Mode_ADD -> PorterDuff.Mode.ADD
            Layer.Mode_MULTIPLY -> PorterDuff.Mode.MULTIPLY
            Layer.Mode_SCREEN -> PorterDuff.Mode.SCREEN
            Layer.Mode_OVERLAY -> PorterDuff.Mode.OVERLAY
            Layer.Mode_DARKEN -> PorterDuff.Mode.DARKEN
            Layer.Mode_LIGHTEN -> PorterDuff.Mode.LIGHTEN
            else -> return null
        }
        // Each call builds a new object, so two calls with the same mode give two separate
        // instances.
        return PorterDuffXfermode(porterDuffMode)
    }
}
