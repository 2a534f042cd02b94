/*
 * Shows a bottom-anchored, full-width share sheet for a list of image URIs. newInstance stores a
 * click position and the URIs in the arguments, and initView reads them back and attaches this
 * fragment as click listener to seven views. Facebook and Instagram taps go through shareToApp
 * with a fixed package name, and the callback and dismissal happen only when ShareHelper reports
 * success. The "more" tap hands the list to ShareHelper.shareUris, then always runs the callback
 * and dismisses. Each share tap first logs an analytics event built from clickPos.
 */
package com.prirara.retouch.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.media.ShareHelper
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.ui.dialog.BaseDialogFragment
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

class ShareBottomDialog : BaseDialogFragment(), View.OnClickListener {

    private var shareCallback: (() -> Unit)? = null

    private var imageUris: ArrayList<Uri>? = null

    /**
     * Used only to build the AnalyticsMap for each share event. It defaults to 0 when the argument
     * is absent.
     */
    private var clickPos: Int = 0


    /**
     * Reapplies the bottom gravity, match-parent width and transparent background each time the
     * fragment starts, repeating the same window setup done in initView.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setCancelable(true)
    }

    override fun getLayoutId(): Int = R.layout.layout_share_bottom

    override fun initView(rootView: View?) {
        clickPos = arguments?.getInt("click_pos") ?: 0

        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setCancelable(true)

        // Stays null if the arguments or the list are missing, and then the Facebook and Instagram
        // taps do nothing.
        imageUris = arguments?.getParcelableArrayList("image_uris")

        setClickListeners()
    }

    /**
     * The safe calls skip any of these ids the layout lacks instead of throwing.
     */
    fun setClickListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.facebook_share)?.setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_facebook)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ins_share)?.setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_ins)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.more_get)?.setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_more)?.setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.share_cancel)?.setOnClickListener(this)
    }

    /**
     * The let yields null when the list is null, and shareImagesToApp's result otherwise. For
     * example, a null list or a false result leaves the dialog open with no callback. Only true
     * runs the callback and then dismisses.
     */
    fun shareToApp(packageName: String, imageUris: ArrayList<Uri>?) {
        val isShared = imageUris?.let {
            ShareHelper.shareImagesToApp(requireActivity(), packageName, imageUris = it)
        }
        isShared?.let {
            if (isShared) {
                shareCallback?.invoke()
                dismiss()
            }
        }
    }

    fun setShareCallback(callback: (() -> Unit)?) {
        shareCallback = callback
    }

    override fun onClick(view: View?) {
        // Fast repeat taps are dropped so one share is not started twice.
        if (ClickUtil.isFastDoubleClick()) return
        when (view?.id) {
            R.id.facebook_share, R.id.tv_facebook -> {
                context?.analysis(AnalyticsMap.from(clickPos), R.string.anal_share.resToString(), "facebook", R.string.anal_click.resToString())
                shareToApp("com.facebook.katana", imageUris)
            }
            R.id.ins_share, R.id.tv_ins -> {
                context?.analysis(AnalyticsMap.from(clickPos), R.string.anal_share.resToString(), "Instagram", R.string.anal_click.resToString())
                shareToApp("com.instagram.android", imageUris)
            }
            R.id.more_get, R.id.tv_more -> {
                context?.analysis(AnalyticsMap.from(clickPos), R.string.anal_share.resToString(), "更多", R.string.anal_click.resToString())

                // The result of shareUris is not checked, so the callback and dismissal follow
                // even if nothing was shared.
                ShareHelper.shareUris(requireContext(), list = imageUris)
                shareCallback?.invoke()
                dismiss()
            }
            // Cancel closes the dialog without running the share callback.
            R.id.share_cancel -> dialog?.dismiss()
            else -> {}
        }
    }

    companion object {
        /**
         * The URI list is non-null here, so imageUris is null only when the arguments are missing.
         */
        fun newInstance(clickPos: Int, uris: ArrayList<Uri>): ShareBottomDialog {
            val shareDialog = ShareBottomDialog()
            val data = Bundle().apply {
                putInt("click_pos", clickPos)
                putParcelableArrayList("image_uris", uris)
            }
            shareDialog.arguments = data
            return shareDialog
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
