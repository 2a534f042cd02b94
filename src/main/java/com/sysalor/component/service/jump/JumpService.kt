/*
 * Declares navigation and dialog operations another module provides: exit confirmation, share
 * dialogs, tips dialogs, a loading dialog keyed by function id, and launching screens from a Uri.
 * Results reach callers through lambda callbacks, not return values.
 */
package com.sysalor.component.service.jump

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

interface JumpService {
    fun showExitDialog(
        fragmentManager: FragmentManager,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    )
    fun showExitDialog(
        fragmentManager: FragmentManager,
        msg: String,
        supportCollage: Boolean,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    )
    fun showNormalShareDialog(requestCode: Int, activity: FragmentActivity, imageUri: ArrayList<Uri>, closeSplashActivity: () -> Unit)
    fun gotoActivityByUri(context: Context, requestCode: Int, uri: Uri)
    /**
     * The three overloads differ by the parameters after confirm: a cancel label String, one
     * Boolean, or two Booleans, so a call passing a single Boolean picks the isShowCancel form.
     */
    fun showTipsDialog(activity: FragmentActivity, title: String, msg: String, confirm: String, cancel: String, onConfirm: () -> Unit = {})
    fun showTipsDialog(activity: FragmentActivity, title: String, msg: String, confirm: String, isShowCancel: Boolean, onConfirm: () -> Unit = {})
    fun showTipsDialog(activity: FragmentActivity, title: String, msg: String, confirm: String, showDoNotShowAgainButton: Boolean, cancelable: Boolean, onConfirm: () -> Unit = {}, onCancel: () -> Unit = {})
    fun showAiFuncLoadingDialog(activity: FragmentActivity, funcId: Int, cancelText: String, onCancelCallback: () -> Unit, callback: (isValid: Boolean) -> Unit)
    fun showShareDialog(activity: FragmentActivity, requestCode: Int, imagePath: String, deleteCover: Int, showVipBubble: () -> Unit, onDestroy: () -> Unit)
    /**
     * Looks the dialog up by dialogTag, so it must match the tag the dialog was shown under.
     */
    fun closeTipsDialog(activity: FragmentActivity, dialogTag: String)
}
