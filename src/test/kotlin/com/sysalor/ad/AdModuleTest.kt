/*
 * Tests of the ad module as the app wires it. They cover placement config at startup, the splash
 * open ad, the per-placement cap, VIP turning ads off, the rewarded gate's result, and the native
 * ad row in the material list. StandInAds.fill sets whether ad loads fill. The outcome is read
 * from onAdShow broadcasts, log lines, the activities that AppHost reached, and adapter rows. Most
 * tests create their own AppHost. The last one uses the inherited host, and it unregisters home
 * from AdLoad first.
 */
package com.sysalor.ad

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.config.AdConfigManager
import com.google.android.gms.ads.StandInAds
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.ad.AdStrategyImpl
import com.prirara.retouch.ui.activity.MainActivity
import com.prirara.retouch.ui.activity.MaterialAdRewardedTipsActivity
import com.prirara.retouch.ui.dialog.FreePlanRewardDialog
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.interfaces.BroadcastAdListener
import com.sysalor.common.util.SPUtil
import com.sysalor.material.MaterialOptions
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.ui.activity.MaterialCenterActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import start.AppHost
import start.AppTest
import start.StartApp
import ui.contract.RewardedAdContract

@RunWith(RobolectricTestRunner::class)
class AdModuleTest : AppTest() {
    /** The app's start (AdSdkInit) gives every placement of the strategies its AdMob bean from ad/GPAdConfig.json. */
    @Test
    fun appStartConfiguresThePlacements() {
        // The test waits for both placements, because config may still be arriving in the
        // background when the test begins.
        AppHost().settle(5000) { AdLoad.hasAdConfig("freeplan_refresh_ad") && AdLoad.hasAdConfig("material_list_native") }
        // single() also checks that the placement has exactly one bean.
        val bean = AdConfigManager.getInstance().getAds("freeplan_refresh_ad")!!.single()
        assertEquals("admob", bean.advertiser)
        assertEquals("rewardedInterstitial", bean.adType)
        assertEquals("native", AdConfigManager.getInstance().getAds("material_list_native")!!.single().adType)
        assertTrue(AdConfigure.getInstance().strategy is AdStrategyImpl)
        assertTrue(AdLoad.isConfigured("appOpenAD_switch"))
    }

    /** The splash loads its open ad through the module: no fill goes home, a filled ad is shown and then goes home. */
    @Test
    fun splashAsksForItsOpenAdAndGoesHomeEitherWay() {
        // With first_use false, the launch is expected to go from Splash straight to Main.
        SPUtil.setSP("first_use", false)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Runs the launch with no fill and then with fill. Logs, broadcasts and the host are all
        // reset each time, so the second pass cannot see the first.
        for (fill in listOf(false, true)) {
            StandInAds.fill = fill
            // Logging is turned on so that the no-fill error line is written; the check on the
            // logs depends on it.
            AdConfigure.getInstance().isLogEnabled = true
            ShadowLog.clear()
            app.clearBroadcastIntents()
            val host = AppHost()
            host.settle(5000) { AdLoad.hasAdConfig("appOpenAD_switch") }
            host.run(host.launcherIntent()) { StartApp.user(host, it) }
            assertEquals(listOf("SplashActivity", "MainActivity"), host.reached)
            val noFill = ShadowLog.getLogs().any { it.msg == "错误信息:No fill." }
            // The no-fill log appears only on the pass without fill, and the splash show broadcast
            // only on the pass with fill.
            assertEquals(!fill, noFill)
            assertEquals(fill, app.broadcastIntents.any { it.action == "splash.com.sysalor.ad.onAdShow" })
        }
    }

    /** Each shown ad counts against its placement's cap (Mainfunction_ad: 3); after that it is neither shown nor preloaded. */
    @Test
    fun aPlacementStopsAtItsCap() {
        StandInAds.fill = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = AppHost()
        // The cache is cleared and the shown count reset to 0, so the cap of 3 counts from zero
        // here.
        AdManager.getInstance().clear()
        AdStrategyImpl.getInstance().setCount("Mainfunction_ad", 0)
        repeat(3) {
            assertTrue(AdLoad.isAvailable("Mainfunction_ad"))
            // Takes the first emission of the load. The cast fails the test if that emission is
            // not a success.
            val ad = runBlocking { AdLoad.loadAd(main, "Mainfunction_ad").first() } as AdResult.SuccessAdResult
            AdLoad.showFullScreenAd(main, ad, BroadcastAdListener("cap"))
            host.settle(500)
        }
        // The third show may be counted after a delay, so the test waits for the placement to
        // become unavailable.
        host.settle(3000) { !AdLoad.isAvailable("Mainfunction_ad") }
        assertFalse(AdLoad.isAvailable("Mainfunction_ad"))
        AdLoad.register(main)
        // Even with home registered, a preload of the capped placement leaves no ad cached.
        runBlocking { AdManager.getInstance().preloadAd("Mainfunction_ad") }
        assertFalse(AdManager.getInstance().hasCachedAd("Mainfunction_ad"))
    }

