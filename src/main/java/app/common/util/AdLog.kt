/*
 * Error and info logging that prints to Logcat only while AdConfigure reports logging enabled; a
 * null message prints as null.
 */
package app.common.util

import android.util.Log
import com.sysalor.ad.AdConfigure

const val AD_LOG = "广告"

object AdLog {

    fun logError(tag: String, msg: String?) {
        if (AdConfigure.getInstance().isLogEnabled) Log.e(tag, "$msg")
    }

    fun logInfo(tag: String, msg: String?) {
        if (AdConfigure.getInstance().isLogEnabled) Log.i(tag, "$msg")
    }
}
