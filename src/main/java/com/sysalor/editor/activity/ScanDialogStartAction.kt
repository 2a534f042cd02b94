/*
 * Start handler for the scan dialog: logs two analytics events, the first shared with the cancel
 * handler, then requests camera permission.
 */
package com.sysalor.editor.activity

import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R

internal class ScanDialogStartAction(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        activity.analysis(R.string.anal_scan_dialog_2)
        activity.analysis(R.string.anal_scan_dialog_3)
        activity.requestCameraPermission()
    }
}
