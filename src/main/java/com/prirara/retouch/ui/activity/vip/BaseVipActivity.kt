/*
 * Shared base for the subscription pages. It reads the entry click position from the launching
 * intent and logs analytics when the page starts, when a purchase is clicked and when the page
 * closes. Each event is logged twice: once with the page title resource and once with the click
 * position as a map. Subclasses give the title through getPageTitleRes, react to payment results
 * through three abstract hooks, and override pay to charge, calling super so the click is logged.
 */
package com.prirara.retouch.ui.activity.vip

import android.os.Bundle
import androidx.activity.viewModels
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.brarazo.gles.R
import com.prirara.retouch.App
import com.prirara.retouch.ui.base.BaseActivity
import com.prirara.retouch.viewmodels.vip.SubscriptionVipViewModel

abstract class BaseVipActivity : BaseActivity() {
    /**
     * Activity-scoped view model, created lazily on first access.
     */
    protected val viewModel: SubscriptionVipViewModel by viewModels()
    /**
     * String resource of this page's analytics name.
     */
    protected val pageTitleRes: Int
        /**
         * The JvmName keeps this getter from clashing on the JVM with the abstract
         * getPageTitleRes() function.
         */
        @JvmName("pageTitleResValue") get() = getPageTitleRes()

    abstract fun getPageTitleRes(): Int

    /**
     * This is 0 until onCreate reads the intent, so analytics logged before onCreate would report
     * position 0.
     */
    protected var clickPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one VipMainSubscriptionActivity.start writes. It falls back to 0
        // when the extra is missing.
        clickPosition = intent.getIntExtra("intent_click_position", 0)
        // 进入subscriptionPage :     page_vip - subscriptionPage - page_start
        analysis(R.string.anal_vip, pageTitleRes, R.string.anal_page_start)
        analysis(
            R.string.anal_vip.resToString(),
            AnalyticsMap.from(clickPosition),
            R.string.anal_page_start.resToString()
        )
    }

    override fun onBackPressed() {
        try {
            // -1 is the value of Activity.RESULT_OK, so the caller sees OK even when leaving with
            // back.
            setResult(-1)
            super.onBackPressed()
        } catch (e: Throwable) {
            // If the default back handling throws, the page still closes.
            finish()
        }
    }

    override fun onDestroy() {
        // The close event is skipped whenever isVip2 reports true at destroy time.
        if (!App.instanceDelegate.isVip2()) {
            // 离开subscriptionPage : page_vip - subscriptionPage - page_close
            analysis(R.string.anal_vip, pageTitleRes, R.string.anal_page_close)
            analysis(
                    R.string.anal_vip.resToString(),
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_page_close.resToString()
            )
        }
        super.onDestroy()
    }

    abstract fun onPaySuccess()

    abstract fun onPayPending()

    abstract fun onPayFailed()

    /**
     * Only logs the click. Subclasses override this to start the real purchase.
     */
    open fun pay(skuId: String, skuType: String) {
        // 点击购买
        analysis(R.string.anal_vip, pageTitleRes, R.string.anal_pay, R.string.anal_click)
        analysis(
            R.string.anal_vip.resToString(),
            AnalyticsMap.from(clickPosition),
            R.string.anal_pay.resToString(),
            R.string.anal_click.resToString()
        )
    }
}
