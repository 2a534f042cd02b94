/*
 * Shows a loading dialog whose outside-touch cancellation is set by newInstance through the
 * "outSideCancel" argument, which defaults to true. Both cancel and dismiss are forwarded to the
 * same optional listener.
 */
package com.sysalor.editor.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import com.sysalor.editor.R

class LoadingDialog : BaseDialogFragment() {
    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun getLayoutId(): Int {
        return R.layout.e_dialog_loading_new
    }

    override fun initView(rootView: View) {
        // If arguments are absent (constructed without newInstance), the dialog's own
        // outside-touch default is left unchanged.
        arguments?.let {
            val outSideCancel = it.getBoolean("outSideCancel")
            dialog?.setCanceledOnTouchOutside(outSideCancel)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one. Set it before the dialog
     * can close.
     */
    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG: String = "LoadingDialog"

        @JvmStatic
        @JvmOverloads
        fun newInstance(outSideCancel: Boolean = true): LoadingDialog {
            val dialog = LoadingDialog()
            val bundle = Bundle()
            bundle.putBoolean("outSideCancel", outSideCancel)
            dialog.arguments = bundle
            return dialog
        }
    }
}