    /** A VIP gets no ad: the strategy says no, and the splash shows none even when one would load. */
    @Test
    fun vipTurnsAdsOff() {
        val host = AppHost()
        App.getApp().updateVip(true)
        // The app is VIP here, so the strategy reports the placement unavailable and the open-ad
        // switch off.
        assertFalse(AdLoad.isAvailable("Mainfunction_ad"))
        assertFalse(AdLoad.isConfigured("appOpenAD_switch"))
        SPUtil.setSP("first_use", false)
        StandInAds.fill = true
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearBroadcastIntents()
        host.run(host.launcherIntent()) { StartApp.user(host, it) }
        assertEquals("MainActivity", host.reached.last())
        // orEmpty covers broadcasts with no action. The suffix matches the show broadcast of any
        // placement.
        assertFalse(app.broadcastIntents.any { it.action.orEmpty().endsWith(".com.sysalor.ad.onAdShow") })
    }

    /** The rewarded gate: watching the video returns has_rewarded; with no ad to show it returns false. */
    @Test
    fun rewardedGateReturnsWhetherTheVideoWasWatched() {
        // With fill, the result has hasRewarded true; without fill, false. isVip stays false on
        // both passes.
        for (fill in listOf(true, false)) {
            StandInAds.fill = fill
            // The gate's intent is built from the same contract that parses its result, with a
            // null input.
            val intent = RewardedAdContract().createIntent(RuntimeEnvironment.getApplication(), null)
            val gate: Activity = Robolectric.buildActivity(MaterialAdRewardedTipsActivity::class.java, intent).setup().get()
            val host = AppHost()
            host.settle(1000)
            val dialog = (gate as MaterialAdRewardedTipsActivity).supportFragmentManager.fragments
                .filterIsInstance<FreePlanRewardDialog>().single()
            dialog.requireView().findViewById<View>(R.id.tv_reward_watch)!!.performClick()
            // The result is read only after the gate is finishing, when its result code and data
            // are set.
            host.settle(5000) { gate.isFinishing }
            val result = RewardedAdContract().parseResult(shadowOf(gate).resultCode, shadowOf(gate).resultIntent)
            assertEquals(fill, result.hasRewarded)
            assertFalse(result.isVip)
        }
    }

    /** The material list's native ad, preloaded after its first page (no home screen open), is a row of the next page. */
    @Test
    fun materialListShowsItsNativeAdRow() {
        StandInAds.fill = true
        AdLoad.unregister() // a fresh start: no home screen has registered with the ad module
        // The test opens the center for one material type and category 2, and the expected row
        // counts depend on this data.
        val options = MaterialOptions.newBuilder().materialTypeApi("Stickers_polish_ver").categoryIds(arrayListOf(2)).build()
        val intent = Intent(app, MaterialCenterActivity::class.java).putExtra("com.sysalor.material.material_options", options)
        val center = Robolectric.buildActivity(MaterialCenterActivity::class.java, intent).setup().get()
        val list = center.findViewById<RecyclerView>(com.sysalor.material.R.id.recycler_view)
        val rows = { (list.adapter as MaterialCenterAdapter).data }
        // The first page gives 19 rows.
        host.settle(5000) { rows().size == 19 }
        // Scrolling to the last row requests the next page.
        list.scrollToPosition(rows().size - 1)
        host.settle(5000) { rows().size > 19 }
        // page 1: the VIP card and 18 packages; page 2: 6 more and the ad in their middle
        assertEquals(26, rows().size)
        val ad = rows().indexOfFirst { it.adRequest != null }
        // Rows 0–18 are page 1. Page 2 adds three packages at 19–21, the ad at 22, and three more
        // at 23–25, which makes 26 rows.
        assertEquals(22, ad)
        list.scrollToPosition(ad)
        // The ad row needs a view holder after the scroll before its container can be read.
        host.settle(1000) { list.findViewHolderForAdapterPosition(ad) != null }
        val container = list.findViewHolderForAdapterPosition(ad)!!.itemView.findViewById<ViewGroup>(com.sysalor.material.R.id.fl_ad_container)
        // The native ad view is the container's one child.
        assertEquals(1, container.childCount)
    }
}
