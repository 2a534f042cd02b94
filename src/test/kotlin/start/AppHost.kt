package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.prirara.retouch.App
import com.prirara.retouch.ui.activity.MainActivity
import com.prirara.retouch.ui.fragment.home.HomeFragment
import com.sysalor.common.util.ClickUtil
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.googlepay.data.SubscriptionRepository
import com.sysalor.material.repositorys.material.MaterialDbRepository
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/**
 * Runs the app as a user does, with Robolectric as its host: the launcher's activity first, then
 * each activity the app starts, until the app starts none. [act] plays the user on each screen.
 */
class AppHost(private val shots: File? = null, private val home: String = "MainActivity") {
    val reached = mutableListOf<String>()

    init {
        shots?.deleteRecursively()
    }
    private val open = mutableListOf<ActivityController<out Activity>>()

    init {
        online(true)
        // Each test is a new install, but the JVM keeps the app's static state of earlier tests:
        // FileProvider's roots in an earlier data folder, the VIP flag, and the subscription
        // statuses that earlier tests' screens still observe, the material database, which stays open;
        // the server forgets the device's free plan.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        SubscriptionRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        App.getApp().updateVip(false)
        Thread { MaterialDbRepository.instance.database.clearAllTables() }.apply { start(); join() }
        localserver.LocalServer.resetFreePlans()
    }

    companion object {
        /**
         * Puts the device on line or off line. A phone's active network has the internet
         * capability that the app checks (NetworkUtil); Robolectric's default network lacks it.
         */
        fun online(on: Boolean) {
            val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        }
    }

    /** The launcher entry of this package, as the home screen finds it. */
    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        while (shadowOf(app).nextStartedActivity != null) {
            // screens the last run asked for after it reached home are gone with its task
        }
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** The home screen with its drafts listed: the header and the two demo drafts. */
    fun openHome(): HomeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(com.prirara.retouch.R.id.fragment_home) as HomeFragment
        settle(3000) { drafts(home).adapter?.itemCount == 3 && drafts(home).childCount == 3 }
        return home
    }

    fun drafts(home: HomeFragment): RecyclerView = home.requireView().findViewById(com.prirara.retouch.R.id.rv_project_draft)

    /** Taps the demo draft at [position] on home (1: a blue picture, 2: a skin-toned one) and opens the editor it starts. */
    fun openDemoInEditor(position: Int = 1): EditorActivity {
        val home = openHome()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        ClickUtil.isFastDoubleClick(0, 0)
        drafts(home).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(com.prirara.retouch.R.id.card_item).performClick()
        settle(2000) { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        check(intent.component!!.className == EditorActivity::class.java.name) { "the draft opened ${intent.component}" }
        val editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        settle(3000) { editor.editorView?.layers?.isNotEmpty() == true && tiles(editor).childCount > 0 }
        return editor
    }

    /** The editor's row of tool tiles. */
    fun tiles(editor: Activity): RecyclerView = editor.findViewById(com.sysalor.editor.R.id.recycler_view)

    /** Waits for the app's background work while the main looper runs, up to [millis]. */
    fun settle(millis: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Starts [intent] and follows the app from screen to screen; a screen started for a result
     * hands its result back to its caller when it has finished. Returns the last screen.
     */
    fun run(intent: Intent, act: (Activity) -> Unit = {}): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        open += controller
        val activity = controller.get()
        reached += cls.simpleName
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // the launcher's screen waits for its fetches; the others get a moment before the user acts
        val wait = if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) 8000L else 2500L
        settle(wait) { activity.isFinishing || app.peekNextStartedActivity() != null }
        screenshot(activity)
        if (cls.simpleName == home) return activity
        act(activity)
        while (true) {
            settle(2500) { app.peekNextStartedActivity() != null }
            val forResult = shadowOf(activity).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 }
            val next = app.nextStartedActivity ?: return activity
            if (forResult == null) {
                return run(next, act)
            }
            val child = run(forResult.intent, act)
            if (child.isFinishing) {
                val result = shadowOf(child)
                shadowOf(activity).receiveResult(forResult.intent, result.resultCode, result.resultIntent)
            }
        }
    }

    private fun screenshot(activity: Activity) {
        val dir = shots ?: return
        dir.mkdirs()
        val view: View = activity.window.decorView
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(dir, "%02d-%s.png".format(reached.size, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
