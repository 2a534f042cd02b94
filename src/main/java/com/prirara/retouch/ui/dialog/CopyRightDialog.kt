/*
 * Shows the dialog_copyright layout as a dialog that cannot be cancelled. Its close icon is the
 * only way to dismiss it, and the base class's setTransparent is applied once the dialog starts.
 */
package com.prirara.retouch.ui.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.ui.dialog.BaseDialogFragment
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

class CopyRightDialog : BaseDialogFragment() {
    companion object {}

    override fun getLayoutId() = R.layout.dialog_copyright

    override fun initView(view: View?) {
        view ?: return
        // Outside taps and the back button are both disabled, so the iv_close listener below is
        // the user's only way out.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        view.findViewById<AppCompatImageView>(com.prirara.retouch.R.id.iv_close).setOnClickListener {
            dismiss()
        }

        view.findViewById<AppCompatImageView>(com.prirara.retouch.R.id.iv_copy_right).setOnClickListener {
        }

        view.findViewById<AppCompatTextView>(com.prirara.retouch.R.id.tv_test).apply {
            visibility = View.GONE
            setOnClickListener {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Called after super.onStart(), when the dialog's window has been created and shown.
        setTransparent()
    }
}
