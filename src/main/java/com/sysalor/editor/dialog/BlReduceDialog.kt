/*
 * Full-screen dialog showing a sample image with close and start controls. Each exit path (back
 * key, close icon, start text) reports one of three codes to onClickListener and then dismisses.
 * Close and start also log an analytics event. The listener is cleared when the view is destroyed,
 * so the owner must set it again if the dialog is recreated.
 */
package com.sysalor.editor.dialog

import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R

class BlReduceDialog : BaseDialogFragment() {

    companion object {
        const val CLICK_CLOSE = 1000
        const val CLICK_START = 1001
        const val CLICK_BACK = 1002
    }

    /**
     * Receives CLICK_CLOSE, CLICK_START or CLICK_BACK. When null, the controls only dismiss.
     */
    var onClickListener: ((Int) -> Unit)? = null

    override fun getLayoutId() = R.layout.e_dialog_bl_reduce

    override fun initView(view: View) {
        Glide.with(this)
            .load(R.drawable.e_sample_backlight_reduce)
            .optionalTransform(CenterCrop())
            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_show))

        // A tap outside does not close the dialog, so the only ways out are the back key and the
        // two controls below, and each of them notifies the listener.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onClickListener?.invoke(CLICK_BACK)
                dismiss()
                true
            } else {
                false
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { view: View ->
            context?.let {
                analysis(it, R.string.anal_editor_bl_reduce_10)
            }
            onClickListener?.invoke(CLICK_CLOSE)
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_start).setOnClickListener { view: View ->
            context?.let {
                analysis(it, R.string.anal_editor_bl_reduce_9)
            }
            onClickListener?.invoke(CLICK_START)
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Cleared before super, so the dialog does not keep a reference to the owner's lambda
        // after its view is gone.
        onClickListener = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists, to make it fill the screen in both
        // directions.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
