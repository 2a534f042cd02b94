/*
 * Cancel handler for the scan dialog: logs two analytics events in order, the first shared with
 * the start handler.
 */
package com.sysalor.editor.activity

import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R

internal class ScanDialogCancelAction(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        activity.analysis(R.string.anal_scan_dialog_2)
        activity.analysis(R.string.anal_scan_dialog_4)
    }
}
