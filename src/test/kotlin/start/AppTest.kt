package start

import android.app.Application
import localserver.LocalServer
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment

/**
 * What the app-level tests share: the local server, started once and used by the app, and a host
 * that starts each test as a new install.
 */
abstract class AppTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            LocalServer.startAndUse()
        }
    }

    protected val host = AppHost()
    protected val app: Application get() = RuntimeEnvironment.getApplication()
}
