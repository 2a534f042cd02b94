/*
 * Offers two copy actions in a dialog: one for a theme id and one for a report email. newInstance
 * stores both values in the arguments, and onViewCreated reads them back, gets the clipboard
 * service and wires the two text views. A click that fails its check shows an error toast and
 * leaves the dialog open. Otherwise the click places text on the clipboard, shows a success toast
 * and dismisses the dialog.
 */
package com.sysalor.material.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.sysalor.material.R
import com.sysalor.common.util.ToastUtil

class MaterialCopyDialog : DialogFragment() {
    private var copyId: String? = null
    private var copyEmail: String? = null
    /**
     * Obtained in onViewCreated. If the fragment has no context at that point it stays null, and
     * both click handlers then only show their error toasts.
     */
    var clipboardManager: ClipboardManager? = null

    companion object {
        /**
         * Either value may be null; onViewCreated reads them back under the "id" and "email" keys.
         */
        fun newInstance(id: String?, email: String?): MaterialCopyDialog {
            return MaterialCopyDialog().apply {
                val bundle = Bundle()
                bundle.putString("id", id)
                bundle.putString("email", email)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.material_dialog_copy, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        copyId = arguments?.getString("id")
        copyEmail = arguments?.getString("email")

        if (context != null) {
            clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        }

        view.findViewById<AppCompatTextView>(R.id.tv_id_copy).setOnClickListener {
            // "Copy ID" is only the clip's label; copyId is the text that goes on the clipboard.
            val clipData = ClipData.newPlainText("Copy ID", copyId)
            // A null or empty id, or a missing clipboard, shows dialog_14 and keeps the dialog
            // open.
            if (TextUtils.isEmpty(copyId) || clipboardManager == null || clipData == null) {
                ToastUtil.shortCenter(context, R.string.dialog_14)
                return@setOnClickListener
            }
            clipboardManager!!.setPrimaryClip(clipData)
            ToastUtil.shortCenter(context, R.string.dialog_12)
            dismiss()
        }

        view.findViewById<AppCompatTextView>(R.id.tv_email_copy).setOnClickListener {
            // The clip text comes from the material_email_report string, not from copyEmail.
            // copyEmail only decides, in the check below, whether the copy goes ahead.
            val clipData = ClipData.newPlainText("Copy EMAIL", getString(R.string.material_email_report))
            if (TextUtils.isEmpty(copyEmail) || clipboardManager == null || clipData == null) {
                ToastUtil.shortCenter(context, R.string.dialog_15)
                return@setOnClickListener
            }
            // The non-null assertion holds because the check above returns early when the
            // clipboard is null.
            clipboardManager!!.setPrimaryClip(clipData)
            ToastUtil.shortCenter(context, R.string.dialog_13)
            dismiss()
        }
    }

}
