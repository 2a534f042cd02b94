/*
 * Drives one rewarded-ad attempt. The watch button loads an ad for the placement in the arguments
 * and shows the first successful result. The close button, a missing ad, a failed show and the ad
 * closing all end in finish. finish runs at most once: it resets the free plan when the reward was
 * earned and a refresh was requested, then calls both listeners and dismisses the dialog.
 */
package com.prirara.retouch.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.interfaces.CallbackAdListener
import com.sysalor.common.ui.dialog.BaseDialogFragment
import com.sysalor.common.util.ToastUtil
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Offers a rewarded video when the free uses are spent. A watched video refreshes the free plan
 * (when asked to) and the listeners get whether the reward was earned.
 */
class FreePlanRewardDialog : BaseDialogFragment() {

    private var rewardListener: ((Boolean) -> Unit)? = null
    private var onRewardedListener: ((Boolean) -> Unit)? = null
    /**
     * Set by the first finish call, so that a close tap racing the ad's close or show-fail
     * callback reports only one result.
     */
    private var finished = false

    companion object {
        private const val FREE_PLAN_REFRESH_AD = "freeplan_refresh_ad"

        /**
         * Uses the default free-plan placement, which showRewardedAd also falls back to when the
         * arguments lack one.
         */
        fun newInstance(refreshFreePlan: Boolean): FreePlanRewardDialog =
            newInstance(FREE_PLAN_REFRESH_AD, refreshFreePlan)

        fun newInstance(placementId: String, refreshFreePlan: Boolean): FreePlanRewardDialog {
            return FreePlanRewardDialog().apply {
                arguments = Bundle().apply {
                    putString("placement_id", placementId)
                    putBoolean("refresh_free_plan", refreshFreePlan)
                }
            }
        }
    }

    fun setRewardListener(listener: (Boolean) -> Unit) {
        rewardListener = listener
    }

    fun setOnRewardedListener(listener: (Boolean) -> Unit) {
        onRewardedListener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_free_plan_reward

    override fun initView(view: View?) {
        view ?: return
        dialog?.setCanceledOnTouchOutside(false)
        view.findViewById<AppCompatImageView>(R.id.iv_reward_close).setOnClickListener { finish(false) }
        view.findViewById<AppCompatTextView>(R.id.tv_reward_watch).setOnClickListener {
            // Disabled so that a second tap cannot start a second load; the dialog then ends only
            // through finish.
            it.isEnabled = false
            showRewardedAd()
        }
    }

    private fun showRewardedAd() {
        val placement = arguments?.getString("placement_id") ?: FREE_PLAN_REFRESH_AD
        lifecycleScope.launch {
            // Waits for the first successful result. If the flow completes without one,
            // firstOrNull gives null and the user sees the no-ad toast.
            val result = AdLoad.loadAd(requireContext(), placement)
                .firstOrNull { it is AdResult.SuccessAdResult } as? AdResult.SuccessAdResult
            val activity = activity
            if (result == null || activity == null) {
                ToastUtil.shortTop(R.string.main_free_plan_reward_no_ad)
                finish(false)
                return@launch
            }
            // Set by the reward callback and read on close, so a video closed before the reward
            // reports false.
            var rewarded = false
            AdLoad.showFullScreenAd(activity, result, CallbackAdListener().apply {
                setOnAdRewardedCallback { rewarded = true }
                setOnAdCloseCallback { finish(rewarded) }
                setOnAdShowFailCallback { finish(false) }
            })
        }
    }

    private fun finish(rewarded: Boolean) {
        if (finished) return
        finished = true
        // Defaults to false when there are no arguments, so nothing is reset.
        val refresh = arguments?.getBoolean("refresh_free_plan", false) ?: false
        lifecycleScope.launch {
            if (rewarded && refresh) {
                // Runs before the listeners so that they see the refreshed plan.
                FreePlanInfoRepository.instance.resetFreePlan()
            }
            onRewardedListener?.invoke(rewarded)
            rewardListener?.invoke(rewarded)
            // Allowing state loss lets the dismiss go through even if state was saved while the
            // full-screen ad covered the screen.
            if (isAdded) dismissAllowingStateLoss()
        }
    }
}
