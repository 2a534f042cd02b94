/*
 * Renders the editor into a quality-100 JPEG at tempPath, gets a Uri for that file by a route
 * chosen per platform, and on the main thread opens the share dialog, whose callback calls
 * showRating.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.copyImageToPublicDirectory
import com.sysalor.common.util.getImageUriByPath
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditorActivity.shareTempImage(tempPath: String) {
    editorView?.save()?.apply {
        BitmapUtil.saveBitmap(this, tempPath, Bitmap.CompressFormat.JPEG, 100)
    }
    // HarmonyOS devices take the copyImageToPublicDirectory route; all others use
    // getImageUriByPath.
    val shareUri = if (AppUtil.isHarmonyOs()) {
        copyImageToPublicDirectory(this, tempPath)
    } else {
        getImageUriByPath(this, tempPath)
    }
    // A null Uri skips the dialog; withContext moves the dialog call onto the main dispatcher.
    shareUri?.let { withContext(Dispatchers.Main) {
        JumpServiceImplWrap.showNormalDialog(
            101151,
            this@shareTempImage,
            arrayListOf(shareUri),
            shareDialogCallback()
        )
    } }
}

/**
 * After sharing, the rating or VIP-propaganda prompt may follow, as after an export.
 */
private fun EditorActivity.shareDialogCallback(): () -> Unit = { showRating() }
