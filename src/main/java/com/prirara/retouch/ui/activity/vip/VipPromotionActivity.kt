package com.prirara.retouch.ui.activity.vip

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.prirara.retouch.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The paid-promotion page the home screen opens (VipActivityContract) when the free uses are
 * used up. Extras: "intent_click_position", "show_free_reset_time" (show when the free uses come
 * back). It offers the guide product ("vip_guide"); the caller reads the VIP state on return.
 */
class VipPromotionActivity : VipOfferActivity(R.layout.activity_vip_promotion, "vip_guide") {

    override fun getPageTitleRes() = R.string.anal_promotion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("show_free_reset_time", false)) {
            showResetTime()
        }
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
}
