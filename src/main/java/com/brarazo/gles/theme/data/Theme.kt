/*
 * Describes a theme layout: resource type and path, canvas size, background colour, image, blur
 * and filter, an optional puzzle list, and a mask image with its rectangle. Every field takes part
 * in equals and hashCode. RectF is not Serializable, so maskRect is transient and written by hand
 * after the default fields.
 */
package com.brarazo.gles.theme.data

import android.graphics.RectF
import com.brarazo.gles.params.readRectF
import com.brarazo.gles.params.writeRectF
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class Theme(
    var resType: Int = 0,
    var path: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var bgColor: String = "",
    var bgImage: String = "",
    var bgBlur: String = "0",
    var bgFilter: String = "",
    var puzzles: List<Puzzle>? = null,
    var maskImage: String = "",
    @Transient var maskRect: RectF = RectF()
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (Theme::class.java != other?.javaClass) return false
        val theme = other as Theme
        if (resType != theme.resType) return false
        if (path != theme.path) return false
        if (width != theme.width) return false
        if (height != theme.height) return false
        if (bgColor != theme.bgColor) return false
        if (bgImage != theme.bgImage) return false
        if (bgBlur != theme.bgBlur) return false
        if (bgFilter != theme.bgFilter) return false
        // List equality compares puzzles element by element, and null equals only null.
        if (puzzles != theme.puzzles) return false
        if (maskImage != theme.maskImage) return false
        if (maskRect != theme.maskRect) return false
        return true
    }

    override fun hashCode(): Int {
        var result = resType
        result = 31 * result + path.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + bgColor.hashCode()
        result = 31 * result + bgImage.hashCode()
        result = 31 * result + bgBlur.hashCode()
        result = 31 * result + bgFilter.hashCode()
        result = 31 * result + (puzzles?.hashCode() ?: 0)
        result = 31 * result + maskImage.hashCode()
        result = 31 * result + maskRect.hashCode()
        return result
    }

    /**
     * Must match readObject: default fields first, then the rectangle, since the stream is read
     * back in that order.
     */
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeRectF(maskRect)
    }

    /**
     * Deserialization skips constructor defaults, so without this the transient rectangle would be
     * left null.
     */
    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        maskRect = input.readRectF()
    }
}
