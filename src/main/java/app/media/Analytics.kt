/*
 * Wraps a statistics SDK singleton (EnjoyStaInternal) and Firebase Analytics behind static
 * helpers. The helpers read the device UUID, poll for it after registering the device, report
 * events and the install referrer, and pass billing events to a PurchaseCallback loaded through
 * AutoServiceUtil. initSdk, reportEvent and getUuidOrEmpty do nothing, or return an empty string,
 * unless ShareUsageTracker.isShareEnabled() is true. The other SDK calls run without that check.
 */
package app.media

import android.content.Context
import android.os.SystemClock
import billing.PurchaseCallback
import com.sysalor.common.util.ThreadPoolUtil
import com.sysalor.component.service.AutoServiceUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.prirara.retouch.App
import com.xvideostudio.enjoystatisticssdk.EnjoyStaInternal
import share.usage.ShareUsageTracker

class Analytics {
    companion object {

        /**
         * The Elvis turns a null UUID into an empty string, so callers test for emptiness rather
         * than null.
         */
        fun fetchUuid(): String = EnjoyStaInternal.getInstance().getUuid(true) ?: ""

        @JvmStatic
        fun getUuidOrEmpty(): String = if (ShareUsageTracker.isShareEnabled()) {
            val uuid = EnjoyStaInternal.getInstance().getUuid(true)
            if (uuid.isNullOrEmpty()) {
                EnjoyStaInternal.getInstance().getUuid(true) ?: ""
            } else {
                uuid
            }
        } else {
            ""
        }

        /**
         * The blocking poll runs on ThreadPoolUtil, so callBack is invoked on a pool thread, not
         * on the caller's thread.
         */
        fun fetchUuidAsync(callBack: (String) -> Unit) {
            ThreadPoolUtil.execute { waitForUuid(callBack) }
        }

        /**
         * Blocks the calling thread. It registers the device first, then sleeps before each check,
         * so the earliest callback comes after about one second. callBack fires at most once, and
         * never if no UUID appears. For example, a UUID first seen on the third check is delivered
         * after about three seconds.
         */
        fun waitForUuid(callBack: (String) -> Unit) {
            EnjoyStaInternal.getInstance().eventRegisterDevice(null)
            val startTime = System.currentTimeMillis()
            // The loop is bounded by elapsed wall time rather than a count, so roughly 20 to 21
            // checks happen before it gives up silently.
            while (System.currentTimeMillis() - startTime <= 20000) {
                SystemClock.sleep(1000)
                val uuid = fetchUuid()
                if (uuid.isNotEmpty()) {
                    callBack(uuid)
                    break
                }
            }
        }

        fun syncUserId() {
            // Uses whatever fetchUuid returns right now, which is an empty string if the SDK has
            // no UUID yet.
            FirebaseAnalytics.getInstance(App.instanceDelegate).setUserId(fetchUuid())
        }

        fun reportActiveDevice() {
            EnjoyStaInternal.getInstance().eventReportActiveDevice()
        }

        fun reportEvent(eventId: String) {
            if (ShareUsageTracker.isShareEnabled()) {
                EnjoyStaInternal.getInstance().eventReportNormal(eventId)
            }
        }

        fun trackBillingInit() {
            // If AutoServiceUtil.load yields null, no callback is invoked and nothing else
            // happens.
            AutoServiceUtil.load(PurchaseCallback::class.java)?.onBillingInit()
        }

        fun reportPurchase(orderId: String, sku: String, value: Long, purchaseToken: String) {
            AutoServiceUtil.load(PurchaseCallback::class.java)?.onPurchase(orderId, sku, value, purchaseToken)
        }

        fun reportInstallReferrer(userPseudoId: String) {
            EnjoyStaInternal.getInstance().eventReportGpInstallReferrer(userPseudoId)
        }

        fun initSdk(context: Context) {
            if (ShareUsageTracker.isShareEnabled()) {
                // init runs before setRequestChannel. Both are skipped entirely when sharing is
                // disabled.
                EnjoyStaInternal.getInstance().init(context, 2)
                EnjoyStaInternal.getInstance().setRequestChannel("GOOGLEPLAY")
            }
        }
    }
}
