/*
 * Decides, when leaving the editor, whether to show the remove-ads subscription dialog first.
 * Three checks run in order, and any failed check finishes the activity at once. Only an explicit
 * true passes each switch, so null counts as off.
 */
package com.sysalor.editor.activity

import com.sysalor.component.service.appinfo.wrap.AppInfoServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap

// ======================================================
// 返回广告：去广告订阅提示
// ======================================================
class BackAdsFlow(
    private val enabled: Boolean,
    private val activity: EditorActivity
) {
    suspend fun run() {
        if (!enabled) {
            activity.finish()
            return
        }
        if (AppInfoServiceWrap.getAdRemoveSwitch() != true) {
            activity.finish()
            return
        }
        if (AppInfoServiceWrap.showAdRemoveTips() != true) {
            activity.finish()
            return
        }
        // The tip count is recorded before the dialog shows, and finishing is left to the dialog's
        // callback.
        AppInfoServiceWrap.recordAdRemoveTipsCount()
        SubscriptionVipServiceImplWrap.showRemoveAdTipsSubVipDialog(
            activity.supportFragmentManager
        ) {
            activity.finish()
        }
    }
}
