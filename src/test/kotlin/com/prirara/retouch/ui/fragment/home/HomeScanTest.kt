/*
 * Tests for the home screen's scan button and its add-photos tile, following startToScan through
 * permission requests, VIP status, the stored free plan and an interstitial ad. openHome builds
 * MainActivity and settles; freePlan replaces the stored plan row before an action. click,
 * tapAddPhotos and allow each wait until some activity start is recorded. started checks both the
 * application's start queue and the activity's start-for-result queue, because the app uses both.
 * Tests read the outcome from whichever queue the expected screen was started through.
 */
package com.prirara.retouch.ui.fragment.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.db.dao.insert
import com.google.android.gms.ads.StandInAds
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.db.PixeLeapDatabase
import com.prirara.retouch.db.bean.FreePlanInfoBean
import com.prirara.retouch.ui.activity.MainActivity
import com.prirara.retouch.ui.activity.gallery.GalleryActivity
import com.prirara.retouch.ui.activity.scan.CameraPreviewActivity
import com.prirara.retouch.ui.activity.vip.VipPromotionActivity
import com.sysalor.common.util.ClickUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppTest

/** Scan / add photo from the home screen, and the rules of startToScan. */
@RunWith(RobolectricTestRunner::class)
class HomeScanTest : AppTest() {

    private fun openHome(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Settles for a fixed 2000 ms with no condition, which gives the home screen time to load.
        host.settle(2000)
        return main
    }

    /** The stored free plan: [left] uses left, or no plan at all when null. */
    private fun freePlan(left: Int?) {
        // Deleting all rows first leaves either exactly one plan row or none.
        val dao = PixeLeapDatabase.getInstance(app).getFreePlanInfoDao()
        runBlocking(Dispatchers.IO) {
            dao.deleteAll()
            // useCount is derived from the uses left: left = 2 stores 3 free and 1 used, left = 0
            // stores 3 free and 3 used. runBlocking waits until the write is done.
            if (left != null) dao.insert(FreePlanInfoBean().apply { freeCount = 3; useCount = 3 - left })
        }
    }

    private fun click(main: Activity, id: Int) {
        ClickUtil.isFastDoubleClick(0, 0) // the last tap was elsewhere, not this view a moment ago
        main.findViewById<View>(id).performClick()
        // If nothing starts within 1500 ms the test simply continues; noFreePlanOnlyTellsTheUser
        // relies on this.
        host.settle(1500) { started(main) }
    }

    /** Taps the add-photos tile at the head of the draft list. */
    private fun tapAddPhotos(main: Activity) {
        ClickUtil.isFastDoubleClick(0, 0) // the last tap was elsewhere, not this view a moment ago
        val list = main.findViewById<RecyclerView>(R.id.rv_project_draft)
        // Position 0 of the draft list is the add-photos tile, so its view holder must be laid
        // out.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_item).performClick()
        host.settle(1500) { started(main) }
    }

    /** Answers the system's permission screen, which the app's request opened, as the user does: allow. */
    private fun allow(main: Activity, permission: String) {
        // The permission request arrives as a start-for-result of the system's request screen, and
        // taking it removes it from the queue.
        val screen = shadowOf(main).nextStartedActivityForResult
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.intent.action)
        // Exactly one permission is asked per request, so camera and storage come in separate
        // requests.
        assertEquals(listOf(permission), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        // The grant is applied before the result is delivered, so any permission check made after
        // the result sees it as granted.
        shadowOf(app).grantPermissions(permission)
        val answer = Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(permission))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Hands the answer to the activity as if the system screen had returned it, which triggers
        // the app's result callback.
        shadowOf(main).receiveResult(screen.intent, Activity.RESULT_OK, answer)
        host.settle(1500) { started(main) }
    }

    private fun started(main: Activity) =
        shadowOf(app).peekNextStartedActivity() != null || shadowOf(main).peekNextStartedActivityForResult() != null

    @Test
    fun scanAsksForCameraAndStorageThenOpensTheCameraForAVip() {
        val main = openHome()
        App.getApp().updateVip(true)
        click(main, R.id.iv_bottom_scan)
        // Camera is asked for first and storage second; allow fails on any other order.
        allow(main, Manifest.permission.CAMERA)
        allow(main, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CameraPreviewActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun spentFreePlanLeadsToThePromotion() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = openHome()
        freePlan(0)
        tapAddPhotos(main)
        // The promotion is opened for a result through the activity, not through the application's
        // start queue.
        val next = shadowOf(main).nextStartedActivityForResult
        assertEquals(VipPromotionActivity::class.java.name, next.intent.component!!.className)
        // The test checks the click-position extra that the promotion receives.
        assertEquals(101143, next.intent.getIntExtra("intent_click_position", 0))
    }

    @Test
    fun freePlanWithUsesLeftPassesTheInterstitialToTheGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = openHome()
        freePlan(2)
        tapAddPhotos(main)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, next.component!!.className)
        assertTrue(next.hasExtra("extra_gallery_options"))
    }

    @Test
    fun noFreePlanOnlyTellsTheUser() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val main = openHome()
        freePlan(null)
        click(main, R.id.iv_bottom_scan)
        // Without a plan row the user only sees the a122 toast, and no screen is started.
        assertEquals(main.getString(R.string.a122), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** With ads filled, home's scan shows its interstitial main_ad, then offers to remove ads; cancelled, the camera opens. */
    @Test
    fun scanShowsTheMainAdInterstitialWhenAdsFill() {
        StandInAds.fill = true
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = openHome()
        freePlan(2)
        // Broadcasts are cleared so that shown counts only the ad shows from this test.
        shadowOf(app).clearBroadcastIntents()
        val shown = { shadowOf(app).broadcastIntents.count { it.action == "main_ad.com.sysalor.ad.onAdShow" } }
        val camera = CameraPreviewActivity::class.java.name
        // its strategy shows it on about one scan in two; a scan without it goes straight to the camera
        var scans = 0
        // Scans only while no show has been seen, up to 20 times. Because of the short-circuit,
        // scans is counted only on loops that go on to scan.
        while (shown() == 0 && scans++ < 20) {
            click(main, R.id.iv_bottom_scan)
            if (shown() == 0) {
                assertEquals(camera, shadowOf(app).nextStartedActivity.component!!.className)
                // Taking this second record keeps started from matching a stale start on the next
                // scan.
                shadowOf(main).nextStartedActivityForResult // the same start, as home saw it
            }
        }
        // Exactly one show broadcast is expected: the loop ends as soon as one appears.
        assertEquals(1, shown())
        val fragments = main.supportFragmentManager
        // Waits until the remove-ads dialog has a view before it is clicked. The camera is
        // expected only after the dialog is cancelled.
        host.settle(1500) { fragments.findFragmentByTag("removeAdTipsSubVipDialog")?.view != null }
        fragments.findFragmentByTag("removeAdTipsSubVipDialog")!!.requireView().findViewById<View>(com.brarazo.gles.R.id.tv_cancel).performClick()
        host.settle(1500) { started(main) }
        assertEquals(camera, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
