/*
 * Shows a full-screen guide as a dialog with swipeable pages. It logs an analytics event when set
 * up and builds a GuideAdapter from the view model's pages. The adapter goes into a ViewPager2
 * that a VpIndicatorView then follows. The back icon dismisses it, and onStart sizes the window
 * and sets its animation.
 */
package com.prirara.retouch.ui.dialog

import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.common.analytics.analysis
import com.brarazo.gles.R
import com.prirara.retouch.adapter.guide.GuideAdapter
import com.sysalor.common.ui.dialog.BaseDialogFragment
import com.prirara.retouch.view.widget.indicator.VpIndicatorView
import viewmodel.GuideViewModel

class GuideDialog : BaseDialogFragment() {
    override fun getLayoutId(): Int = com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.dialog_guide_content

    private var adapter: GuideAdapter? = null

    /**
     * Scoped to this fragment and created lazily on first access in setupViewPager.
     */
    private val viewModel by viewModels<GuideViewModel>()

    override fun initView(view: View?) {
        context?.analysis(R.string.anal_camera_help_page_start)
        // Only outside taps are blocked here; the back button can still cancel this dialog.
        dialog?.setCanceledOnTouchOutside(false)
        // setupViewPager uses requireView(), which throws if the fragment has no view yet, so it
        // relies on initView running after the view exists.
        setupViewPager()
        view?.findViewById<AppCompatImageView>(com.prirara.retouch.R.id.iv_back)?.setOnClickListener {
            dismiss()
        }
    }

    private fun setupViewPager() {

        val pages = viewModel.pages

        adapter = GuideAdapter(pages)

        val viewPager = requireView().findViewById<ViewPager2>(com.prirara.retouch.R.id.view_pager2).apply {
            // Inside apply, a bare adapter means the ViewPager2 property, so the dialog's field is
            // reached through this@GuideDialog.
            adapter = this@GuideDialog.adapter
        }

        requireView().findViewById<ViewPager2>(com.prirara.retouch.R.id.view_pager2)?.apply {
            // Pins the pager to left-to-right so page order and swipe direction stay the same
            // under right-to-left locales.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        requireView().findViewById<VpIndicatorView>(com.prirara.retouch.R.id.indicator_view)?.apply {
            // Receives the pager that already has its adapter attached above.
            bindViewPager(viewPager)
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; MATCH_PARENT in both
        // directions makes the guide fill the screen.
        dialog?.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.style.DialogAnimation_Guide)
    }
}
