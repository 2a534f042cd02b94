// Stand-in for com.brarazo.gles.theme.data.Puzzle of the brarazo GL library (missing from the
// first commit): one photo slot of a Theme template (its image path and its rectangle in the
// template). Only compared as part of Theme.puzzles.
package com.brarazo.gles.theme.data

import android.graphics.RectF
import com.brarazo.gles.params.readRectF
import com.brarazo.gles.params.writeRectF
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

data class Puzzle(
    var path: String = "",
    @Transient var rect: RectF = RectF()
) : Serializable {
    // RectF is not Serializable, so the rectangle is written as its four sides.
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeRectF(rect)
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        rect = input.readRectF()
    }
}
