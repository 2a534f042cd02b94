/*
 * Follows the app across screens: the share sheet from the editor, the settings rows, a language
 * change, a push message and an image shared from another app. Before and after each test,
 * FileProvider's cached roots are cleared, and the default locale is restored after it. The
 * helpers chain screens the way the app opens them. tap resets the click guard, clicks and waits
 * for a start; follow takes that recorded start, checks its class and builds the activity from the
 * intent. Results are read from the recorded intents, notifications, preferences, LocalServer
 * routes and the project folder.
 */
package com.prirara.retouch.ui.activity.settings

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.prirara.retouch.R
import com.prirara.retouch.external.ExternalEnhanceActivity
import com.prirara.retouch.project.Project
import com.prirara.retouch.service.push.RetouchFirebaseMessageService
import com.prirara.retouch.ui.activity.FestivalWebActivity
import com.prirara.retouch.ui.activity.MainActivity
import com.prirara.retouch.ui.activity.SettingsLanguageActivity
import com.prirara.retouch.ui.activity.SplashActivity
import com.prirara.retouch.ui.activity.router.RouterActivity
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.editor.activity.EditorActivity
import localserver.LocalServer
import localserver.PushRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.util.Locale
import start.AppTest

/** Share sheet, settings and language, push notification, an image shared from another app. */
@RunWith(RobolectricTestRunner::class)
class SettingsShareTest : AppTest() {

    /**
     * Captured when the test class is built, so restore can undo the language test's setDefault
     * call.
     */
    private val locale = Locale.getDefault()

