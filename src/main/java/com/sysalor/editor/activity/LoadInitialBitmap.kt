/*
 * Fills bitmapRef with the bitmap to edit. A temp.png in the project directory takes priority and
 * marks the session as edited. Otherwise the image at imageUri is decoded and both flags are
 * cleared.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap
import android.net.Uri
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import java.io.File
import kotlin.jvm.internal.Ref

fun EditorActivity.loadInitialBitmap(
    bitmapRef: Ref.ObjectRef<Bitmap?>,
    imageUri: Uri,
) {
    if (FileUtil.isFileExist("$projectDir${File.separator}temp.png")) {
        bitmapRef.element = BitmapUtil.decodeUri(
            this,
            Uri.fromFile(File("$projectDir${File.separator}temp.png"))
        )
        isEditor = true
        isExport = false
    }

    // Also reached when temp.png exists but decodes to null, falling back to imageUri.
    if (bitmapRef.element == null) {
        isEditor = false
        isExport = false
        bitmapRef.element = BitmapUtil.decodeUri(this, imageUri)
    }
}
