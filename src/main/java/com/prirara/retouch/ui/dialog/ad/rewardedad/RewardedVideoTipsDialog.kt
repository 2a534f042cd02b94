/*
 * Asks the user to watch a rewarded video, fills in optional text from its arguments and passes
 * watch, cl_get_vip and close taps to callbacks set by the host. Once the view exists, outside
 * taps and the back key are both blocked, so the only ways out are the close icon or the host.
 * Watch and cl_get_vip leave the dialog open, while close calls onCloseClick and then dismisses.
 * onDestroyView clears all three callbacks, so the host must assign them again after the view is
 * recreated.
 */
package com.prirara.retouch.ui.dialog.ad.rewardedad

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.prirara.retouch.R.id
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

class RewardedVideoTipsDialog : DialogFragment() {
    var onWatchClick: (() -> Unit)? = null
    var onGetVipClick: (() -> Unit)? = null
    var onCloseClick: (() -> Unit)? = null

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.vip_lib_dialog_rewarded_video_tips, container, false)
    }

    override fun onDestroyView() {
        onCloseClick = null
        onWatchClick = null
        onGetVipClick = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener { di, i, event ->
            isBackKey(di, i, event)
        }
        val bundle = arguments
        // Arguments are optional. With no bundle, or with a missing or empty string under a key,
        // the layout's text stays as it is. For example, a bundle holding only title replaces
        // tv_desc and leaves tv_desc2 at its layout visibility.
        bundle?.let {
            // The value under the title key goes into tv_desc.
            val desc = bundle.getString("title")
            if (!desc.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_desc).text = desc
            }
            val desc2 = bundle.getString("desc2")
            if (!desc2.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_desc2).text = desc2
                requireView().findViewById<AppCompatTextView>(R.id.tv_desc2).visibility =
                    View.VISIBLE
            }

        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_watch).setOnClickListener {
            onWatchClicked(it)
        }
        requireView().findViewById<View>(R.id.cl_get_vip).setOnClickListener {
            onGetVipClicked(it)
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
    }

    // Consumes the back key so the dialog cannot be dismissed with it
    private fun isBackKey(di: DialogInterface, i: Int, event: KeyEvent): Boolean {
        // Returns true only for the back key code. Every other key returns false and gets the
        // dialog's normal handling. The listener receives both the down and the up event for the
        // back key, and both are consumed.
        return i == KeyEvent.KEYCODE_BACK

    }

    private fun onWatchClicked(view: View) {
        onWatchClick?.invoke()
    }

    private fun onGetVipClicked(view: View) {
        onGetVipClick?.invoke()
    }

    private fun onCloseClicked(view: View) {
        onCloseClick?.invoke()
        dismiss()
    }

}
