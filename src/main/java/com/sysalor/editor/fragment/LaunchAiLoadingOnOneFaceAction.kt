/*
 * Counts faces in the editor's picture off the main thread and launches AiLoadingActivity for
 * itemType only when exactly one face is found. A count of zero shows the no-face error, and every
 * other count shows the other face-count error. The coroutine runs in the fragment's
 * lifecycleScope, so it is cancelled if that lifecycle is destroyed before the count returns.
 */
package com.sysalor.editor.fragment

import androidx.lifecycle.lifecycleScope
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.R
import com.sysalor.editor.activity.AiLoadingActivity
import com.sysalor.editor.cache.BitmapCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LaunchAiLoadingOnOneFaceAction(private val fragment: EditorHomeFragment,
                                              private val itemType: Int) : Function0<Unit> {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            // getFaceNum runs on the IO dispatcher; the when below resumes on the scope's main
            // dispatcher, where the fragment and its activity are used.
            val faceNum = withContext(Dispatchers.IO) {
                fragment.getFaceNum()
            }
            when (faceNum) {
                1 -> {
                    // Set first because the launch reads fragment.pendingFunType rather than
                    // itemType.
                    fragment.pendingFunType = itemType
                    val contentWidth = fragment.editorView?.layers?.get(0)?.bitmap
                    // The copy happens only after the face check passes, so a rejected count
                    // caches nothing.
                    BitmapCache.setInputBitmap(BitmapUtil.copy(contentWidth))
                    AiLoadingActivity.startActivity(fragment.requireActivity(), fragment.pendingFunType, fragment.pendingFunIndex, fragment.projectDir)
                }
                0 -> {
                    val title = fragment.getString(R.string.p230)
                    val content = fragment.getString(R.string.p198)
                    fragment.showFaceNumError(title, content)
                }
                else -> {
                    val title = fragment.getString(R.string.p379)
                    val content = fragment.getString(R.string.p228)
                    fragment.showFaceNumError(title, content)
                }
            }
        }
    }
}
