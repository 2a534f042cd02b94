/*
 * Shows an export loading and retry message in a dialog that cannot be cancelled and has a
 * transparent window. It fills its text views at view setup, and tapping tv_got_it dismisses it.
 */
package com.prirara.retouch.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.brarazo.gles.R
import com.sysalor.common.ui.dialog.BaseDialogFragment

class ExportLoadingDialog : BaseDialogFragment() {
    companion object {}

    override fun getLayoutId() = com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.dialog_export_loading

    override fun initView(view: View?) {
        view ?: return
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Replaces the window's default background so only the layout's own drawing shows around
        // the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The strings come from com.brarazo.gles resources, while the layout and ids come from the
        // app's R.
        view.findViewById<TextView>(com.prirara.retouch.R.id.tv_loading)?.apply {
            text = getString(R.string.p204)
        }

        view.findViewById<TextView>(com.prirara.retouch.R.id.tv_retry)?.apply {
            text = getString(R.string.p181)
        }

        view.findViewById<TextView>(com.prirara.retouch.R.id.tv_got_it)?.apply {
            // getText keeps any styled spans in the resource, while getString above returns plain
            // text.
            text = getText(R.string.got_it)
            setOnClickListener {
                dismiss()
            }
        }
    }
}
