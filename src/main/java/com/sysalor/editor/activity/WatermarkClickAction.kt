/*
 * Logs a click event, then launches the VIP flow with click position 10110 and removes the
 * watermark only on a true result.
 */
package com.sysalor.editor.activity

import com.sysalor.common.analytics.analysis
import com.sysalor.component.launcher.contractInputValues
import com.sysalor.editor.R

class WatermarkClickAction(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        activity.analysis(R.string.anal_edit_main, R.string.anal_watermark_click)

        activity.vipLauncher?.launch(
            contractInputValues("intent_click_position" to 10110)
        ) {
            // Comparing with true also rejects a null result.
            if (true == it) {
                activity.removeWatermark()
            }
        }
    }
}
