/*
 * Provides the AI cutout configuration service. It builds a wait dialog whose close button
 * dismisses the dialog and then notifies the caller. It also delegates the suspend cutout-switch
 * check to a FragmentManager extension keyed by the current function id.
 */
package cutout.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.sysalor.component.service.cutout.AIConfigService
import com.google.auto.service.AutoService
import com.prirara.retouch.ui.dialog.WaitAnimDialog
import com.prirara.retouch.ui.dialog.getAiCutoutPermissionByConfig

@AutoService(AIConfigService::class)
class AiCutoutConfigImpl : AIConfigService {
    override fun getCutoutImageWaitDialogInstance(onClickCloseListener: () -> Unit): DialogFragment {
        return WaitAnimDialog().also { dialog ->
            dialog.setCloseListener {
                // The dialog is dismissed before the caller's close callback runs.
                dialog.dismiss()
                onClickCloseListener()
            }
            dialog.setSecondaryClickListener {
            }
        }
    }

    override suspend fun getServiceCutoutSwitch(
        fragmentManager: FragmentManager,
        curFunId: Int,
        result: (enable: Boolean) -> Unit,
    ) {
        // The enable flag reaches the caller only through result, and the extension decides when
        // that callback is invoked.
        fragmentManager.getAiCutoutPermissionByConfig(curFunId, result)
    }
}
