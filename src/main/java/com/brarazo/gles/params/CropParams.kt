/*
 * Holds a source flag and a crop rectangle, with custom Java serialization for the rectangle.
 * Because cropRect is transient, writeObject appends it after the default fields and readObject
 * reads it back in the same order, rebuilding the field that default deserialization leaves unset.
 */
package com.brarazo.gles.params

import android.graphics.Rect
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class CropParams : Serializable {
    var isSource: Boolean = true
    @Transient
    var cropRect: Rect = Rect()

    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeRect(cropRect)
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        cropRect = input.readRect()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CropParams) return false

        if (isSource != other.isSource) return false
        if (cropRect != other.cropRect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isSource.hashCode()
        result = 31 * result + cropRect.hashCode()
        return result
    }

    fun set(cropParams: CropParams) {
        this.isSource = cropParams.isSource
        // Copies the coordinates into this instance's existing Rect instead of sharing the
        // source's Rect.
        this.cropRect.set(cropParams.cropRect)
    }
}
