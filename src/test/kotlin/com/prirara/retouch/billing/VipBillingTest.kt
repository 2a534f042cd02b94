package com.prirara.retouch.billing

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import billing2.BillingManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.db.PixeLeapDatabase
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository
import com.prirara.retouch.ui.activity.MainActivity
import com.prirara.retouch.ui.activity.RemoveAdsActivity
import com.prirara.retouch.ui.activity.settings.InviteFriendActivity
import com.prirara.retouch.ui.activity.vip.VipFreeTrialActivity
import com.prirara.retouch.ui.activity.vip.VipMainSubscriptionActivity
import com.prirara.retouch.ui.activity.vip.VipPaymentRecoveryActivity
import com.prirara.retouch.ui.activity.vip.VipPromotionActivity
import com.prirara.retouch.ui.activity.vip.VipPropagandaActivity
import com.prirara.retouch.ui.fragment.vip.VipUserInfoFragment
import com.sysalor.ad.AdConfigure
import com.sysalor.googlepay.data.SubscriptionRepository
import com.sysalor.googlepay.data.disk.LocalDataSource
import com.sysalor.googlepay.data.disk.db.SubscriptionDatabase
import com.sysalor.common.util.ClickUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localserver.BillingRoutes
import localserver.LocalServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import start.AppTest
import start.StartApp
import java.io.File

/**
 * Test code's Play Store: the products it sells (week, month, year subscriptions of the app's
 * payment strategy), the purchases of this user, and whether the user pays when the billing sheet
 * opens. The app's BillingClient.newBuilder(..).build() gets its client (ShadowPlayStoreBuilder).
 */
object PlayStore {
    var updates: PurchasesUpdatedListener? = null
    val owned = mutableListOf<Purchase>()
    val launched = mutableListOf<String>()
    val acknowledged = mutableListOf<String>()
    var pays = false

    private val prices = mapOf(
        "retouch_vip_week" to Pair("P1W", 1_990_000L),
        "retouch_vip_month" to Pair("P1M", 4_990_000L),
        "retouch_vip_year" to Pair("P1Y", 19_990_000L)
    )

    fun price(id: String) = "$%.2f".format(prices.getValue(id).second / 1_000_000.0)

    fun reset() {
        owned.clear(); launched.clear(); acknowledged.clear(); pays = false
    }

    private fun ok(code: Int = BillingClient.BillingResponseCode.OK) =
        BillingResult.newBuilder().setResponseCode(code).build()

    private fun details(id: String, type: String): ProductDetails? {
        val (period, micros) = prices[id] ?: return null
        if (type != BillingClient.ProductType.SUBS) return null
        val phase = JSONObject().put("billingPeriod", period).put("priceCurrencyCode", "USD")
            .put("formattedPrice", price(id)).put("priceAmountMicros", micros)
            .put("recurrenceMode", 1).put("billingCycleCount", 0)
        // the year plan starts with a one-week free trial: Play lists the phases in time order
        val trial = JSONObject().put("billingPeriod", "P1W").put("priceCurrencyCode", "USD")
            .put("formattedPrice", "Free").put("priceAmountMicros", 0).put("recurrenceMode", 2).put("billingCycleCount", 1)
        val phases = if (period == "P1Y") JSONArray().put(trial).put(phase) else JSONArray().put(phase)
        val offer = JSONObject().put("basePlanId", "base").put("offerIdToken", "offer-$id")
            .put("pricingPhases", phases).put("offerTags", JSONArray())
        val json = JSONObject().put("productId", id).put("type", type).put("title", id).put("name", id)
            .put("description", id).put("subscriptionOfferDetails", JSONArray().put(offer))
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(json.toString())
    }

    private fun purchase(id: String, acknowledged: Boolean, token: String = "token-$id-${owned.size}"): Purchase {
        val json = JSONObject().put("orderId", "GPA.$token").put("packageName", RuntimeEnvironment.getApplication().packageName)
            .put("productIds", JSONArray().put(id)).put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", 0).put("purchaseToken", token).put("acknowledged", acknowledged)
        return Purchase(json.toString(), "")
    }

