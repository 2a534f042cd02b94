/*
 * Callable action that exports the activity's result bitmap, passing the fixed value 10048, and
 * does nothing while resultBitmap is null.
 */
package com.sysalor.editor.activity

import com.sysalor.component.service.export.wrap.ExportServiceWrap

class ExportImageAction(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        activity.resultBitmap?.let {
            ExportServiceWrap.exportImage(activity, 10048, it)
        }
    }
}
