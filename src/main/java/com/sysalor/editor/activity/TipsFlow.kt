/*
 * Shows the sort hint by setting its text from the string id held in tipStr. It then reveals the
 * hint container and starts the activity's tips animation.
 */
package com.sysalor.editor.activity

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.editor.R
import kotlin.jvm.internal.Ref

// ======================================================
// Tips
// ======================================================
class TipsFlow(
    private val activity: EditorActivity,
    private val tipStr: Ref.IntRef
) {
    suspend fun run() {
        // Unlike the container below, this view is dereferenced directly, so it must exist.
        activity.findViewById<AppCompatTextView>(R.id.tv_sort_hint).text = activity.getString(tipStr.element)

        activity.findViewById<ConstraintLayout>(R.id.cl_sort_hint)?.apply {
            visibility = View.VISIBLE
        }

        activity.startTipsAnimator()
    }
}
