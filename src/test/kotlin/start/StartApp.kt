package start

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirara.retouch.R
import com.prirara.retouch.external.ExternalEnhanceActivity
import com.prirara.retouch.project.Project
import com.prirara.retouch.ui.activity.MainActivity
import com.prirara.retouch.ui.activity.GuideActivity
import localserver.LocalServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the app from its launcher under Robolectric, against the local
 * server stand-in: a first run (splash, guide, ...), a later one, and a photo shared from another
 * app. Each screen reached is
 * written as a PNG under target/screens/<run>/, and the screens are printed in order.
 * Not a test of its own (its name matches no test pattern): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            LocalServer.startAndUse()
        }

        /** What the user does on each screen: reads the guide and goes on, leaves offers. */
        fun user(host: AppHost, activity: Activity) {
            when (activity) {
                is GuideActivity -> {
                    host.settle(1000)
                    activity.findViewById<View>(R.id.tv_next).performClick()
                }
                else -> if (activity.javaClass.simpleName.startsWith("Vip")) activity.onBackPressed()
            }
        }
    }

    @Test
    fun firstAndLaterRun() {
        for (run in listOf("first-run", "later-run")) {
            val host = AppHost(File("target/screens/$run"))
            host.run(host.launcherIntent()) { user(host, it) }
            println("$run: " + host.reached.joinToString(" -> "))
            println("  served by the local server: " + LocalServer.SERVED.distinct().joinToString())
            LocalServer.SERVED.clear()
        }
        sharedImageRun()
        println("screens written to " + File("target/screens").absolutePath)
    }

    /** A photo shared from another app's share sheet: the app makes it a new draft on the home screen. */
    private fun sharedImageRun() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val image = File(app.cacheDir, "shared.png")
        image.outputStream().use {
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 60)) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val uri = Uri.fromFile(image)
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .setClassName(app, ExternalEnhanceActivity::class.java.name)
        send.clipData = ClipData.newRawUri("", uri)
        val host = AppHost(File("target/screens/shared-image"))
        host.launcherIntent() // forgets the screens the later run asked for after home
        host.run(send) { user(host, it) }
        host.settle(10000) { (File(Project.projectDir).list()?.size ?: 0) > 0 }
        // the user comes back to the home screen: the new draft is listed after the demo drafts
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drafts = home.findViewById<RecyclerView>(R.id.rv_project_draft)
        host.settle(5000) { drafts.adapter?.itemCount == 4 }
        println("shared-image: " + host.reached.joinToString(" -> ") + "; drafts made on disk: " +
            File(Project.projectDir).list()?.joinToString() + "; home list rows: " + drafts.adapter?.itemCount)
    }
}
