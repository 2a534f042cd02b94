package com.sysalor.component.service.appupdate

interface AppUpdateService {
    /**
     * Checks whether the app needs an update and, if so, shows the update dialog.
     */
    fun update()
}
