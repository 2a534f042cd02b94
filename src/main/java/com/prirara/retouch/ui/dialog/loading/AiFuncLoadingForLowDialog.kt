/*
 * A full-screen loading dialog that counts down and then either plays a cached full-screen ad or
 * lets the user buy a subscription. initView reads the ad placement, registers an ad broadcast
 * receiver, starts a 3-step countdown, and loads a product on the IO dispatcher to fill the price
 * labels. When the countdown ends, loadAd runs unless a purchase is in progress, the ad was
 * cancelled, the user is VIP or the placement is not configured. Purchase results come back
 * through onResult, which can start the ad. purchaseResultListener gets true when paying or ad
 * loading begins and false when it ends.
 */
package com.prirara.retouch.ui.dialog.loading

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import billing2.BillingManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.interfaces.BroadcastAdListener
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.googlepay.data.Product
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.pay.StrategyManager
import com.sysalor.common.ui.dialog.BaseDialogFragment
import com.prirara.retouch.viewmodels.vip.SubscriptionVipViewModel
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.dialog_ai_func_for_low_loading.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import logging.AppLogger
import purchase.OnPurchasesListener
import java.lang.ref.WeakReference

class AiFuncLoadingForLowDialog : BaseDialogFragment(), View.OnClickListener, OnPurchasesListener {
    private val viewModel: SubscriptionVipViewModel by viewModels()

    var purchaseResultListener: ((isPaying: Boolean) -> Unit)? = null

    private var animationDrawable: AnimationDrawable? = null

    private var adReceiver: AdBroadcastReceiver? = null

    private var countDownJob: Job? = null

    /**
     * Starts as an empty Job so that onClick and onDestroyView can cancel it before any ad load
     * has begun.
     */
    private var loadAdJob: Job = Job()

    /**
     * Set in startPay before billing starts and reset in onResult or on a thrown error; countdown
     * completion skips the ad while it is true.
     */
    private var isPaying = false

    /**
     * Set on the first loadAd call, so any later call from onResult or countdown completion
     * returns at once.
     */
    private var isAdLoading = false

    /**
     * Set by tv_cancel_ad; once true, countdown completion no longer loads the ad.
     */
    private var isAdCancelled = false

    private var adPlacementId = "asynch_increase_speed"

    companion object {
        /**
         * initView reads ad_placement_id back from these arguments.
         */
        fun newInstance(rawRes:Int, adPlacementId:String) = AiFuncLoadingForLowDialog().apply {
            arguments = Bundle().apply {
                putInt("extra_raw_res", rawRes)
                putString("ad_placement_id", adPlacementId)
            }
        }
    }

