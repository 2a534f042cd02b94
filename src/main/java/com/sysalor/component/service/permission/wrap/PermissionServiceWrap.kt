/*
 * Forwards a permission request to a PermissionService loaded on first use. When no implementation
 * is loaded, nothing happens, and neither granted nor refuse is ever invoked.
 */
package com.sysalor.component.service.permission.wrap

import androidx.fragment.app.FragmentActivity
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.permission.PermissionService

object PermissionServiceWrap {

    /**
     * Kotlin's lazy runs load once, and a null result is kept, so a missing service is never
     * looked up again.
     */
    private val service = lazy { AutoServiceUtil.load(PermissionService::class.java) }

    private fun getService() = service.value

    fun requestPermission(activity: FragmentActivity, permission: String, granted: () -> Unit, refuse: () -> Unit) {
        getService()?.requestPermission(activity, permission, granted, refuse)
    }
}
