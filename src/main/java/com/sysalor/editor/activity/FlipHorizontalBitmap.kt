/*
 * Returns BitmapUtil's flip of the background layer's bitmap with mode 0; a null layer passes null
 * through.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.layer.BackgroundLayer

fun flipHorizontalBitmap(backgroundLayer: BackgroundLayer?): Bitmap? =
    BitmapUtil.flipBitmap(backgroundLayer?.bitmap, 0)
