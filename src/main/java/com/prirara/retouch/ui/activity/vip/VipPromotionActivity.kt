package com.prirara.retouch.ui.activity.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import billing2.BillingManager
import com.sysalor.common.util.ClickUtil
import com.prirara.retouch.R
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.pay.StrategyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import statusbar.StatusBarHelper

/**
 * The paid-promotion page the home screen opens (VipActivityContract) when the free uses are
 * used up. Extras: "intent_click_position", "show_free_reset_time" (show when the free uses come
 * back). It offers the guide product ("vip_guide"); the caller reads the VIP state on return.
 */
class VipPromotionActivity : BaseGoogleVipActivity() {

    override fun getPageTitleRes() = R.string.anal_promotion

    override fun onPaySuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onPayPending() {}

    override fun onPayFailed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_promotion)
        StatusBarHelper.setTranslucent(this, 0, null)

        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { onBackPressed() }
        findViewById<ConstraintLayout>(R.id.cl_start).setOnClickListener {
            if (ClickUtil.isFastDoubleClick(it.id, 800)) return@setOnClickListener
            viewModel.selectedProductFlow.value?.run { pay(id, type) }
        }
        if (intent.getBooleanExtra("show_free_reset_time", false)) {
            showResetTime()
        }
        loadProduct()
    }

    private fun showResetTime() {
        lifecycleScope.launch {
            val info = withContext(Dispatchers.IO) { viewModel.getFreeTrialResetTimeInfo() }
            if (info.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_vip_reset_time).apply {
                    visibility = View.VISIBLE
                    text = info
                }
            }
        }
    }

    private fun loadProduct() {
        lifecycleScope.launch {
            val product = withContext(Dispatchers.IO) {
                StrategyManager.getInstance().getProduct("vip_guide")
                    ?.let { BillingManager.findProduct(it.first, it.second) }
            } ?: return@launch
            viewModel.setSelectedProduct(product)
            val (freeTrialText, priceText) = viewModel.getProductPrices(product)
            findViewById<AppCompatTextView>(R.id.tv_free_trial).apply {
                visibility = if (product.hasFreeTrialPeriod()) View.VISIBLE else View.GONE
                text = freeTrialText
            }
            findViewById<AppCompatTextView>(R.id.tv_start_desc).text = priceText
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        launchInLifecycleScope {
            // The check asks billing for the recovery product, which may block: off the main
            // thread.
            if (withContext(Dispatchers.IO) { viewModel.showVipRecovery(pageTitleRes) }) {
                startActivity(Intent(this@VipPromotionActivity, VipPaymentRecoveryActivity::class.java))
            }
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
