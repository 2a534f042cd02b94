/*
 * Logs an analytics click, then makes the first layer, if a BackgroundLayer, draw only the
 * original and redraws; RestoreOriginalAction undoes this.
 */
package com.sysalor.editor.activity

import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.layer.BackgroundLayer

class ShowOriginalAction(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        activity.analysis(R.string.anal_com_editor, R.string.anal_main_1, R.string.anal_original_click)

        (activity.editorView?.layers?.get(0) as? BackgroundLayer)?.isJustDrawOriginal = true
        activity.editorView?.refresh()
    }
}
