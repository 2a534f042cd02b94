package com.sysalor.component.service.cutout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Cutout wait dialog and the config switch for the server cutout; called through AIServiceWrap.
 */
interface AIConfigService {
    fun getCutoutImageWaitDialogInstance(onClickCloseListener: () -> Unit): DialogFragment?

    suspend fun getServiceCutoutSwitch(
        fragmentManager: FragmentManager,
        curFunId: Int,
        result: (enable: Boolean) -> Unit
    )
}
