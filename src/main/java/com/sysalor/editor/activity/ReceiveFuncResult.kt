/*
 * Marks the session edited, shows the cached output bitmap and saves it as temp.png on the IO
 * dispatcher, where loadInitialBitmap finds it later.
 */
package com.sysalor.editor.activity

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.cache.BitmapCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditorActivity.handleFuncResult() {
    setIsEditor(true)
    setIsExport(false)

    // With no cached output, returns with the flags already set.
    val outputBitmap = BitmapCache.outputBitmap ?: return
    updateBitmap(outputBitmap)

    withContext(Dispatchers.IO) {
        //存入缓存到本地
        BitmapUtil.saveBitmap(
            outputBitmap,
            "$projectDir${File.separator}temp.png",
        )
    }
}
