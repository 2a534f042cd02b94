/*
 * Shows a before-and-after comparison of a project's picture and, in one entry mode, offers a
 * gated colour-change step before export. newInstance packs the project folder, a done flag and an
 * entry position into arguments. initView reads them back, decodes compare.png and temp.png from
 * that folder into a CompareView, and picks which bottom bar is visible. The colour-change button
 * passes a VIP, free or rewarded-ad gate, then requestAiService runs the view model on
 * compareBitmap behind a loading dialog; loadState and loadingDismissed let whichever of the job
 * or the dialog callback finishes second apply the result. Export hands compareBitmap to
 * BitmapCache and finishes the activity, and a share callback can lead to a rating or VIP prompt
 * on the next resume.
 */
package com.sysalor.editor.fragment.compare

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.extension.isUseful
import com.sysalor.common.extensions.resToString
import com.sysalor.common.ui.dialog.RatingFilterDialog
import com.sysalor.common.ui.dialog.RatingSecondaryFilterDialog
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.NetworkUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.bean.FunBean
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.launcher.contractInputValues
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.appusedata.wrap.AppUseDataServiceWrap
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.dialog.CompareDialog
import com.sysalor.editor.extension.isVisible
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.repository.MainEditorRepository
import com.sysalor.editor.view.compare.CompareView
import com.sysalor.editor.viewmodel.MainEditorViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompareFragment : BaseFragment() {

    /**
     * Outcome of the latest AI request: 0 while pending, 1 once a non-empty content path arrived,
     * -1 when the path was null or empty. showProcLoadingView resets it to 0, and the loading
     * dialog's callback reads it.
     */
    private var loadState = 0
    /**
     * Set only when the loading dialog's callback reports isClose false. requestAiService applies
     * its own result at once only if this is already true; otherwise it leaves loadState for that
     * callback to act on.
     */
    private var loadingDismissed = false
    /**
     * Handle to the running AI coroutine, kept so the exit confirmation can cancel it; each
     * requestAiService call overwrites it.
     */
    private var aiJob: Job? = null
    /**
     * Picture on the compare side of CompareView and the one export hands out. It is first decoded
     * from compare.png and replaced by the AI result when that decodes. While it is null, the AI
     * request skips the view model and counts as failed.
     */
    private var compareBitmap: Bitmap? = null
    /**
     * Entry mode read from the arguments. 101155, the default in newInstance, is the mode whose
     * tutorial is the film-print course and the only one that can show the colour-change bar.
     */
    private var clickPosition: Int = 0
    /**
     * Content path of the last AI result, which loadResultBitmap decodes; it is set back to empty
     * on failure.
     */
    private var resultPath: String? = ""

    /**
     * Created while the fragment is constructed, before any view exists. If it is null,
     * launchVipPage launches nothing and its callback never runs.
     */
    private var vipLauncher: BaseActivityResultLauncher<Intent, Boolean>? =
        SubscriptionVipServiceImplWrap.promotionSubVipLauncher(this)

    /**
     * Same construction-time setup for the rewarded ad. If it is null, launchRewardedAd never
     * calls back.
     */
    private var rewardedLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    /**
     * Starts true. The share dialog's callback flips it to false, and the next onResume shows a
     * prompt and flips it back. Example: two share callbacks before one resume flip it false then
     * true again, so no prompt is shown.
     */
    private var ratingPending = true

    /**
     * Project folder taken from the arguments; compare.png and temp.png are read from it, and it
     * is passed to the share dialog.
     */
    private var projectPath = ""

    /**
     * Fragment-scoped view model that turns compareBitmap into a result carrying a content path.
     */
    private val viewModel by viewModels<MainEditorViewModel>()

    override fun getLayoutId() = R.layout.e_fragment_compare

    companion object {

        /**
         * Stores the three values under the keys that initCompareView and handleBottomBars read
         * back. With the default position and changeColorFinish false, the colour-change bar is
         * offered.
         */
        fun newInstance(
            projectPath: String?,
            changeColorFinish: Boolean,
            clickPosition: Int = 101155
        ): CompareFragment {
            val fragment = CompareFragment()
            val bundle = Bundle()
            bundle.putString("project_path", projectPath)
            bundle.putBoolean("change_color_finish", changeColorFinish)
            bundle.putInt("intent_click_pos", clickPosition)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Any exception from the three setup steps is printed and the hosting activity is finished.
     */
    override fun initView(rootView: View) {
        try {
            initTopView()
            // lifecycleScope runs on the immediate main dispatcher, so the coroutine started here
            // assigns clickPosition and projectPath before its first withContext suspends. That
            // happens before handleBottomBars reads clickPosition on the next line, but before
            // compareBitmap is decoded.
            initCompareView()
            handleBottomBars()
        } catch (e: Throwable) {
            e.printStackTrace()
            activity?.finish()
        }
    }

    /**
     * 处理底部工具栏UI变化
     */
    private fun handleBottomBars() {
        // In mode 101155 the bars depend on change_color_finish. When it is true, the layout's bar
        // visibility is left untouched and only analytics are sent; otherwise the colour-change
        // bar replaces the normal bottom bar. Every other mode hides the colour-change bar.
        if (clickPosition == 101155) {
            context?.let {
                analysis(
                    it,
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_page_open.resToString()
                )
            }
            if (arguments?.getBoolean("change_color_finish") == true) {
                context?.let {
                    analysis(
                        it,
                        AnalyticsMap.from(clickPosition),
                        R.string.anal_has_change_color.resToString(),
                        R.string.anal_page_open.resToString()
                    )
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_change_color).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_bar).visibility =
                    View.GONE

                // BitmapCache.inputBitmap receives compareBitmap as it stands at this moment,
                // and is set again once initCompareView's decode has completed.
                BitmapCache.inputBitmap = compareBitmap

                context?.let {
                    analysis(
                        it,
                        AnalyticsMap.from(clickPosition),
                        R.string.anal_not_change_color.resToString(),
                        R.string.anal_page_open.resToString()
                    )
                }
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_change_color).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_bar).visibility =
                View.VISIBLE
        }
    }

    private fun initTopView() {
        // Only positions 101147, 101152 and 101155 open a course dialog, each with its own course
        // bean. Any other position makes the tap do nothing after the double-click check, which is
        // keyed by this view's id.
        requireView().findViewById<AppCompatImageView>(R.id.iv_course)
            .setOnClickListener { view ->
                if (ClickUtil.isFastDoubleClick(view.id)) {
                    return@setOnClickListener
                }
                // 点击教程
                when (clickPosition) {
                    101147 -> {
                        context?.let {
                            analysis(
                                it,
                                R.string.anal_edit_change_color,
                                R.string.anal_tutorial_click
                            )
                        }
                        CompareDialog.newInstance(MainEditorRepository.instance.getChangeColorCourseBean())
                            .show(parentFragmentManager, "courseDialog")
                    }
                    101152 -> {
                        context?.let {
                            analysis(
                                it,
                                R.string.anal_edit_enhance,
                                R.string.anal_tutorial_click
                            )
                        }
                        CompareDialog.newInstance(MainEditorRepository.instance.getEnhanceCourseBean())
                            .show(parentFragmentManager, "courseDialog")
                    }
                    101155 -> {
                        context?.let {
                            analysis(
                                it,
                                R.string.anal_edit_film_print,
                                R.string.anal_tutorial_click
                            )
                        }
                        CompareDialog.newInstance(MainEditorRepository.instance.getFilmPrintCourseBean())
                            .show(parentFragmentManager, "courseDialog")
                    }
                }
            }
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)
            .setOnClickListener {
                onBackPressed()
            }
        requireView().findViewById<AppCompatImageView>(R.id.iv_export)
            .setOnClickListener {
                // This double-click check is not keyed by a view id, unlike the tutorial and
                // colour-change buttons.
                if (ClickUtil.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                context?.let {
                    analysis(
                        it,
                        AnalyticsMap.from(clickPosition),
                        R.string.anal_save_click.resToString()
                    )
                }
                // cl_bottom_bar is hidden while the colour change is still offered and is shown by
                // loadResultBitmap, so its visibility selects which save event is logged.
                if (clickPosition == 101155) {
                    val clBottomBar =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_bar)
                    if (clBottomBar.isVisible) {
                        context?.let {
                            analysis(
                                it,
                                AnalyticsMap.from(clickPosition),
                                R.string.anal_has_change_color.resToString(),
                                R.string.anal_save_click.resToString()
                            )
                        }
                    } else {
                        context?.let {
                            analysis(
                                it,
                                AnalyticsMap.from(clickPosition),
                                R.string.anal_not_change_color.resToString(),
                                R.string.anal_save_click.resToString()
                            )
                        }
                    }
                }
                export()
            }
        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_change_color)
            .setOnClickListener { view ->
                if (ClickUtil.isFastDoubleClick(view.id)) {
                    return@setOnClickListener
                }
                context?.let {
                    analysis(
                        it,
                        R.string.anal_edit_film_print,
                        R.string.anal_change_color,
                        R.string.anal_click
                    )
                }
                // VIP users skip the gate. For others, the function config is read inside a
                // coroutine on Dispatchers.Default, and requestAiService runs only after
                // getFunVipConfigRequestFun grants use.
                if (BaseContext.instance.isVip()) {
                    requestAiService()
                } else {
                    lifecycleScope.launch(Dispatchers.Default) {
                        getFunVipConfigRequestFun(
                            AdServiceWrap.getFunVipConfig().Coloringimg,
                            101155,
                            getString(R.string.p339),
                            R.raw.change_color
                        ) {
                            requestAiService()
                        }
                    }
                }
            }
    }

    private fun requestAiService() {
        // Without a network, no loading dialog or job is started. The error dialog's retry comes
        // back through this check.
        if (!NetworkUtil.checkNetwork(context)) {
            showErrorDialog()
            return
        }

        // Resets loadState and loadingDismissed first, unless a loading dialog is already visible,
        // so a result from an earlier attempt is not applied twice.
        showProcLoadingView()

        aiJob = launch {

            // A null compareBitmap skips the view model, leaving the result null and the request
            // counted as failed below.
            val filmPrintColorResult = withContext(Dispatchers.Default) {
                compareBitmap?.let {
                    viewModel.getFilmPrintColorResult(it)
                }
            }

            // A dialog tagged tipsDialog is closed once the work ends, whatever the result.
            JumpServiceImplWrap.closeFragmentByTag(requireActivity(), "tipsDialog")

            // The outcome is stored before anything is shown. Example: the job finishes first, so
            // loadState becomes 1 and nothing happens yet; the dialog callback then arrives with
            // isClose false, sees state 1, and runs loadResultBitmap and dismissLoadingView. If
            // the callback came first, loadingDismissed is already true and the branch here
            // applies the result.
            if (filmPrintColorResult?.contentPath.isNullOrEmpty()) {
                loadState = -1
                resultPath = ""
                if (loadingDismissed) {
                    showErrorDialog()
                }
            } else {
                loadState = 1
                resultPath = filmPrintColorResult?.contentPath
                if (loadingDismissed) {
                    loadResultBitmap()
                    dismissLoadingView()
                }
            }
        }
    }

    /**
     * Hides both loading indicators, the in-layout view and the AIFuncLoadingDialog. Called after
     * a success, after an exit confirmation and from the error dialog.
     */
    private fun dismissLoadingView() {
        requireView().findViewById<View>(R.id.view_loading)?.visibility =
            View.GONE
        JumpServiceImplWrap.closeFragmentByTag(
            requireActivity(),
            "AIFuncLoadingDialog"
        )
    }

    /**
     * Decodes the saved result and swaps the bars. The swap happens even when decoding fails,
     * leaving the normal bar over the unchanged picture.
     */
    private fun loadResultBitmap() {
        val bitmap = BitmapUtil.decodeBitmap(requireContext(), resultPath)
        // compareBitmap is replaced only when decoding succeeds. Export then outputs whatever
        // this holds.
        if (bitmap != null) {
            compareBitmap = bitmap
            requireView().findViewById<CompareView>(R.id.v_compare)?.setCompareBitmap(
                bitmap
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_change_color).visibility =
            View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_bar).visibility =
            View.VISIBLE

    }

    /**
     * Publishes compareBitmap through BitmapCache.outputBitmap, broadcasts action_func_finish and
     * finishes the activity. A null compareBitmap is published as null.
     */
    private fun export() {
        lifecycleScope.launch {
            BitmapCache.outputBitmap = compareBitmap
            activity?.sendBroadcast(Intent("action_func_finish"))
            activity?.finish()
        }
    }

    private fun initCompareView() {
        lifecycleScope.launch {
            // process_loading stays visible through both decodes and the 1500 ms wait below.
            requireView().findViewById<View>(R.id.process_loading)?.visibility = View.VISIBLE
            // String?.toString() yields the text "null" for a missing argument, so the paths below
            // would become null/compare.png instead of failing here.
            projectPath = arguments?.getString("project_path").toString()
            // getInt already returns 0 for a missing key, so the elvis only covers missing
            // arguments; 0 matches none of the tutorial positions.
            clickPosition = arguments?.getInt("intent_click_pos") ?: 0

            compareBitmap = withContext(Dispatchers.Default) {
                BitmapUtil.decodeFile(
                    requireContext(),
                    projectPath + File.separator + "compare.png"
                )
            }
            if (clickPosition == 101155 && arguments?.getBoolean("change_color_finish") != true) {
                BitmapCache.inputBitmap = compareBitmap
            }

            val compareSourceBitmap = withContext(Dispatchers.Default) {
                BitmapUtil.decodeFile(
                    requireContext(),
                    projectPath + File.separator + "temp.png"
                )
            }

            // temp.png becomes the source side when isUseful accepts it; otherwise compareBitmap
            // fills both sides of CompareView with the same picture.
            if (compareSourceBitmap.isUseful()) {
                compareSourceBitmap?.let {
                    requireView().findViewById<CompareView>(R.id.v_compare)?.setSourceBitmap(
                        it
                    )
                }
            } else {
                compareBitmap?.let {
                    requireView().findViewById<CompareView>(R.id.v_compare)?.setSourceBitmap(
                        it
                    )
                }
            }

            compareBitmap?.let {
                requireView().findViewById<CompareView>(R.id.v_compare)?.setCompareBitmap(
                    it
                )
            }

            // Holds the loading view for another 1500 ms after decoding, off the main thread,
            // before the share check.
            withContext(Dispatchers.Default) {
                delay(1500)
            }
            requireView().findViewById<View>(R.id.process_loading).visibility = View.GONE

            // Only modes other than 101155 offer sharing here; mode 101155 continues to the
            // colour-change or export path.
            if (clickPosition != 101155) {
                showShareDialog()
            }
        }
    }

    /**
     * Shows the share dialog at most once per interval from DateUtil.dayTimeMills(1), measured
     * from the stored first_show_scan_share time. With the default 0, the elapsed time equals the
     * current epoch millis.
     */
    private fun showShareDialog() {
        val value = DateUtil.dayTimeMills(1)
        if (System.currentTimeMillis() - SPUtil.getSP(
                "first_show_scan_share",
                0L
            ) >= value
        ) {
            // The check runs after the 1500 ms delay, when the fragment may no longer be attached
            // and requireActivity would throw.
            if (!isAdded) {
                return
            }
            JumpServiceImplWrap.showShareDialog(
                requireActivity(),
                clickPosition,
                projectPath,
                2, {
                    // The first callback stamps the current time, which restarts the interval.
                    SPUtil.setSP("first_show_scan_share", System.currentTimeMillis())
                }) {
                // Flipping ratingPending to false makes the next onResume show the rating or VIP
                // prompt.
                ratingPending = !ratingPending

                //分享图片
                context?.let {
                    analysis(
                        it,
                        AnalyticsMap.from(clickPosition),
                        R.string.anal_share_compare_success.resToString()
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is set back to true right after, so each share callback yields at most one
        // prompt.
        if (!ratingPending) {
            showRatingOrVipPromo()
            ratingPending = !ratingPending
        }
    }

    private fun showRatingOrVipPromo() {
        // Records the share entry before deciding which prompt to show.
        AppUseDataServiceWrap.updateEnterShareTimeAndCount()
        // A null answer counts as false. When no rating dialog is due, the VIP promotion opens
        // only for non-VIP users who already set five_stars and for whom reachToFixedNumber is
        // true.
        if (AppUseDataServiceWrap.needShowRatingDialog() == true) {
            showRatingFilterDialog()
        } else {
            val sp = SPUtil.getSP("five_stars", false)
            if (sp && AppUseDataServiceWrap.reachToFixedNumber() == true) {
                if (!BaseContext.instance.isVip()) {
                    SubscriptionVipServiceImplWrap.toVipPropagandaActivity(requireContext())
                }
            }
        }
    }

    /**
     * Only the like button is handled. ratingSwitch, read on Dispatchers.Default, picks one of two
     * secondary dialogs with different texts and flag. In both, tv_rating opens the store page and
     * tv_thanks only logs; only the switch-off branch stores five_stars, which gates the VIP
     * promotion in showRatingOrVipPromo.
     */
    private fun showRatingFilterDialog() {
        val ratingFilterDialog = RatingFilterDialog()
        ratingFilterDialog.onClickListener = {
            when (it) {
                R.id.tv_like -> {
                    launch {
                        val isRatingSwitchOpen = withContext(Dispatchers.Default) {
                            AppUseDataServiceWrap.ratingSwitch()
                        }
                        if (isRatingSwitchOpen == true) {
                            context?.let { ctx ->
                                analysis(ctx, R.string.anal_rating_1)
                            }
                            val ratingSecondaryFilterDialog =
                                RatingSecondaryFilterDialog.newInstance(
                                    R.string.a270,
                                    R.string.a271,
                                    R.string.a272,
                                    true
                                )
                            ratingSecondaryFilterDialog.onRatingClickListener = {
                                when (it) {
                                    R.id.tv_thanks -> {
                                        context?.let { ctx ->
                                            analysis(ctx, R.string.anal_rating_3)
                                        }
                                        context?.let { ctx ->
                                            analysis(ctx, R.string.anal_rating_4)
                                        }
                                    }
                                    R.id.tv_rating -> {
                                        context?.let { ctx ->
                                            analysis(ctx, R.string.anal_rating_2)
                                        }
                                        context?.let { ctx ->
                                            analysis(ctx, R.string.anal_rating_4)
                                        }
                                        GotoUtil.gotoGooglePlay(
                                            requireContext(),
                                            requireActivity().packageName,
                                            R.string.no_activity_found
                                        )
                                    }
                                }
                            }
                            ratingSecondaryFilterDialog.show(
                                parentFragmentManager,
                                "RatingSecondaryFilterDialog"
                            )
                        } else {
                            context?.let { ctx ->
                                analysis(ctx, R.string.anal_rating_5)
                            }
                            val ratingSecondaryFilterDialog =
                                RatingSecondaryFilterDialog.newInstance(
                                    R.string.a278,
                                    R.string.a271,
                                    R.string.a279,
                                    false
                                )
                            ratingSecondaryFilterDialog.onRatingClickListener = {
                                when (it) {
                                    R.id.tv_thanks -> {
                                        context?.let { ctx ->
                                            analysis(ctx, R.string.anal_rating_7)
                                        }
                                        context?.let { ctx ->
                                            analysis(ctx, R.string.anal_rating_8)
                                        }
                                    }
                                    R.id.tv_rating -> {
                                        context?.let { ctx ->
                                            analysis(ctx, R.string.anal_rating_6)
                                        }
                                        context?.let { ctx ->
                                            analysis(ctx, R.string.anal_rating_8)
                                        }
                                        SPUtil.setSP("five_stars", true)
                                        GotoUtil.gotoGooglePlay(
                                            requireContext(),
                                            requireActivity().packageName,
                                            R.string.no_activity_found
                                        )
                                    }
                                }
                            }
                            ratingSecondaryFilterDialog.show(
                                parentFragmentManager,
                                "RatingSecondaryFilterDialog"
                            )
                        }
                    }
                }
                else -> {
                }
            }
        }
        ratingFilterDialog.show(parentFragmentManager, "RatingFilterDialog")
    }

    override fun loadData() {
    }

    fun release() {
    }

    /**
     * 处理功能VIP检查
     */
    private fun getFunVipConfigRequestFun(
        funBean: FunBean,
        clickPos: Int,
        tipsMsg: String,
        videoResId: Int,
        useFun: () -> Unit
    ) {
        // Repeats the VIP check, so a caller that skips its own check still goes straight to
        // useFun.
        if (BaseContext.instance.isVip()) {
            useFun()
            return
        }

        // getVipSwitchType receives four handlers in order: free, VIP page, rewarded ad, and VIP
        // page followed by ad. The FunBean decides which one runs. useFun runs only for free use,
        // a purchase, or an ad result reporting hasRewarded or isVip; closing either screen
        // without these leaves the function unused.
        funBean.getVipSwitchType(
            {
                //免费
                useFun()
            },
            {
                // VIP，直接跳转
                launchVipPage(clickPos, tipsMsg, videoResId) { isVip ->
                    if (isVip) {
                        useFun()
                    }
                }
            },
            {
                // 激励，直接拉广告
                launchRewardedAd(clickPos) { resultBean ->
                    if (resultBean.hasRewarded || resultBean.isVip) {
                        useFun()
                    }
                }
            },
            {
                // 先跳普通VIP，没购买 -> 再拉广告
                launchVipPage(
                    clickPos,
                    tipsMsg,
                    videoResId
                ) { isVip ->
                    if (isVip) {
                        useFun()
                    } else {
                        launchRewardedAd(clickPos) { resultBean ->
                            if (resultBean.hasRewarded || resultBean.isVip) {
                                useFun()
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * 拉起支付页
     */
    private fun launchVipPage(
        clickPos: Int,
        title: String,
        videoResId: Int,
        callback: (isVip: Boolean) -> Unit
    ) {
        // Passes the position, title, tutorial video resource and show_free_plan_ad false as
        // launcher input. The launcher's Boolean result is forwarded unchanged.
        vipLauncher?.launch(
            contractInputValues(
                "intent_click_position" to clickPos,
                "TITLE" to title,
                "video_res_id" to videoResId,
                "show_free_plan_ad" to false
            )
        ) { isVip ->
            callback(isVip)
        }
    }

    /**
     * 拉起激励广告
     */
    private fun launchRewardedAd(
        clickPos: Int,
        callback: (resultBean: RewardedResultBean) -> Unit
    ) {
        // The ad info always comes from getVipFunConfigRewardedAdInfo(0), whatever the position.
        rewardedLauncher?.launch(AdServiceWrap.getVipFunConfigRewardedAdInfo(0)) { resultBean ->
            callback(resultBean)
        }
    }

    /**
     * Logs the close event for the current mode, then lets the activity handle back.
     */
    override fun onBackPressed() {
        context?.let {
            analysis(
                it,
                AnalyticsMap.from(clickPosition),
                R.string.anal_close_click.resToString()
            )
        }
        activity?.onBackPressed()
    }

    /**
     * If an AIFuncLoadingDialog is already visible, the method returns without resetting state or
     * showing another dialog. requestAiService still goes on to start a new job.
     */
    private fun showProcLoadingView() {
        val aiFuncLoadingDialog =
            parentFragmentManager.findFragmentByTag("AIFuncLoadingDialog")
        (aiFuncLoadingDialog as? DialogFragment)?.let {
            if (it.isVisible) {
                return
            }
        }

        loadState = 0
        loadingDismissed = false

        // 显示加载页
        JumpServiceImplWrap.showAiFuncLoadingDialog(
            requireActivity(),
            R.raw.change_color_proc, "asynch_increase_speed",
            {
                // The dialog's cancel action asks for confirmation instead of stopping at once.
                showCloseDialog()
            } //取消时对数据进行清除
        ) { isClose ->
            loadingDismissed = !isClose
            // loadingDismissed becomes true only when isClose is false, but loadState is acted on
            // either way. State 0 waits for the job, 1 applies the stored result, and -1 starts a
            // fresh request.
            when (loadState) {
                0 -> {}
                1 -> {
                    loadResultBitmap()
                    dismissLoadingView()
                }
                -1 -> {
                    requestAiService()
                }
            }
        }
    }

    /**
     * Confirming logs a quit-midway event both through analysis and through EditorLib, then
     * cancels aiJob and hides loading. A job cancelled while inside withContext never sets
     * loadState or resultPath.
     */
    private fun showCloseDialog() {
        JumpServiceImplWrap.showTipsDialog(
            requireActivity(),
            getString(R.string.exit_tips),
            "",
            "",
            true
        ) {
            context?.let {
                analysis(
                    it,
                    R.string.anal_film_print.resToString(),
                    R.string.anal_success_rate.resToString(),
                    R.string.anal_quit_midway.resToString()
                )
            }

            lifecycleScope.launch(Dispatchers.Default) {
                EditorLib.selfAnalysis(
                    R.string.anal_film_print.resToString(),
                    R.string.anal_success_rate.resToString(),
                    R.string.anal_quit_midway.resToString()
                )
            }

            aiJob?.cancel()
            dismissLoadingView()
        }
    }

    /**
     * Used both when there is no network and when a result comes back failed. The earlier callback
     * only hides loading; the trailing one calls requestAiService again, which repeats the network
     * check.
     */
    private fun showErrorDialog() {
        JumpServiceImplWrap.showTipsDialog(
            requireActivity(),
            getString(R.string.p204),
            "",
            getString(R.string.vip_lib_retry),
            true,
            false,
            {
                dismissLoadingView()
            }
        ) {
            requestAiService()
        }
    }
}