    var onCloseListener: (() -> Unit)? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_ai_func_for_low_loading
    }

    override fun initView(view: View?) {
        
        // The default covers a missing key, and the elvis covers a key that is stored with a null
        // value.
        arguments?.let {urn ->
            adPlacementId = urn.getString("ad_placement_id", "asynch_increase_speed") ?: "asynch_increase_speed"
        }
        // Back press and outside touches cannot dismiss the dialog; iv_close calls onCloseListener
        // instead.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        view_line.visibility = View.VISIBLE
        cl_loading_layout.visibility = View.VISIBLE
        progress_bar.visibility = View.VISIBLE

        lifecycle.addObserver(viewModel)
        context?.analysis(R.string.anal_vip, R.string.anal_loading, R.string.anal_page_open)
        initAdListener()
        updateLoadingUi()

        // StrategyManager returns a pair that is passed to queryProduct. If either step yields
        // null, setSelectedProduct is never called here and the labels stay unfilled.
        lifecycleScope.launch {
            val p: Product? = withContext(Dispatchers.IO) {
                StrategyManager.getInstance().getProduct("quick_payment_vip_id")?.let {
                    BillingManager.instance.queryProduct(it.first, it.second)
                }
            }
            p?.let {
                viewModel.setSelectedProduct(it)

                val (priceStr, tips) = viewModel.getProductPrices(it)
                tv_free_trial_info.text = priceStr
                // The trial label shows only for products with a free trial period.
                tv_free_trial_info.isVisible = it.hasFreeTrialPeriod()
                bottom_text_1.text = tips

                bottom_text_1?.isVisible = true
            }
        }
    }

    /**
     * Code 0 is logged as a subscription success and code 1 shows a cancel toast; every code ends
     * with purchaseResultListener(false).
     */
    override fun onResult(code: Int, productId: String?, orderId: String?) {
        isPaying = false
        when (code) {
            0 -> {
                context?.analysis(R.string.anal_vip, R.string.anal_loading, R.string.anal_sub_success)

                purchaseResultListener?.invoke(false)

                // This repeats the VIP branch of updateLoadingUi, so a successful purchase hides
                // the ad countdown and bottom bar at once.
                if (App.instance.isVip2()) {
                    cl_ad_count_down?.visibility = View.GONE
                    ll_bottom?.visibility = View.INVISIBLE

                    tv_loading_content?.text = getString(R.string.p503)
                }
            }

            1 -> {
                ToastUtil.longBottom(R.string.pay_cancel)
                purchaseResultListener?.invoke(false)
            }

            -1 -> {
                purchaseResultListener?.invoke(false)
            }

            else -> {
                purchaseResultListener?.invoke(false)
            }
        }

        // updateCountText writes the count into tv_play_text, and the check looks for 0 there.
        // That means the countdown ended during payment and its completion skipped the ad because
        // isPaying was true. The buttons stay disabled until loadAd enables them again.
        if (code != 0) {
            val text = tv_play_text.text
            if (text.contains("0")) {
                cl_start.isEnabled = false
                cl_vip_content.isEnabled = false
                lifecycleScope.launch {
                    delay(500)
                    loadAd()
                }
            }
        }
    }

    private fun initAdListener() {
        // This is captured by both callbacks: the rewarded callback sets it, and the close
        // callback reads it after 500 ms to decide on the toast.
        var isRewarded = false
        // The tag matches the BroadcastAdListener tag used in loadAd, so that ad's events reach
        // these callbacks. If register returns null, no callbacks are attached.
        adReceiver = AdBroadcastReceiver.register(requireActivity(), "ai_loading")?.apply {
            configureAdListener {
                setOnAdCloseCallback {
                    purchaseResultListener?.invoke(false)
                    AppLogger.tag("激励视频").d("激励_广告关闭")
                    lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            delay(500)
                        }
                        if (isRewarded) {
                            ToastUtil.shortBottom(R.string.p562)
                        }
                    }
                }
                setOnAdRewardedCallback {
                    isRewarded = true
                    cl_ad_count_down.visibility = View.GONE
                    speed_now_text.text = getString(R.string.a086)
                    tv_loading_content.text = getString(R.string.p511)
                    AppLogger.tag("激励视频").d("激励_解锁成功")
                }
                setOnAdLoadedFailCallback {
                    AppLogger.tag("激励视频").d("激励_加载失败，显示重新加载弹窗")
                    purchaseResultListener?.invoke(false)
                }
            }
        }
    }

    private fun updateLoadingUi() {
        if (App.instance.isVip2()) {
            cl_ad_count_down?.visibility = View.GONE
            ll_bottom?.visibility = View.INVISIBLE

            tv_loading_content?.text = getString(R.string.p503)
        } else {
            // For non-VIP users, the ad countdown shows only when the placement is configured.
            cl_ad_count_down?.visibility = if (AdLoad.isConfigured(adPlacementId)) View.VISIBLE else View.GONE
            ll_bottom?.visibility = View.VISIBLE

            tv_loading_content?.text = getString(R.string.p502)
        }

        cl_start.setOnClickListener(this)
        cl_vip_content.setOnClickListener(this)
        iv_close?.setOnClickListener(this)
        tv_cancel_ad.setOnClickListener(this)

        // With a start of 3 and a 1000 ms delay, onStart shows 3 at once. The flow then emits 3,
        // 2, 1 and 0 one second apart, so completion comes after about four seconds.
        playRewardedCountDown(3)
    }

    private fun loadAd() {
        if (isAdLoading) return
        isAdLoading = true
        // The buttons are enabled again in both exits: at once when no ad is cached, and 1 s after
        // the ad is shown otherwise.
        loadAdJob = lifecycleScope.launch {
            purchaseResultListener?.invoke(true)
            cl_ad_count_down.visibility = View.GONE
            val adResultFull = AdManager.getInstance().takeCachedAd(adPlacementId) ?: run {
                cl_start.isEnabled = true
                cl_vip_content.isEnabled = true
                purchaseResultListener?.invoke(false)
                return@launch
            }
            AdLoad.showFullScreenAd(adResult = adResultFull, adListener = BroadcastAdListener("ai_loading"))
            withContext(Dispatchers.IO) {
                delay(1000)
            }
            cl_start.isEnabled = true
            cl_vip_content.isEnabled = true
        }
    }

    override fun onClick(v: View) {
        // Clicks on the same view within 500 ms are ignored.
        if (ClickUtil.isFastDoubleClick(v.id,500)) {
            return
        }

        when (v.id) {
            R.id.cl_start, R.id.cl_vip_content -> {
                startPay()
            }

            R.id.iv_close -> {
                // Cancelling stops an ad that has not yet shown and also skips re-enabling the
                // buttons.
                loadAdJob.cancel()
                onCloseListener?.invoke()
            }

            R.id.tv_cancel_ad -> {
                isAdCancelled = true
                cl_ad_count_down.visibility = View.GONE
            }

        }
    }

    override fun onDestroyView() {
        context?.analysis(R.string.anal_vip, R.string.anal_loading, R.string.anal_page_close)

        // Jobs are cancelled and listeners nulled first, so that late ad or countdown callbacks
        // call nothing on this dialog.
        countDownJob?.cancel()
        animationDrawable?.stop()
        onCloseListener = null
        purchaseResultListener = null

        loadAdJob.cancel()

        BillingManager.instance.release()

        unregisterAdReceiver()

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // This runs after super.onStart, when the dialog window exists, and stretches it to the
        // full screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @SuppressLint("SetTextI18n")
    fun playRewardedCountDown(countDownStart: Int, delayMills: Long = 1000L) {
        countDownJob = lifecycleScope.launch {
            flow {
                for (i in countDownStart downTo 0) {
                    delay(delayMills)
                    emit(i)
                }
            }.onStart {
                updateCountText(countDownStart)
            }.onCompletion {
                // onCompletion runs whether the flow finished or was cancelled. The new coroutine
                // checks that it is still active and that no purchase or ad cancellation is
                // pending.
                lifecycleScope.launchWhenCreated {
                    if (!isActive) return@launchWhenCreated
                    if (isPaying || isAdCancelled) return@launchWhenCreated

                    // When the user is VIP or the placement has no ad, the host is told that
                    // nothing is loading and no ad is attempted.
                    if (App.instance.isVip2() || !AdLoad.isConfigured(adPlacementId)) {
                        purchaseResultListener?.invoke(false)
                    } else {
                        loadAd()
                    }
                }
            }.collect {
                updateCountText(it)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountText(count: Int) {
        // The formatted count comes first and the second string follows it. For example, if
        // countStr has length 5, characters 0 to 4 are white and the rest take the second color.
        val countStr = getString(R.string.z170, count)
        val laterStr = getString(R.string.p561)
        val dynamicValue = countStr + laterStr
        val spannableString = SpannableStringBuilder(dynamicValue)
        val split1Index = countStr.length

        val colorSpan1 = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.white))
        val colorSpan2 = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_FFDB2F))

        spannableString.setSpan(colorSpan1, 0, split1Index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        spannableString.setSpan(colorSpan2, split1Index, dynamicValue.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        tv_play_text?.text = spannableString
    }

    private fun startPay() {
        // This runs on IO. If no product is selected, nothing happens and the listener is not
        // called. A Throwable, including one from requireActivity when detached, resets isPaying
        // and reports false.
        lifecycleScope.launch(Dispatchers.IO) {
            context?.analysis(R.string.anal_vip, R.string.anal_loading, R.string.anal_pay, R.string.anal_click)

            viewModel.selectedProductFlow.value?.let {
                purchaseResultListener?.invoke(true)
                try {
                    isPaying = true
                    BillingManager.instance.pay(WeakReference(requireActivity()), it.id, "subs", this@AiFuncLoadingForLowDialog)

                } catch (e: Throwable) {
                    purchaseResultListener?.invoke(false)
                    isPaying = false
                }
            }
        }
    }

    private fun unregisterAdReceiver() {
        // Errors from unregistering are swallowed, and adReceiver is cleared only when
        // unregisterReceiver returns normally.
        try {
            adReceiver?.let {
                activity?.unregisterReceiver(it)
                adReceiver = null
            }
        } catch (e: Exception) {
        }
    }
}
