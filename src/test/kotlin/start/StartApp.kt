package start

import android.app.Activity
import android.view.View
import com.prirara.retouch.R
import com.prirara.retouch.ui.activity.GuideActivity
import localserver.LocalServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the app from its launcher under Robolectric, against the local
 * server stand-in, twice: a first run (splash, guide, ...) and a later one. Each screen reached is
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
        println("screens written to " + File("target/screens").absolutePath)
    }
}
