/*
 * Shows a before/after comparison between an input bitmap and a recolored image loaded from the
 * project folder, and returns the result to the calling activity on export. initView wires the
 * back and export buttons, then starts an async load: the source comes from
 * BitmapCache.inputBitmap, and the result is decoded from color.png on the IO dispatcher. After a
 * one-second pause the loading view is hidden and a share dialog may open. The share dialog's
 * second callback sets isClickGpRate to false, so the next onResume runs the rating check once and
 * then sets it back.
 */
package com.sysalor.editor.fragment.changecolor

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.runOnIdleMainThread
import com.sysalor.common.ui.dialog.RatingFilterDialog
import com.sysalor.common.ui.dialog.RatingSecondaryFilterDialog
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.appusedata.wrap.AppUseDataServiceWrap
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.view.compare.CompareView
import androidx.core.view.isVisible
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ChangeColorFragment : BaseFragment() {

    /**
     * Filled in initCompareView from the "project_path" argument; it forms the color.png path and
     * is passed to the share dialog.
     */
    private var projectPath: String = ""
    /**
     * Stays null until decoding finishes or if decoding yields nothing; an export before then puts
     * null into BitmapCache.outputBitmap.
     */
    private var resultBitmap: Bitmap? = null
    /**
     * True means no rating check is pending; the share callback flips it to false and onResume
     * flips it back after checking.
     */
    private var isClickGpRate: Boolean = true

    companion object {
        /**
         * Stores projectRoot under "project_path"; a null root is stored as null and becomes the
         * text "null" when read in initCompareView.
         */
        fun newInstance(projectRoot: String?): ChangeColorFragment {
            val changeColorFragment = ChangeColorFragment()
            val bundle = Bundle()
            bundle.putString("project_path", projectRoot)

            changeColorFragment.arguments = bundle
            return changeColorFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_change_color
    }

    override fun loadData() {
    }

    override fun initView(rootView: View) {
        // Listeners are set before the compare view loads; any throw here ends the host activity
        // instead of leaving a half-built screen.
        try {
            initClickListeners()
            initCompareView()
        } catch (e: Throwable) {
            e.printStackTrace()
            activity?.finish()
        }
    }

    private fun export() {
        // The caller picks up the image from BitmapCache.outputBitmap after receiving RESULT_OK,
        // so the cache is written before finishing.
        launch {
            BitmapCache.outputBitmap = resultBitmap
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    private fun initCompareView() {
        launch {
            view?.findViewById<View>(R.id.process_loading)?.let { it.isVisible = true }

            // The source is shown first so the left side is visible while the result decodes.
            BitmapCache.inputBitmap?.let { bitmap ->
                view?.findViewById<CompareView>(R.id.v_compare)?.setSourceBitmap(bitmap)
            }

            // toString turns a missing argument into "null", giving the path "null/color.png".
            projectPath = arguments?.getString("project_path").toString()
            // For projectPath "/data/p1" the file read is "/data/p1/color.png", decoded off the
            // main thread.
            resultBitmap = withContext(Dispatchers.IO) {
                BitmapUtil.decodeFile(requireContext(), projectPath + File.separator + "color.png")
            }
            // If decoding returns null, the compare view keeps only the source bitmap.
            resultBitmap?.let {
                view?.findViewById<CompareView>(R.id.v_compare)
                    ?.setCompareBitmap(it)
            }
            // Keep the loading indicator shown for a moment before hiding it
            withContext(Dispatchers.IO) {
                delay(1000)
            }

            requireView().findViewById<View>(R.id.process_loading).visibility = View.GONE

            // The share dialog is offered only once loading is hidden.
            showShareDialog()
        }
    }

    /**
     * Records the share entry time and count first, so the rating checks below see the updated
     * usage numbers.
     */
    private fun checkRating() {
        AppUseDataServiceWrap.updateEnterShareTimeAndCount()
        // Comparing with true treats a null result as no.
        if (AppUseDataServiceWrap.needShowRatingDialog() == true) {
            showRatingFilterDialog()
        } else {
            // "five_stars" is set only when the user chooses to rate in the second dialog of the
            // rating flow; the VIP page then opens only for non-VIP users once the fixed usage
            // number is reached.
            if (SPUtil.getSP("five_stars", false) && (AppUseDataServiceWrap.reachToFixedNumber() == true && !BaseContext.instance.isVip())) {
                SubscriptionVipServiceImplWrap.toVipPropagandaActivity(requireContext())
            }
        }
    }

    private fun initClickListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_export)
            .setOnClickListener {
                // Ignores rapid repeat taps so export and its analytics event run once.
                if (ClickUtil.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                context?.analysis(
                    R.string.anal_com_editor,
                    R.string.anal_change_color, R.string.anal_save_click
                )
                export()
            }
    }

    private fun showRatingFilterDialog() {
        val dialog = RatingFilterDialog()
        // Only tv_like leads anywhere; tv_dislike closes the flow with no further action.
        dialog.onClickListener = { id ->
            when (id) {
                R.id.tv_like -> {
                    launch {
                        // ratingSwitch picks which second-stage dialog and which analytics events
                        // are used; a null result takes the else branch.
                        if (AppUseDataServiceWrap.ratingSwitch() == true) {
                            context?.analysis(R.string.anal_rating_1)
                            val dialog2 = RatingSecondaryFilterDialog.newInstance(
                                R.string.a270,
                                R.string.a271,
                                R.string.a272,
                                true
                            )
                            dialog2.onRatingClickListener = { secondId ->
                                if (secondId == R.id.tv_thanks) {
                                    context?.analysis(R.string.anal_rating_3)
                                    context?.analysis(R.string.anal_rating_4)
                                } else if (secondId == R.id.tv_rating) {
                                    context?.analysis(R.string.anal_rating_2)
                                    context?.analysis(R.string.anal_rating_4)
                                    // Opens the store page for this app's package, with
                                    // no_activity_found as the message when nothing can handle it.
                                    GotoUtil.gotoGooglePlay(
                                        requireContext(),
                                        requireActivity().packageName,
                                        R.string.no_activity_found
                                    )
                                }
                            }
                            dialog2.show(
                                parentFragmentManager,
                                "RatingSecondaryFilterDialog"
                            )
                        } else {
                            context?.analysis(R.string.anal_rating_5)
                            val dialog3 = RatingSecondaryFilterDialog.newInstance(
                                R.string.a278,
                                R.string.a271,
                                R.string.a279,
                                false
                            )
                            dialog3.onRatingClickListener = { secondId ->
                                if (secondId == R.id.tv_thanks) {
                                    context?.analysis(R.string.anal_rating_7)
                                    context?.analysis(R.string.anal_rating_8)
                                } else if (secondId == R.id.tv_rating) {
                                    context?.analysis(R.string.anal_rating_6)
                                    context?.analysis(R.string.anal_rating_8)
                                    // Remembering this choice enables the VIP path in checkRating
                                    // on later resumes.
                                    SPUtil.setSP("five_stars", true)
                                    GotoUtil.gotoGooglePlay(
                                        requireContext(),
                                        requireActivity().packageName,
                                        R.string.no_activity_found
                                    )
                                }
                            }
                            dialog3.show(
                                parentFragmentManager,
                                "RatingSecondaryFilterDialog"
                            )
                        }
                    }
                }

                R.id.tv_dislike -> {

                }
            }
        }
        dialog.show(parentFragmentManager, "RatingFilterDialog")
    }

    private fun showShareDialog() {
        // Offers the share dialog at most once per day: with the stored time at 10:00 yesterday
        // and now 09:00, 23 hours is under the limit and nothing is shown. The default 0L lets the
        // first visit pass.
        val oneDayMillis = DateUtil.dayTimeMills(1)

        val firstShowScanShareTimeMillis =
            SPUtil.getSP("first_show_scan_share", 0L)
        if (System.currentTimeMillis() - firstShowScanShareTimeMillis >= oneDayMillis) {
            // Defers the dialog until the main thread is idle, after the loading view has been
            // hidden.
            runOnIdleMainThread {
                JumpServiceImplWrap.showShareDialog(requireActivity(),
                    101147, projectPath, 2,
                    {
                        // The time is stored only from this callback, so the one-day window starts
                        // from that point.
                        SPUtil.setSP(
                            "first_show_scan_share",
                            System.currentTimeMillis()
                        )
                    },
                    {
                        // Flipping from true to false schedules one rating check on the next
                        // onResume; two calls before a resume would flip it back to true.
                        isClickGpRate = !isClickGpRate
                        context?.analysis(
                            R.string.anal_edit_change_color,
                            R.string.anal_share_compare_success
                        )
                    }
                )
            }
        }
    }

    override fun onBackPressed() {
        // Logs the close click before handing back navigation to the activity.
        context?.analysis(
            R.string.anal_com_editor,
            R.string.anal_change_color, R.string.anal_close, R.string.anal_click
        )

        activity?.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs the rating check only once per share callback, then restores the flag so later
        // resumes skip it.
        if (!isClickGpRate) {
            checkRating()
            isClickGpRate = !isClickGpRate
        }
    }


    fun release() {

    }
}
