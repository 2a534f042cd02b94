/*
 * Caches a copy of the editor's first layer bitmap, records the chosen item type on the fragment,
 * then launches the AI loading activity with the fragment's pending type, index and project
 * directory.
 */
package com.sysalor.editor.fragment

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.activity.AiLoadingActivity
import com.sysalor.editor.cache.BitmapCache

internal class LaunchAiLoadingAction(private val fragment: EditorHomeFragment,
                                     private val itemType: Int) : Function0<Unit> {
    override fun invoke() {
        val contentWidth = fragment.editorView?.layers?.get(0)?.bitmap
        BitmapCache.setInputBitmap(BitmapUtil.copy(contentWidth))
        // This is set before the launch because the call below reads pendingFunType back from the
        // fragment.
        fragment.pendingFunType = itemType
        AiLoadingActivity.startActivity(fragment.requireActivity(), fragment.pendingFunType, fragment.pendingFunIndex, fragment.projectDir)
    }
}
