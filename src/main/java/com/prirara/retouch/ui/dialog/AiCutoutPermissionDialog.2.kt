package com.prirara.retouch.ui.dialog

import androidx.fragment.app.FragmentManager
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.SPUtil
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import java.util.Locale

/**
 * Resolves consent for AI cutout. False when the third-party switch is off. True without asking
 * when the notice is off or consent was already saved. False if this cutoutType's dialog already
 * showed today. Otherwise shows the dialog.
 */
suspend fun FragmentManager.getAiCutoutPermissionByConfig(cutoutType: Int, request: (agree: Boolean) -> Unit) {
    val isMakeSell = PixeLeapRemoteConfig.getInstance().getBoolean("ThirdPartyCutOutSwitch", false)
    if (!isMakeSell) {
        request.invoke(false)
        return
    }

    val isUserNotice = PixeLeapRemoteConfig.getInstance().getBoolean("AICutOutUserAuthorizationSwitch", false)
    if (!isUserNotice) {
        request.invoke(true)
        return
    }

    val noteDialogHasShow1 = SPUtil.getSP("sp_has_show_ai_cutout_service", false)

    // 用于控制多入口每天弹窗的时间
    val showDialogTime = SPUtil.getSP("${cutoutType}sp_show_ai_cutout_time", 0L)

    val isAgreeAiCutoutDownload1 = SPUtil.getSP("sp_agree_use_ai_cutout_service", false)

    if (isAgreeAiCutoutDownload1) {
        request.invoke(true)
        return
    }

    val showToday = DateUtil.isToday(showDialogTime, Locale.getDefault())

    if (showToday) {
        request.invoke(false)
        return
    }

    SPUtil.setSP("sp_has_show_ai_cutout_service", true)

    // Stamped before showing, so a dismissed dialog still counts as today's showing for this
    // cutoutType.
    SPUtil.setSP("${cutoutType}sp_show_ai_cutout_time", System.currentTimeMillis())
    showAiCutoutPermission(
        fragmentManager = this,
        request = request
    )
}

fun showAiCutoutPermission(
    fragmentManager: FragmentManager,
    request: (agree: Boolean) -> Unit
) {
    AiCutoutPermissionDialog.newInstance().apply {
        setCloseCallback { isCloseAll ->
            request.invoke(isCloseAll)
        }

    }.show(fragmentManager)
}
