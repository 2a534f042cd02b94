/*
 * Decides on an IO coroutine in the fragment's lifecycle scope whether a subscribed user first
 * sees the remove-ads subscription dialog. It then runs the fragment's handleAction with the
 * stored action code on the main thread.
 */
package com.prirara.retouch.ui.fragment.home

import androidx.lifecycle.lifecycleScope
import com.sysalor.component.service.appinfo.wrap.AppInfoServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HomeFragmentStartToScanLambda(
    private val fragment: HomeFragment,
    private val action: Int
) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(isSub: Boolean) {
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            if (isSub) {
                // Show the remove-ads subscription dialog first when the tips are due
                if (AppInfoServiceWrap.getAdRemoveSwitch() == true && AppInfoServiceWrap.showAdRemoveTips() == true) {
                    // The tip count is recorded before the dialog opens; in this branch the action
                    // runs only through the dialog's callback.
                    AppInfoServiceWrap.recordAdRemoveTipsCount()
                    withContext(Dispatchers.Main) {
                        SubscriptionVipServiceImplWrap.showRemoveAdTipsSubVipDialog(
                            fragment.parentFragmentManager,
                            { fragment.handleAction(action) }
                        )
                    }
                    // Returning skips the direct handleAction below, so the action is not started
                    // twice.
                    return@launch
                }
            }
            // Reached when isSub is false or either check is not true, including null.
            withContext(Dispatchers.Main) {
                fragment.handleAction(action)
            }
        }
    }
}
