package com.prirara.retouch.service.permission

import androidx.fragment.app.FragmentActivity
import com.google.auto.service.AutoService
import com.sysalor.component.service.permission.PermissionService
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Asks the system for one permission (RxPermissions) and runs granted or refuse with the answer.
 */
@AutoService(PermissionService::class)
class PermissionServiceImpl : PermissionService {
    override fun requestPermission(activity: FragmentActivity, permission: String, granted: () -> Unit, refuse: () -> Unit) {
        RxPermissions(activity).requestEach(permission).subscribe({
            if (it.granted) granted() else refuse()
        }, {
            refuse()
        })
    }
}
