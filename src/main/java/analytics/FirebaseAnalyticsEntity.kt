/*
 * Forwards analytics events to Firebase Analytics, first writing the event name and any parameters
 * to the app logger. The app-start, page and material hooks have empty bodies, so only the two
 * analysis overloads produce output.
 */
package analytics

import android.content.Context
import android.os.Bundle
import app.logger.AppLogger
import com.sysalor.common.analytics.AnalyticsEntity
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsEntity : AnalyticsEntity {
    override fun onAppStart(context: Context) {
    }

    override fun onPageStart(context: Context, pageName: String) {
    }

    override fun onPageEnd(context: Context, pageName: String) {
    }

    /**
     * Sends the event with an empty parameter bundle, so Firebase receives only the event name.
     */
    override fun analysis(context: Context, event: String) {
        AppLogger.tag("埋点统计").log(event)

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        firebaseAnalytics.logEvent(event, bundle)
    }

    /**
     * The label argument is not read. Each map entry becomes a string parameter on the event; for
     * example, {"from":"home"} yields a bundle holding from=home.
     */
    override fun analysis(
        context: Context,
        event: String,
        label: String,
        map: Map<String, String>
    ) {
        AppLogger.tag("埋点统计").log("-------------->")
        AppLogger.tag("埋点统计").log(event)
        AppLogger.tag("埋点统计").log("属性:")

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        // Every pair is logged as it is copied, so the log mirrors exactly what is sent.
        for (key in map.keys) {
            bundle.putString(key, map[key])
            AppLogger.tag("埋点统计").log("$key : ${map[key]}")
        }
        firebaseAnalytics.logEvent(event, bundle)
    }

    override fun analysisMaterial(themeId: String, index: Int) {
    }
}
