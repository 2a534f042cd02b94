/*
 * Handles the exit dialog's result on an IO coroutine. It first deletes the project's temp.png,
 * then applies the same remove-ads gating as BackAdsFlow. It then finishes the activity either
 * directly or from the subscription dialog's callback.
 */
package com.sysalor.editor.activity

import androidx.lifecycle.lifecycleScope
import com.sysalor.common.util.FileUtil
import com.sysalor.component.service.appinfo.wrap.AppInfoServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// ========= Callback / Helper =========
class ExitDialogCallback(
    private val activity: EditorActivity
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // Cleanup runs before any branch, so the temporary image is removed whatever the
            // result.
            FileUtil.deleteDir(File(activity.projectDir + File.separator + "temp.png"), false)
            // A false result skips the remove-ads tips and only finishes.
            if (result) {
                if (AppInfoServiceWrap.getAdRemoveSwitch() == true) {
                    if (AppInfoServiceWrap.showAdRemoveTips() == true) {
                        AppInfoServiceWrap.recordAdRemoveTipsCount()
                        SubscriptionVipServiceImplWrap.showRemoveAdTipsSubVipDialog(
                            activity.supportFragmentManager
                        ) {
                            activity.finish()
                        }
                    } else activity.finish()
                } else activity.finish()
            } else activity.finish()
        }
    }
}
