/*
 * Forwards the retouch check and editor launches to a RemoveBrushService loaded on first use. Each
 * launch is a no-op when no service is loaded, so nothing is started and no result ever arrives
 * for the given requestCode.
 */
package com.sysalor.component.service.removebrush.wrap

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.removebrush.RemoveBrushService

object RemoveBrushServiceWrap {

    /**
     * Kotlin's lazy runs load at most once, and a null result is cached, so a missing service is
     * never looked up again.
     */
    private val service = lazy { AutoServiceUtil.load(RemoveBrushService::class.java) }

    private fun getService() = service.value

    /**
     * This suspends only inside the service; without a service it returns false immediately.
     */
    suspend fun useServiceRetouch(): Boolean {
        return getService()?.useServiceRetouch() ?: false
    }

    fun startRemoveBrushActivity(activity: Activity, imageUri: Uri) {
        getService()?.startRemoveBrushActivity(activity, imageUri)
    }

    fun startRemoveBrushActivityForResult(activity: Activity, imageUri: Uri, requestCode: Int) {
        getService()?.startRemoveBrushActivityForResult(activity, imageUri, requestCode)
    }

    fun startRemoveBrushActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int) {
        getService()?.startRemoveBrushActivityForResult(fragment, imageUri, requestCode)
    }

    fun startBlemishActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int) {
        getService()?.startBlemishActivityForResult(fragment, imageUri, requestCode)
    }

    fun startCloneStampActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int) {
        getService()?.startCloneStampActivityForResult(fragment, imageUri, requestCode)
    }
}
