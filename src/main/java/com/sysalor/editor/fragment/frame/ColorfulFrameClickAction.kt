/*
 * Callback for a colorful frame that starts the frame update in the given scope and marks the
 * clicked row selected in the rv_frame list.
 */
package com.sysalor.editor.fragment.frame

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ColorfulFrameClickAction(
    private val scope: CoroutineScope,
    private val fragment: FrameFragment,
    private val position: Int
) : (Bitmap) -> Unit {
    override fun invoke(colorfulBitmap: Bitmap) {
        scope.launch {
            fragment.updateColorfulFrame(colorfulBitmap)
        }

        // This runs outside the launched block, so the row is selected without waiting for
        // updateColorfulFrame.
        fragment.frameAdapter?.singleSelect(
            position,
            fragment.view!!.findViewById<RecyclerView>(R.id.rv_frame)
        )
    }
}
