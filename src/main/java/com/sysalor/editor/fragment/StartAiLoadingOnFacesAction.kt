/*
 * Counts faces off the main thread in the fragment's lifecycleScope. When at least one face is
 * found, it records itemType as the pending function and calls startAiLoading.
 */
package com.sysalor.editor.fragment

import androidx.lifecycle.lifecycleScope
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StartAiLoadingOnFacesAction(private val fragment: EditorHomeFragment,
                                           private val itemType: Int) : Function0<Unit> {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            val faceNum = withContext(Dispatchers.IO) {
                fragment.getFaceNum()
            }
            // Unlike the exactly-one-face checks, any positive count proceeds. Zero or negative
            // shows the no-face error and stops.
            if (faceNum <= 0) {
                val title = fragment.getString(R.string.p230)
                val content = fragment.getString(R.string.p198)
                fragment.showFaceNumError(title, content)
                return@launch
            }
            // startAiLoading takes no arguments, so itemType reaches it only through
            // pendingFunType, which must be set just before the call.
            fragment.pendingFunType = itemType
            fragment.startAiLoading()
        }
    }
}
