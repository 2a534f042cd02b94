/*
 * Shows download progress in a dialog next to a cached native ad for the placement given to
 * newInstance. onViewCreated reads the placement back from the arguments and takes a cached ad
 * from AdManager. It binds that ad into a template built by AdContentConverter and adds the result
 * to the ad container. Callers then push values through setProgress, and a value of 100 closes the
 * dialog one second later. onDestroy releases the ad held in adResult.
 */
package com.sysalor.material.ui.dialog

import ad.holder.BaseAdHolder
import ad.holder.ViewHolder
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdResult
import com.sysalor.material.R
import com.sysalor.common.ad.GlideImageLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadMaterialAdDialog : androidx.fragment.app.DialogFragment() {
    companion object{
        /**
         * The placement travels in the arguments bundle so it survives fragment recreation;
         * onViewCreated reads it back under the same "AD_PLACEMENT" key.
         */
        fun newInstance(adPlacement: String): DownloadMaterialAdDialog {
            return DownloadMaterialAdDialog().apply {
                val bundle = Bundle()
                bundle.putString("AD_PLACEMENT", adPlacement)
                arguments = bundle
            }
        }
    }

    /**
     * Holds the ad taken from the cache in onViewCreated until onDestroy passes it to
     * AdLoad.destroy; it stays null when nothing was cached for the placement.
     */
    var adResult: AdResult.SuccessAdResult? = null
    /**
     * Set from the arguments in onViewCreated; it is an empty string when no placement argument
     * was stored.
     */
    var adPlacement: String = ""

    private var listener: (() -> Unit)? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    /**
     * The bar lookup is null-safe, so calls made before the view exists or after it is gone change
     * nothing on screen. Only the exact value 100 schedules the close.
     */
    fun setProgress(progress: Int) {
        view?.findViewById<ProgressBar>(R.id.progess)?.apply {
            setProgress(progress)
        }
        if (progress == 100) {
            // Close the dialog shortly after the download has finished. The user may have left
            // the app by then, so the state-loss variant is used.
            lifecycleScope.launch {
                // The delay runs in the fragment's lifecycleScope, so the pending dismiss is
                // cancelled if the fragment is destroyed first.
                delay(1000)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.material_layout_dialog_material_download_ad, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The ad view is detached from its container first. The ad object is then released and the
        // reference cleared, so it cannot be destroyed twice.
        AdLoad.removeAdView(view?.findViewById<LinearLayout>(R.id.ad_view))

        adResult?.let {
            AdLoad.destroy(it)
            adResult = null
        }

        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then; the clear background leaves
        // only the layout's own shapes visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adPlacement = arguments?.getString("AD_PLACEMENT") ?: ""

        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // The bar is display-only; its value changes only through setProgress.
        view.findViewById<ProgressBar>(R.id.progess).apply {
            isEnabled = false
        }

        // The converter supplies a template view inflated from the ad layout, and AdLoad.getAdView
        // fills it with the cached ad. If no ad is cached, or getAdView returns null, the
        // container stays empty.
        val adView = AdContentConverter(requireContext(), R.layout.material_download_material_ad).adView
        adResult = AdManager.getInstance().takeCachedAd(adPlacement)
        val adResultView = adResult?.let { AdLoad.getAdView(it, adView) }
        if (adResultView != null) {
            AdLoad.addAdView(view.findViewById<LinearLayout>(R.id.ad_view), adResultView)
        }
    }

    /**
     * Tells the ad library which views in the ad layout hold the title, description,
     * call-to-action and media, and uses Glide to load the ad images.
     */
    class AdContentConverter(context: Context, layoutId: Int) : BaseAdHolder(context, layoutId) {
        override fun setAdViewConvert(baseViewHolder: ViewHolder) {
            adView.run {
                setTitleView(baseViewHolder.findView(R.id.tv_ad_title))
                setTitleDescView(baseViewHolder.findView(R.id.tv_ad_title_desc))
                setCallActionView(baseViewHolder.findView(R.id.btn_call_action))
                setContentView(baseViewHolder.itemView)
                setMediaViewContent(baseViewHolder.findView(R.id.fl_ad_media_container))
                setImageLoader(GlideImageLoader())
            }
        }
    }
}
