/*
 * Shows a confirmation whose message and centring come from fragment arguments set by newInstance,
 * and sends the two button clicks to listeners set afterwards.
 */
package com.sysalor.common.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.R

/**
 * The exit / leave confirmation of the common library (JumpService.showExitDialog): a message
 * with a cancel and a confirm button. Both buttons dismiss before calling their listener.
 */
class ExitDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {
        private const val EXTRA_TIPS = "tips"
        private const val EXTRA_CENTERED = "is_centered"

        /**
         * Tips and centring are kept in the arguments, so the framework restores them when it
         * recreates the fragment.
         */
        fun newInstance(tips: String, isCentered: Boolean = false): ExitDialog {
            val dialog = ExitDialog()
            dialog.arguments = Bundle().apply {
                putString(EXTRA_TIPS, tips)
                putBoolean(EXTRA_CENTERED, isCentered)
            }
            return dialog
        }
    }

    /**
     * These listeners live only in this instance, not in the arguments, so they must be set before
     * a click arrives.
     */
    private var cancelListener: View.OnClickListener? = null
    private var sureListener: View.OnClickListener? = null

    override fun getLayoutId(): Int = R.layout.common_dialog_exit

    override fun initView(view: View?) {
        view ?: return
        val contentView = view.findViewById<AppCompatTextView>(R.id.common_exit_tv_content)
        contentView.text = arguments?.getString(EXTRA_TIPS)
        // When not centred, the text keeps the gravity the layout gives it.
        if (arguments?.getBoolean(EXTRA_CENTERED, false) == true) {
            contentView.gravity = Gravity.CENTER
        }
        view.findViewById<View>(R.id.common_exit_tv_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.common_exit_tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        dismiss()
        // A click from any other view only dismisses.
        if (v.id == R.id.common_exit_tv_cancel) {
            cancelListener?.onClick(v)
        } else if (v.id == R.id.common_exit_tv_sure) {
            sureListener?.onClick(v)
        }
    }

    /** Handler of the cancel button. */
    fun setCancelListener(listener: View.OnClickListener) {
        cancelListener = listener
    }

    /** Handler of the confirm button. */
    fun setOnClickListener(listener: View.OnClickListener) {
        // Despite its name, this sets the confirm button's handler and adds no listener to the
        // dialog's own view.
        sureListener = listener
    }
}
