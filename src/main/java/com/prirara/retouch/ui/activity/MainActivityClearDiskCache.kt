/*
 * Empties the app's internal cutoutImage and DCIM storage directories through FileUtil, passing
 * the same false flag to both deletions.
 */
package com.prirara.retouch.ui.activity

import com.sysalor.aiservice.util.EnvironmentUtil
import com.sysalor.common.util.FileUtil
import com.prirara.retouch.App

fun clearDiskCacheFiles() {
    FileUtil.deleteDir(
        EnvironmentUtil.getInternalStorageDirectory(App.instance, "cutoutImage"),
        false
    )
    FileUtil.deleteDir(
        EnvironmentUtil.getInternalStorageDirectory(App.instance, "DCIM"),
        false
    )
}
