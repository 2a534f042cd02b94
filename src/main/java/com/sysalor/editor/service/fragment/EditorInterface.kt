package com.sysalor.editor.service.fragment

import android.graphics.Bitmap
import android.net.Uri
import com.sysalor.editor.view.editor.params.AdjustParams

/**
 * What the editor's tool fragments (EditorHomeFragment) ask of their host, EditorActivity.
 */
interface EditorInterface {
    fun addStepItem(bitmap: Bitmap)
    fun addStepItem(bitmap: Bitmap, adjustParams: AdjustParams)
    fun addStepItem(bitmap: Bitmap, adjustParams: AdjustParams, isDraw: Boolean)
    fun addStepItem(imageUri: Uri)
    fun flipHorizontal()
    fun rotate90()
    fun updateBitmap(bitmap: Bitmap)
}
