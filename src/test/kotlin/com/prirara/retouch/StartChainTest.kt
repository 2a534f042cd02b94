/*
 * Checks the app's start chain under Robolectric: application start hands the App instance to the
 * shared context holders, stores a version code and creates the project folder. Launch tests pass
 * an intent to an AppHost whose callback lets StartApp.user act on each screen, then compare the
 * host's reached list of screen names. The later launch in the first-run test depends on the
 * earlier launch having cleared first_use.
 */
package com.prirara.retouch

import android.content.Intent
import android.view.View
import com.prirara.retouch.project.Project
import com.prirara.retouch.ui.activity.GuideActivity
import com.prirara.retouch.ui.activity.MainActivity
import com.sysalor.common.BaseContext
import com.sysalor.common.util.SPUtil
import com.sysalor.editor.EditorLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppHost
import start.AppTest
import start.StartApp

@RunWith(RobolectricTestRunner::class)
class StartChainTest : AppTest() {
    @Test
    fun appStartInitialisesItsParts() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.getInstanceDelegate())
        assertSame(app, BaseContext.instance.context)
        assertSame(app, EditorLib.getContext())
        // -1L is only the default getSP returns when no version_code is stored, so this passes
        // once start has written one.
        assertNotEquals(-1L, SPUtil.getSP("version_code", -1L))
        assertEquals(true, java.io.File(Project.projectDir).isDirectory)
    }

    @Test
    fun firstRunShowsTheGuideAndALaterRunGoesHome() {
        val first = AppHost()
        first.run(first.launcherIntent()) { StartApp.user(first, it) }
        assertEquals(
            listOf("SplashActivity", "GuideActivity", "VipPropagandaActivity", "VipFreeTrialActivity", "MainActivity"),
            first.reached
        )
        assertFalse(SPUtil.getSP("first_use", true))
        val later = AppHost()
        // This host starts after the first one cleared first_use, so the guide and VIP pages are
        // skipped.
        later.run(later.launcherIntent()) { StartApp.user(later, it) }
        assertEquals(listOf("SplashActivity", "MainActivity"), later.reached)
    }

    @Test
    fun returningNonVipUserSeesTheSplashAgainWithoutGoingHome() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no VIP set, resuming home starts a splash marked only_show, read back as the
        // application's next started activity.
        App.getApp().appResumeContent(main)
        val splash = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(true, splash.getBooleanExtra("only_show", false))
        val host = AppHost()
        host.run(splash) { StartApp.user(host, it) }
        assertEquals("SplashActivity", host.reached.first())
        // An only_show splash ends the chain at itself, so neither the guide nor home may appear.
        assertFalse(host.reached.contains("GuideActivity") || host.reached.contains("MainActivity"))
    }

    @Test
    fun guideTakesAVipUserStraightHome() {
        val host = AppHost()
        // VIP is set before the guide opens, so its next button leads home instead of to the VIP
        // pages.
        App.getApp().updateVip(true)
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.findViewById<View>(R.id.tv_next).performClick()
        // Lets the click's posted work run before the next started activity is read.
        host.settle(2000)
        val next: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }
}
