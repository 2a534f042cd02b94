/*
 * Forwards update requests to an AppUpdateService implementation that AutoServiceUtil loads once,
 * on first access.
 */
package com.sysalor.component.service.appupdate.wrap

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.appupdate.AppUpdateService

object AppUpdateServiceWrap {
    val service by lazy { AutoServiceUtil.load(AppUpdateService::class.java) }

    /**
     * 该接口主要目的是判断是否需要更新应用, 如果需要更新, 则展示应用更新对话框
     */
    fun update() {
       // A null service turns this call into a silent no-op.
       service?.update()
    }
}
