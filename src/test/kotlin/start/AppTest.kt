package start

import android.app.Application
import com.google.android.gms.ads.StandInAds
import com.prirara.retouch.ad.AdStrategyImpl
import com.sysalor.ad.AdManager
import localserver.LocalServer
import org.junit.After
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment

/**
 * What the app-level tests share: the local server, started once and used by the app, a host
 * that starts each test as a new install, and ads turned off again after a test that filled them.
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

    @After
    fun noMoreAds() {
        StandInAds.fill = false
        AdManager.getInstance().clear()
        AdStrategyImpl.getInstance().setCount("Mainfunction_ad", 0)
    }
}
