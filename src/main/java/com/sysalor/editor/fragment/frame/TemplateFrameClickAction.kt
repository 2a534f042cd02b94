/*
 * Callback for a template frame: in the given scope it passes the path, the template and the
 * fragment's input bitmap to updateTemplateFrame, then marks the clicked row selected in rv_frame.
 */
package com.sysalor.editor.fragment.frame

import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import com.sysalor.editor.bean.template.TemplateBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TemplateFrameClickAction(
    private val scope: CoroutineScope,
    private val fragment: FrameFragment,
    private val position: Int
) : (String, TemplateBean) -> Unit {
    override fun invoke(path: String, templateBean: TemplateBean) {
        scope.launch {
            // inputBitmap is read inside the coroutine, so it takes the bitmap held when the
            // coroutine runs, not the one held at click time.
            val bitmap = fragment.inputBitmap
            fragment.updateTemplateFrame(path, templateBean, bitmap)

            fragment.frameAdapter?.singleSelect(
                position,
                fragment.view!!.findViewById<RecyclerView>(R.id.rv_frame)
            )
        }
    }
}
