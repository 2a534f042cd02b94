/*
 * Takes the cached output bitmap, shows loading, saves it to temp.png on the IO dispatcher, marks
 * the activity as editing rather than exporting, then hands the bitmap to the editor and hides
 * loading.
 */
package com.sysalor.editor.fragment

import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.cache.BitmapCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditorHomeFragment.handleActivityResult() {
    // With no cached bitmap the function returns at once, so neither the loading indicator nor the
    // activity flags change.
    val bitmap = BitmapCache.outputBitmap ?: return

    (activity as? EditorActivity)?.showLoading(true)

    withContext(Dispatchers.IO) {
        saveActivityResultBitmap(bitmap)
    }

    (activity as? EditorActivity)?.setIsEditor(true)
    (activity as? EditorActivity)?.setIsExport(false)

    // Runs only after the save finishes, because withContext suspends until the IO block returns.
    editorInterface?.updateBitmap(bitmap)

    (activity as? EditorActivity)?.showLoading(false)
}
