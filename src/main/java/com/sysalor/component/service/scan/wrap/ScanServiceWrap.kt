/*
 * Gives one access point to an optional scan service, loaded through AutoServiceUtil on first use;
 * each helper forwards to it and returns null or does nothing when none is loaded.
 */
package com.sysalor.component.service.scan.wrap

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.scan.ScanService

object ScanServiceWrap {
    /**
     * Synchronized lazy: loading runs at most once, and a null outcome is kept, not retried.
     */
    private val serviceLazy: Lazy<ScanService?> = lazy {
        AutoServiceUtil.load(ScanService::class.java)
    }

    /**
     * 获取服务
     */
    fun getService(): ScanService? = serviceLazy.value

    /**
     * Scan activity launcher
     */
    fun scanActivityLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<Intent, Uri?>? {
        return getService()?.scanActivityLauncher(caller)
    }

    /**
     * 扫描
     */
    fun startScanActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int) {
        getService()?.startScanActivityForResult(fragment, imageUri, requestCode)
    }
}
