/*
 * Shows a retry prompt in a transparent window and passes retry and close taps to callbacks set by
 * the host. A retry tap switches the view to its loading group before calling onRetryClick, and
 * the host decides when to dismiss. A close tap calls onCloseClick and then dismisses.
 */
package com.prirara.retouch.ui.dialog.ad.rewardedad

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import com.prirara.retouch.R.id
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

class ReloadDialog : DialogFragment() {

    var onRetryClick: (() -> Unit)? = null
    var onCloseClick: (() -> Unit)? = null

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Taps outside the dialog do not dismiss it, so the prompt stays up until the close icon,
        // the back key or the host closes it.
        dialog?.setCanceledOnTouchOutside(false)
        // A transparent window background lets the layout's own shape show instead of the dialog's
        // default window background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.vip_lib_material_reload_dialog, container, false)
    }

    override fun onDestroyView() {
        // Clears the retry callback when the view is torn down, so this fragment no longer holds
        // the host's lambda afterward.
        onRetryClick = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatButton>(R.id.btn_retry).setOnClickListener {
            onRetryClicked(it)
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onRetryClicked(view: View) {
        showLoadingState()
        onRetryClick?.invoke()
    }

    private fun onCloseClicked(view: View) {
        onCloseClick?.invoke()
        dismiss()
    }

    /**
     * Needs a live view. If it is called before onCreateView returns or after onDestroyView,
     * requireView throws IllegalStateException.
     */
    fun showLoadingState() {
        requireView().findViewById<Group>(R.id.try_group).visibility = View.GONE
        requireView().findViewById<Group>(R.id.group_loading).visibility = View.VISIBLE
    }

}
