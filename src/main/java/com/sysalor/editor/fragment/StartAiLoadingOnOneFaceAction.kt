/*
 * Counts faces off the main thread, then either starts AI loading or shows a face-count error
 * whose title and message depend on the count. The coroutine runs in the fragment's
 * lifecycleScope, so it is cancelled when that lifecycle is destroyed.
 */
package com.sysalor.editor.fragment

import androidx.lifecycle.lifecycleScope
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StartAiLoadingOnOneFaceAction(private val fragment: EditorHomeFragment,
                                             private val itemType: Int) : Function0<Unit> {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            val faceNum = withContext(Dispatchers.IO) {
                fragment.getFaceNum()
            }
            // Only exactly one face proceeds. Zero faces gets one message pair, and any other
            // count, such as 2 or more, gets another.
            when (faceNum) {
                1 -> {
                    fragment.pendingFunType = itemType
                    fragment.startAiLoading()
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
