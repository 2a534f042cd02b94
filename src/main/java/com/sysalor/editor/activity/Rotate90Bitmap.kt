/*
 * Rotates the background layer's bitmap by 90 degrees through BitmapUtil; a null layer hands a
 * null bitmap to that call.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.layer.BackgroundLayer

internal suspend fun rotate90Bitmap(backgroundLayer: BackgroundLayer?): Bitmap? {
    return BitmapUtil.rotateBitmap(backgroundLayer?.bitmap, 90f, false)
}
