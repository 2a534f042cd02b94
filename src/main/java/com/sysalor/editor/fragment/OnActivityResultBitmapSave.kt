/*
 * Waits half a second, then writes the bitmap to temp.png in the project directory and returns
 * whatever BitmapUtil.saveBitmap returns.
 */
package com.sysalor.editor.fragment

import android.graphics.Bitmap
import com.sysalor.common.util.BitmapUtil
import java.io.File
import kotlinx.coroutines.delay

internal suspend fun EditorHomeFragment.saveActivityResultBitmap(bitmap: Bitmap): String {
    delay(500)

    val path = "$projectDir${File.separator}temp.png"
    return BitmapUtil.saveBitmap(bitmap, path)
}
