/*
 * Shows a two-button alert that cannot be cancelled, with title, message and button texts taken
 * from the arguments set in newInstance. setupViews runs from onViewCreated: it applies each
 * non-null text, hides the message when it is empty, and wires both buttons. Each button dismisses
 * the dialog and then invokes positiveListener or negativeListener. The listeners are plain
 * properties that are not saved in the arguments, so the caller must set them, and a
 * system-recreated instance starts with both null.
 */
package com.sysalor.material.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.sysalor.material.R

class MaterialNewAlertDialog : DialogFragment() {
    /**
     * Invoked after the dialog is dismissed by the positive button; when it is null, the click
     * only closes the dialog.
     */
    var positiveListener: (() -> Unit)? = null
    var negativeListener: (() -> Unit)? = null
    companion object {
        /**
         * All four strings go into the arguments so the texts survive recreation.
         */
        fun newInstance(title: String, msg: String, positiveBtnStr: String, negativeBtnStr: String) : MaterialNewAlertDialog {
            return MaterialNewAlertDialog().apply {
                val bundle = Bundle()
                bundle.putString("extra_title", title)
                bundle.putString("extra_msg", msg)
                bundle.putString("extra_positive_btn_str", positiveBtnStr)
                bundle.putString("extra_negative_btn_str", negativeBtnStr)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.material_dialog_new_alert_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    fun setupViews(rootView: View) {
        // Both the back key and outside taps are ignored, so only the two buttons close the
        // dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val msg = arguments?.getString("extra_msg")
        val positiveBtnStr = arguments?.getString("extra_positive_btn_str")
        val negativeBtnStr = arguments?.getString("extra_negative_btn_str")
        val title = arguments?.getString("extra_title")

        // A null value leaves the layout's default text in place. newInstance only accepts
        // non-null strings, so a null here means the arguments are missing.
        if (title != null) {
            rootView.findViewById<AppCompatTextView>(R.id.tv_title).text = title
        }
        if (positiveBtnStr != null) {
            rootView.findViewById<AppCompatTextView>(R.id.tv_positive).text = positiveBtnStr
        }
        if (negativeBtnStr != null) {
            rootView.findViewById<AppCompatTextView>(R.id.tv_negative).text = negativeBtnStr
        }
        // A null message leaves tv_message as the layout defines it. An empty message hides the
        // view: "" makes it gone, while "Retry?" shows it with that text.
        if (msg != null) {
            if (msg.isNotEmpty()) {

                rootView.findViewById<AppCompatTextView>(R.id.tv_message)?.apply {
                    text = msg
                    isVisible = true
                }
            } else {
                rootView.findViewById<AppCompatTextView>(R.id.tv_message)?.apply {
                    isVisible = false
                }
            }
        }

        // dismiss runs before the listener, so work started by the listener, such as showing
        // another dialog, happens while this dialog is already closing.
        rootView.findViewById<AppCompatTextView>(R.id.tv_negative).setOnClickListener {
            dismiss()
            negativeListener?.invoke()
        }
        rootView.findViewById<AppCompatTextView>(R.id.tv_positive).setOnClickListener {
            dismiss()
            positiveListener?.invoke()
        }
    }
}