    @Before
    fun storage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Grants storage before any screen starts, and clears cached FileProvider roots left over
        // from earlier tests.
        forgetFileRoots()
    }

    @After
    fun restore() {
        Locale.setDefault(locale)
        forgetFileRoots()
    }

    /** FileProvider keeps the file roots of the first test's data folder for the whole JVM. */
    private fun forgetFileRoots() {
        // Reaches FileProvider's private static cache through reflection.
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        // The map is locked on itself while it is cleared, and the same object is used as the
        // lock.
        synchronized(cache.get(null)) { (cache.get(null) as HashMap<*, *>).clear() }
    }

    private fun openHome(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.settle(2000)
        return main
    }

    private fun tap(activity: Activity, id: Int) {
        ClickUtil.isFastDoubleClick(0, 0) // the last tap was elsewhere, not this view a moment ago
        activity.findViewById<View>(id).performClick()
        // Waits up to 1.5 s, but ends as soon as a start has been recorded.
        host.settle(1500) { shadowOf(app).peekNextStartedActivity() != null }
    }

    /** Starts the screen the app asked for last. */
    private fun <T : Activity> follow(cls: Class<T>): T {
        // Reading nextStartedActivity removes the start, so the next follow sees the start after
        // it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { host.settle(1500) }
    }

    /**
     * Collects the text of every TextView in the tree, depth first. Buttons count too, being
     * TextViews; other views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openSettings(): SettingsActivity {
        tap(openHome(), R.id.iv_setting)
        return follow(SettingsActivity::class.java)
    }

    @Test
    fun shareFromTheEditorSendsTheImage() {
        val main = openHome()
        val list = main.findViewById<RecyclerView>(R.id.rv_project_draft)
        // Waits until three rows are bound, because findViewHolderForAdapterPosition needs a
        // laid-out row.
        host.settle(3000) { list.childCount == 3 }
        ClickUtil.isFastDoubleClick(0, 0)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.card_item).performClick()
        host.settle(2000) { shadowOf(app).peekNextStartedActivity() != null }
        val editor = follow(EditorActivity::class.java)
        // Share waits until the editor view holds at least one layer.
        host.settle(3000) { editor.editorView?.layers?.isNotEmpty() == true }
        ClickUtil.isFastDoubleClick(0, 0)
        editor.findViewById<View>(com.sysalor.editor.R.id.iv_share).performClick()
        host.settle(4000) { editor.supportFragmentManager.findFragmentByTag("ShareBottomDialog") != null }
        val sheet = editor.supportFragmentManager.findFragmentByTag("ShareBottomDialog") as DialogFragment
        ClickUtil.isFastDoubleClick(0, 0)
        sheet.requireView().findViewById<View>(R.id.more_get).performClick()
        host.settle(500)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser must wrap an ACTION_SEND intent whose stream URI the app's content resolver
        // can open and read bytes from.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        app.contentResolver.openInputStream(uri)!!.use { assertTrue(it.readBytes().isNotEmpty()) }
    }

    @Test
    fun settingsRowsOpenTheirPages() {
        val settings = openSettings()
        // The version row shows the installed version name.
        assertEquals(AppUtil.getAppVersionName(app), settings.findViewById<TextView>(R.id.tv_version_info).text.toString())
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.cl_vip_card).visibility)
        tap(settings, R.id.cl_privacy_policy)
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(settings.getString(R.string.privacy_url), browser.dataString)
        // no browser on the device: the page opens in the app, from the server
        shadowOf(app).checkActivities(true)
        tap(settings, R.id.cl_user_agreement)
        // Robolectric goes back to recording starts without checking that some activity resolves
        // them.
        shadowOf(app).checkActivities(false)
        val web = follow(FestivalWebActivity::class.java)
        val page = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The in-app page loads terms.html from the local server, and fetching it over HTTP
        // returns the terms page.
        assertEquals(LocalServer.getBaseUrl() + "terms.html", page)
        assertTrue(URL(page).readText().contains("<h1>Terms of Use</h1>"))
        tap(settings, R.id.cl_manage_subscription)
        host.settle(3000) { shadowOf(app).peekNextStartedActivity() != null }
        // Managing the subscription opens the Play subscriptions page with no sku.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun chosenLanguageShowsAfterRestart() {
        tap(openSettings(), R.id.cl_select_language)
        val languages = follow(SettingsLanguageActivity::class.java)
        val list = languages.findViewById<RecyclerView>(R.id.recycler_view)
        host.settle(2000) { (list.adapter?.itemCount ?: 0) > 0 }
        // Finds the French row by its code "fr". first throws if no row has that code.
        val french = (0 until list.adapter!!.itemCount).first {
            (list.adapter as com.prirara.retouch.adapter.language.SettingLanguageAdapter).getItem(it).code == "fr"
        }
        // Scrolling first makes the row bound, so that its view holder can be found.
        list.scrollToPosition(french)
        host.settle(300)
        ClickUtil.isFastDoubleClick(0, 0)
        list.findViewHolderForAdapterPosition(french)!!.itemView.performClick()
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart must clear the task, so the old screens go and home starts afresh.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // a new process starts in the device's language; the app applies the one kept
        Locale.setDefault(Locale.ENGLISH)
        RuntimeEnvironment.setQualifiers("en")
        val settings = openSettings()
        // After the new start, the settings screen must show French labels.
        assertTrue(texts(settings.window.decorView).containsAll(listOf("Paramètres", "Langue")))
    }

    @Test
    fun pushNotificationTapReachesTheSplash() {
        val service = Robolectric.buildService(RetouchFirebaseMessageService::class.java).create().get()
        // Builds the message from the same Bundle keys a delivered Firebase message carries;
        // custom_action and material_id travel as data.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New frames")
            putString("gcm.n.body", "Open the material centre")
            putString("custom_action", "material")
            putString("material_id", "12")
        }))
        val manager = app.getSystemService(NotificationManager::class.java)
        // single() also checks that exactly one notification was posted.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("New frames", shown.extras.getString(Notification.EXTRA_TITLE))
        // Sending the content intent records the start it leads to, as a tap on the notification
        // would.
        shown.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(RouterActivity::class.java.name, tap.component!!.className)
        assertEquals("12", tap.getStringExtra("material_id"))
        val router = Robolectric.buildActivity(RouterActivity::class.java, tap).setup().get()
        // The router finishes itself at once and passes on to the splash.
        assertTrue(router.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun newPushTokenIsKeptAndRegistered() {
        val service = Robolectric.buildService(RetouchFirebaseMessageService::class.java).create().get()
        service.onNewToken("token-1")
        // The token is kept in preferences straight away.
        assertEquals("token-1", SPUtil.getSP("sp_firebase_message_token", ""))
        // Waits up to 8 s for the token to be registered with the local push route.
        host.settle(8000) { PushRoutes.PUSH_TOKENS.containsValue("token-1") }
        assertTrue(PushRoutes.PUSH_TOKENS.containsValue("token-1"))
    }

    @Test
    fun imageSharedFromAnotherAppBecomesAProject() {
        val projects = File(Project.projectDir)
        // Counts the project folders before the share, so that one new folder can be detected.
        val before = projects.list()?.size ?: 0
        val image = File(app.cacheDir, "shared.png")
        image.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val uri = Uri.fromFile(image)
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .setClassName(app, ExternalEnhanceActivity::class.java.name)
        send.clipData = ClipData.newRawUri("", uri) // as the system's startActivity moves the stream
        val intake = Robolectric.buildActivity(ExternalEnhanceActivity::class.java, send).setup().get()
        // Allows up to 20 s for the intake to finish and start home.
        host.settle(20000) { intake.isFinishing && shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(intake.isFinishing)
        val home = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // Home receives the shared URI as its data.
        assertEquals(uri, home.data)
        // A second MainActivity built from that intent turns the image into a project.
        Robolectric.buildActivity(MainActivity::class.java, home).setup()
        host.settle(10000) { (projects.list()?.size ?: 0) > before }
        assertEquals(before + 1, projects.list()!!.size)
        // on the home screen it is a draft next to the header and the two demos
        val list = openHome().findViewById<RecyclerView>(R.id.rv_project_draft)
        // Four rows are expected: the new draft, the header and the two demos.
        host.settle(3000) { list.adapter?.itemCount == 4 }
        assertEquals(4, list.adapter!!.itemCount)
    }
}
