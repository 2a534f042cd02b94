// Stand-in for com.brarazo.gles.theme.data.Puzzle of the brarazo GL library (missing from the
// first commit): one photo slot of a Theme template (its image path and its rectangle in the
// template). Only compared as part of Theme.puzzles.
package com.brarazo.gles.theme.data

import android.graphics.RectF
import java.io.Serializable

data class Puzzle(
    var path: String = "",
    var rect: RectF = RectF()
) : Serializable
