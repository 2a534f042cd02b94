/*
 * Shows a rewarded-video failure notice in a transparent window, with three taps passed to
 * callbacks set by the host: retry, cl_get_vip and close. Retry and cl_get_vip only call their
 * callbacks and leave the dialog open, so the host decides whether to dismiss it. Close calls
 * onCloseClick and then dismisses. When a callback is null, its tap does nothing, except that
 * close still dismisses.
 */
package com.prirara.retouch.ui.dialog.ad.rewardedad

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.prirara.retouch.R.id
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

class RewardedVideoFailDialog : DialogFragment() {

    var onRetryClick: (() -> Unit)? = null
    var onGetVipClick: (() -> Unit)? = null
    var onCloseClick: (() -> Unit)? = null

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCloseClick runs only from the close icon. If the dialog is cancelled through its own
        // default handling, the callback is not called.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.vip_lib_dialog_rewarded_video_fail, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.btn_retry).setOnClickListener {
            onRetryClicked(it)
        }
        // cl_get_vip is looked up as a plain View because only a click listener is needed, so the
        // layout can use any view type for it.
        requireView().findViewById<View>(R.id.cl_get_vip).setOnClickListener {
            onGetVipClicked(it)
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
    }


    private fun onRetryClicked(view: View) {
        onRetryClick?.invoke()
    }

    private fun onGetVipClicked(view: View) {
        onGetVipClick?.invoke()
    }

    private fun onCloseClicked(view: View) {
        onCloseClick?.invoke()
        dismiss()
    }

}
