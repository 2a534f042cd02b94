/*
 * Callback for a normal frame: given a path and frame info, it updates the frame in the given
 * scope, then marks the clicked row selected in rv_frame.
 */
package com.sysalor.editor.fragment.frame

import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import com.sysalor.editor.bean.FrameInfoBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NormalFrameClickAction(
    private val scope: CoroutineScope,
    private val fragment: FrameFragment,
    private val position: Int
) : (String, FrameInfoBean) -> Unit {
    override fun invoke(path: String, frameInfoBean: FrameInfoBean) {
        scope.launch {
            fragment.updateNormalFrame(path, frameInfoBean)
            // Selection sits inside the coroutine, so it comes after the updateNormalFrame call
            // rather than at click time.
            fragment.frameAdapter?.singleSelect(
                position,
                fragment.view!!.findViewById<RecyclerView>(R.id.rv_frame)
            )
        }
    }
}
