/*
 * Full-screen, non-cancellable loading dialog that shows a tips text built from the integer passed
 * to newInstance and runs a frame animation on the iv_anim background. Taps on the close icon
 * reach onCloseListener with the tapped view's id. The host sets onCloseListener after creating
 * the dialog. onDestroyView clears the listener and stops the animation, so a recreated view has
 * no listener until it is set again.
 */
package com.sysalor.common.ui.dialog

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.R

class ProcLoadingDialog : BaseDialogFragment() {

    companion object {
        const val TAG = "proc-loading"
        const val EXTRA_TIPS_TIME = "extra_tips_time"

        fun newInstance(tipsTime: Int): ProcLoadingDialog {
            val bundle = Bundle()
            bundle.putInt(EXTRA_TIPS_TIME, tipsTime)
            val dialog = ProcLoadingDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    var onCloseListener: ((id: Int) -> Unit)? = null

    private fun onCloseClicked(view: View) {
        onCloseListener?.invoke(view.id)
    }

    private var animationDrawable: AnimationDrawable? = null

    override fun initView(view: View?) {
        // This is null only when arguments are missing; a bundle without the key yields 0 rather
        // than null.
        val tipsTime: Int? = arguments?.getInt(EXTRA_TIPS_TIME)
        dialog?.run {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_tips_time)?.run {
            text = getString(R.string.z142, tipsTime)
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_proc_close)?.run {
            setOnClickListener { onCloseClicked(it) }
        }

        // The as? cast leaves animationDrawable null when the background is not an
        // AnimationDrawable, so start and stop are then skipped.
        animationDrawable =
            requireView().findViewById<AppCompatImageView>(R.id.iv_anim).background as? AnimationDrawable
        animationDrawable?.start()
    }

    override fun getLayoutId(): Int = R.layout.dialog_proc_loading

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun onDestroyView() {
        onCloseListener = null
        animationDrawable?.stop()
        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
}
