/*
 * Deletes temp.png in the project directory, then writes resultBitmap to preview.png there and
 * returns the String that BitmapUtil.saveBitmap gives back.
 */
package com.sysalor.editor.activity

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import java.io.File

internal suspend fun EditorActivity.savePreview(): String {
    FileUtil.deleteDir(File(projectDir + File.separator + "temp.png"), false)
    return BitmapUtil.saveBitmap(resultBitmap, projectDir + File.separator + "preview.png")
}
