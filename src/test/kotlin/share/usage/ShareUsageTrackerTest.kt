/*
 * Exercises ShareUsageTracker's rate prompt on fresh preferences, after BaseContext is initialised
 * with the test application. A first check is true, and so is a check after one show. Two shows
 * give false, and five give true again. Setting the five_stars preference turns the prompt off,
 * while isRatePromptDue still reports true.
 */
package share.usage

import android.app.Application
import com.sysalor.common.BaseContext
import com.sysalor.common.util.SPUtil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareUsageTrackerTest {
    @Before
    fun setUp() {
        BaseContext.instance.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1/") {}
    }

    @Test
    fun ratePromptOnTheDaysFirstCheckAndOnFixedCountsUntilFiveStars() {
        assertTrue(ShareUsageTracker.shouldShowRatePrompt())
        ShareUsageTracker.recordShow()
        assertTrue(ShareUsageTracker.shouldShowRatePrompt())
        ShareUsageTracker.recordShow()
        assertFalse(ShareUsageTracker.shouldShowRatePrompt())
        repeat(3) { ShareUsageTracker.recordShow() }
        assertTrue(ShareUsageTracker.shouldShowRatePrompt())
        SPUtil.setSP("five_stars", true)
        assertFalse(ShareUsageTracker.shouldShowRatePrompt())
        assertTrue(ShareUsageTracker.isRatePromptDue())
    }
}
