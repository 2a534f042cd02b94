/*
 * Tests BaseApplication's return-to-app hook through a subclass that counts appResumeContent
 * calls. setUp registers a home-screen launcher package. topTask sets which package is on top of
 * the running task when the app is left. This lets the app tell a trip to the home screen from a
 * switch inside the app. Each test sets showFirstTime: -1 lets any gap count, while 60_000 is a
 * gap these tests never wait out.
 */
package com.sysalor.common

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Test application whose privacy check always passes; it counts each appResumeContent call in
 * resumes.
 */
class ResumeCountingApplication : BaseApplication() {
    var resumes = 0
    override fun hasAgreePrivacy() = true
    override fun appResumeContent(activity: Activity?) {
        resumes++
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = ResumeCountingApplication::class)
class BaseApplicationTest {
    private val launcher = "com.example.launcher"
    private lateinit var app: ResumeCountingApplication
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as ResumeCountingApplication
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Makes the launcher package the resolver of ACTION_MAIN with CATEGORY_HOME, so it is
        // recognized as the home screen.
        val home = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = launcher; name = "Home" }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home
        )
    }

    private fun topTask(pkg: String) {
        val task = ActivityManager.RunningTaskInfo().apply {
            topActivity = ComponentName(pkg, "Top")
            baseActivity = ComponentName(pkg, "Base")
        }
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The running task list is replaced by this one task, so the app sees pkg on top.
        shadowOf(am).setTasks(listOf(task))
    }

    @Test
    fun returnFromHomeRunsResumeContentOnceAfterTheGap() {
        app.showFirstTime = -1
        topTask(launcher)
        app.onActivityStopped(activity)
        // Only the first resume after leaving for home counts; the second resume adds nothing, so
        // the count is 1.
        app.onActivityResumed(activity)
        app.onActivityResumed(activity)
        assertEquals(1, app.resumes)
    }

    @Test
    fun shortTripsAndInAppSwitchesRunNothing() {
        app.showFirstTime = 60_000
        topTask(launcher)
        app.onActivityStopped(activity)
        // With showFirstTime at 60_000, the stop and resume happen well within it, so this trip
        // home runs nothing.
        app.onActivityResumed(activity)
        app.showFirstTime = -1
        // With the app's own package on top, this stop is a switch inside the app.
        topTask(app.packageName)
        app.onActivityStopped(activity)
        app.onActivityResumed(activity)
        assertEquals(0, app.resumes)
    }

    @Test
    fun trimMemoryAtHomeCountsAsALeave() {
        app.showFirstTime = -1
        topTask(launcher)
        // UI_HIDDEN with the launcher on top counts as a leave, so the next resume runs the hook
        // once.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        app.onActivityResumed(activity)
        assertEquals(1, app.resumes)
    }
}
