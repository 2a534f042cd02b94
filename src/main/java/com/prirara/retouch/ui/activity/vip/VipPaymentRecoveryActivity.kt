/*
 * Shows a payment-recovery subscription offer. On creation it writes placeholder texts into the
 * price views, then loads a product from StrategyManager by a fixed key on the IO dispatcher. It
 * selects that product in the view model and rewrites the price, period and trial views according
 * to whether the product has no offer, a free trial or a discounted offer. The start button pays
 * for whichever product the view model holds, and a successful payment sets the app's VIP flag and
 * closes the screen. An icon starts sliding back and forth half a second after creation; it is
 * paused and resumed with the activity and cancelled on destroy.
 */
package com.prirara.retouch.ui.activity.vip

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import billing2.BillingManager
import com.sysalor.googlepay.data.Product
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.pay.StrategyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipPaymentRecoveryActivity : BaseGoogleVipActivity() {

    /**
     * Held so onPause, onResume and onDestroy can control the looping icon animation; it is null
     * until the delayed start runs and again after onDestroy.
     */
    private var animator: ObjectAnimator? = null
    override fun getPageTitleRes() = R.string.anal_payment_recovery
    override fun onPayPending() {}
    override fun onPayFailed() {}

    override fun onPaySuccess() {
        App.instanceDelegate.setVip(true)
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_payment_recovery)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The wait runs on the IO dispatcher, but startIconAnimation is called after
                // withContext returns, back on the main dispatcher of lifecycleScope where views
                // may be touched.
                delay(500)
            }
            startIconAnimation()
        }

        // The placeholders are set first, so initVipInfo's text writes replace them even when its
        // coroutine gets the product without suspending. If no product is found, the placeholders stay.
        initTitleSpans()
        initVipInfo()

        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { onBackPressed() }
        findViewById<ConstraintLayout>(R.id.cl_start).setOnClickListener {
            // Does nothing until initVipInfo has selected a product, so a tap before loading
            // finishes, or when no product was found, starts no payment.
            viewModel.selectedProductFlow.value?.run {
                pay(id, type)
            }
        }
    }

    private fun initVipInfo() {
        lifecycleScope.launch {
            var payProduct: Product? = null
            withContext(Dispatchers.IO) {
                StrategyManager.getInstance().getProduct("payment_fail_guide_app_pay_id")
                    ?.run { payProduct = BillingManager.createProduct(first, second) }
            }
            // Copied into a val so the compiler can smart-cast it after the null check, which it
            // cannot do for the var captured by the lambda.
            val product = payProduct
            if (product != null) {
                viewModel.setSelectedProduct(product)

                findViewById<AppCompatTextView>(R.id.tv_free_trial_info).visibility = View.VISIBLE

                val offer = product.offer
                if (offer == null) {
                    // 无优惠 显示订阅价格
                    val day = product.cycleUnit.toDays(product.cycleCount)
                    findViewById<AppCompatTextView>(R.id.tv_free_trial).visibility =
                        View.GONE

                    findViewById<AppCompatTextView>(R.id.tv_price).text = product.price
                    findViewById<AppCompatTextView>(R.id.tv_time).text =
                        viewModel.getSubscriptionText(day)
                    findViewById<AppCompatTextView>(R.id.tv_free_trial_info).visibility =
                        View.GONE
                } else {
                    val day = offer?.cycleUnit?.toDays(offer.cycleCount) ?: 0

                    // Any other offer type matches neither branch, so the price and period views
                    // keep their placeholder texts while the trial-info view stays visible.
                    when(offer?.type) {
                        "freeTrial" -> {
                            findViewById<AppCompatTextView>(R.id.tv_free_trial).visibility =
                                View.VISIBLE

                            // For a free trial the day count is shown as the big number and the
                            // days string as its unit, instead of a price.
                            findViewById<AppCompatTextView>(R.id.tv_price).text = day.toString()
                            findViewById<AppCompatTextView>(R.id.tv_time).text = getString(R.string.days)
                            findViewById<AppCompatTextView>(R.id.tv_free_trial_info).visibility =
                                View.GONE
                        }

                        "offer" -> {
                            findViewById<AppCompatTextView>(R.id.tv_free_trial).visibility =
                                View.GONE

                            findViewById<TextView>(R.id.tv_price).text = product.offer?.price
                            findViewById<AppCompatTextView>(R.id.tv_time).text =
                                viewModel.getSubscriptionText(day)
                        }
                    }
                }

                // Runs for every found product, so the trial-info text and the start button's
                // description are filled even when the trial-info view was hidden above.
                val (freeTrialText, priceText) = viewModel.getProductPrices(product)
                findViewById<AppCompatTextView>(R.id.tv_free_trial_info).text = freeTrialText
                findViewById<AppCompatTextView>(R.id.tv_start_desc).text = priceText
            }
        }
    }

    private fun initTitleSpans() {
        val setFreeTrialText = SpannableStringBuilder("设置免费")
        val setButtonFreeTrialText = SpannableStringBuilder("设置")
        val accentRedColor =
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent))
        // Each span covers its whole placeholder, since 4 and 2 are the two strings' lengths; the
        // same span object is attached to both builders.
        setFreeTrialText.setSpan(accentRedColor, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        setButtonFreeTrialText.setSpan(accentRedColor, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tv_price).text = setFreeTrialText
        findViewById<AppCompatTextView>(R.id.tv_time).text = setButtonFreeTrialText
    }

    private fun startIconAnimation() {
        val imageView = findViewById<AppCompatImageView>(R.id.iv_right_icon)
        val original = imageView.translationX
        val oneWayDis = resources.getDimension(R.dimen.x33)
        // Starts from the icon's current offset and moves it right by the x33 dimension over 350
        // ms, then REVERSE brings it back, so one back-and-forth takes 700 ms and repeats until
        // cancelled.
        animator = ObjectAnimator.ofFloat(imageView, "translationX", original, original + oneWayDis).apply {
            duration = 350
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
        animator = null
    }

    override fun onPause() {
        super.onPause()
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when an animator exists and reports running; before the delayed start there
        // is no animator and nothing happens.
        if (animator?.isRunning == true) {
            animator?.resume()
        }
    }

}
