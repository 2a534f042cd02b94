/*
 * Drives MainActivity under Robolectric through the rest of its home screen, one scenario per
 * test. Each test first sets up what it needs: network state through AppHost.online, remote-config
 * rows in LocalServer.REMOTE_CONFIG, shared preferences or local subscription rows. It then starts
 * home with startMain, waits with host.settle until a view or dialog appears, and clicks it.
 * Results are read back from view visibility, dialogs found by fragment tag, the activity
 * Robolectric records as started next, preferences and the paths LocalServer served. startMain
 * records every controller so that restore can tear each one down and undo the config entries,
 * routes and VIP flag the tests change.
 */
package com.prirara.retouch.ui.activity

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.db.repository.ImgUseUploadRecordingRepository
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import com.prirara.retouch.service.vip.SubscriptionTipsServiceImpl
import com.prirara.retouch.ui.activity.vip.VipPropagandaActivity
import com.prirara.retouch.ui.fragment.home.HomeFragment
import com.sysalor.common.util.SPUtil
import com.sysalor.googlepay.data.SubscriptionRepository
import com.sysalor.googlepay.data.SubscriptionStatus
import com.sysalor.googlepay.data.disk.LocalDataSource
import com.sysalor.googlepay.data.disk.db.SubscriptionDatabase
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import start.AppTest
import viewmodel.PrivacyPolicyViewModel
import start.AppHost
import com.brarazo.gles.R as GlesR
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R as AppR

