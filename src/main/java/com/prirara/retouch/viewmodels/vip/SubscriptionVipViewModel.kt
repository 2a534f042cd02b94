/*
 * Backs a subscription screen by loading subscription products, keeping the chosen product in a
 * state flow, and building the text for when a used-up free trial resets. It also decides whether
 * to show a payment recovery guide. The first selection comes from loading the product list, which
 * picks the preselected entry; later picks go through setSelectedProduct or its alias. Most work
 * is passed on to singleton repositories, and the suspend functions must run inside a coroutine.
 */
package com.prirara.retouch.viewmodels.vip

import android.app.Application

import com.sysalor.googlepay.data.Product
import com.brarazo.gles.R
import com.prirara.retouch.App
import com.prirara.retouch.bean.vip.PurchasesBean
import com.prirara.retouch.bean.vip.VipSubItemBean
import com.prirara.retouch.db.repository.AppDataInfoRepository
import com.prirara.retouch.pay.StrategyManager
import com.prirara.retouch.repository.vip.SubscriptionVipRepository
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository
import com.prirara.retouch.viewmodels.LifecycleViewModel
import billing2.BillingManager

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import kotlin.math.ceil

class SubscriptionVipViewModel(application: Application) : LifecycleViewModel(application) {

    /**
     * Private and mutable, so only this class changes the selection; observers get the read-only
     * view below. It stays null until a list load or an explicit pick sets it.
     */
    private val selectedProductState = MutableStateFlow<Product?>(null)

    val selectedProductFlow: StateFlow<Product?> = selectedProductState

    /**
     * Returns the text telling when the free trial becomes available again,
     * or an empty string if a free trial is still available or there is no plan info.
     */
    suspend fun getFreeTrialResetTimeInfo(): String {
        val freePlanInfo = FreePlanInfoRepository.getInstance().getFreePlanInfo()
        if (freePlanInfo != null) {
            // While any free uses remain there is no reset time to show.
            if (freePlanInfo.availableCount() > 0) {
                return ""
            }
            val currentDate = Date(System.currentTimeMillis())
            val resetDate = Date(freePlanInfo.planEndDate)
            val diffInMillis = (resetDate.time - currentDate.time).toFloat()
            // The divisors are milliseconds per day and per hour, so 30 hours left gives
            // diffInHours 30 and diffInDays 1.25.
            val diffInDays = diffInMillis / 8.64E07f
            val diffInHours = diffInMillis / 3.6E06f
            val timeLeft = when {
                // Between 25 and 47 hours, inclusive, the day count is fixed at 2 rather than
                // rounded up.
                diffInHours in 25.0f..47.0f -> {
                    App.getApp().getString(
                        R.string.z118,
                        2
                    )
                }

                // Rounds days up: 60 hours gives 2.5 days, which becomes 3.
                diffInHours > 47.0f -> {
                    App.getApp().getString(
                        R.string.z118,
                        ceil(diffInDays).toInt()
                    )
                }

                // Also catches an end date already in the past, since the difference is then
                // negative; it shows 1.
                diffInHours <= 1.0f -> {
                    App.getApp().getString(
                        R.string.z120,
                        1
                    )
                }

                else -> {
                    // The remaining range is above 1 and below 25 hours, such as 5.2 hours, which
                    // rounds up to 6.
                    App.getApp().getString(
                        R.string.z119,
                        ceil(diffInHours).toInt()
                    )
                }
            }
            return App.getApp().getString(
                R.string.z136,
                timeLeft
            ) ?: ""
        }
        return ""
    }

    /**
     * Loads the subscription products and marks the preselected one as the selected product.
     */
    suspend fun getMainSubscriptionVipProductLists(): List<VipSubItemBean> {
        val lists =
            SubscriptionVipRepository.getInstance().getMainSubscriptionVipProductLists()
        // If several items are flagged, only the first becomes the selection; if none is, the
        // current selection is left as it is.
        lists.filter {
            it.select
        }.firstOrNull()?.let {
            setSelectedProduct(it.product)
        }
        return lists
    }

    fun getProductPrices(product: Product): Pair<String, String> {
        return SubscriptionVipRepository.getInstance().getProductDisplayTexts(product)
    }

    fun getSubscriptionText(position: Int): String {
        return SubscriptionVipRepository.getInstance().getDurationText(position)
    }

    suspend fun queryPurchases(): PurchasesBean {
        return SubscriptionVipRepository.getInstance().getLatestPurchase()
    }

    suspend fun recordFreeTrialCount() {
        // The repository call is moved onto the IO dispatcher so the caller's thread is not
        // blocked.
        withContext(Dispatchers.IO) {
            SubscriptionVipRepository.getInstance().recordFreeTrialCount()
        }
    }

    fun setSelectedProduct(vipSubItemBean: Product) {
        selectedProductState.value = vipSubItemBean
    }

    /**
     * Aliases that forward to the methods above with the same behaviour.
     */
    fun selectProduct(product: Product) = setSelectedProduct(product)

    fun selectedProduct(): StateFlow<Product?> = selectedProductFlow

    fun productInfo(product: Product): Pair<String, String> = getProductPrices(product)

    suspend fun isVip(): Boolean {
        return SubscriptionVipRepository.getInstance().showFreeTrial()
    }

    /**
     * Decides whether the payment recovery guide is shown for the given entry;
     * it is shown at most once per stored app data record.
     */
    suspend fun showVipRecovery(pathType: Int): Boolean {
        // Only these two entry resource ids can show the guide.
        if ((pathType != R.string.anal_promotion && pathType != R.string.anal_free_trial)
        ) {
            return false
        }
        val appDataInfo = AppDataInfoRepository.getInstance().getTodayData()
        // A missing record counts as zero, so a null record does not block the guide here.
        if ((appDataInfo?.paymentFailGuideCount ?: 0) >= 1) {
            return false
        }
        val paymentPair =
            StrategyManager.getInstance().getProduct("payment_fail_guide_app_pay_id")
        // True only when the strategy returns a product pair and the billing query for it gives a
        // non-null result.
        val hasPurchased = paymentPair?.let {
            BillingManager.queryPurchase(it.first, it.second)
        } != null
        if (!hasPurchased) {
            return false
        }
        // Saving the raised count makes the next call return false at the count check; with no
        // record nothing is saved, so the guide can appear again.
        if (appDataInfo != null) {
            appDataInfo.paymentFailGuideCount++
            appDataInfo.paymentFailGuideCount = appDataInfo.paymentFailGuideCount
            AppDataInfoRepository.getInstance().saveAppDataInfo(appDataInfo)
        }
        return true
    }

}
