/*
 * Decodes an image from a URI and sets it as both the displayed and the source bitmap of the
 * editor's first layer, treated as the background layer.
 */
package com.sysalor.editor.activity

import android.net.Uri
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditorActivity.loadScanImage(imageUri: Uri) {
    val sourceBitmap = BitmapUtil.decodeUri(this, imageUri)
    // Decoding runs in the caller's context; only the layer update moves to the main thread, where
    // exceptions are printed and ignored.
    withContext(Dispatchers.Main) {
        try {
            editorView?.let {
                // the first layer is the background layer
                (it.layers[0] as BackgroundLayer).apply {
                    updateBitmap(sourceBitmap)
                    updateSourceBitmap(sourceBitmap)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
