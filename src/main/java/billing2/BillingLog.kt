package billing2

import android.util.Log

/**
 * Logs only in debug mode, which is false until setDebugMode or init turns it on.
 */
fun logError(tag: String, message: String) {
    if (BillingManager.isDebugMode()) {
        Log.e(tag, message)
    }
}

/**
 * The same log under the object name GoogleBillingClient calls.
 */
object BillingLog {
    fun logError(tag: String, message: String) = billing2.logError(tag, message)
}