/**
 * The rest of the home screen: the top panel and its network retry, the banner, the
 * rating prompt, the privacy-update reminder, the exit dialog, the account-hold notice and the
 * upload of image-use records, each run through MainActivity as a user meets it.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityHomeScreenTest : AppTest() {
    companion object {
        /**
         * Privacy switch row for the remote config, with empty dates; the checks below expect the
         * version "1203", which is its agreement version followed by its privacy version.
         */
        private const val PRIVACY_SWITCH =
            "{\"agreementVersion\":\"12\",\"privacyVersion\":\"03\",\"privacyDate\":\"\",\"agreementDate\":\"\"}"
    }

    /**
     * Each controller built by startMain, kept so that restore can pause, stop and destroy the
     * activity once the test ends.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun restore() {
        started.forEach { it.pause().stop().destroy() }
        // Drops the two config entries that the privacy tests add, so later tests start with no
        // switch configured.
        LocalServer.REMOTE_CONFIG.remove("PrivacyAgreementSwitch")
        LocalServer.REMOTE_CONFIG.remove("XUpdateAgreement")
        // Registers the app routes again, which replaces overrides such as the empty
        // getRemoteConfig reply set in privacyUpdateIsRemindedAndGotItStoresItsVersion.
        LocalServer.registerAppRoutes()
        // Clears the VIP flag set by vipUserGetsTheVipPanelAndNoBanner, and by tests in other
        // classes that share the app.
        App.getApp().updateVip(false)
    }

    private fun startMain(): ActivityController<MainActivity> {
        // setup runs create, start and resume, so the home screen is fully shown before the settle
        // lets its start-up work run for 2.5 s.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        started += controller
        host.settle(2500)
        return controller
    }

    /** Fetches the remote config as the splash does, until its rows are stored. */
    private fun fetchRemoteConfig() {
        // The wait below ends once the stored update time reaches this moment, which means rows
        // were written after this fetch began. For example, with before = 1000, a store at 1003
        // ends the wait.
        val before = System.currentTimeMillis()
        runBlocking { PixeLeapRemoteConfig.getInstance().getRemoteConfigs() }
        host.settle(2000) { PixeLeapRemoteConfig.getInstance().getUpdateTime() >= before }
    }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as not shown.
     */
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Null when no fragment carries the tag, which lets the waits below poll until the dialog is
     * added.
     */
    private fun MainActivity.dialog(tag: String) =
        supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun MainActivity.home() =
        supportFragmentManager.findFragmentById(AppR.id.fragment_home) as HomeFragment

    @Test
    fun networkReturnTurnsTheNoNetworkPanelIntoTheFreeUsesPanel() {
        // Going offline before start makes home build the no-network panel first.
        AppHost.online(false)
        val main = startMain().get()
        assertTrue(main.shown(R.id.cl_no_net))

        AppHost.online(true)
        // The change of state comes with the connectivity broadcast, as the system would send it;
        // the panel must then switch within 5 s.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        host.settle(5000) { main.shown(R.id.cl_free_plan) && !main.shown(R.id.cl_no_net) }
        assertTrue(main.shown(R.id.cl_free_plan))
        assertTrue(!main.shown(R.id.cl_no_net))
        assertTrue(main.findViewById<TextView>(R.id.tv_free_plan_title).text.contains(" free use"))
    }

    @Test
    fun retryButtonChecksTheNetworkAgain() {
        AppHost.online(false)
        val main = startMain().get()
        // Here no broadcast is sent, so only the retry click can make home check again and show
        // the free-uses panel.
        AppHost.online(true)
        main.findViewById<View>(R.id.btn_retry).performClick()
        host.settle(5000) { main.shown(R.id.cl_free_plan) }
        assertTrue(main.shown(R.id.cl_free_plan))
    }

    @Test
    fun vipUserGetsTheVipPanelAndNoBanner() {
        // Set before start, so home is built for a VIP user from its first frame.
        App.getApp().updateVip(true)
        val main = startMain().get()
        assertTrue(main.shown(R.id.cl_vip))
        assertTrue(!main.shown(R.id.cl_free_plan))
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_ad_content).visibility)
    }

    @Test
    fun bannerContainerStaysEmptyWhenNoAdIsFilled() {
        val main = startMain().get()
        val banner = main.findViewById<ViewGroup>(R.id.ll_ad_content)
        // A non-VIP user gets a visible banner container, but with no ad filled in the test it
        // holds no children.
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(0, banner.childCount)
    }

    @Test
    fun ratingPromptLeadsToTheStore() {
        val controller = startMain()
        val main = controller.get()
        // what the share dialog's callback does before the user comes back
        main.home().launchHandled = false
        // Pausing and resuming stands for the user's return to home; with the flag cleared, the
        // resume puts up the rating dialog.
        controller.pause().resume()
        host.settle(500)
        // "Like" in the first dialog opens the second one, and its rating button must open a
        // market: link and set five_stars.
        main.dialog("RatingFilterDialog")!!.requireView().findViewById<View>(R.id.tv_like).performClick()
        host.settle(500)
        main.dialog("RatingSecondaryFilterDialog")!!.requireView().findViewById<View>(GlesR.id.tv_rating).performClick()
        host.settle(300)
        assertEquals("market", shadowOf(app).nextStartedActivity.data!!.scheme)
        assertTrue(SPUtil.getSP("five_stars", false))
    }

    @Test
    fun afterFiveStarsADuePromptOpensTheVipPropagandaInstead() {
        SPUtil.setSP("five_stars", true)
        val main = startMain().get()
        // Each read of nextStartedActivity removes one recorded start, so this loop empties the
        // queue of starts made while home opened. The check below then sees only the start caused
        // by requestRatingPrompt.
        while (shadowOf(app).nextStartedActivity != null) {
            // screens opened while starting
        }
        main.home().requestRatingPrompt()
        assertNull(main.dialog("RatingFilterDialog"))
        assertEquals(VipPropagandaActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyUpdateIsRemindedAndGotItStoresItsVersion() {
        // A stored "00" against the remote "1203" makes the reminder due.
        SPUtil.setSP("SP_PRIVACY_VERSION", "00")
        LocalServer.REMOTE_CONFIG["PrivacyAgreementSwitch"] = PRIVACY_SWITCH
        LocalServer.REMOTE_CONFIG["XUpdateAgreement"] = "We changed the 《隐私政策》."
        // the splash has fetched the remote config before home
        fetchRemoteConfig()
        // home refreshes the config on start, deleting and rewriting the rows while the reminder
        // reads them; here the server has nothing new, so the splash's rows stay
        LocalServer.route("zone/1.0.1/remote/getRemoteConfig.htm") { LocalServer.Reply.json(JsonObject()) }
        val main = startMain().get()
        // Waits up to 8 s, because the reminder appears only after home has read the config rows.
        host.settle(8000) { main.dialog("PrivacyPolicyDialog") != null }
        val dialog = main.dialog("PrivacyPolicyDialog")!!
        assertEquals("We changed the 《隐私政策》.", dialog.requireView().findViewById<TextView>(R.id.tv_update).text.toString())
        dialog.requireView().findViewById<View>(R.id.btn_got_it).performClick()
        host.settle(300)
        // "Got it" stores the remote version, so the same reminder is not due again.
        assertEquals("1203", SPUtil.getSP("SP_PRIVACY_VERSION", "00"))
    }

    @Test
    fun privacyVersionCheck() {
        LocalServer.REMOTE_CONFIG["XUpdateAgreement"] = "text"
        fetchRemoteConfig()
        // no switch configured: nothing to remind of
        assertEquals("0000", runBlocking { PrivacyPolicyViewModel().getRemoteVersion() })
        // Adding the switch and fetching again must raise the remote version from "0000" to
        // "1203".
        LocalServer.REMOTE_CONFIG["PrivacyAgreementSwitch"] = PRIVACY_SWITCH
        fetchRemoteConfig()
        assertEquals("1203", runBlocking { PrivacyPolicyViewModel().getRemoteVersion() })
        // the version the user has already seen is not shown again
        SPUtil.setSP("SP_PRIVACY_VERSION", "1203")
        assertNull(startMain().get().dialog("PrivacyPolicyDialog"))
    }

    @Test
    fun exitDialogFinishesTheApp() {
        val main = startMain().get()
        // Back on home asks before leaving, through a TipsDialog whose text begins with "Exit".
        main.onBackPressed()
        host.settle(300)
        val dialog = main.dialog("TipsDialog")!!
        assertTrue(dialog.requireView().findViewById<TextView>(GlesR.id.tv_content).text.startsWith("Exit"))
        dialog.requireView().findViewById<View>(GlesR.id.tv_sure).performClick()
        // the process is ended 500 ms later: the looper is not run that far here
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Only the finishing of the activity is checked, because the later end of the process is
        // never reached here.
        assertTrue(main.isFinishing)
    }

    @Test
    fun accountHoldShowsTipsAndANotificationLeadingToPlaySubscriptions() {
        // the verify server heard from Play that the subscription is on hold (notification type 5)
        localserver.BillingRoutes.notify("token-1", 5)
        // Local subscription row with the same purchase token as the server notification, so the
        // status check that runs at start can tie the hold to product vip_month.
        val local = LocalDataSource.getInstance(SubscriptionDatabase.getInstance(app).subscriptionStatusDao())
        runBlocking {
            local.insertSubscription(SubscriptionStatus().apply {
                productId = "vip_month"; purchaseToken = "token-1"; orderId = "order-1"
            })
        }
        try {
            val main = startMain().get()
            // Polls for up to 6 s, because both the dialog and the notification wait on the
            // subscription status check.
            host.settle(6000) { main.dialog("accountHoldTipsDialog") != null }
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            assertTrue(notifications.getNotification(SubscriptionTipsServiceImpl.ACCOUNT_HOLD_NOTIFICATION_ID) != null)
            // On failure, the message lists the tags of the fragments present at that time.
            assertTrue(main.supportFragmentManager.fragments.map { it.tag }.toString(), main.dialog("accountHoldTipsDialog") != null)
            main.dialog("accountHoldTipsDialog")!!.requireView().findViewById<View>(GlesR.id.tv_sure).performClick()
            host.settle(300)
            val page = shadowOf(app).nextStartedActivity.data.toString()
            // The Play subscriptions page is opened with the held product as its sku.
            assertTrue(page, page.startsWith("https://play.google.com/store/account/subscriptions?sku=vip_month"))
        } finally {
            // Runs even when an assertion fails: it empties the stored subscriptions and the live
            // status, so later tests see no subscription.
            runBlocking { local.updateSubscriptions(emptyList()) }
            SubscriptionRepository.getInstance().statusLiveData.postValue(emptyList())
        }
    }

    @Test
    fun imageUseRecordsAreUploadedWhenHomeStarts() {
        // Loads the free plan info before the record is written.
        runBlocking { FreePlanInfoRepository.getInstance().fetchFreePlanInfo() }
        // a free use made while off line
        runBlocking { ImgUseUploadRecordingRepository.instance.insertCurrentRecording() }
        // Clears the log of served paths, so only requests made from this start count.
        LocalServer.SERVED.clear()
        startMain()
        assertTrue(LocalServer.SERVED.contains("zone/1.0.1/appsflyer/updateFreePlanImgCount.htm"))
        // A successful upload removes the local records, which leaves zero.
        assertEquals(0, runBlocking { ImgUseUploadRecordingRepository.instance.getAllRecordings().size })
    }
}