    class Client : BillingClient() {
        private var ready = false
        override fun getConnectionState() = if (ready) 2 else 0
        override fun isReady() = ready
        override fun startConnection(listener: BillingClientStateListener) {
            ready = true
            listener.onBillingSetupFinished(ok())
        }
        override fun endConnection() { ready = false }
        override fun isFeatureSupported(feature: String) = ok()
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
            // zza(): the asked products, each with zza() its id and zzb() its type (billing 7.1.1)
            val asked = (params.zza() as List<*>).map { it as QueryProductDetailsParams.Product }
            listener.onProductDetailsResponse(ok(), asked.mapNotNull { details(it.zza(), it.zzb()) }.toMutableList())
        }
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            queryPurchasesAsync(params.zza(), listener)
        override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
            val list = synchronized(owned) { owned.filter { (skuType == BillingClient.ProductType.SUBS) == (it.products[0] in prices) } }
            listener.onQueryPurchasesResponse(ok(), list.toMutableList())
        }
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            // zzh(): the products of the flow, each with zza() its details (billing 7.1.1)
            val id = ((params.zzh() as List<*>).first() as BillingFlowParams.ProductDetailsParams).zza().productId
            launched += id
            // the sheet answers later, on the main thread, as Play's does
            Handler(Looper.getMainLooper()).post {
                if (pays) {
                    val bought = purchase(id, false)
                    synchronized(owned) { owned += bought }
                    updates?.onPurchasesUpdated(ok(), mutableListOf(bought))
                } else {
                    updates?.onPurchasesUpdated(ok(BillingClient.BillingResponseCode.USER_CANCELED), null)
                }
            }
            return ok()
        }
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
            synchronized(owned) {
                val index = owned.indexOfFirst { it.purchaseToken == params.purchaseToken }
                if (index >= 0) owned[index] = purchase(owned[index].products[0], true, params.purchaseToken)
            }
            acknowledged += params.purchaseToken
            listener.onAcknowledgePurchaseResponse(ok())
        }
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) =
            listener.onConsumeResponse(ok(), params.purchaseToken)
        override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) =
            ok(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
        override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) =
            ok(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
        override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) =
            ok(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
        override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) {}
        override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) {}
        override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) {}
        override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) {}
        override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) {}
        @Deprecated("old API") override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) {}
        @Deprecated("old API") override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) {}
        @Deprecated("old API") override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) {}
    }
}

/** Hands the app the test's Play Store client instead of the real one (which finds no Play Store). */
@Implements(value = BillingClient.Builder::class, isInAndroidSdk = false)
class ShadowPlayStoreBuilder {
    @RealObject
    private lateinit var builder: BillingClient.Builder

    @Implementation
    fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder {
        PlayStore.updates = listener
        return builder
    }

    @Implementation
    fun build(): BillingClient = PlayStore.Client()
}

