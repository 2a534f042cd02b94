/*
 * Hands out a result launcher from a CameraScanService loaded on first use. The launcher starts
 * with an Intent and yields a Uri.
 */
package com.sysalor.component.service.scan.wrap

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.scan.CameraScanService

object CameraScanServiceWrap {

    private val service = lazy { AutoServiceUtil.load(CameraScanService::class.java) }

    private fun getService() = service.value

    /**
     * This returns null when no service is loaded, so callers must check before launching or
     * registering.
     */
    fun scanActivityLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<Intent, Uri>? {
        return getService()?.scanActivityLauncher(caller)
    }
}
