/*
 * A bottom-anchored sheet that offers two routes to a benefit: sharing an invite link to the app's
 * store page, or buying a product chosen by the payment strategy. onCreate fills in the layout,
 * then sets texts from remote config, wires the buttons and loads the product in the background.
 * The loaded product is stored as the view model's selection, and the buy button reads it from
 * there later. The base class reports payment results, and only success closes the sheet with
 * RESULT_OK.
 */
package com.prirara.retouch.ui.activity.settings

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import app.media.ShareHelper
import billing2.BillingManager
import com.sysalor.common.util.ToastUtil
import com.sysalor.googlepay.data.Product
import com.prirara.retouch.R
import com.prirara.retouch.pay.StrategyManager
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import com.prirara.retouch.ui.activity.vip.BaseGoogleVipActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InviteFriendActivity : BaseGoogleVipActivity() {
    override fun getPageTitleRes() = com.brarazo.gles.R.string.anal_promotion
    private var inviteLink: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is reset to unspecified on every version except API 26, and this is done
        // before super.onCreate runs.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        super.onCreate(savedInstanceState)
        setContentView(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.activity_invite_friends)
        // Full width and content height, pinned to the bottom, make the window sit as a sheet over
        // the previous screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        initView()
        initListener()
        initVipInfo()
    }

    fun initView() {
        lifecycleScope.launch {
            val configManager = PixeLeapRemoteConfig.getInstance()
            // The same count, 20 when remote config supplies none, is formatted into both texts.
            val inviteCount = configManager.getInt("Benefit_Count", 20)
            findViewById<AppCompatTextView>(R.id.tv_invite_friends).text =
                getString(com.brarazo.gles.R.string.a232, inviteCount)
            findViewById<AppCompatTextView>(R.id.tv_free_info).text =
                getString(com.brarazo.gles.R.string.a233, inviteCount)
            // The button label always uses the fixed value 3, not the remote count.
            findViewById<AppCompatButton>(R.id.btn_free).text =
                getString(com.brarazo.gles.R.string.remove_brush_vip_1, 3)
        }
    }

    fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { onBackPressed() }
        findViewById<AppCompatButton>(R.id.btn_invite).setOnClickListener {
            // The first tap builds and caches the link, and the callback runs at once. Later taps
            // reuse the cached link. The toast and close happen either way.
            if (inviteLink.isNullOrEmpty()) {
                setLink { shareLink() }
            } else {
                shareLink()
            }
            ToastUtil.shortTop(com.brarazo.gles.R.string.a235)
            onBackPressed()
        }
        findViewById<AppCompatButton>(R.id.btn_free).setOnClickListener {
            // If the product has not loaded yet, or no strategy product exists, the tap does
            // nothing.
            viewModel.selectedProduct().value?.let {
                pay(it.id, it.type)
            }
        }
    }

    fun initVipInfo() {
        lifecycleScope.launch {
            var product: Product? = null
            // The strategy lookup and product build run on IO. The result is applied back on the
            // main thread.
            withContext(Dispatchers.IO) {
                val productPair = StrategyManager.getInstance().getProduct("quick_payment_vip_id")
                if (productPair != null) {
                    product = BillingManager.buildProduct(productPair.first, productPair.second)
                }
            }
            product?.let {
                viewModel.selectProduct(it)
                // Only the second value of the product info pair is displayed.
                val result = viewModel.productInfo(it)
                findViewById<AppCompatTextView>(R.id.tv_invite_product_info).text =
                    result.second
            }
        }
    }

    private fun shareLink() {
        ShareHelper
            .shareText(this@InviteFriendActivity, getString(com.brarazo.gles.R.string.a251) + inviteLink)
    }

    override fun onPaySuccess() {
        lifecycleScope.launch {
            // The result and close wait 200 ms after the purchase succeeds.
            delay(200L)
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }

    /**
     * A pending or failed payment leaves the sheet open.
     */
    override fun onPayPending() {}

    override fun onPayFailed() {}

    /**
     * The invite link is this app's Google Play page; it is kept for later shares and handed to
     * callback.
     */
    fun setLink(callback: (String) -> Unit = {}) {
        val link = "https://play.google.com/store/apps/details?id=$packageName"
        inviteLink = link
        callback(link)
    }

}
