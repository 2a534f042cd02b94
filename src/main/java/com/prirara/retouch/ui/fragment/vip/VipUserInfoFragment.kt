/*
 * Shows the subscriber's membership screen: a rounded launcher icon, a member title, the renewal
 * date when the purchase query returns one, and a link to manage the subscription on Google Play.
 * Both the renewal date and the link query purchases from the view model inside a lifecycle
 * coroutine. Payment results get no screen-specific handling here.
 */
package com.prirara.retouch.ui.fragment.vip

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.DateUtil
import com.prirara.retouch.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.launch

class VipUserInfoFragment : BaseGoogleVipFragment() {

    override fun getLayoutId() = R.layout.fragment_product_en

    override fun initView(view: View) {


        Glide.with(this)
            .load(R.mipmap.ic_launcher)
            .transform(RoundedCornersTransformation(resources.getDimension(R.dimen.x27).toInt(), 0))
            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_icon))

        initCancelSubscription()

        // Views are looked up through the nullable view property, so a lookup that finds no view
        // skips setting the text.
        lifecycleScope.launch {
            val data = viewModel.queryPurchases()

            this@VipUserInfoFragment.view?.findViewById<TextView>(R.id.tv_vip_title)?.setText(R.string.you_are_a_privileged_member)

            // An endTime of 0 or less leaves tv_time as laid out, with no renewal line added.
            if (data.endTime > 0) {
                this@VipUserInfoFragment.view?.findViewById<TextView>(R.id.tv_time)?.text = getString(R.string.renews_is) + DateUtil.formatDate(data.endTime, getString(R.string.vip_date_pattern))
            }
        }
    }

    override fun initData() {
    }

    override fun getAnalyticsId() = R.string.anal_pay

    /**
     * These hooks are empty; the base class still logs analytics on success.
     */
    override fun onPaySuccess() {
    }

    override fun onPayFailed() {
    }

    override fun onPayCancelled() {
    }

    private fun initCancelSubscription() {
        // The link is made visible only for this exact click position; any other value, or a
        // missing extra (read as 0), keeps the layout's own visibility.
        if (activity?.intent?.getIntExtra("intent_click_position", 0) == 101154) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_cancel_subscription).visibility = View.VISIBLE
        }

        // Assigning flags replaces all other paint flags with underline alone.
        requireView().findViewById<AppCompatTextView>(R.id.tv_cancel_subscription).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<AppCompatTextView>(R.id.tv_cancel_subscription).setOnClickListener {
            lifecycleScope.launch {
                // Purchases are queried again on each click, and nothing happens if the fragment
                // is no longer attached.
                val context = this@VipUserInfoFragment.context ?: return@launch
                val result = viewModel.queryPurchases()
                // With an endTime above 0 the link targets this product for this app's package;
                // otherwise it opens the general subscriptions list.
                val url = if (result.endTime > 0) {
                    String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", result.productId, context.packageName)
                } else {
                    "https://play.google.com/store/account/subscriptions"
                }

                context.analysis(R.string.anal_vip_subscription_manager_click)

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        }
    }
}
