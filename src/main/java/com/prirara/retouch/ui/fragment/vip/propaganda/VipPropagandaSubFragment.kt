/*
 * Builds a promotional subscription screen. It fills two welcome texts with the app name, plays a
 * muted looping-free raw video and loads a billing product on the IO dispatcher, with a fallback
 * lookup. Once found, the product is stored in the shared view model and its prices fill the trial
 * and start texts. One second after setup, two infinite animations start on the arrow icon and the
 * pay-button shine. The start button pays for whatever product the view model holds, and the
 * lifecycle callbacks pause, resume and cancel the video and animators.
 */
package com.prirara.retouch.ui.fragment.vip.propaganda

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import androidx.lifecycle.lifecycleScope
import billing2.BillingManager
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.VideoUtil
import com.prirara.retouch.R
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.pay.StrategyManager
import com.prirara.retouch.ui.activity.vip.VipPropagandaActivity
import com.prirara.retouch.ui.fragment.vip.BaseGoogleVipFragment
import kotlinx.android.synthetic.main.fragment_vip_propaganda.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class VipPropagandaSubFragment : BaseGoogleVipFragment(), View.OnClickListener {
    /**
     * Kept as fields so the lifecycle callbacks can pause, resume and cancel them; they stay null
     * until the one-second delay in initView ends, so every use goes through a safe call.
     */
    private var iconAnimator: ObjectAnimator? = null
    private var flashAnimator: ObjectAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_vip_propaganda
    }

    override fun initView(rootView: View) {
        tv_welcome.text =
            getString(R.string.z103, getString(com.sysalor.editor.R.string.app_name))
        tv_2.text =
            getString(R.string.z102, getString(com.sysalor.editor.R.string.app_name))
        launchInLifecycleScope {
            delay(1000)
            startIconAnimation()
            startFlashAnimation()
        }
        playRawVideo(R.raw.video_home_fun_remove)
        loadVipInfo()
        bindClickListeners()
    }

    override fun getTitleRes(): Int {
        return R.string.anal_propaganda
    }

    override fun openTermsOfService() {
        val activity = activity as? VipPropagandaActivity
        activity?.onPayPending()
    }

    override fun openPrivacyPolicy() {
        val activity = activity as? VipPropagandaActivity
        activity?.onPayFailed()
    }

    override fun openSubscriptionTerms() {
        val activity = activity as? VipPropagandaActivity
        activity?.onPaySuccess()
    }

    private fun bindClickListeners() {
        iv_close.setOnClickListener(this)
        cl_start.setOnClickListener(this)
    }

    private fun playRawVideo(
        rawId: Int
    ) {
        // The video is muted before its URI is set and playback starts.
        video_view.run {
            mute()
            val uri = VideoUtil.getRawVideoUri(requireContext(), rawId)
            setVideoURI(uri)
            start()
        }
    }

    private fun loadVipInfo() {
        lifecycleScope.launch {
            // The lookup runs off the main thread; the second key is only tried when the first has
            // no strategy entry or BillingManager.findProduct returns null for its pair's first
            // and second values.
            val product = withContext(Dispatchers.IO) {
                StrategyManager
                    .getInstance()
                    .getProduct("first_open_guide_app_pay_id")
                    ?.let { product ->
                        BillingManager.findProduct(product.first, product.second)
                    }
                    // Fall back to the product without a free trial
                    ?: StrategyManager
                        .getInstance()
                        .getProduct("first_open_guide_app_nofree_pay_id")
                        ?.let { p ->
                            BillingManager.findProduct(p.first, p.second)
                        }
            }
            // If both lookups give null, nothing changes: no product is selected, so a tap on
            // cl_start does nothing.
            product?.let {
                getViewModel().setSelectedProduct(it)
                val pair = getViewModel().getProductPrices(it)
                // Safe calls because these synthetic views may be null if the view was destroyed
                // before the lookup finished.
                tv_free_trial?.visibility =
                    if (it.hasFreeTrialPeriod()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // The first price string goes to the trial label and the second to the start
                // description.
                tv_free_trial?.text = pair.first
                tv_start_desc?.text = pair.second
            }
        }
    }

    private fun startIconAnimation() {
        val start = iv_right_icon.translationX
        val distance = resources.getDimension(R.dimen.x33)
        // For a start offset of 0 and a dimension of d, the icon moves 0 to d in 350 ms, then
        // back, and repeats forever.
        iconAnimator = ObjectAnimator.ofFloat(iv_right_icon, "translationX", start, start + distance).apply {
            duration = 350
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    private fun startFlashAnimation() {
        val start = iv_pay_btn_flash.translationX
        // The end point is the sum of two dimensions, not an offset from start, so the shine
        // sweeps from its current position to that fixed x and then restarts from the start every
        // 1500 ms.
        val distance = resources.getDimension(R.dimen.x1080) + resources.getDimension(R.dimen.x270)
        flashAnimator = ObjectAnimator.ofFloat(iv_pay_btn_flash, "translationX", start, distance).apply {
            duration = 1500
            interpolator = FastOutSlowInInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    override fun onContentReady() {
        // nothing
    }

    override fun onClick(v: View) {
        // Any tap for which ClickUtil.isFastDoubleClick reports true, given this view id and 800,
        // is dropped.
        if (ClickUtil.isFastDoubleClick(v.id, 800)) return
        when (v.id) {
            R.id.cl_start -> {
                // Payment uses the id and type of the product stored by loadVipInfo, if any.
                getViewModel().selectedProductFlow.value?.also {
                    pay(it.id, it.type)
                }
            }
            R.id.iv_close -> {
                activity?.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the animators after cancelling makes the safe calls in the other callbacks
        // no-ops.
        BillingManager.release()
        iconAnimator?.cancel()
        iconAnimator = null
        flashAnimator?.cancel()
        flashAnimator = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The video is stopped here because its view is torn down before onDestroy runs.
        video_view?.stop()
    }

    override fun onPause() {
        super.onPause()
        video_view?.pause()
        iconAnimator?.pause()
        flashAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        video_view.resume()
        if (iconAnimator?.isRunning == true) {
            iconAnimator?.resume()
        }
        if (flashAnimator?.isRunning == true) {
            flashAnimator?.resume()
        }
    }
}
