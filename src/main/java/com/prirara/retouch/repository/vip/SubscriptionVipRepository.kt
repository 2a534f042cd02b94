/*
 * Builds the data a VIP subscription screen needs by mapping product keys through StrategyManager
 * to an id and type pair and then resolving them with BillingManager. It also turns each product's
 * billing cycle into a duration label and price texts, works out when the latest purchase expires,
 * and tracks a per-day free trial counter through AppDataInfoRepository. One shared instance is
 * created lazily and reached through getInstance.
 */
package com.prirara.retouch.repository.vip

import billing2.BillingManager
import com.sysalor.googlepay.data.Product
import com.sysalor.material.util.log
import com.brarazo.gles.R
import com.prirara.retouch.App
import com.prirara.retouch.bean.vip.PurchasesBean
import com.prirara.retouch.bean.vip.VipSubItemBean
import com.prirara.retouch.db.repository.AppDataInfoRepository
import com.prirara.retouch.pay.StrategyManager
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriptionVipRepository {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still share a single
         * repository.
         */
        private val instance: Lazy<SubscriptionVipRepository> = lazy { SubscriptionVipRepository() }
        fun getInstance(): SubscriptionVipRepository {
            return instance.value
        }
    }

    /**
     * Runs on the IO dispatcher and keeps the order of the three ids below. An id is skipped when
     * StrategyManager has no mapping for it or BillingManager finds no product.
     */
    suspend fun getMainSubscriptionVipProductLists() = withContext(Dispatchers.IO) {
        val mainList = arrayListOf<VipSubItemBean>()
        val productIds = arrayListOf<String>()
        productIds.add("vip_first_payment_item")
        productIds.add("vip_second_payment_item")
        productIds.add("vip_third_payment_item")

        // The guide product is used only for matching and pricing. Its cycle unit decides which
        // item is preselected, and its price is attached to that item.
        val product = StrategyManager.getInstance().getProduct("vip_guide")
        var payProduct: Product? = null
        // 根据商品id和商品类型查询订阅信息
        product?.let {
            payProduct = BillingManager.findProduct(it.first, it.second)
            log(string = "mainList-guide-first:${it.first},second:${it.second},payProduct:${payProduct}")
        }
        // Ensures at most one item is created as selected with the guide price, even if several
        // items share the guide's cycle unit.
        var first = false
        productIds.forEach { id ->
            val onceProduct = StrategyManager.getInstance().getProduct(id)
            onceProduct?.let {
                // 根据商品id和商品类型查询订阅信息
                val productQuery = BillingManager.findProduct(it.first, it.second)
                log(string = "mainList-product-first:${it.first},second:${it.second},payProduct:${productQuery}")
                productQuery?.let { pd ->
                    val tag = getDurationText(pd.cycleUnit.toDays(pd.cycleCount))
                    // Only the cycle unit is compared, not the cycle count. If the guide product
                    // was not found, payProduct is null and no item matches here.
                    if (!first && payProduct?.cycleUnit == pd.cycleUnit) {
                        val vipSubItemBean =
                            VipSubItemBean(
                                true,
                                tag,
                                pd,
                                payProduct?.price ?: "",
                                payProduct?.priceAmountMicros ?: 0L
                            )
                        mainList.add(vipSubItemBean)
                        first = true
                    } else {
                        val vipSubItemBean = VipSubItemBean(
                            false,
                            tag,
                            pd,
                        )
                        mainList.add(vipSubItemBean)
                    }
                }
            }
        }

        // Fallback: if no item matched the guide, the first item becomes selected. An empty list
        // is returned unchanged.
        if (mainList.isNotEmpty() && mainList.all { !it.select }) {
            mainList[0].select = true
        }
        return@withContext mainList
    }

    /**
     * Only 7, 30, 180 and 365 days get their own labels. Any other length, such as 90 or 0, falls
     * back to the month label.
     */
    fun getDurationText(days: Int): String {
        val context = App.getInstance()

        return when (days) {
            7 -> context.getString(R.string.week)
            30 -> context.getString(R.string.month)
            180 -> context.getString(R.string.six_month)
            365 -> context.getString(R.string.year)
            else -> context.getString(R.string.month)
        }

    }

    /**
     * Returns a pair of texts. With no offer it is the start text and a price line. A free trial
     * gives the trial text and the post-trial price. A regular offer gives the discount text and
     * the default title. An unknown offer type gives both defaults.
     */
    fun getProductDisplayTexts(product: Product): Pair<String, String> {
        val context = App.getInstance()
        // 默认文本
        val defaultPrice = context.getString(R.string.start)
        val defaultTitle = context.getString(R.string.remove_brush_vip_2)
        // 套餐周期文本（如：“/Month”“/6 Months”）
        val periodText = "/${getDurationText(product.cycleUnit.toDays(product.cycleCount))}"

        // 情况1：无优惠
        if (product.offer == null) {
            val priceText = context.getString(R.string.a250, periodText, product.price)
            return defaultPrice to priceText
        }

        // 情况2和3：有优惠（免费试用或普通优惠）
        return when (product.offer?.type) {
            // 情况2：是免费试用类型
            "freeTrial" -> {
                // The trial length is computed from the offer's own cycle, not from the product's
                // cycle.
                val freeTrialDuration = product.offer?.cycleUnit?.toDays(product.offer?.cycleCount ?: 0)
                val freeTrialText = "$freeTrialDuration ${context.getString(R.string.days)}"
                "${context.getString(R.string.free_trial, freeTrialText)}" to
                        "${
                            context.getString(
                                R.string.trial_ends_vip_after,
                                periodText,
                                product.price
                            )
                        }"
            }
            // 情况3：是普通优惠（offer）
            "offer" -> {
                // 转换price和offprice为现有翻译需要的文本格式
                val originalPriceText = product.price      // 原价
                val offPriceText = product.offer?.price            // 优惠价
                // Becomes 0 when the offer has no cycle unit, and 0 is then labelled as a month by
                // getDurationText.
                val periodDuration = product.offer?.cycleUnit?.toDays(product.offer?.cycleCount ?: 0) ?: 0
                "${
                    context.getString(
                        R.string.z164,
                        getDurationText(periodDuration),
                        offPriceText,
                        originalPriceText,
                        periodText
                    )
                }" to
                        defaultTitle
            }

            // 默认情况（优惠类型未知时）
            else -> defaultPrice to defaultTitle
        }
    }

    /**
     * 获取最新购买信息
     */
    suspend fun getLatestPurchase(): PurchasesBean {
        // Only the first purchase and its first sku are considered.
        val purchases = BillingManager.getPurchases()
        if (purchases.isEmpty()) {
            return PurchasesBean()
        }
        // Any exception, such as an empty skus list, is logged and yields an empty PurchasesBean.
        try {
            val sku = purchases[0].skus[0]
            val map = StrategyManager.getInstance().getProducts()
            // Defaults to a subscription when the sku has no entry in the strategy map.
            val productType = map[sku]?.second ?: "subs"
            //查询订阅数据商品信息
            val product = BillingManager.findProduct(sku, productType)
            if (product == null) {
                return PurchasesBean()
            }
            val purchaseTime = purchases[0].purchaseTime
            val purchaseToken = purchases[0].purchaseToken
            val orderId = purchases[0].orderId ?: ""

            val purchasesBean = PurchasesBean(
                sku,
                purchaseTime,
                productType,
                purchaseToken,
                orderId,
            )

            // The end time is the purchase time plus one billing cycle, added as calendar days.
            // For example, a purchase at time T with a 30-day cycle ends 30 days after T.
            val days = product.cycleUnit.toDays(product.cycleCount)
            val calendar = Calendar.getInstance().apply {
                timeInMillis = purchaseTime
                add(Calendar.DATE, days)
            }
            purchasesBean.endTime = calendar.timeInMillis
            return purchasesBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return PurchasesBean()
    }

    /**
     * 记录免费试用次数
     */
    suspend fun recordFreeTrialCount(): Unit = withContext(Dispatchers.IO) {
        // Nothing is recorded when there is no data row for today.
        val todayData = AppDataInfoRepository.getInstance().getTodayData()
        todayData?.let {
            it.freeTrialCount += 1
            it.freeTrialCount = it.freeTrialCount
            AppDataInfoRepository.getInstance().saveAppDataInfo(it)
        }
    }

    /**
     * 是否显示免费试用
     */
    suspend fun showFreeTrial(): Boolean {
        // Counts of 0, 1 or 2 show the trial, and 3 or more do not. A missing row counts as 0, and
        // any exception hides the trial.
        try {
            val todayData = AppDataInfoRepository.getInstance().getTodayData()
            // 今日免费试用次数不超过2次时显示免费试用
            return (todayData?.freeTrialCount ?: 0) <= 2
        } catch (e: Exception) {
        }
        return false
    }
}
