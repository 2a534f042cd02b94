/*
 * Declares a contract for showing a titled dialog with cancel and confirm labels and an optional
 * callback.
 */
package com.sysalor.component.service.tips

import androidx.fragment.app.FragmentActivity

interface TipsDialogService {
    fun showTipsDialog(
        activity: FragmentActivity,
        title: String,
        content: String,
        cancel: String,
        confirm: String,
        callBack: () -> Unit = {}
    )
}
