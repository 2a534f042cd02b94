package com.prirara.retouch.ui.fragment.vip.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.util.ClickUtil
import com.prirara.retouch.R
import com.prirara.retouch.adapter.vip.VipMainSubAdapter
import com.prirara.retouch.ui.activity.vip.VipMainSubscriptionActivity
import com.prirara.retouch.ui.fragment.vip.BaseGoogleVipFragment
import kotlinx.coroutines.launch

/**
 * The product list of the main subscription page (VipMainSubscriptionActivity for a non-VIP):
 * the week / month / year products of the strategy (VipMainSubAdapter), the preselected one marked, a tap selects
 * another, the button buys the selected one. A bought subscription switches the activity to the
 * member info page.
 */
class VipMainSubscriptionFragment : BaseGoogleVipFragment() {

    companion object {
        private const val ARG_CLICK_POSITION = "intent_click_position"

        fun newInstance(clickPosition: Int): VipMainSubscriptionFragment =
            VipMainSubscriptionFragment().apply {
                arguments = Bundle().apply { putInt(ARG_CLICK_POSITION, clickPosition) }
            }
    }

    private val adapter = VipMainSubAdapter(mutableListOf())

    override fun getLayoutId() = R.layout.fragment_vip_main_subscription

    override fun getTitleRes() = R.string.anal_buy

    override fun analyticsParams(): Int = arguments?.getInt(ARG_CLICK_POSITION, 0) ?: 0

    override fun initView(view: View) {
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<View>(R.id.cl_start).setOnClickListener {
            if (ClickUtil.isFastDoubleClick(it.id, 800)) return@setOnClickListener
            // Without products (billing not connected) nothing is selected and the click does
            // nothing.
            viewModel.selectedProductFlow.value?.let { product -> pay(product.id, product.type) }
        }
        view.findViewById<RecyclerView>(R.id.rv_vip_products).adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> select(position) }
    }

    override fun initData() {
        lifecycleScope.launch {
            val list = viewModel.getMainSubscriptionVipProductLists()
            adapter.setList(list)
            list.indexOfFirst { it.select }.takeIf { it >= 0 }?.let { select(it) }
        }
    }

    private fun select(position: Int) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_vip_products) ?: return
        adapter.select(recyclerView, position)
        val item = adapter.data[position]
        viewModel.setSelectedProduct(item.product)
        val (freeTrialText, priceText) = viewModel.getProductPrices(item.product)
        view?.findViewById<TextView>(R.id.tv_free_trial)?.apply {
            visibility = if (item.product.hasFreeTrialPeriod()) View.VISIBLE else View.GONE
            text = freeTrialText
        }
        view?.findViewById<TextView>(R.id.tv_start_desc)?.text = priceText
    }

    override fun onPaySuccess() {
        (activity as? VipMainSubscriptionActivity)?.onPaySuccess()
    }
}
