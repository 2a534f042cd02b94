/*
 * Writes the bitmap to temp.png in the project directory with no delay and ignores BitmapUtil's
 * return value.
 */
package com.sysalor.editor.fragment

import android.graphics.Bitmap
import com.sysalor.common.util.BitmapUtil
import java.io.File

internal fun EditorHomeFragment.saveSetEditorResultBitmap(bitmap: Bitmap) {
    BitmapUtil.saveBitmap(bitmap, "$projectDir${File.separator}temp.png")
}
