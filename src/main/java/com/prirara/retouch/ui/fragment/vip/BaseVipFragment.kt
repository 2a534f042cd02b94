package com.prirara.retouch.ui.fragment.vip

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.prirara.retouch.R
import com.prirara.retouch.ui.base.BaseFragment
import com.prirara.retouch.viewmodels.vip.SubscriptionVipViewModel

/**
 * Base of the pages shown inside a VIP activity (the fragment side of BaseVipActivity): it shares
 * the activity's SubscriptionVipViewModel (selected product, prices, purchases), logs the page
 * and pay events under the page's analytics name and the click position the activity was started
 * with, and hands pay results to its subclass.
 */
abstract class BaseVipFragment : BaseFragment() {

    /**
     * The host activity's view model, so the page and the activity see the same selected product.
     */
    val viewModel: SubscriptionVipViewModel by activityViewModels()

    @JvmName("vipViewModel")
    fun getViewModel(): SubscriptionVipViewModel = viewModel

    /**
     * String resource of this page's analytics name; 0 when the page has none of its own.
     */
    open fun getTitleRes(): Int = 0

    /**
     * Analytics name of the page (string resource), by default its title.
     */
    open fun getAnalyticsId(): Int = getTitleRes()

    /**
     * The click position the host activity was started with ("intent_click_position", 0 when
     * missing), logged next to the page name.
     */
    open fun analyticsParams(): Int = activity?.intent?.getIntExtra("intent_click_position", 0) ?: 0

    override fun initData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onContentReady()
    }

    /**
     * Called once the page's views are set up (after initView).
     */
    open fun onContentReady() {
    }

    /**
     * Pay results. By default a page hands them to its host through the three hooks below.
     */
    open fun onPaySuccess() = openSubscriptionTerms()

    open fun onPayCancelled() = openTermsOfService()

    open fun onPayFailed() = openPrivacyPolicy()

    /** Hook for a successful purchase; the propaganda page forwards it to its activity. */
    open fun openSubscriptionTerms() {
    }

    /** Hook for a cancelled or pending purchase. */
    open fun openTermsOfService() {
    }

    /** Hook for a failed purchase. */
    open fun openPrivacyPolicy() {
    }

    /**
     * Subclasses call super first, so the click is logged before the purchase starts.
     */
    open fun pay(skuId: String, skuType: String) {
        // 点击购买
        context?.analysis(R.string.anal_vip, getAnalyticsId(), R.string.anal_pay, R.string.anal_click)
        context?.analysis(
            R.string.anal_vip.resToString(),
            AnalyticsMap.from(analyticsParams()),
            R.string.anal_pay.resToString(),
            R.string.anal_click.resToString()
        )
    }
}
