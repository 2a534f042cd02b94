package com.sysalor.editor.view.editor.model

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * One puzzle piece of a template: the untouched source, the bitmap shown, its mask and its rect.
 */
data class PuzzleData(
    var sourceBitmap: Bitmap,
    var bitmap: Bitmap,
    var maskBitmap: Bitmap,
    var frameRect: RectF
)
