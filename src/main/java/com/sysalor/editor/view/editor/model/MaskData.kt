package com.sysalor.editor.view.editor.model

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * A frame mask and the rect of the frame it belongs to.
 */
data class MaskData(var maskBitmap: Bitmap, var frameRect: RectF)
