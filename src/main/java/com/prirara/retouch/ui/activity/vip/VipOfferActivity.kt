package com.prirara.retouch.ui.activity.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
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
 * A one-product VIP offer page (free trial, promotion): shows the product of [productKey] with its
 * prices, buys it on "start" and ends with RESULT_OK once bought; closing ends with
 * RESULT_CANCELED, after offering the payment-recovery page where that applies.
 */
abstract class VipOfferActivity(
    @LayoutRes private val layoutRes: Int,
    private val productKey: String
) : BaseGoogleVipActivity() {

    override fun onPaySuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onPayPending() {}

    override fun onPayFailed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
        StatusBarHelper.setTranslucent(this, 0, null)

        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { onBackPressed() }
        findViewById<ConstraintLayout>(R.id.cl_start).setOnClickListener {
            if (ClickUtil.isFastDoubleClick(it.id, 800)) return@setOnClickListener
            // Without a product (billing not connected) the click does nothing.
            viewModel.selectedProductFlow.value?.run { pay(id, type) }
        }
        loadProduct()
    }

    private fun loadProduct() {
        lifecycleScope.launch {
            val product = withContext(Dispatchers.IO) {
                StrategyManager.getInstance().getProduct(productKey)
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
                startActivity(Intent(this@VipOfferActivity, VipPaymentRecoveryActivity::class.java))
            }
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
