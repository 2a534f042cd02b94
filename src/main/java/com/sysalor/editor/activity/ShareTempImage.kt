package com.sysalor.editor.activity

import android.graphics.Bitmap
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.copyImageToPublicDirectory
import com.sysalor.common.util.getImageUriByPath
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap

/**
 * Saves the current edit as a full-quality JPEG at tempPath, then shares that file.
 */
internal suspend fun EditorActivity.shareTempImage(tempPath: String) {
    editorView?.save()?.apply {
        BitmapUtil.saveBitmap(this, tempPath, Bitmap.CompressFormat.JPEG, 100)
    }
    // On HarmonyOS the image is copied to a public directory for sharing; elsewhere its path URI
    // is used.
    val shareUri = if (AppUtil.isHarmonyOs()) {
        copyImageToPublicDirectory(tempPath)
    } else {
        getImageUriByPath(tempPath)
    }
    // No share dialog opens when no URI was obtained.
    shareUri?.let {
        JumpServiceImplWrap.showNormalDialog(
            101151,
            this,
            arrayListOf(shareUri),
            shareDialogCallback()
        )
    }
}
