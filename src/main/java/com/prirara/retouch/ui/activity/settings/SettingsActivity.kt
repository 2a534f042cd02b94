/*
 * Drives the settings screen. onCreate wires one click handler for back, language, legal pages,
 * version, the start button and subscription management. It shows or hides a membership card from
 * the VIP state, first from isVip2 and then each time vipFlow emits. It also looks up a pay
 * product on the IO dispatcher, stores it as the selected product in the inherited viewModel and
 * fills the price texts, so a later tap on the start button pays with whatever product that lookup
 * set. Suggested apps from MainEditorViewModel fill a vertical list, and tapping an item either
 * opens the installed app or copies a text and offers a download dialog.
 */
package com.prirara.retouch.ui.activity.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.RecommendAppBean
import com.sysalor.common.ui.dialog.RecommendAppDialog
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.StringUtil
import com.sysalor.editor.viewmodel.MainEditorViewModel
import com.sysalor.googlepay.data.Product
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.adapter.SettingRecommendAppAdapter
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.extension.setLongClick
import com.prirara.retouch.pay.StrategyManager
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import com.prirara.retouch.ui.activity.FestivalWebActivity
import com.prirara.retouch.ui.activity.SettingsLanguageActivity
import com.prirara.retouch.ui.activity.vip.BaseGoogleVipActivity
import com.prirara.retouch.ui.activity.vip.VipMainSubscriptionActivity
import billing2.BillingManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Inherits viewModel, pay and compositeDisposable from its superclass chain, and serves as the
 * single click listener for every row wired in onCreate.
 */
class SettingsActivity : BaseGoogleVipActivity(), View.OnClickListener {

