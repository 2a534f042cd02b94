/*
 * Marks the activity as editing rather than exporting, then gives the cached output bitmap to the
 * editor and saves it to temp.png on the IO dispatcher.
 */
package com.sysalor.editor.fragment

import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.cache.BitmapCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditorHomeFragment.handleSetEditorResult() {
    (activity as? EditorActivity)?.setIsEditor(true)
    (activity as? EditorActivity)?.setIsExport(false)

    // The flags above are set even when no bitmap is cached, unlike handleActivityResult.
    val bitmap = BitmapCache.outputBitmap ?: return

    editorInterface?.updateBitmap(bitmap)

    withContext(Dispatchers.IO) {
        saveSetEditorResultBitmap(bitmap)
    }
}
