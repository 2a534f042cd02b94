/*
 * Forwards tips-dialog requests to a TipsDialogService implementation loaded through
 * AutoServiceUtil on first use, skipping the call when none is available.
 */
package com.sysalor.component.service.tips.wrap

import androidx.fragment.app.FragmentActivity

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.tips.TipsDialogService

object TipsDialogServiceWrap {

    /**
     * The lazy delegate runs the load only once and caches even a null result, so later calls stay
     * no-ops.
     */
    private val service by lazy {
        AutoServiceUtil.load(TipsDialogService::class.java)
    }

    fun showTipsDialog(
        activity: FragmentActivity,
        title: String,
        content: String,
        cancel: String,
        confirm: String,
        callBack: () -> Unit = {}
    ) {
        service?.showTipsDialog(activity, title, content, cancel, confirm, callBack)
    }
}