/** The VIP pages over the test's Play Store, the purchase check, account hold, the free plan. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlayStoreBuilder::class])
class VipBillingTest : AppTest() {

    @Before
    fun store() {
        host.settle(1500) // the app's billing client connects and restores the (no) purchases
    }

    /** What a purchase left behind in the process-wide state goes, so later tests start unpaid. */
    @After
    fun forget() {
        PlayStore.reset() // before the next test's app restores its purchases
        runBlocking(Dispatchers.IO) {
            LocalDataSource.getInstance(SubscriptionDatabase.getInstance(app).subscriptionStatusDao())
                .updateSubscriptions(emptyList())
        }
        SubscriptionRepository.getInstance().statusLiveData.value = emptyList()
        App.getInstanceDelegate().updateVip(false)
        AdConfigure.getInstance().isEnabled = true
    }

    private fun click(view: View) {
        ClickUtil.isFastDoubleClick(0, 0)
        view.performClick()
        host.settle(1500)
    }

    private fun openSubscription(): VipMainSubscriptionActivity {
        val page = Robolectric.buildActivity(
            VipMainSubscriptionActivity::class.java,
            Intent(app, VipMainSubscriptionActivity::class.java).putExtra("intent_click_position", 101154)
        ).setup().get()
        host.settle(3000) { page.findViewById<RecyclerView>(R.id.rv_vip_products)?.childCount == 3 }
        return page
    }

    private fun prices(page: Activity) = page.findViewById<RecyclerView>(R.id.rv_vip_products).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_price).text.toString() }
    }

    /** The subscription page lists the store's products with its prices; a buy the user doesn't pay leaves him non-VIP. */
    @Test
    fun subscriptionPageShowsStorePricesAndAnUnpaidBuyStaysNonVip() {
        val page = openSubscription()
        assertEquals(listOf("retouch_vip_week", "retouch_vip_month", "retouch_vip_year").map(PlayStore::price), prices(page))
        click(page.findViewById(R.id.cl_start))
        host.settle(1000)
        assertEquals(listOf("retouch_vip_year"), PlayStore.launched) // the preselected (guide) product
        assertFalse(App.getInstanceDelegate().isVip2())
        assertFalse(page.supportFragmentManager.findFragmentById(R.id.vip_main_sub_vip) is VipUserInfoFragment)
    }

    /** A purchase the store completes is acknowledged and turns VIP on through PayHook: App, its flow, ads. */
    @Test
    fun paidPurchaseTurnsVipOnEverywhere() {
        val page = openSubscription()
        PlayStore.pays = true
        // the user picks the week product
        click(page.findViewById<RecyclerView>(R.id.rv_vip_products).getChildAt(0))
        click(page.findViewById(R.id.cl_start))
        host.settle(3000) { App.getInstanceDelegate().vipFlow.value }
        assertEquals(listOf("retouch_vip_week"), PlayStore.launched)
        assertEquals(PlayStore.owned.map { it.purchaseToken }, PlayStore.acknowledged)
        assertTrue(App.getInstanceDelegate().isVip2())
        assertTrue(App.getInstanceDelegate().vipFlow.value)
        host.settle(1000) { !AdConfigure.getInstance().isEnabled }
        assertFalse(AdConfigure.getInstance().isEnabled)
        val member = page.supportFragmentManager.findFragmentById(R.id.vip_main_sub_vip)
        assertTrue(member is VipUserInfoFragment)
        // the member page shows when the subscription renews
        val renews = member!!.requireView().findViewById<TextView>(R.id.tv_time)
        host.settle(5000) { renews.text.startsWith("Renews") }
        assertTrue(renews.text.toString(), Regex("Renews on \\d{4}-\\d\\d-\\d\\d").matches(renews.text))
    }

    /** The remove-ads page's upgrade opens the subscription page; leaving it unpaid offers the free trial with its price. */
    @Test
    fun removeAdsUpgradeThenBackOffersTheFreeTrial() {
        var trialPrice: String? = null
        var trial: TextView? = null
        host.run(Intent(app, RemoveAdsActivity::class.java)) { screen ->
            when (screen) {
                is RemoveAdsActivity -> click(screen.findViewById(R.id.cl_upgrade))
                is VipMainSubscriptionActivity -> screen.onBackPressed()
                is VipFreeTrialActivity -> {
                    host.settle(2000) { screen.findViewById<TextView>(R.id.tv_start_desc).text.isNotEmpty() }
                    trialPrice = screen.findViewById<TextView>(R.id.tv_start_desc).text.toString()
                    trial = screen.findViewById(R.id.tv_free_trial)
                }
            }
        }
        assertEquals(listOf("RemoveAdsActivity", "VipMainSubscriptionActivity", "VipFreeTrialActivity"), host.reached)
        assertTrue(trialPrice!!, trialPrice!!.contains(PlayStore.price("retouch_vip_year")))
        assertEquals(View.VISIBLE, trial!!.visibility)
        assertTrue(trial!!.text.toString(), trial!!.text.contains("7 " + app.getString(R.string.days)))
        assertFalse(App.getInstanceDelegate().isVip2())
    }

    /** On the first start the propaganda page after the guide offers the store's product with its price. */
    @Test
    fun firstStartPropagandaShowsTheStorePrice() {
        var shown: String? = null
        host.run(host.launcherIntent()) { screen ->
            if (screen is VipPropagandaActivity) {
                host.settle(3000) { screen.findViewById<TextView>(R.id.tv_start_desc)?.text?.isNotEmpty() == true }
                shown = screen.findViewById<TextView>(R.id.tv_start_desc).text.toString()
            }
            StartApp.user(host, screen)
        }
        assertTrue(host.reached.toString(), host.reached.contains("VipPropagandaActivity"))
        assertTrue(shown!!, shown!!.contains(PlayStore.price("retouch_vip_year")))
    }

    /**
     * With the free uses spent, home's scan opens the promotion page: the store's price and when the
     * uses come back; a buy the user doesn't pay starts the billing flow and leaves him non-VIP.
     */
    @Test
    fun spentFreeUsesOpenThePromotionWithTheStorePrice() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.settle(2000)
        val plan = FreePlanInfoRepository.getInstance()
        runBlocking(Dispatchers.IO) { while (plan.consumeFreePlan()) Unit }
        click(main.findViewById(R.id.iv_bottom_scan))
        val page = Robolectric.buildActivity(VipPromotionActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent)
            .setup().get()
        host.settle(3000) { page.findViewById<TextView>(R.id.tv_start_desc).text.isNotEmpty() }
        assertTrue(page.findViewById<TextView>(R.id.tv_start_desc).text.contains(PlayStore.price("retouch_vip_year")))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_vip_reset_time).visibility)
        click(page.findViewById(R.id.cl_start))
        assertEquals(listOf("retouch_vip_year"), PlayStore.launched)
        assertFalse(App.getInstanceDelegate().isVip2())
    }

    /** Leaving the promotion unpaid offers the payment recovery: its product's store price, and its start opens the billing flow. */
    @Test
    fun leavingThePromotionUnpaidOffersPaymentRecovery() {
        // offered once a day: a new install's database (the JVM keeps it open from earlier tests) has shown none yet
        runBlocking(Dispatchers.IO) { PixeLeapDatabase.getInstance(app).clearAllTables() }
        // the recovery page reads its product once, when it opens: the store has answered by then
        host.settle(5000) { BillingManager.findProduct("retouch_vip_month", BillingClient.ProductType.SUBS) != null }
        var price: String? = null
        host.run(Intent(app, VipPromotionActivity::class.java)) { screen ->
            when (screen) {
                is VipPromotionActivity -> screen.onBackPressed()
                is VipPaymentRecoveryActivity -> {
                    // the page shows its product's price (written with tv_start_desc, last) once its
                    // coroutine has it; a product missing from the client's cache is asked of the store
                    host.settle(30000) { screen.findViewById<TextView>(R.id.tv_start_desc).text.isNotEmpty() }
                    price = screen.findViewById<TextView>(R.id.tv_price).text.toString()
                    click(screen.findViewById(R.id.cl_start))
                }
            }
        }
        assertEquals(listOf("VipPromotionActivity", "VipPaymentRecoveryActivity"), host.reached)
        assertEquals(PlayStore.price("retouch_vip_month"), price)
        assertEquals(listOf("retouch_vip_month"), PlayStore.launched)
        assertFalse(App.getInstanceDelegate().isVip2())
    }

    /** The invite page's quick pay starts the billing flow of its product; its invite shares the app's store link. */
    @Test
    fun inviteSharesTheStoreLinkAndQuickPayStartsBilling() {
        val page = Robolectric.buildActivity(InviteFriendActivity::class.java).setup().get()
        host.settle(3000) { page.findViewById<TextView>(R.id.tv_invite_product_info).text.isNotEmpty() }
        assertTrue(page.findViewById<TextView>(R.id.tv_invite_product_info).text.contains(PlayStore.price("retouch_vip_week")))
        click(page.findViewById(R.id.btn_free))
        assertEquals(listOf("retouch_vip_week"), PlayStore.launched)
        click(page.findViewById(R.id.btn_invite))
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(page.getString(R.string.a251) + "https://play.google.com/store/apps/details?id=" + app.packageName,
            share.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(App.getInstanceDelegate().isVip2())
    }

    /** A subscription the verify server reports on account hold (type 5) shows the notice and posts the notification. */
    @Test
    fun accountHoldShowsItsNotice() {
        val page = openSubscription()
        PlayStore.pays = true
        click(page.findViewById(R.id.cl_start))
        host.settle(3000) { PlayStore.acknowledged.isNotEmpty() }
        host.settle(1000) // the purchase is stored for the verify server
        BillingRoutes.notify(PlayStore.owned.single().purchaseToken, 5)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.settle(6000) { main.supportFragmentManager.findFragmentByTag("accountHoldTipsDialog") != null }
        assertNotNull(main.supportFragmentManager.findFragmentByTag("accountHoldTipsDialog"))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        assertTrue(LocalServer.SERVED.contains(BillingRoutes.VERIFY_PATH))
    }

    /** An image opened from outside spends one free use, here and on the free-plan server. */
    @Test
    fun externalImageSpendsOneFreeUse() {
        val repository = FreePlanInfoRepository.getInstance()
        val before = runBlocking(Dispatchers.IO) { repository.fetchFreePlanInfo() }!!.availableCount()
        assertTrue(before > 0)
        val image = File(app.cacheDir, "outside.png")
        image.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).setData(Uri.fromFile(image)))
            .setup().get()
        val dao = PixeLeapDatabase.getInstance(app).getFreePlanInfoDao()
        host.settle(6000) { runBlocking(Dispatchers.IO) { dao.get() }?.availableCount() == before - 1 }
        assertEquals(before - 1, runBlocking(Dispatchers.IO) { dao.get() }!!.availableCount())
        host.settle(1500)
        // the server counted the use too
        assertEquals(before - 1, runBlocking(Dispatchers.IO) { repository.refreshFreePlanInfo() }!!.availableCount())
        main.finish()
    }
}

/** The rule the purchase check rests on: with no Play Store (the real billing client) nothing is sold and nobody is VIP. */
@RunWith(RobolectricTestRunner::class)
class VipNoPlayStoreTest : AppTest() {
    @Test
    fun withoutPlayStoreThereAreNoProductsAndNoVip() {
        val page = Robolectric.buildActivity(VipMainSubscriptionActivity::class.java).setup().get()
        host.settle(3000)
        assertEquals(0, page.findViewById<RecyclerView>(R.id.rv_vip_products).childCount)
        assertNull(BillingManager.findProduct("retouch_vip_year", BillingClient.ProductType.SUBS))
        ClickUtil.isFastDoubleClick(0, 0)
        page.findViewById<View>(R.id.cl_start).performClick()
        host.settle(1000)
        assertFalse(BillingManager.isVip())
        assertFalse(App.getInstanceDelegate().isVip2())
    }
}
