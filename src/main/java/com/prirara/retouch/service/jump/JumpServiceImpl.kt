/*
 * Implements JumpService with Android dialogs and navigation, and the @AutoService annotation
 * registers the class so a ServiceLoader-style lookup can find it without a direct reference. Each
 * show method builds a dialog through its factory, wires the caller's lambdas to the dialog's
 * listeners, then shows it on the given fragment manager under a fixed tag. closeTipsDialog finds
 * a dialog by tag, so it reaches the tips dialogs when given "tipsDialog".
 */
package com.prirara.retouch.service.jump

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.sysalor.common.ui.dialog.ExitDialog
import com.sysalor.common.util.GotoUtil
import com.sysalor.component.service.jump.JumpService
import com.google.auto.service.AutoService
import com.brarazo.gles.R
import com.prirara.retouch.App
import com.prirara.retouch.ui.dialog.ShareBottomDialog
import com.prirara.retouch.ui.dialog.ShareDialog
import com.prirara.retouch.ui.dialog.TipsDialog
import com.prirara.retouch.ui.dialog.loading.AiFuncLoadingForLowDialog as AiFuncLoadingDialog
import com.prirara.retouch.ui.dialog.loading.AiFuncLoadingForLowDialog

@AutoService(
    JumpService::class
)
class JumpServiceImpl : JumpService {

    /**
     * Always shows the dialog without an icon and as cancelable; cancelling closes the whole
     * activity, not just the dialog, while confirming runs callBack.
     */
    override fun showTipsDialog(activity: FragmentActivity, title: String, content: String, cancel: String, confirm: String, callBack: () -> Unit) {
        TipsDialog.newInstanceWithOptions(content, cancel, confirm, false, true)
            .apply {
                // 取消时关闭当前页面
                setCancelListener { activity.finish() }
                setOnClickListener { callBack.invoke() }
            }.show(activity.supportFragmentManager, "tipsDialog")
    }

    /**
     * The caller chooses the icon and cancelability, and cancelling runs cancelBack instead of
     * closing the activity.
     */
    override fun showTipsDialog(activity: FragmentActivity, content: String, cancel: String, confirm: String, hasIcon: Boolean, isCancelable: Boolean, cancelBack: () -> Unit, callBack: () -> Unit) {
        TipsDialog.newInstanceWithOptions(content, cancel, confirm, hasIcon, isCancelable)
            .apply {
                setCancelListener { cancelBack.invoke() }
                setOnClickListener { callBack.invoke() }
            }.show(activity.supportFragmentManager, "tipsDialog")
    }

    override fun showTipsDialog(activity: FragmentActivity, content: String, cancel: String, confirm: String, hasIcon: Boolean, callBack: () -> Unit) {
        TipsDialog.newInstanceWithOptions(content, cancel, confirm, hasIcon, true)
            .apply {
                // An empty listener means cancelling only closes the dialog and runs none of the
                // caller's code.
                setCancelListener { }
                setOnClickListener { callBack.invoke() }
            }.show(activity.supportFragmentManager, "tipsDialog")
    }

    /**
     * A missing tag, or a fragment under that tag that is not a DialogFragment, makes this a
     * no-op; dismissAllowingStateLoss still dismisses after the activity has saved its state,
     * where a plain dismiss would throw.
     */
    override fun closeTipsDialog(activity: FragmentActivity, tag: String) {
        (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    override fun gotoActivityByUri(context: Context, code: Int, uri: Uri) {
        // The uri is passed as its string form together with the too-low-version message resource.
        GotoUtil.openActivityByUri(context, uri.toString(), R.string.you_version_too_low)
    }

    override fun showAiFuncLoadingDialog(
        activity: FragmentActivity,
        type: Int,
        adPlacementId: String,
        onCloseListener: () -> Unit,
        buyOrAdShowListener: (isPurchased: Boolean) -> Unit
    ) {
        // AiFuncLoadingDialog is an import alias of AiFuncLoadingForLowDialog, so both branches
        // build the same dialog; for example, API 24 (N) takes the first branch and API 26 the
        // second. Both pass the same fixed second argument to newInstance.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            AiFuncLoadingForLowDialog.newInstance(
                type,
                "asynch_increase_speed"
            ).apply {
                this.onCloseListener = {
                    onCloseListener()
                }
                // Forwards the dialog's purchase result flag unchanged, so true reaches
                // buyOrAdShowListener as isPurchased = true.
                purchaseResultListener = {
                    buyOrAdShowListener(it)
                }
                show(activity.supportFragmentManager, "AIFuncLoadingDialog")
            }
        } else {
            AiFuncLoadingDialog.newInstance(
                type,
                "asynch_increase_speed"
            ).apply {
                this.onCloseListener = {
                    onCloseListener()
                }
                purchaseResultListener = {
                    buyOrAdShowListener(it)
                }
                show(activity.supportFragmentManager, "AIFuncLoadingDialog")
            }
        }
    }

    override fun showExitDialog(
        fragmentManager: FragmentManager,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        // Takes its message from the exit_tips resource through App.instance, so the application
        // instance must already be set.
        ExitDialog
            .newInstance(App.instance.getString(R.string.exit_tips))
            .apply {
                setCancelListener { cancelListener.invoke() }
                setOnClickListener { clickListener.invoke() }
            }.show(fragmentManager, "exitDialog")
    }

    override fun showExitDialog(
        fragmentManager: FragmentManager,
        tips: String,
        isCentered: Boolean,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        // Same as the other exit dialog, but the caller supplies the text and whether it is
        // centered.
        ExitDialog
            .newInstance(tips, isCentered)
            .apply {
                setCancelListener { cancelListener.invoke() }
                setOnClickListener { clickListener.invoke() }
            }.show(fragmentManager, "exitDialog")
    }

    override fun showNormalShareDialog(
        type: Int,
        activity: FragmentActivity,
        uri: ArrayList<Uri>,
        callBack: () -> Unit
    ) {
        // The type and the list of uris go straight into the dialog's arguments; callBack runs
        // each time the dialog reports a share.
        ShareBottomDialog.newInstance(type, uri).apply {
            setShareCallback { callBack.invoke() }
        }.show(activity.supportFragmentManager, "ShareBottomDialog")
    }

    override fun showShareDialog(
        activity: FragmentActivity,
        type: Int,
        projectDir: String,
        mode: Int,
        callBack: () -> Unit,
        shareCallBack: () -> Unit
    ) {
        ShareDialog.newInstance(type, projectDir, mode).apply {
            // callBack is tied to the dialog's close event and shareCallBack to its share event.
            closeCallback = {
                callBack.invoke()
            }
            shareCallback = {
                shareCallBack.invoke()
            }
        }.show(activity.supportFragmentManager, "ShareDialog")
    }
}
