/*
 * Tears down the current frame project and deletes its files, then caches the editor's framed
 * output and finishes with an OK result.
 */
package com.sysalor.editor.fragment.frame

import com.sysalor.common.util.FileUtil
import com.sysalor.editor.cache.BitmapCache

internal suspend fun FrameFragment.clearProjectAndFinish() {
    editorView?.clearProject()
    FileUtil.deleteFile(projectPath)

    // With no editor view, null is handed to the cache.
    BitmapCache.setOutputBitmap(editorView?.saveWithFrame())
    finishWithResult()
}
