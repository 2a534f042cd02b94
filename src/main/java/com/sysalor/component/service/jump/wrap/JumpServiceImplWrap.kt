/*
 * Forwards navigation and dialog requests to a JumpService implementation obtained through
 * AutoServiceUtil, so callers need not know which module provides it. Each method passes its
 * arguments unchanged to one service call. When the lookup yields null, the call silently does
 * nothing and none of the supplied callbacks run.
 */
package com.sysalor.component.service.jump.wrap

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.jump.JumpService

object JumpServiceImplWrap {
    /**
     * Resolved on first access and cached afterwards, including a null result, so a missing
     * implementation keeps every method here a no-op for the life of the process.
     */
    val service by lazy {
        AutoServiceUtil.load(JumpService::class.java)
    }

    /**
     * Despite its name, this delegates to the service's closeTipsDialog with the tag unchanged.
     */
    fun closeFragmentByTag(activity: FragmentActivity, tag: String) {
        service?.closeTipsDialog(activity, tag)
    }

    fun openActivity(context: Context, requestCode: Int, uri: Uri) {
        service?.gotoActivityByUri(context, requestCode, uri)
    }

    fun showAiFuncLoadingDialog(
        activity: FragmentActivity,
        type: Int,
        adPlacementId: String,
        onCloseListener: () -> Unit,
        buyOrAdShowListener: (isBuy: Boolean) -> Unit
    ) {
        service?.showAiFuncLoadingDialog(
            activity, type, adPlacementId, onCloseListener, buyOrAdShowListener
        )
    }

    fun showExitDialog(fragmentManager: FragmentManager, clickListener: () -> Unit, cancelListener: () -> Unit) {
        service?.showExitDialog(fragmentManager, clickListener, cancelListener)
    }

    fun showExitDialog(
        fragmentManager: FragmentManager,
        tips: String,
        isShowCancel: Boolean,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        service?.showExitDialog(fragmentManager, tips, isShowCancel, clickListener, cancelListener)
    }

    /**
     * Delegates to showNormalShareDialog, passing type and the Uri list through as given.
     */
    fun showNormalDialog(type: Int, activity: FragmentActivity, uri: ArrayList<Uri>, callBack: () -> Unit) {
        service?.showNormalShareDialog(type, activity, uri, callBack)
    }

    fun showShareDialog(
        activity: FragmentActivity,
        type: Int,
        projectDir: String,
        mode: Int,
        callBack: () -> Unit,
        shareCallBack: () -> Unit
    ) {
        service?.showShareDialog(activity, type, projectDir, mode, callBack, shareCallBack)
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

    /**
     * A call that gives only the five leading arguments, with or without a trailing lambda,
     * resolves to this overload rather than the next one, because Kotlin prefers the candidate
     * that leaves fewer default parameters unspecified.
     */
    fun showTipsDialog(
        activity: FragmentActivity,
        content: String,
        cancel: String,
        confirm: String,
        isCancelable: Boolean,
        callBack: () -> Unit = {}
    ) {
        service?.showTipsDialog(activity, content, cancel, confirm, isCancelable, callBack)
    }

    /**
     * Reached only when isOutsideCancelable or cancelBack is supplied, since otherwise the
     * previous overload is chosen.
     */
    fun showTipsDialog(
        activity: FragmentActivity,
        content: String,
        cancel: String,
        confirm: String,
        isCancelable: Boolean,
        isOutsideCancelable: Boolean = true,
        cancelBack: () -> Unit = {},
        callBack: () -> Unit = {}
    ) {
        service?.showTipsDialog(
            activity, content, cancel, confirm, isCancelable, isOutsideCancelable, cancelBack, callBack
        )
    }
}