    companion object Navigator {
        /**
         * Uses a plain explicit intent with no extras, so the screen takes no arguments.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }

    private val columnCount = 6
    private val mainViewModel: MainEditorViewModel by viewModels()

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Sets the card's visibility right away from isVip2, so it is correct before the vipFlow
        // collector below receives its first value.
        findViewById<View>(R.id.cl_vip_card).visibility =
            if (App.instanceDelegate.isVip2()) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_start).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_select_language).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_privacy_policy).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_user_agreement).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_version).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_manage_subscription).setOnClickListener(this)
        // Builds the title by inserting one string resource into the format of another.
        findViewById<AppCompatTextView>(R.id.tv_vip_title)?.text =
            getString(R.string.z144, getString(R.string.g106))
        findViewById<AppCompatTextView>(R.id.tv_version_info)?.text =
            AppUtil.getAppVersionName(this)
        // Holding the language entry for 30 seconds resets the free plan
        findViewById<ConstraintLayout>(R.id.cl_select_language).setLongClick(Handler(), 30000L) { _ ->
            lifecycleScope.launch {
                // The reset runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed first, and the analytics event is logged only after resetFreePlan
                // returns.
                FreePlanInfoRepository.getInstance().resetFreePlan()
                analysis(R.string.anal_reset_free_plan_success)
            }
            false
        }
        // Collects for as long as lifecycleScope lives, so the card hides as soon as the VIP state
        // turns true and reappears if it turns false.
        lifecycleScope.launch {
            App.instanceDelegate.vipFlow.collect {
                findViewById<View>(R.id.cl_vip_card).visibility =
                    if (it) View.GONE else View.VISIBLE
            }
        }
        lifecycleScope.launch {
            var payProduct: Product? = null
            // The pay lookup and product fetch run on IO. If getPayInfo returns null, payProduct
            // stays null: no price text is set and no product is selected for the start button.
            withContext(Dispatchers.IO) {
                StrategyManager.getInstance().getPayInfo("setting_payment_pay_id")?.let {
                    payProduct = BillingManager.getProduct(it.first, it.second)
                }
            }
            // getProductPrices yields a pair. Its first value goes to tv_vip_desc_4, which is
            // shown only for products with a free trial, and its second goes to tv_desc_info,
            // which is always shown.
            payProduct?.let { product ->
                viewModel.setSelectedProduct(product)
                viewModel.getProductPrices(product).let {
                    findViewById<AppCompatTextView>(R.id.tv_vip_desc_4).let { textView ->
                        textView.text = it.first
                        if (product.hasFreeTrialPeriod()) {
                            textView.visibility = View.VISIBLE
                        } else {
                            textView.visibility = View.GONE
                        }
                    }
                    findViewById<AppCompatTextView>(R.id.tv_desc_info).let { textView ->
                        textView.text = it.second
                        textView?.visibility = View.VISIBLE
                    }
                }
            }
        }
        loadSuggestGroups()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }

            // Pays with the product stored during onCreate. If the lookup has not finished yet or
            // found nothing, the tap does nothing.
            R.id.ll_start ->
                viewModel.selectedProductFlow.value?.let { pay(it.id, it.type) }

            R.id.cl_select_language ->
                SettingsLanguageActivity.start(this)

            R.id.cl_privacy_policy ->
                try {
                    GotoUtil.openBrowser(
                        this,
                        this.getString(R.string.privacy_url)
                    )
                } catch (e: Exception) {
                    FestivalWebActivity.launch(this, getString(R.string.privacy_url)
                        , getString(R.string.privacy_policy)
                    )
                }

            R.id.cl_user_agreement ->
                try {
                    GotoUtil.openBrowser(
                        this,
                        getString(R.string.terms_of_service_url)
                    )
                } catch (e: Exception) {
                    FestivalWebActivity.launch(this, getString(R.string.terms_of_service_url),
                        getString(R.string.terms_of_use)
                    )
                }

            R.id.cl_manage_subscription -> {
                // Runs on IO because the remote config read and the purchase query happen here,
                // and each UI step switches back to Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    // The switch defaults to true, so the store page opens unless remote config
                    // explicitly turns it off. In that case the in-app subscription screen starts
                    // instead.
                    val openSubscriptionPage =
                        PixeLeapRemoteConfig.getInstance()
                            .getBoolean("subscription_manage_switch", true)
                    if (!openSubscriptionPage) {
                        withContext(Dispatchers.Main) {
                            VipMainSubscriptionActivity.start(
                                this@SettingsActivity,
                                101154, 1000
                            )
                        }
                        return@launch
                    }
                    val data = viewModel.queryPurchases()
                    // A positive endTime from queryPurchases is treated as a known subscription,
                    // so the Play Store link carries that product id and this package name.
                    // Otherwise, for example with endTime 0, the general subscriptions list opens.
                    val url: String = if (data.endTime > 0L) {
                        String.format(
                            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                            data.productId,
                            applicationContext.packageName
                        )
                    } else {
                        "https://play.google.com/store/account/subscriptions"
                    }
                    withContext(Dispatchers.Main) {
                        analysis(R.string.anal_set_subscription_manager_click)
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Supplies the analytics string resource for the page-title hook declared by the base
     * activity.
     */
    override fun getPageTitleRes(): Int {
        return R.string.anal_setting_vip_show
    }

    /**
     * The success, failed and pending callbacks have no screen-specific handling here.
     */
    override fun onPaySuccess() {
    }

    override fun onPayFailed() {
    }

    override fun onPayPending() {
    }

    /**
     * Only non-empty lists reach showRecommendApps, cast to the ArrayList type that method takes.
     */
    private fun onSuggestGroupsNext(beans: List<RecommendAppBean>) {
        if (beans.isNotEmpty()) {
            showRecommendApps(beans as ArrayList)
        }
    }

    private fun onSuggestGroupsError(throwable: Throwable) {

    }

    private fun onSuggestGroupsComplete() {

    }

    private fun loadSuggestGroups() {
        // Adds the subscription to the inherited compositeDisposable, so it is disposed along with
        // that container. Because of the safe call, nothing subscribes when the container is null.
        compositeDisposable?.add(mainViewModel.suggestGroups.subscribe({
            onSuggestGroupsNext(it)
        }, {
            onSuggestGroupsError(it)
        }, {
            onSuggestGroupsComplete()
        }))
    }

    private fun showRecommendApps(beans: ArrayList<RecommendAppBean>?) {
        // Returns early on null or empty input, so the list stays hidden.
        if (beans.isNullOrEmpty()) {
            return
        }
        val recommendApp = findViewById<RecyclerView>(R.id.rv_recommend_app)
        recommendApp.visibility = View.VISIBLE
        // The list becomes visible at once, while its adapter and vertical layout manager are
        // attached inside launchInLifecycleScope.
        launchInLifecycleScope {
            SettingRecommendAppAdapter(
                R.layout.rv_item_setting_recommend_app,
                beans
            ).let {
                findViewById<RecyclerView>(R.id.rv_recommend_app)?.layoutManager =
                    LinearLayoutManager(this@SettingsActivity, LinearLayoutManager.VERTICAL, false)
                findViewById<RecyclerView>(R.id.rv_recommend_app)?.adapter = it
                it.setOnItemClickListener { _, view, position ->
                    if (!ClickUtil.isFastDoubleClick(view.id, 500)) {
                        openRecommendApp(it.getItem(position))
                    }
                }
            }
        }
    }

    /**
     * Uses only the first material's themeWebLink. The app id is the text after "?id=" in that
     * link: for a link ending in "?id=com.example.app", split gives two parts and appId becomes
     * com.example.app. A link without "?id=" leaves appId empty.
     */
    private fun openRecommendApp(recommendAppBean: RecommendAppBean?) {
        recommendAppBean?.let {
            val materialList = it.materialBeans
            var url: String? = ""
            var appId = ""
            // A null materialList counts as size 0, which leaves url as the empty string.
            val materialSize = materialList?.size ?: 0
            if (materialSize > 0) {
                url = materialList?.get(0)?.themeWebLink
            }

            val description = it.themePackageDescription
            if (!url.isNullOrEmpty()) {
                val uri = url.split("?id=")
                if (uri.size > 1) {
                    appId = uri[1]
                }
            }
            if (appId.isNotEmpty()) {
                // If that package is installed, it opens directly and no clipboard change or
                // dialog follows.
                if (AppUtil.checkApkExist(this@SettingsActivity, appId)) {
                    AppUtil.openApkByPackageName(this@SettingsActivity, appId)
                } else {
                    // Clears the clipboard and copies a formatted text before offering the
                    // download. The dialog is skipped when the link or description is empty, but
                    // the clipboard is still changed.
                    StringUtil.clearClipBoard(this@SettingsActivity)
                    StringUtil.copyToClipboard(
                        this@SettingsActivity,
                        getString(R.string.recommend_clipboard, "设置界面")
                    )
                    if (!url.isNullOrEmpty() && !description.isNullOrEmpty()) {
                        RecommendAppDialog.showSuggestAppDownloadDialog(
                            this@SettingsActivity.supportFragmentManager,
                            url,
                            description,
                            10013
                        )
                    }
                }
            } else {
                // Repeats the clipboard and dialog steps of the not-installed case, reached here
                // when no app id could be parsed from the link.
                StringUtil.clearClipBoard(this@SettingsActivity)
                StringUtil.copyToClipboard(
                    this@SettingsActivity,
                    getString(R.string.recommend_clipboard, "设置界面")
                )
                if (!url.isNullOrEmpty() && !description.isNullOrEmpty()) {
                    RecommendAppDialog.showSuggestAppDownloadDialog(
                        this@SettingsActivity.supportFragmentManager,
                        url,
                        description,
                        10013
                    )
                }
            }
        }
    }
}
