package com.sysalor.component.service.scan

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.launcher.BaseActivityResultLauncher

/**
 * Launcher for the camera scan screen: an Intent goes in and the scanned image's Uri comes back.
 */
interface CameraScanService {
    fun scanActivityLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<Intent, Uri>
}
