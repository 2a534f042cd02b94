package com.sysalor.component.service.permission

import androidx.fragment.app.FragmentActivity

interface PermissionService {
    /**
     * Runs granted once the permission is held, refuse when it is denied.
     */
    fun requestPermission(activity: FragmentActivity, permission: String, granted: () -> Unit, refuse: () -> Unit)
}
